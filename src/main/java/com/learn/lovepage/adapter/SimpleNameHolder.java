/*
 * Keeps a single name text view for a RecyclerView row, looked up once by its tv_name id.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.R;

class SimpleNameHolder extends RecyclerView.ViewHolder {

    public TextView nameView;

    public SimpleNameHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_name);
    }
}
