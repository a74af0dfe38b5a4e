/*
 * Feeds chat messages from a JSON array to a RecyclerView. Each row's view type is a layout
 * resource id: getItemViewType picks the left or right layout from ans_sex, and onCreateViewHolder
 * inflates that id as given, so the two must stay in step. Binding writes the message text and
 * loads one side of the current avatarPair through Glide with a circle crop. pages starts empty
 * and only setPages or updatePages replace it, and both make sure avatarPair is set first, so no
 * row is bound while avatarPair is null.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.learn.lovepage.R;

import java.util.Random;

/**
 * Renders each entry as a chat bubble. The layout and avatar are chosen by "ans_sex". Every row
 * uses one avatar pair drawn at random from avatarsJson.
 */
public class PageLoveAdapter extends BaseRecyclerAdapter {
    /**
     * Built once from the constructor's context and used to inflate every row view.
     */
    public LayoutInflater inflater;
    /**
     * Starts empty so getItemCount is 0 until data arrives. The setters store the caller's array
     * reference itself, not a copy.
     */
    JSONArray pages = new JSONArray();
    Context context;
    /**
     * Seeded with the construction time in milliseconds, so avatar picks differ between adapter
     * instances.
     */
    Random random;
    /**
     * One object from avatarsJson. Its "image" string goes to rows with ans_sex 1, and its
     * "image2" string goes to every other row. It is null until the first setPages or updatePages
     * call.
     */
    JSONObject avatarPair;

    /**
     * A JSON array of objects, each with "image" and "image2" strings that Glide loads. It is
     * parsed again each time a pair is drawn, and a pick takes one whole object so a row's two
     * sides always come from the same pair.
     */
    String avatarsJson = "[{\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/779_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/779_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/1412_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/1412_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/1713_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190927\\/1713_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190926\\/2052_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190926\\/2052_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/46_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/46_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/150_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/150_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/197_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/197_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/270_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/270_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/275_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/275_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/348_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/348_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190814\\/30553dbf808be54644727991c0812847.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190817\\/6328f9bebdd883d88ca3849573114d29.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/1167_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/1167_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/7567_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/7567_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190814\\/d741880b7dc97d0390ee303742281e3f.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190806\\/a64ba43919e0bc732a07766e0d975956.jpg\"\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190815\\/e7ca4e9f9941883d23c43ff8b403de01.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190812\\/83d10a48a1206b81c6612d4dc4bf0117.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/1168_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/1168_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/7568_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190903\\/7568_2.jpg\"\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/2830_1.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190925\\/2830_2.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190801\\/54bd72868b66a0a346ed675f6e8e0431.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190819\\/f8f1011761010cc6b73f9b3d958f7710.jpg\"\n" +
            "\n" +
            "}, {\n" +
            "\n" +
            "\t\"image\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190819\\/485f53fbc2dde7e52b9fbe3d5313f4a9.jpg\",\n" +
            "\t\"image2\": \"http:\\/\\/i.bjyzbx.com\\/touxiang\\/up\\/20190802\\/b9d057fbe2e0494d6471eeede60a3cbb.jpg\"\n" +
            "}]";


    public PageLoveAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        random = new Random(System.currentTimeMillis());
        JSON.parseArray(avatarsJson);
    }

    /**
     * Intended for a full reset. It always draws a new pair: with n objects in the array,
     * nextInt(n) returns an index from 0 to n-1, so any pair can come up, including the one
     * already in use.
     */
    public void setPages(JSONArray chats) {
        this.pages = chats;
        // Pick a new random avatar pair on every full reset
        JSONArray array = JSON.parseArray(avatarsJson);
        avatarPair = array.getJSONObject(random.nextInt(array.size()));
        notifyDataSetChanged();
    }

    /**
     * Intended for refreshing the same conversation. It keeps the existing avatarPair so faces
     * don't change between refreshes, and draws one only when none exists yet, for example when
     * setPages has never run.
     */
    public void updatePages(JSONArray chats) {
        this.pages = chats;
        if (avatarPair == null) {
            JSONArray array = JSON.parseArray(avatarsJson);
            avatarPair = array.getJSONObject(random.nextInt(array.size()));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so inflating it as given yields
        // the left or right bubble. Clicks go to this adapter, whose base class acts as the click
        // listener.
        View v = inflater.inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new LoveHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // fastjson's getIntValue yields 0 for a missing key. So ans_sex 1 maps to page_love_left,
        // while 0, 2 or an absent field all map to page_love_right.
        if (pages.getJSONObject(position).getIntValue("ans_sex") == 1) {
            return R.layout.page_love_left;
        } else {
            return R.layout.page_love_right;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof LoveHolder) {
            LoveHolder h = (LoveHolder) holder;
            JSONObject jsonObject = pages.getJSONObject(position);

            // TextUtils.isEmpty is true for null or "", so a message without content_en shows only
            // its content. Otherwise the content is followed by a line break, a label and the
            // content_en text.
            if (TextUtils.isEmpty(jsonObject.getString("content_en"))) {
                h.nameView.setText(jsonObject.getString("content"));
            } else {
                h.nameView.setText(jsonObject.getString("content") + "\n\r\t译:" + jsonObject.getString("content_en"));
            }

            // Uses the same ans_sex test as getItemViewType, so left bubbles get "image" and right
            // bubbles get "image2" from the one pair chosen for the list.
            if (jsonObject.getIntValue("ans_sex") == 1) {
                Glide.with(context).load(avatarPair.getString("image")).circleCrop().into(h.iconView);
            } else {
                Glide.with(context).load(avatarPair.getString("image2")).circleCrop().into(h.iconView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }


}
