/*
 * Keeps a row's container layout, eye image, icon image and text view. Each is found by id once,
 * in the constructor, so an adapter can bind them directly on every reuse.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.learn.lovepage.R;

class EyeHolder extends RecyclerView.ViewHolder {

    public ImageView eyeView;
    public ImageView iconView;
    public RelativeLayout layout;
    public TextView textView;

    public EyeHolder(View itemView) {
        super(itemView);
        this.layout = itemView.findViewById(R.id.ll_c);
        this.eyeView = itemView.findViewById(R.id.iv_eye);
        this.iconView = itemView.findViewById(R.id.iv_icon);
        this.textView = itemView.findViewById(R.id.tv_text);
    }
}
