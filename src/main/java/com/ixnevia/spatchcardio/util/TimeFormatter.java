/*
 * Date and time formatting on Joda-Time in the default time zone. Static methods choose a 12-hour
 * time pattern by locale and append it to the stored date pattern from OverallCodes. Instance
 * methods convert epoch milliseconds to DateTime, parse and format with patterns, build localized
 * hour and minute durations, drop a year segment from a slash-separated pattern and compare
 * calendar days.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;

import com.ixnevia.spatchcardio.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    public static String getTimeFormat(Context context) {
        // Korean and Chinese locales put the am/pm marker first; all others put it last.
        return isAsianLocale(context) ? "a hh:mm" : "hh:mm a";
    }

    /**
     * The stored "dateDisplay" date pattern followed by the time format.
     */
    public static String getDefaultFormat(Context context) {
        return new OverallCodes().getString("dateDisplay") + " " + getTimeFormat(context);
    }

    private static boolean isAsianLocale(Context context) {
        Locale locale = DeviceUtils.getLocale(context);

        // Uses the same substring tests as DeviceUtils.getLanguageTag, so "zh_CN" or "ko_KR" match
        // but plain "zh" does not.
        return locale.toString().contains(Locale.KOREA.toString())
                || locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString())
                || locale.toString().contains(Locale.TRADITIONAL_CHINESE.toString());
    }

    public DateTime toDateTime(long millis) {
        return new DateTime(millis, DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    public DateTime parseDate(String date, String format) {
        // Joda throws IllegalArgumentException when the text does not fit the pattern.
        return DateTimeFormat.forPattern(format).parseDateTime(date);
    }

    public String formatDate(long time, String format) {
        DateTime dt = new DateTime(time);
        return formatDateTime(dt, format);
    }

    public String formatDuration(Context context, long duration) {
        // Get resources.
        String hour = context.getResources().getString(R.string.diary_duration_hour);
        String hours = context.getResources().getString(R.string.diary_duration_hours);
        String minute = context.getResources().getString(R.string.diary_duration_minute);
        String minutes = context.getResources().getString(R.string.diary_duration_minutes);

        // A period built from milliseconds fills only time fields, so 25 hours stays 25 hours
        // instead of a day and an hour, and seconds never reach the output.
        Period period = new Period(duration);
        long hoursValue = period.getHours();
        long minutesValue = period.getMinutes();

        // Construct hour / minute string.
        PeriodFormatterBuilder pb = new PeriodFormatterBuilder();
        pb.appendHours();
        pb.appendSuffix(hour, hours);
        pb.appendMinutes();
        pb.appendSuffix(minute, minutes);

        // Print hour / minute string.
        String result = pb.toFormatter().print(period);

        // If both hours and minutes are non-zero, use the combined strings.
        if ((hoursValue != 0) && (minutesValue != 0)) {
            // Example: 5,400,000 ms is 1 hour 30 minutes, so the builder text is replaced by the
            // two combined resources formatted with 1 and 30; a lone hour or minute value keeps
            // the builder text, which uses the singular suffix only for a value of 1.
            hour = context.getResources().getString(R.string.diary_duration_hour_with_minute,
                    hoursValue) + " ";
            minute = context.getResources().getString(R.string.diary_duration_minute_with_hour,
                    minutesValue);
            result = hour + minute;
        }

        return result.trim();
    }

    public String formatDateTime(DateTime date, String format) {
        return date.toString(format);
    }

    public String removeYearPattern(String format) {
        // Splits on "/" and drops segments that are exactly "yyyy", so "yyyy/MM/dd" becomes
        // "MM/dd"; "yy" segments and patterns without slashes, like "dd.MM.yyyy", come back
        // unchanged.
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

    public boolean isSameDay(long dateTime1, long dateTime2) {
        // Both instants are moved to the start of their day in the default zone, so two times on
        // the same local date compare equal.
        return startOfDay(dateTime1).equals(startOfDay(dateTime2));
    }

    public DateTime startOfDay(long dateTime) {
        return toDateTime(dateTime).withTimeAtStartOfDay();
    }
}
