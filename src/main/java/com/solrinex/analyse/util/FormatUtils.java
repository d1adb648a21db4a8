/*
 * Static helpers that turn timestamps into calendar fields, formatted dates and weekday names in
 * the device's default time zone. They also format numbers, percentages and clamped minute counts.
 * Timestamps may be given in seconds or milliseconds: small values are taken as seconds and
 * multiplied by 1000.
 */
package com.solrinex.analyse.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

    public static int getDateField(long unixTime, int type) {
        // Values under 10^10 are treated as seconds, so 1500000000 becomes 1500000000000 ms, while
        // a millisecond value such as 1500000000000 is left alone.
        if (unixTime < 10000000000f) {
            unixTime *= 1000;
        }
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = new Date(unixTime);
        calendar.setTime(currentLocalTime);
        int field = 0;
        // type 0 to 5 selects year, month (shifted from 0-based to 1 to 12), day of month, hour (0
        // to 23), minute and second; any other type returns 0.
        switch (type) {
            case 0:
                field = calendar.get(Calendar.YEAR);
                break;
            case 1:
                field = calendar.get(Calendar.MONTH) + 1;
                break;
            case 2:
                field = calendar.get(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                field = calendar.get(Calendar.HOUR_OF_DAY);
                break;
            case 4:
                field = calendar.get(Calendar.MINUTE);
                break;
            case 5:
                field = calendar.get(Calendar.SECOND);
                break;
            default:
                break;
        }
        return field;
    }

    /**
     * 查找某个字符串在指定的数组中所在的位置(返回包含该字符串的第一个元素的位置)
     */
    public static int indexOfContaining(String str, ArrayList<String> strs) {
        // 0 is returned for a match at index 0 and also for null input or no match, so callers
        // cannot tell these cases apart.
        int position = 0;
        if (str == null || strs == null) {
            return position;
        }
        for (int i = 0; i < strs.size(); i++) {
            // Returns the first element that contains str; for example "ab" in ["xyz", "cab"]
            // gives 1.
            if (strs.get(i).contains(str) || strs.get(i).equals(str)) {
                return i;
            }
        }
        return position;
    }


    public static String formatDecimal(double decimal) {
        // Always two decimals with DecimalFormat's default HALF_EVEN rounding: 3.14159 gives
        // "3.14" and 2 gives "2.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(decimal);
    }

    public static String formatDate(long unixTime, String pattern) {
        String formattedTime = null;
        // Returns null for a zero time, for a null pattern, or when SimpleDateFormat rejects the
        // pattern.
        if (unixTime == 0 || pattern == null) {
            return null;
        }
        try {
            if (unixTime < 10000000000f) {
                unixTime *= 1000;
            }

            SimpleDateFormat fomartter = new SimpleDateFormat(pattern);
            Date currentLocalTime = new Date(unixTime);
            formattedTime = fomartter.format(currentLocalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * 取百分数
     * @return                  保留到个位
     */
    public static int calcPercent(int main, int vise){
        // vise as a share of main, truncated and capped at 100: 3 of 8 gives 37, 9 of 8 gives 100,
        // and a zero on either side gives 0.
        if (main == 0 || vise == 0) {
            return 0;
        }

        if (vise >= main) {
            return 100;
        } else {
            return 100 * vise / main;
        }
    }

    public static String getWeekdayName(long stamp) {
        // Values under 10^11 are treated as seconds and scaled to milliseconds.
        if (stamp < 100000000000f) {
            stamp *= 1000;
        }
        Date date = new Date(stamp);
        final String[] weekArr = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六",};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which matches weekArr indexes 0 to 6.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekArr[index];
    }

    public static String toIntString(double num) {
        // The cast truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
        return "" + ((int) num);
    }

    public static int getClampedMinutes(long time1, long time2) {
        // The difference of two second-based times in whole minutes; results below 0 become 0, and
        // results up to 45 are kept.
        int minutes = (int) ((time1 - time2) / 60);
        if(minutes < 0) {
            minutes = 0;
        } else if(minutes > 45) {
            // 46 to 59 is held at 45, and 60 to 105 moves back by 15 (70 gives 55, 105 gives 90).
            // Anything above 105 becomes 90, so the result never exceeds 90.
            if (minutes > 45 && minutes < 60) {
                minutes = 45;
            } else if (minutes >= 60 && minutes <= 105) {
                minutes = minutes - 15;
            } else {
                minutes = 90;
            }
        }
        return minutes;
    }
}
