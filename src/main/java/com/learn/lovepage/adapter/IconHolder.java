/*
 * Keeps a RecyclerView row's single icon image view, looked up by id once when the holder is
 * created.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.learn.lovepage.R;

class IconHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public IconHolder(View itemView) {
        super(itemView);
        this.iconView = itemView.findViewById(R.id.iv_icon);
    }
}
