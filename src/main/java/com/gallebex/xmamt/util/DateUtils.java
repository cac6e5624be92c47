/*
 * Date, time and random-number helpers. They format the current time, a given Date or a seconds
 * timestamp with a caller's pattern, and build IDs from a millisecond timestamp plus a five-digit
 * random code. They also format durations as mm:ss or hh:mm:ss and describe in Chinese how long
 * ago a login happened. The short methods at the end delegate to these without changing behaviour.
 */
package com.gallebex.xmamt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.security.SecureRandom;
import java.util.Locale;

public class DateUtils {

    /**
     * 随机生成5位数字
     */
    public static int randomFiveDigitCode() {
        // nextInt(90000) yields 0–89999, so the result is always between 10000 and 99999, always
        // five digits.
        return new SecureRandom().nextInt(90000) + 10000;
    }

    /**
     * 获得当前系统时间
     *
     * @return
     */
    public static String getCurrentTime(String dateFormat) {
        long sysCurrentTimeMillis = System.currentTimeMillis();
        Date sysDate = new Date(sysCurrentTimeMillis);
        // A new SimpleDateFormat is built on each call, in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String currentTime = format.format(sysDate);
        return currentTime;
    }


    /**
     * 格式化日期
     *
     * @param date 日期
     * @return 字符串
     */
    public static String formatDate(Date date, String str) {
        // This constructor also uses the default locale, and an invalid pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(str);
        String currentTime = format.format(date);
        return currentTime;
    }

    /**
     * 格式化时间
     *
     * @param timestamp 时间戳 s
     * @return 格式化后的时间
     */
    public static String formatTimestamp(String timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long lcc = Long.valueOf(timestamp);
        // The timestamp is in seconds and must fit an int, or parsing throws
        // NumberFormatException; multiplying by 1000L in long arithmetic avoids int overflow when
        // converting to milliseconds.
        int i = Integer.parseInt(timestamp);
        Date date = new Date(i * 1000L);
        String showTime = sdf.format(date);
        return showTime;
    }

    /**
     * 生成毫秒时间戳+5位随机数字
     */
    public static String generateTimestampId() {
        // 17 characters of time down to the millisecond, followed by five random digits, give a
        // 22-character ID.
        String timeStamp = getCurrentTime("yyyyMMddHHmmssSSS");
        int code = randomFiveDigitCode();
        return timeStamp + code;
    }

    /**
     * 格式化长度 hh:mm:ss
     *
     * @param seconds
     * @return
     */
    public static String formatDuration(int seconds) {
        String mp4_audioLength;
        // Zero and negative lengths both show "00:00".
        if (seconds <= 0) {
            mp4_audioLength = "00:00";
        } else {
            int temp = seconds / 60;
            // Under an hour prints mm:ss: 75 seconds give temp 1 and second 15, "01:15".
            if (temp < 60) {
                int second = seconds % 60;
                mp4_audioLength = padTwoDigits(temp) + ":" + padTwoDigits(second);
            } else {
                int hour = temp / 60;
                // From 100 hours (360000 seconds) on, the text is capped.
                if (hour > 99) {
                    mp4_audioLength = "99:59:59";
                } else {
                    temp = temp % 60;
                    int minute = temp;
                    // The seconds left after whole hours and minutes: 3725 gives hour 1, minute 2,
                    // second 5, "01:02:05".
                    int second = seconds - hour * 3600 - minute * 60;
                    mp4_audioLength = padTwoDigits(hour) + ":" + padTwoDigits(minute)
                            + ":" + padTwoDigits(second);
                }
            }
        }

        return mp4_audioLength;
    }

    public static String padTwoDigits(int num) {
        // Only 0–9 get a leading zero, and negatives print as they are, e.g. -5 gives "-5".
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    /**
     * 获取登录时间
     */
    public static String describeTimeSince(Date nowDate, Date buildingDate) {
        if (nowDate != null && buildingDate != null) {
            // The difference in milliseconds is split into whole days, then the remaining hours,
            // minutes and seconds.
            long diff = nowDate.getTime() - buildingDate.getTime();
            long day = diff / (1000 * 60 * 60 * 24);
            long hour = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minute = (diff % (1000 * 60 * 60)) / (1000 * 60);
            long second = diff % (1000 * 60) / 1000;
            // Seven or more days share one fixed text. Under a day, the first non-zero of hour and
            // minute is used, else seconds, so 90 minutes give "1小时前登录".
            if (day >= 7) {
                return "7天前登录";
            } else if (day == 0) {
                if (hour == 0) {
                    if (minute == 0) {
                        return second + "秒前登录";
                    }
                    return minute + "分钟前登录";
                }
                return hour + "小时前登录";
            } else {
                return day + "天前登录";
            }
        } else {
            // Either date being null gives an empty string.
            return "";
        }
    }

    /**
     * Same as randomFiveDigitCode.
     */
    public static int getRandom() {
        return randomFiveDigitCode();
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String getTimeDesc(Date nowDate, Date loginDate) {
        return describeTimeSince(nowDate, loginDate);
    }

    public static String formatRelativeTime(Date nowDate, Date loginDate) {
        return describeTimeSince(nowDate, loginDate);
    }

    public static String getRelativeTime(Date nowDate, Date loginDate) {
        return describeTimeSince(nowDate, loginDate);
    }
}
