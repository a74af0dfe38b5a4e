/*
 * Lists the fixed labels passed to the constructor, one row per string, and reports taps through
 * the base item-click listener with the row position. The adapter keeps the array reference
 * itself, reading it on every bind and count.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learn.lovepage.R;

public class MoreAdapter extends BaseRecyclerAdapter {
    public LayoutInflater inflater;
    String[] labels;
    Context context;

    public MoreAdapter(Context mContext, String[] labels) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
        this.labels = labels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.more_item, parent, false);
        view.setOnClickListener(MoreAdapter.this);
        return new SimpleNameHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof SimpleNameHolder) {
            SimpleNameHolder cHolder = (SimpleNameHolder) holder;

            cHolder.nameView.setText(labels[position]);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so a zero-length array gives an empty list.
        return labels.length;
    }
}
