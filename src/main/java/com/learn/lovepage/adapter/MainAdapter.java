/*
 * Binds a list of book-style rows whose look depends on a per-row flag: itemStates maps each
 * position, as a string key, to a boolean. The inflater, data and itemStates fields must be set
 * before binding.
 */
package com.learn.lovepage.adapter;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;

public class MainAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    JSONArray data;
    JSONObject itemStates;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.main_item,parent,false);
        view.setOnClickListener(MainAdapter.this);
        return new EyeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof EyeHolder){
            EyeHolder holderEye= (EyeHolder) holder;
            final JSONObject json=data.getJSONObject(position);
            holderEye.textView.setText(json.getString("name"));
            // A true flag gives black text, a hidden eye and the book_2 background. False, or a
            // missing key (which getBooleanValue reads as false), gives white text, the other
            // background and a running eye animation. Both branches set the colour, the visibility
            // and the background, so recycled views don't keep another row's look.
            if(itemStates.getBooleanValue(""+position)){
                holderEye.textView.setTextColor(Color.BLACK);
                holderEye.eyeView.setVisibility(View.GONE);
                holderEye.layout.setBackgroundResource(R.drawable.book_2);
            }else{
                holderEye.eyeView.setVisibility(View.VISIBLE);
                holderEye.textView.setTextColor(Color.WHITE);
                holderEye.layout.setBackgroundResource(R.drawable.magicbook_jojo1);
                // The cast below needs the eyeanimi drawable to be Animatable; the animation is
                // started again on every bind.
                holderEye.eyeView.setImageResource(R.drawable.eyeanimi);
                ((Animatable) holderEye.eyeView.getDrawable()).start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
