/*
 * Shows saved notes as images: each JSON entry's "note" string is handed to
 * AvatarUtils.loadBitmap, and the bitmap is displayed at its own pixel size. setData replaces the
 * list and refreshes every row. Taps go to the base item-click listener with the row position.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.utils.AvatarUtils;

public class NoteAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    JSONArray data=new JSONArray();
    Context context;
    int index=0;
    public NoteAdapter(Context mContext){
        context=mContext;
        inflater= LayoutInflater.from(mContext);

    }
    public void setData(JSONArray mData){
        data=mData;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.note_item,parent,false);
        view.setOnClickListener(NoteAdapter.this);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof ImageHolder){
            final ImageHolder cHolder= (ImageHolder) holder;
            JSONObject json=data.getJSONObject(position);
            // The bitmap is loaded again on every bind, including when a recycled view returns to
            // the same row.
            Bitmap bitmap= AvatarUtils.loadBitmap(json.getString("note"));
            // Sizes the view to the bitmap's exact pixel width and height; for example, a 600×400
            // bitmap gives a 600×400 px view.
            LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight());
            cHolder.iconView.setLayoutParams(llp);

            cHolder.iconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
