/*
 * Shows a vertical list of groups, each with a title and a nested three-column grid of its
 * "children" entries drawn as book covers. On first bind, the outer adapter gives each row's inner
 * RecyclerView a ChildAdapter; afterwards it only swaps that adapter's data, so recycled rows keep
 * their layout manager. Tapping a child sets MApp.languageMode to 2 and opens WordLoveActivity.
 * The intent carries the child's position, the short pinyin of its name, and the name as title.
 * The shared Random gives each child holder a random cover.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.learn.lovepage.R;
import com.learn.lovepage.WordLoveActivity;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.AvatarUtils;
import com.learn.lovepage.view.TextViewVertical;

import java.util.Random;

public class MainLAdapter extends BaseRecyclerAdapter {
    public LayoutInflater inflater;
    JSONArray data = new JSONArray();
    Context context;
    /**
     * Seeded from the clock in the constructor; ChildAdapter and its holder are inner classes and
     * read this field and context from the enclosing adapter.
     */
    Random random;
    public MainLAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);

        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
    }

    public void setData(JSONArray mData) {
        data = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.main_l_item_child, parent, false);
        view.setOnClickListener(MainLAdapter.this);
        return new NestedListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof NestedListHolder) {
            final NestedListHolder cHolder = (NestedListHolder) holder;
            final JSONObject json = data.getJSONObject(position);

            cHolder.textView.setText(json.getString("name"));

            // A null adapter means this inner list has never been bound; a holder reused for
            // another group keeps its ChildAdapter and only gets new data.
            ChildAdapter adapter = (ChildAdapter) cHolder.listView.getAdapter();
            if (adapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                // Auto-measure lets the nested grid take the height of its content inside the
                // outer list.
                gridLayoutManager.setAutoMeasureEnabled(true);
                cHolder.listView.setLayoutManager(gridLayoutManager);
                cHolder.listView.setAdapter(new ChildAdapter(json.getJSONArray("children"), position));
            } else {
                // The child adapter's setData does not notify on its own, so notifyDataSetChanged
                // follows. The adapter's parentPosition keeps the group position from its first
                // bind.
                adapter.setData(json.getJSONArray("children"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ChildAdapter extends RecyclerView.Adapter {
        /**
         * May be null; getItemCount treats that as zero rows.
         */
        public JSONArray data;
        public int parentPosition;

        public ChildAdapter(JSONArray data, int parentPosition) {
            this.data = data;
            this.parentPosition = parentPosition;
        }

        public ChildViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_l_item, parent, false);
            return new ChildViewHolder(view);
        }

        /**
         * The position is the index inside this group's children, not in the outer list.
         */
        public void bindItem(ChildViewHolder holder, final int position) {
            final JSONObject item = data.getJSONObject(position);


            // longer names get a smaller text size
            int length =item.getString("name").length();
            // For example, a three-character name gets 25, a four-character one 20 and a
            // seven-character one 13, each passed through AvatarUtils.dp2px first.
            if(length<4){
                holder.text.setTextSize(AvatarUtils.dp2px(context, 25));
            }else if(length==4){
                holder.text.setTextSize(AvatarUtils.dp2px(context, 20));
            }else if(length==5){
                holder.text.setTextSize(AvatarUtils.dp2px(context, 15));
            }else if(length>5){
                holder.text.setTextSize(AvatarUtils.dp2px(context, 13));
            }




            holder.text.setText( item.getString("name"));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the app-wide static mode; in ContentsAdapter, mode 2 selects the
                    // "jaName" column and the "record" read flag.
                    MApp.languageMode=2;
                    Intent intent = new Intent();
                    // This extra is the child's index within its group; the group index is not
                    // sent.
                    intent.putExtra("position", position);
                    // If the call below throws, shortPinyin stays null and the "name" extra is put
                    // as null.
                    String shortPinyin = null;
                    try {
                        shortPinyin = PinyinHelper.getShortPinyin(item.getString("name"));
                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("name", shortPinyin);
                    intent.putExtra("title",item.getString("name"));
                    intent.setClass(context, WordLoveActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Only replaces the reference; callers must notify afterwards, as the outer
         * onBindViewHolder does.
         */
        public void setData(JSONArray data) {
            this.data = data;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ChildViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public class ChildViewHolder extends RecyclerView.ViewHolder {

            public TextViewVertical text;
            public ImageView icon;
            public RelativeLayout container;

            public ChildViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_text);
                icon = itemView.findViewById(R.id.iv_icon);
                container = itemView.findViewById(R.id.ll_c);

                // pick one of the book0..book3 drawables at random
                // The background is picked once per holder, so it stays with the view when
                // recycled to another item. getIdentifier returns 0 for a missing drawable, which
                // clears the background.
                container.setBackgroundResource(context.getResources().getIdentifier("book"+random.nextInt(4),
                        "drawable", context.getPackageName()));

                // The typeface and colour are set once per holder, like the random background, and
                // stay with it through recycling.
                text.setTypeface(MApp.typeface);
                text.setTextColor(Color.BLACK);
            }
        }

    }

}
