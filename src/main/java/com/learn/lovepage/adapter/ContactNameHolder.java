/*
 * Caches a row's name and alternate-name text views, looked up once by id, so binding can set them
 * without repeated lookups.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.R;

class ContactNameHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView otherNameView;

    public ContactNameHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.otherNameView = itemView.findViewById(R.id.tv_other_name);
    }
}
