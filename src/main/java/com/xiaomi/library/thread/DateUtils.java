/*
 * Static date helpers: they format a Date with a caller-given pattern, format a seconds timestamp
 * as year/month/day, and compute an age in whole years plus leftover months from a birth date
 * measured against the current clock.
 */
package com.xiaomi.library.thread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    private DateUtils() {
    }

    public static String DATE_PATTERN = "yyyy/MM/dd";


    public static String format2(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 获取指定日期的年龄 返回数组 [0] 表示年龄的年， [1]表示月
     *
     * @param birthDate 生日
     */
    public static int[] getAgeYearsMonths(Date birthDate) {
        Calendar today = Calendar.getInstance();
        // A birth date in the future gives null rather than a negative age.
        if (today.getTime().before(birthDate)) {
            return null;
        }

        int yearNow = today.get(Calendar.YEAR);
        int monthNow = today.get(Calendar.MONTH);
        int dayOfMonthNow = today.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for the birth date, so the current fields must be read
        // before this line.
        today.setTime(birthDate);

        int yearBirth = today.get(Calendar.YEAR);
        int monthBirth = today.get(Calendar.MONTH);
        int dayOfMonthBirth = today.get(Calendar.DAY_OF_MONTH);

        int ageYear = yearNow - yearBirth;
        int ageMonth;
        // Example: with current month index 2 and birth month 4, years drop by one and months are
        // 12 - 4 + 2 = 10; in the same month, a day not yet reached gives 11 months.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    ageYear--;
                    ageMonth = 11;
                } else {
                    ageMonth = 0;
                }
            } else {
                ageYear--;
                ageMonth = 12 - monthBirth + monthNow;
            }
        } else {
            ageMonth = monthNow - monthBirth;
        }

        return new int[]{ageYear, ageMonth};

    }

    public static String formatTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds, so it is scaled to milliseconds here.
        calendar.setTimeInMillis(timestamp * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

}
