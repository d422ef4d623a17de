package com.sysalio.mobile.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text, and repeat-day strings ("135": Monday, Wednesday, Friday) as readable text.
 */
public class DateUtil {

    public static String getFormatDateStr(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String getFormatDateStr(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * @return the parsed date, or now when the text does not parse
     */
    public static Date getDate(String dateStr, SimpleDateFormat format) {
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            Logger.e("DateUtil", "getDate:" + e.getMessage());
            return new Date();
        }
    }

    /**
     * "1234567" 每天, "12345" 工作日, "67" 周末, "" nothing; others day by day, e.g. "135" 周一、三、五.
     */
    public static String getWeeks(String week) {
        if (week == null || week.equals("")) {
            return "";
        }
        if (week.equals("1234567")) {
            return "每天";
        }
        if (week.equals("12345")) {
            return "工作日";
        }
        if (week.equals("67")) {
            return "周末";
        }
        return "周" + week.replace("1", "一 ")
                .replace("2", "二 ")
                .replace("3", "三 ")
                .replace("4", "四 ")
                .replace("5", "五 ")
                .replace("6", "六 ")
                .replace("7", "日").trim().replace(" ", "、");
    }
}
