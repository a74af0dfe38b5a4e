/*
 * Lists search results as plain title rows, each showing the "name" string of one JSON object in
 * data. The inflater and data fields have no setter here and must be assigned before the adapter
 * is used. Taps report the row position through the base click listener.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;

public class ContentsSearchAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    JSONArray data;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_contact_list,parent,false);
        view.setOnClickListener(ContentsSearchAdapter.this);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // Stores the position tag that the base onClick reads back.
        super.onBindViewHolder(holder,position);
        if(holder instanceof TitleHolder){
            TitleHolder holderNormal= (TitleHolder) holder;
            final JSONObject json=data.getJSONObject(position);
            holderNormal.nameView.setText(json.getString("name"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
