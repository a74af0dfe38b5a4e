/*
 * Builds a fixed list of milestones counted from a start date saved in the "userinfo" cache under
 * "bbr". For each milestone it shows the calendar date and a countdown to it. The constructor
 * creates one row per dayOffsets entry, and only when a start date is stored. Each bind formats
 * the milestone date with formatDateAfterDays, then feeds that text back into DateUtils for the
 * countdown.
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
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.DateUtils;
import com.learn.lovepage.utils.Logger;

import java.util.Calendar;

public class JNRAdapter extends BaseRecyclerAdapter{
    public LayoutInflater inflater;
    JSONArray data=new JSONArray();
    Context context;
    /**
     * Milestone lengths in days, in ascending order; the multiples of 365 become year labels.
     */
    int[] dayOffsets={30,50,100,200,365,400,500,600,700,730,800,900,1000,1095,1460,1825,3650,7300,10950};
    String startDate="";

    public JNRAdapter(Context mContext){
        context=mContext;
        inflater= LayoutInflater.from(mContext);
        startDate=CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "bbr", "");
        // Spaces are stripped so the 年/月/日 index lookups in formatDateAfterDays see only digits
        // and markers.
        startDate=startDate.replaceAll(" ","");
        Logger.log("ww","sdsd "+startDate);
        // With no saved date the list stays empty, so formatDateAfterDays is never called with an
        // empty string.
        if(!TextUtils.isEmpty(startDate)) {
            for (int i = 0; i < dayOffsets.length; i++) {
                JSONObject json=new JSONObject();
                String name=dayOffsets[i]+"天";
                // whole years are labelled as anniversaries
                if(dayOffsets[i]%365==0){
                    // For example, 730 becomes "2周年" and 10950 becomes "30周年", while 400 stays
                    // "400天".
                    name=(dayOffsets[i]/365)+"周年";
                }
                json.put("name",name);
                json.put("id",dayOffsets[i]);
                data.add(json);
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.jnr_item,parent,false);
        view.setOnClickListener(JNRAdapter.this);
        return new ProgressHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof ProgressHolder){
            final ProgressHolder cHolder= (ProgressHolder) holder;
            final JSONObject json=data.getJSONObject(position);

            cHolder.chinaNameView.setText(json.getString("name"));
            cHolder.pageNumberView.setText(formatDateAfterDays(json.getIntValue("id")));

            // The countdown parses back the date text just written to pageNumberView, so it
            // depends on that text's format.
            cHolder.remainingView.setText(DateUtils.birthdayCountdown(
                    DateUtils.parseDate(DateUtils.todayText()),DateUtils.parseDate(cHolder.pageNumberView.getText().toString())));

        }
    }

    /**
     * Expects startDate in the form year年month月day日. For "2020年1月15日" and 30 days, the calendar is
     * set to 15 Jan 2020 (the month minus 1, since Calendar months start at 0). It is then moved
     * to 14 Feb 2020 and returned as "2020年2月14日 周五".
     */
    public String formatDateAfterDays(int days){


        Calendar calendar=Calendar.getInstance();
        calendar.set(Integer.parseInt(startDate.substring(0,startDate.indexOf("年"))),
                Integer.parseInt(startDate.substring(startDate.indexOf("年")+1,startDate.indexOf("月")))-1,
                Integer.parseInt(startDate.substring(startDate.indexOf("月")+1,startDate.indexOf("日")))
        );

        calendar.add(Calendar.DAY_OF_MONTH,days);


        String months[] = {"1月","2月","3月","4月","5月","6月",
                "7月","8月","9月","10月","11月","12月"};
        // Index 0 is padding because DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        String weekday[]={"","周日","周一","周二","周三","周四",
                "周五","周六"};

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        return calendar.get(Calendar.YEAR)+"年"+months[month]+calendar.get(Calendar.DAY_OF_MONTH)+"日 "+weekday[day];
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
