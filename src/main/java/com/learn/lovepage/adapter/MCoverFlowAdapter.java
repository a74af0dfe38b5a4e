/*
 * Feeds a cover-flow list with images: each JSON entry's "imgId" is a drawable id that Glide loads
 * into the item's ImageView. A tap calls the ItemCallback set through setOnClick, passing that
 * entry and the holder's adapter position. The overridden create and bind methods only delegate to
 * createItemHolder and bindViewHolder.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.learn.lovepage.R;

public class MCoverFlowAdapter extends RecyclerView.Adapter {

    JSONArray data;
    ItemCallback listener;
    private Context context;

    public void setOnClick(ItemCallback listener){
        this.listener=listener;
    }



    public CoverFlowViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The context is captured here for Glide in bindViewHolder, so binding relies on a holder
        // having been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_coverflow_item,parent,false);
        return new CoverFlowViewHolder(view);
    }



    public void bindViewHolder(final CoverFlowViewHolder holder, int position) {

        // An empty array returns early, before the modulo below could divide by zero.
        if(data.size()==0){
            return;
        }

        // The position is wrapped by the data size; for example, position 7 with 5 entries picks
        // entry 2.
        final JSONObject item=data.getJSONObject(position%data.size());
        if(item==null){
            return;
        }
        JSONObject info=data.getJSONObject(position);
        // imgId is a drawable resource id, which Glide loads as a resource.
        Glide.with(context).load(info.getIntValue("imgId")).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition at click time rather than the bound position; the
                // listener must be set through setOnClick before a tap.
                listener.onItem(item,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CoverFlowViewHolder)holder, position);
    }

    class CoverFlowViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        public CoverFlowViewHolder(View itemView){
            super(itemView);
            image= itemView.findViewById(R.id.img);
        }
    }
}
