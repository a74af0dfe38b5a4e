/*
 * Holds the play button, seek bar, source layout and two name views of one player row, looking
 * each up once when the row view is created so later binding can reuse them without repeated
 * findViewById calls.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.learn.lovepage.R;

class PlayerViewHolder extends RecyclerView.ViewHolder {
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView cnNameView;
    public LinearLayout sourceLayout;
    public TextView enNameView;
    public PlayerViewHolder(View itemView) {
        super(itemView);
        playButton = itemView.findViewById(R.id.iv_play);
        seekBar = itemView.findViewById(R.id.sb_bar);
        sourceLayout=itemView.findViewById(R.id.ll_source);
        enNameView =  itemView.findViewById(R.id.en_name);
        cnNameView =  itemView.findViewById(R.id.cn_name);
    }
}
