package com.ixnevia.spatchcardio.util;

import android.content.Context;

import com.ixnevia.spatchcardio.R;

import h.b.a.b_2;
import h.b.a.d0.a_2;

import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    /**
     * Korean and Chinese locales put the AM/PM marker first, e.g. "PM 03:20" instead of "03:20
     * PM".
     */
    public static String getTimeFormat(Context context) {
        return isAsianLocale(context) ? "a hh:mm" : "hh:mm a";
    }

    /**
     * Substring match on the locale string, so "zh_CN_#Hans" still counts because it contains
     * "zh_CN".
     */
    private static boolean isAsianLocale(Context context) {
        Locale locale = DeviceUtils.getLocale(context);

        return locale.toString().contains(Locale.KOREA.toString())
                || locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString())
                || locale.toString().contains(Locale.TRADITIONAL_CHINESE.toString());
    }

    /**
     * TimeZone.getDefault() ties the result to the device's current zone.
     */
    public b_2 toDateTime(long millis) {
        return new b_2(millis, h.b.a.f_2.a(TimeZone.getDefault()));
    }

    public b_2 parseDate(String date, String format) {
        return a_2.b(format).a(date);
    }

    public String formatDate(long time, String format) {
        b_2 dt = new b_2(time);
        return formatDateTime(dt, format);
    }

    public String formatDuration(Context context, long duration) {
        // Get resources.
        String hour = context.getResources().getString(R.string.diary_duration_hour);
        String hours = context.getResources().getString(R.string.diary_duration_hours);
        String minute = context.getResources().getString(R.string.diary_duration_minute);
        String minutes = context.getResources().getString(R.string.diary_duration_minutes);

        h.b.a.o period = new h.b.a.o(duration);
        long hoursValue = period.h();
        long minutesValue = period.i();

        // Construct hour / minute string.
        h.b.a.d0.p pb = new h.b.a.d0.p();
        pb.b();
        pb.a(hour, hours);
        pb.c();
        pb.a(minute, minutes);

        // Print hour / minute string.
        String result = pb.i().a(period);

        // If both hours and minutes are non-zero, use the combined strings.
        if ((hoursValue != 0) && (minutesValue != 0)) {
            // The trailing space separates the hour part from the minute part. The final trim
            // removes any leading or trailing spaces.
            hour = context.getResources().getString(R.string.diary_duration_hour_with_minute,
                    hoursValue) + " ";
            minute = context.getResources().getString(R.string.diary_duration_minute_with_hour,
                    minutesValue);
            result = hour + minute;
        }

        return result.trim();
    }

    public String formatDateTime(b_2 date, String format) {
        return date.a(format);
    }

    /**
     * Drops only segments exactly equal to "yyyy", e.g. "dd/MM/yyyy" becomes "dd/MM". "yy" is
     * kept. A format without slashes is returned unchanged unless it is exactly "yyyy", which
     * gives an empty string.
     */
    public String removeYearPattern(String format) {
        String[] parsedDates = format.split("/");
        StringBuilder stringBuilderDate = new StringBuilder();

        for(String parsedDate : parsedDates) {
            if(!parsedDate.equals("yyyy")){
                if(stringBuilderDate.length() != 0){
                    stringBuilderDate.append("/");
                }
                stringBuilderDate.append(parsedDate);
            }
        }

        return stringBuilderDate.toString();
    }

    public String appendTimeFormat(String format, Context context) {
        return format + " " + getTimeFormat(context);
    }

    /**
     * Compares the start of day in the default zone, so two instants on the same local date match.
     */
    public boolean isSameDay(long dateTime1, long dateTime2) {
        return startOfDay(dateTime1).equals(startOfDay(dateTime2));
    }

    public b_2 startOfDay(long dateTime) {
        return toDateTime(dateTime).u();
    }
}
