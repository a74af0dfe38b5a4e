/*
 * Shows a JSON array of contacts as one flat list inside a sticky-header list. Every row gets
 * header id 0, so the library draws a single header, and that header's text is always blank. Each
 * row displays its record's chat_name. setItems can swap the array later and refreshes the list.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListAdapter2 extends BaseAdapter implements StickyListHeadersAdapter {
  Context context;
  JSONArray items;
  String placeholder = "";

  /**
   * Replaces the backing array by reference and calls notifyDataSetChanged so the list re-reads
   * getCount and rebinds its rows; without that call the list keeps the old count and can index
   * past the new array.
   */
  public void setItems(JSONArray items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * Returns the same array the adapter reads from, so edits made through it show only after the
   * list is told the data changed.
   */
  public JSONArray getItems() {
    return this.items;
  }

  @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
    ContactHeaderHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.word_head, parent, false);
      holder = new ContactHeaderHolder();
      holder.alphaTextView = convertView.findViewById(R.id.alpha_text_view);
      convertView.setTag(holder);
    } else {
      holder = (ContactHeaderHolder) convertView.getTag();
    }
    // Clearing the text on each bind keeps a recycled header from showing leftover text.
    holder.alphaTextView.setText("");
    return convertView;
  }

  public ContactListAdapter2(Context context, JSONArray items) {
    this.context = context;
    this.items = items;
  }

  /**
   * Requires a non-null array, since the size is read directly.
   */
  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.getJSONObject(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public long getHeaderId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ContactHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_contact_list, parent, false);
      holder = new ContactHolder();
      holder.nameView = convertView.findViewById(R.id.tv_name);
      holder.otherNameView = convertView.findViewById(R.id.tv_other_name);
      convertView.setTag(holder);
    } else {
      holder = (ContactHolder) convertView.getTag();
    }
    JSONObject item = items.getJSONObject(position);
    holder.nameView.setText(item.getString("chat_name"));
    return convertView;
  }

  private static final class ContactHolder {
    TextView nameView, otherNameView;
  }

  private static final class ContactHeaderHolder {
    public TextView alphaTextView;
  }
}
