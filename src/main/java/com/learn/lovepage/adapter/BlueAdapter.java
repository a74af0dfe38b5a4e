/*
 * Shows a list of devices, one row per JSON object, with its "deviceName" and "deviceAddress"
 * strings. setData swaps in a new array and refreshes the whole list. Taps go through the base
 * class to the item-click listener, with the row position.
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

public class BlueAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    /**
     * Starts as an empty array, so getItemCount returns 0 until setData is called.
     */
    JSONArray data=new JSONArray();
    Context context;
    int[] iconResIds={R.drawable.coursedetail_icon_star_undone,
     R.drawable.coursedetail_icon_star_one,R.drawable.coursedetail_icon_star_two,
            R.drawable.coursedetail_icon_star_three};
    public BlueAdapter(Context mContext){
        context=mContext;
        inflater= LayoutInflater.from(mContext);
    }
    public void setData(JSONArray mData){
        data=mData;
        notifyDataSetChanged();
    }
    /**
     * Returns the array instance the rows are bound from, not a copy.
     */
    public JSONArray getData(){
        return data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_blue,parent,false);
        // Each row's click goes to the base onClick, which relies on the position tag set in
        // onBindViewHolder.
        view.setOnClickListener(BlueAdapter.this);
        return new ContactNameHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof ContactNameHolder){
            final ContactNameHolder cHolder= (ContactNameHolder) holder;
            final JSONObject json=data.getJSONObject(position);
            cHolder.nameView.setText(json.getString("deviceName"));
            cHolder.otherNameView.setText(json.getString("deviceAddress"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
