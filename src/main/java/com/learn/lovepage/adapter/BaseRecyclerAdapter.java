/*
 * Shared base for the list adapters here: it turns a tap on an item view into an item-click
 * callback that carries the row position. Subclasses call super.onBindViewHolder so the position
 * is stored as the view's tag. They also register this adapter as the item view's click listener.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private ClickListener itemClickListener = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The tag is the only link between a view and its row, and onClick casts it back to
        // Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        Log.e("hh",itemClickListener+"点击ITEM"+v.getId());
        // With no listener set, the tap is only logged and then dropped.
        if(itemClickListener!=null){
            if(v!=null){
                itemClickListener.onItemClick(v,(Integer)v.getTag());
            }
        }
    }

    public void setOnItemClickListener(ClickListener listener){
        itemClickListener=listener;
        Log.e("hh",itemClickListener+"setOnItemClickListener "+this.getClass().getName());
    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
