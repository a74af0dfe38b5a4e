/*
 * A Fragment, despite its class name, that inflates the activity_main layout and shows
 * MApp.records in a vertical list through MainLAdapter. Each onCreateView clears the shared static
 * notes array, builds the list, then fills it; refreshList can be called again later to push the
 * records to the adapter once more.
 */
package com.learn.lovepage.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.R;
import com.learn.lovepage.adapter.MainLAdapter;
import com.learn.lovepage.application.MApp;

public class MainActivity extends Fragment {
    MainLAdapter adapter;

    /**
     * Static, so one array is shared by every instance and outlives the view; it is cleared
     * whenever a view is created.
     */
    public  static JSONArray notes = new JSONArray();//记录
    RecyclerView recyclerView;
    View rootView;

    boolean active = true;
    int spanCount = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_main,container,false);
        notes.clear();
        this.initRecyclerView();
        this.refreshList();
        return rootView;
    }

    /**
     * The return type is inferred from the assignment target, and the call only works after
     * rootView has been inflated.
     */
    public  <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.elv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling so the list does not take part in nested scrolling with a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MainLAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Before onCreateView has run the adapter is null and the call does nothing.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.setData(MApp.records);
        }
    }
}
