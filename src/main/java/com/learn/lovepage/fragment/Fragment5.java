/*
 * Theme picker that shows drawables named zt0 to zt22 in a two-column grid. Each entry holds a
 * drawable resource id looked up by name. Choosing one stores the id under "userinfo"/"zt", sets
 * MApp.themeDrawable, then asks HomeActivity to switch to the profile view and refresh its
 * navigation background.
 */
package com.learn.lovepage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.HomeActivity;
import com.learn.lovepage.R;
import com.learn.lovepage.adapter.ClickListener;
import com.learn.lovepage.adapter.Frg5Adapter;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

public class Fragment5 extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    Frg5Adapter adapter;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frag5, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        adapter = new Frg5Adapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        final JSONArray items = new JSONArray();
        // Builds 23 entries for i from 0 to 22; getIdentifier returns 0 for a name with no
        // matching drawable, so such an entry would hold 0.
        for (int i=0;i<23;i++){
            JSONObject jsonObject = new JSONObject();
            int res = getResources().getIdentifier("zt" + i, "drawable", getActivity().getPackageName());
            // The "name" key holds the int resource id, not a text name.
            jsonObject.put("name",res);
            items.add(jsonObject);
        }
        adapter.setData(items);
        adapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                JSONObject jsonObject = items.getJSONObject(pos);
                // Persists the chosen id so the theme can be restored on a later launch.
                CacheHelper.getInstance().putInt(getContext(),"userinfo","zt",jsonObject.getIntValue("name"));
                // The profile screen reads this static when it builds its view, which is why the
                // switch to the profile view follows.
                MApp.themeDrawable = jsonObject.getIntValue("name");
                ((HomeActivity)getActivity()).switchToProfile();
                ((HomeActivity)getActivity()).updateNavBackground();
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }
}
