/*
 * Formats a timestamp for display in Chinese: recent times as a relative phrase, older ones as a
 * date.
 */
package com.dallatix.friday.util;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    /**
     * @param timeInMillis 要显示的时间
     * @return 经过格式化后的时间字符串
     */
    public static String formatRelativeTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        long delta = calendar.getTimeInMillis() - timeInMillis;
        String timeString;

        // 大于6天使用绝对时间 年月日，否则使用相对时间
        if (delta > 6L * 24L * 60L * 60L * 1000L) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);
            // The year is shown only when the timestamp falls in an earlier calendar year. For
            // example, 10 days ago across New Year shows year, month and day, while 10 days ago in
            // the same year shows month and day.
            if (calendar.get(Calendar.YEAR) > cal.get(Calendar.YEAR)) {
                timeString = new SimpleDateFormat("y年M月d日", Locale.SIMPLIFIED_CHINESE).format(timeInMillis);
            } else {
                timeString = new SimpleDateFormat("M月d日", Locale.SIMPLIFIED_CHINESE).format(timeInMillis);
            }
        } else {
            // A new PrettyTime is built on each call and formats relative to the current moment.
            PrettyTime prettyTime = new PrettyTime(Locale.CHINA);
            timeString = prettyTime.format(new Date(timeInMillis));
        }
        return timeString;
    }
}
