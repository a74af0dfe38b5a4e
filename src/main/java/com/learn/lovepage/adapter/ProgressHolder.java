/*
 * Caches a progress row's views: chinaNameView, pageNumberView and remainingView. remainingView is
 * read from the tv_shenyu id, and the constructor looks each one up once.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.R;

class ProgressHolder extends RecyclerView.ViewHolder {

    public TextView chinaNameView;
    public TextView remainingView;
    public TextView pageNumberView;

    public ProgressHolder(View itemView) {
        super(itemView);
        this.chinaNameView = itemView.findViewById(R.id.tv_china_name);
        this.pageNumberView = itemView.findViewById(R.id.tv_page_number);
        this.remainingView = itemView.findViewById(R.id.tv_shenyu);
    }
}
