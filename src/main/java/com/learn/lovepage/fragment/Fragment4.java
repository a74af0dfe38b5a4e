/*
 * Anniversary screen whose top label shows either a love-days count or a sentence with the stored
 * anniversary date, chosen by the "switch" value in "setting_data". Below it, a vertical list is
 * filled by JNRAdapter. Tapping the label asks the host HomeActivity to switch to the profile
 * view.
 */
package com.learn.lovepage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.lovepage.HomeActivity;
import com.learn.lovepage.R;
import com.learn.lovepage.adapter.JNRAdapter;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.DateUtils;

public class Fragment4 extends Fragment implements View.OnClickListener {
    JNRAdapter adapter;
    TextView bbrText;
    RecyclerView recyclerView;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frag4,container,false);
        bbrText = rootView.findViewById(R.id.tv_bbr);
        String bbr = CacheHelper.getInstance().getString(MApp.getAppContext(),"userinfo","bbr","");
        // With no stored anniversary the label keeps the text from the layout.
        if (!TextUtils.isEmpty(bbr)){
            // A "switch" of 0, also the default when none is stored, selects the love-days text.
            if (CacheHelper.getInstance().getInt(getContext(),"setting_data","switch",0) == 0){
                bbrText.setText(DateUtils.loveDaysText(DateUtils.parseDate(bbr)));
            }else {
                // "她" is used when no name has been saved.
                String name = CacheHelper.getInstance().getString(MApp.getAppContext(),"userinfo","name","她");
                bbrText.setText("向"+name+"表白日期"+bbr);
            }
        }
        bbrText.setOnClickListener(this);
        recyclerView  =rootView.findViewById(R.id.rv_list);
        adapter = new JNRAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext() );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the host activity is a HomeActivity; any other host would throw
        // ClassCastException.
        if (view.getId() == R.id.tv_bbr){
            ((HomeActivity)getActivity()).switchToProfile();
        }
    }
}
