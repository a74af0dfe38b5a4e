/*
 * Converts between Date and text in the yyyy年MM月dd日 pattern, and builds the countdown strings for
 * an anniversary and for the days since a start date. Each method makes its own SimpleDateFormat,
 * so no formatter is shared between threads. Both countdown methods count whole 24-hour periods
 * between a target and a reference time, truncating toward zero. loveDaysText gets the name it
 * shows from CacheHelper.
 */
package com.learn.lovepage.utils;

import android.text.TextUtils;

import com.learn.lovepage.application.MApp;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * An empty or unparsable string leaves the current time in the Calendar instead of failing.
     */
    public static Calendar parseBirthday(String birthday) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        Date birthdayDate = new Date();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                birthdayDate = sf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTime(birthdayDate);
        return birthdayCalendar;
    }

    public static String todayText() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(new Date());
    }

    public static String formatDate(Date today) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(today);
    }

    /**
     * The ParsePosition overload returns null for text it cannot parse, instead of throwing
     * ParseException.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(date, pos);
    }

    //倒计时
    public static String birthdayCountdown(Date Date_sd, Date Date_ed) {
        Calendar calendar_year = Calendar.getInstance();
        int now_Year = calendar_year.get(Calendar.YEAR);
        try {
            // A null Date_ed throws inside the try and leaves the calendar at the current time.
            calendar_year.setTime(Date_ed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int day_Of_Year = calendar_year.get(Calendar.YEAR);
        Logger.info("Birthday_year", "" + day_Of_Year);
        // Moves Date_ed forward one year at a time until its year is no longer before the current
        // one, keeping month and day. A date three years back is advanced three times, and one in
        // a future year is left as it is. Because Calendar is lenient, a leap day moved into a
        // non-leap year rolls over to the next day.
        while (day_Of_Year < now_Year) {
            calendar_year.set(Calendar.YEAR, calendar_year.get(Calendar.YEAR) + 1);
            day_Of_Year = calendar_year.get(Calendar.YEAR);
            Logger.info("Birthday_year++", "" + day_Of_Year);
        }

        Logger.info("Date_ed", "" + Date_sd + "");
        // Despite its name, today holds the adjusted Date_ed, the target that the countdown
        // measures to.
        Date today = calendar_year.getTime();
        Logger.info("Date_sd", "" + Date_sd + "");

        String countdownText = "";
        // The whole-day difference is truncated toward zero. Date_sd exactly 10 days before gives
        // -10, and 1 is added, so the text is 剩余11天; the same day gives 今天, and exactly 10
        // days after gives result -10, so the text is 已过10天.
        if ((Date_sd.getTime() - today.getTime()) / (3600 * 1000 * 24) < 0) {
            long result = -((Date_sd.getTime() - today.getTime()) / (3600 * 1000 * 24)) + 1;
            System.out.println("距离你生日还有" + result + "天");
            countdownText = "剩余" + result + "天";
        } else {
            long result = -((Date_sd.getTime() - today.getTime()) / (3600 * 1000 * 24));
            System.out.println("距离你生日还有" + result + "天");
            if (result == 0) {
                countdownText = "今天";
            } else {
                countdownText = "已过" + Math.abs(result) + "天";
            }
        }
        return countdownText;
    }

    public static String loveDaysText(Date Date_sd) {
        Calendar calendar_year = Calendar.getInstance();
        int now_Year = calendar_year.get(Calendar.YEAR);
        try {
            // The calendar is set to now, so its year can't be before now_Year; the loop never
            // runs, and today is the current moment.
            calendar_year.setTime(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int day_Of_Year = calendar_year.get(Calendar.YEAR);
        Logger.info("Birthday_year", "" + day_Of_Year);
        while (day_Of_Year < now_Year) {
            calendar_year.set(Calendar.YEAR, calendar_year.get(Calendar.YEAR) + 1);
            day_Of_Year = calendar_year.get(Calendar.YEAR);
            Logger.info("Birthday_year++", "" + day_Of_Year);
        }

        Logger.info("Date_ed", "" + Date_sd + "");
        Date today = calendar_year.getTime();
        Logger.info("Date_sd", "" + Date_sd + "");

        String countdownText = "";
        // Past dates and today: exactly 30 days ago gives -30, so result is 30, and a start date
        // earlier today gives 0, 今天. The name comes from userinfo/name and defaults to 她.
        if (Date_sd.getTime() <= today.getTime()) {
            long result = -((Date_sd.getTime() - today.getTime()) / (3600 * 1000 * 24));
            System.out.println("距离你生日还有" + result + "天");
            if (result == 0) {
                countdownText = "今天";
            } else {
                String name = CacheHelper.getInstance().getString(MApp.getAppContext(),"userinfo","name","她");
                countdownText = "已向" + name + "表白" + Math.abs(result) + "天";
            }
        } else {
            // A start date in the future counts down with one added after truncation. Exactly 10
            // days ahead gives -10 + 1 = -9, shown as 还剩9天, and anything less than a day ahead
            // shows 1.
            long result = -((Date_sd.getTime() - today.getTime()) / (3600 * 1000 * 24)) + 1;
            System.out.println("距离你生日还有" + result + "天");
            countdownText = "离梦醒，还剩" + Math.abs(result) + "天";
        }
        return countdownText;
    }
}
