/*
 * Binds ranking rows from rankings. Each row shows a name, an alternate name picked by
 * MApp.languageMode, and a score image taken from scoreImages. Mode 1 reads jaName and
 * record_scor_ja, and every other mode reads englishName and record_scor.
 */
package com.learn.lovepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;

public class RankingAdapter extends BaseRecyclerAdapter {

    public LayoutInflater inflater;

    /**
     * Indexed directly by the record score, so a score of 3 shows scoreImages[3]. A score outside
     * 0 to length-1 throws ArrayIndexOutOfBoundsException during binding.
     */
    int[] scoreImages;

    JSONArray rankings;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dereferences inflater, so it must be non-null before any row is created.
        View v = inflater.inflate(R.layout.item_ranking, parent, false);
        v.setOnClickListener(this);
        return new RankingHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RankingHolder) {
            RankingHolder h = (RankingHolder) holder;
            JSONObject jsonObject = rankings.getJSONObject(position);
            h.nameView.setText(jsonObject.getString("name"));

            if(MApp.languageMode == 1){
                h.otherNameView.setText(jsonObject.getString("jaName"));
                h.scoreView.setImageResource( scoreImages[jsonObject.getIntValue("record_scor_ja")]);
            }else {
                h.otherNameView.setText(jsonObject.getString("englishName"));
                h.scoreView.setImageResource( scoreImages[jsonObject.getIntValue("record_scor")]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }
}
