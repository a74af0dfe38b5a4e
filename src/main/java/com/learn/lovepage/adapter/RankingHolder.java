/*
 * Caches a ranking row's name text, alternate-name text and score image. RankingAdapter fills the
 * texts from language-specific keys and the image from its score drawable table.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.learn.lovepage.R;

class RankingHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView otherNameView;
    public ImageView scoreView;

    public RankingHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.otherNameView = itemView.findViewById(R.id.tv_other_name);
        this.scoreView = itemView.findViewById(R.id.iv_scor);
    }
}
