/*
 * Shows one row per entry in the "en" array and pairs it with the same index in "cn". A row whose
 * entry has a non-empty source hides the cn text and shows a play area. Tapping its button toggles
 * between playing that source through AudioPlayer, bound to the row's seek bar, and releasing the
 * player. setData replaces the arrays and refreshes the whole list.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.a.AudioPlayer;
import com.learn.lovepage.utils.Logger;

public class StoreAdapter extends BaseRecyclerAdapter {

    public LayoutInflater inflater;
    /**
     * englishItems alone sets the row count, and chineseItems is only read by matching index.
     */
    JSONArray englishItems = new JSONArray();
    JSONArray chineseItems = new JSONArray();
    Context context;

    public StoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * "en" must be present, because it is logged and counted right away. When "cn" is absent,
     * chineseItems keeps its previous value, which is the empty array on the first call.
     */
    public void setData(JSONObject jsonObject) {
        englishItems = jsonObject.getJSONArray("en");
        if(jsonObject.containsKey("cn")){
            chineseItems = jsonObject.getJSONArray("cn");
        }
        Logger.log("ss", "jsonArray " + englishItems.toJSONString());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.store_item, parent, false);
        v.setOnClickListener(this);
        return new PlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof PlayerViewHolder) {
            PlayerViewHolder h = (PlayerViewHolder) holder;

            JSONObject jsonObject = englishItems.getJSONObject(position);
            h.enNameView.setText(jsonObject.getString("langs_en"));
            // "cn" may be shorter than "en". Rows past its end leave cnNameView empty.
            if(chineseItems.size() > position){
                h.cnNameView.setText(chineseItems.getJSONObject(position).getString("langs_en"));
            } else {
                h.cnNameView.setText("");
            }

            // Stores the row's entry on the button so the click handler reads the source from the
            // clicked view itself.
            h.playButton.setTag(jsonObject);

            if (!TextUtils.isEmpty(jsonObject.getString("source"))) {
                h.cnNameView.setVisibility(View.GONE);
                h.sourceLayout.setVisibility(View.VISIBLE);

                // play_tag holds the toggle state: 0 = stopped, 1 = playing
                h.playButton.setTag(R.id.play_tag, 0);
                // Each bind sets play_tag back to 0 and installs a new listener, so a recycled
                // holder always starts in the stopped state for its new entry.
                h.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) h.playButton.getTag(R.id.play_tag) == 0) {
                            h.playButton.setTag(R.id.play_tag, 1);
                            h.playButton.setImageResource(R.drawable.pause);
                            JSONObject jsonObject = (JSONObject) v.getTag();
                            // Plays the entry taken from the button's tag, with this row's seekBar
                            // passed to the player.
                            AudioPlayer.getInstanceWithSeekBar(h.seekBar).playUrl(jsonObject.getString("source"));
                        } else {
                            h.playButton.setTag(R.id.play_tag, 0);
                            h.playButton.setImageResource(R.drawable.play_all);
                            // A second tap flips the state back to 0 and releases the player
                            // instead of pausing it.
                            AudioPlayer.getInstanceWithSeekBar(h.seekBar).release();
                        }
                    }

                });
            } else {
                // Without a source, the row shows the cn text and hides the play area.
                h.cnNameView.setVisibility(View.VISIBLE);
                h.sourceLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return englishItems.size();
    }
}
