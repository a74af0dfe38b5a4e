/*
 * Holds a chat row's text view and avatar image view. PageLoveAdapter writes the message into the
 * text view and loads the avatar into the image.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.learn.lovepage.R;

class LoveHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    ImageView iconView;

    public LoveHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        iconView = itemView.findViewById(R.id.iv_icon);
    }
}
