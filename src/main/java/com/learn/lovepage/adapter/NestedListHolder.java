/*
 * Holds a row that contains its own nested RecyclerView plus a text view. Both are looked up by id
 * once, when the holder is created.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.R;

class NestedListHolder extends RecyclerView.ViewHolder {

    public RecyclerView listView;
    public TextView textView;

    public NestedListHolder(View itemView) {
        super(itemView);
        this.listView = itemView.findViewById(R.id.rv_list);
        this.textView = itemView.findViewById(R.id.tv_text);
    }
}
