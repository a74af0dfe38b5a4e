/*
 * Binds a JSON array of chat records to a list with sticky section headers. Each row shows the
 * record's chat_name, rows are grouped by their integer category_id, and each header is labelled
 * with a row's category_name. The list library asks getHeaderId for every position and starts a
 * new header wherever the id changes between neighbouring rows, so records must arrive sorted by
 * category for each category to form one section. Row and header views are both recycled through
 * holders stored as view tags.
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
import com.learn.lovepage.utils.Logger;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CategoryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
  Context context;
  /**
   * Starts as an empty array, but the constructor replaces it with the caller's array, which is
   * kept by reference.
   */
  JSONArray items = new JSONArray();
  String placeholder = "";

  @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
    CategoryHeaderHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.word_head, parent, false);
      holder = new CategoryHeaderHolder();
      convertView.setTag(holder);
      holder.alphaTextView = convertView.findViewById(R.id.alpha_text_view);
    } else {
      holder = (CategoryHeaderHolder) convertView.getTag();
    }
    // The header is built from whichever row position the library passes, so every row of a
    // category should carry the same category_name.
    JSONObject jsonObject = items.getJSONObject(position);
    String headerText = jsonObject.getString("category_name");
    holder.alphaTextView.setText(headerText);
    return convertView;
  }

  public CategoryListAdapter(Context context, JSONArray items) {
    this.context = context;
    this.items = items;
  }

  @Override public long getHeaderId(int position) {
    JSONObject jsonObject = items.getJSONObject(position);
    // fastjson's getIntValue yields 0 for a missing key, so rows without category_id fall into one
    // id-0 section; for example, ids 3, 3, 5 give two headers.
    return jsonObject.getIntValue("category_id");
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int i) {
    return items.getJSONObject(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override public View getView(int position, View convertView, ViewGroup viewGroup) {
    CategoryItemHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.main_love_item, viewGroup, false);
      holder = new CategoryItemHolder();
      holder.chinaNameView = convertView.findViewById(R.id.tv_china_name);
      convertView.setTag(holder);
    } else {
      holder = (CategoryItemHolder) convertView.getTag();
    }
    JSONObject jsonObject = items.getJSONObject(position);
    Logger.log("www", "sss" + jsonObject.toJSONString());
    holder.chinaNameView.setText(jsonObject.getString("chat_name"));
    return convertView;
  }

  private static final class CategoryHeaderHolder {
    public TextView alphaTextView;
  }

  private static final class CategoryItemHolder {
    TextView chinaNameView;
  }
}
