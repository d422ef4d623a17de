package com.sysalio.mobile.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date texts of the study screens and the choices of their start-time picker.
 */
public class DateUtils {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int PICKER_DAYS = 7;

    /**
     * One day the picker offers: its label and its date (yyyy-MM-dd).
     */
    public static class TimeItem {
        private final String label;
        private final String date;

        public TimeItem(String label, String date) {
            this.label = label;
            this.date = date;
        }

        public String getLabel() {
            return label;
        }

        public String getDate() {
            return date;
        }
    }

    public static String format(Date date, SimpleDateFormat format) {
        return date == null ? "" : format.format(date);
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format(date, format);
    }

    /**
     * @return the parsed date, or now when the text does not parse
     */
    public static Date parse(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            Logger.e("DateUtils", "parse:" + e.getMessage());
            return new Date();
        }
    }

    public static Date parseDate(String text, SimpleDateFormat format) {
        return parse(text, format);
    }

    /**
     * Compares two texts of one format (e.g. yyyy-MM-dd), which order as their dates do.
     */
    public static boolean isAfter(String time, String other) {
        return time.compareTo(other) > 0;
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK (1 = Sunday)
     */
    public static String getWeekName(int dayOfWeek) {
        return WEEK_NAMES[(dayOfWeek - 1 + 7) % 7];
    }

    /**
     * Today and the next six days: 今天, 明天, then e.g. "03月05日 周二".
     */
    public static List<TimeItem> getDays() {
        List<TimeItem> days = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < PICKER_DAYS; i++) {
            String label;
            if (i == 0) {
                label = "今天";
            } else if (i == 1) {
                label = "明天";
            } else {
                label = labelFormat.format(calendar.getTime()) + " " + getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
            }
            days.add(new TimeItem(label, dateFormat.format(calendar.getTime())));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * "00时" to "23时"; the last character is the unit.
     */
    public static List<String> getHours() {
        return numbers(24, "时");
    }

    /**
     * "00分" to "59分"; the last character is the unit.
     */
    public static List<String> getMinutes() {
        return numbers(60, "分");
    }

    private static List<String> numbers(int count, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i) + unit);
        }
        return list;
    }
}
