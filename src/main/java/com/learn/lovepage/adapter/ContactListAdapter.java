/*
 * Feeds a JSON array of contacts to a ListView that has sticky headers. getView reuses row views
 * through a holder kept in each view's tag, then fills the name and alternate-name fields.
 * MApp.languageMode picks which keys are read: mode 0 reads name and englishName, mode 1 reads
 * name and jaName, and any other value reads chat_name and category_name. getHeaderId returns 0
 * for every row, so all rows fall under one header, and that header's text is cleared.
 */
package com.learn.lovepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    JSONArray items;
    Context context;

    public ContactListAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the array reference and notifies the list so it redraws. Items must be non-null,
     * because getCount calls size on it directly.
     */
    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.getJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot, not a contact, and can point to a
        // different contact after setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactHolder holder = null;
        // A view is inflated and its two text views looked up only when no recycled view is passed
        // in. The lookups are cached in the tag, and later calls cast the tag back to
        // ContactHolder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_list, viewGroup, false);
            holder = new ContactHolder();
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.otherNameView = view.findViewById(R.id.tv_other_name);
            view.setTag(holder);
        } else {
            holder = (ContactHolder) view.getTag();
        }

        JSONObject jsonObject = items.getJSONObject(i);
        // Cleared before every bind because a recycled view may still show the last row's
        // alternate name, and the favorite checks below can leave it unset.
        holder.otherNameView.setText("");
        if (MApp.languageMode == 0) {
            holder.nameView.setText(jsonObject.getString("name"));
            // The alternate name is set only when the favorite flag for this mode is 1. Otherwise
            // the view stays empty.
            if (jsonObject.getIntValue("favorite") == 1) {
                holder.otherNameView.setText(jsonObject.getString("englishName"));
            }
        } else if (MApp.languageMode == 1) {
            holder.nameView.setText(jsonObject.getString("name"));
            if (jsonObject.getIntValue("favorite_ja") == 1) {
                holder.otherNameView.setText(jsonObject.getString("jaName"));
            }
        } else {
            holder.nameView.setText(jsonObject.getString("chat_name"));
            if (jsonObject.getIntValue("favorite_love") == 1) {
                holder.otherNameView.setText(jsonObject.getString("category_name"));
            }
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Every position shares header id 0, so the whole list forms one section with a single
        // sticky header.
        return 0;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder headerHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_head, viewGroup, false);
            headerHolder = new HeaderHolder();
            headerHolder.alphaView = view.findViewById(R.id.alpha_text_view);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }

        // The header text is reset to empty on each bind, so the header never shows a letter.
        headerHolder.alphaView.setText("");
        return view;
    }


    private static final class HeaderHolder {
        public TextView alphaView;
    }

    private final static class ContactHolder {
        TextView nameView;
        TextView otherNameView;
    }
}
