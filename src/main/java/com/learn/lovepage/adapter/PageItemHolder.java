/*
 * Caches the four views of a page row: an icon, chinaNameView, otherNameView and pageNumberView.
 * Each is found by id once, in the constructor, so binding can set them on every reuse without
 * further lookups.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.learn.lovepage.R;

class PageItemHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView chinaNameView;
    public TextView otherNameView;
    public TextView pageNumberView;

    public PageItemHolder(View itemView) {
        super(itemView);
        this.iconView = itemView.findViewById(R.id.iv_icon);
        this.chinaNameView = itemView.findViewById(R.id.tv_china_name);
        this.otherNameView = itemView.findViewById(R.id.tv_other_name);
        this.pageNumberView = itemView.findViewById(R.id.tv_page_number);
    }
}
