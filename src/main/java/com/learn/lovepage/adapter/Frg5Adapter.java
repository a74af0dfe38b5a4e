/*
 * Shows a list of images, where each JSON object's "name" field holds a drawable resource id
 * rather than text. setData replaces the array and refreshes every row. Taps reach the base
 * item-click listener with the row position.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;

public class Frg5Adapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    /**
     * Empty until setData is called, so the list starts with zero rows.
     */
    JSONArray data=new JSONArray();
    Context context;
    public Frg5Adapter(Context mContext){
        context=mContext;
        inflater= LayoutInflater.from(mContext);
    }
    public void setData(JSONArray mData){
        data=mData;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.frg5_item,parent,false);
        view.setOnClickListener(Frg5Adapter.this);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof IconHolder){
            final IconHolder cHolder= (IconHolder) holder;
            final JSONObject json=data.getJSONObject(position);
            // getIntValue reads the id as an int; a missing "name" field reads as 0.
            cHolder.iconView.setImageResource(json.getIntValue("name"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
