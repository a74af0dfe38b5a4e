/*
 * Binds table-of-contents rows: each JSON entry gives an icon resource, a Chinese name, and an
 * English or Japanese name picked by MApp.languageMode. The name also keys into MApp.dictionary.
 * When that lookup finds a word list, the row shows how many words are marked read out of the
 * total, with both numbers coloured. The inflater, data and context fields have no setter here and
 * must be assigned before binding.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;

public class ContentsAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    JSONArray data;
    Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.contents_small_item,parent,false);
        view.setOnClickListener(ContentsAdapter.this);
        return new PageItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof PageItemHolder){
            PageItemHolder holderPage= (PageItemHolder) holder;
            final JSONObject json=data.getJSONObject(position);
            holderPage.iconView.setImageResource(json.getIntValue("imgId"));
            holderPage.chinaNameView.setText(json.getString("name"));
            // Mode 0 shows "enName"; every other mode, including 2, shows "jaName".
            if(MApp.languageMode==0) {
                holderPage.otherNameView.setText(json.getString("enName"));
            }else{
                holderPage.otherNameView.setText(json.getString("jaName"));
            }

            // A name missing from the dictionary gives null, which hides the counter instead of
            // showing 0 of 0.
            JSONArray words=MApp.dictionary.getJSONArray(json.getString("name"));
            if(words!=null){
                int readCount=0;
                for(int i=0;i<words.size();i++){
                    JSONObject jo=words.getJSONObject(i);
                    // The read flag is "record" by default and "record_ja" only in mode 1; a word
                    // counts as read when that flag equals 1.
                    String language="record";
                    if(MApp.languageMode==1){
                        language="record_ja";
                    }
                    if(jo.getIntValue(language)==1){
                        readCount++;
                    }
                }
                // Builds "已读N条/共M条" (read N of M in total); for example, 3 of 10 gives
                // "已读3条/共10条".
                String number="已读"+readCount+"条/共"+MApp.dictionary.getJSONArray(json.getString("name")).size()+"条";
                SpannableStringBuilder style=new SpannableStringBuilder(number);
                // For "已读3条/共10条", the first span runs from index 2 to the first "条" at 3 and
                // colours "3". The second runs from "共" at 5 to length-1 = 8 and colours "共10",
                // leaving the final "条" plain. Both spans use the same colour.
                int beginGreen=2;
                int endGreen=number.indexOf("条");
                int beginBlue=number.indexOf("共");
                int endBlue=number.length()-1;
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue_light)),beginGreen,endGreen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue_light)),beginBlue,endBlue,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holderPage.pageNumberView.setText(style);
                holderPage.pageNumberView.setVisibility(View.VISIBLE);
            }else{
                // Set to GONE explicitly because a recycled view may still be visible from another
                // row.
                holderPage.pageNumberView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
