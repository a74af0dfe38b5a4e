/*
 * Holds a title row's single text view, found by its tv_name id when the holder is built.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.R;

class TitleHolder extends RecyclerView.ViewHolder {

    public TextView nameView;

    public TitleHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_name);
    }
}
