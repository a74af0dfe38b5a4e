/*
 * Lists notes stored as a JSON array under "userinfo"/"note" in a one-column grid. Tapping a note
 * opens PrewActivity with that note's "note" string as the "name" extra. The add button starts
 * RJActivity with request code 100, and when a result for that code comes back the list is
 * reloaded from the cache.
 */
package com.learn.lovepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.PrewActivity;
import com.learn.lovepage.R;
import com.learn.lovepage.RJActivity;
import com.learn.lovepage.adapter.ClickListener;
import com.learn.lovepage.adapter.NoteAdapter;
import com.learn.lovepage.utils.CacheHelper;

public class Fragment3 extends Fragment implements View.OnClickListener {
    LinearLayout addButton;
    RecyclerView recyclerView;
    NoteAdapter noteAdapter;
    View rootView;
    /**
     * The same array given to the adapter, so click positions index straight into it; it is
     * replaced on each reload.
     */
    JSONArray notes;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frag3, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        noteAdapter = new NoteAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(noteAdapter);
        addButton = rootView.findViewById(R.id.ll_add);
        addButton.setOnClickListener(this);

        // An empty array is the default when nothing is stored; the cast expects getJson to return
        // a JSONArray.
        notes = (JSONArray) CacheHelper.getInstance().getJson(getContext(), "userinfo", "note", new JSONArray());
        noteAdapter.setData(notes);
        noteAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                JSONObject jsonObject = notes.getJSONObject(pos);
                Intent intent = new Intent().setClass(getContext(), PrewActivity.class);
                intent.putExtra("name", jsonObject.getString("note"));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add) {
            // Request code 100 is the one onActivityResult checks before reloading.
            startActivityForResult(new Intent().setClass(getContext(), RJActivity.class), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, so returning from the editor without saving still
        // refreshes the list.
        if (requestCode == 100) {
            notes = (JSONArray) CacheHelper.getInstance().getJson(getContext(), "userinfo", "note", new JSONArray());
            noteAdapter.setData(notes);
        }
    }
}
