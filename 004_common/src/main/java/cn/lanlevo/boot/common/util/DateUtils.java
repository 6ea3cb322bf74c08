/*
 * Date and time helpers built on java.time, Calendar and SimpleDateFormat. Epoch timestamps are
 * formatted and parsed, boundary instants such as the start of today, week, month or year are
 * computed, Calendar fields are shifted, and durations are rendered as readable text. Formatting
 * and parsing use the JVM's default zone. The start-of-period helpers take today's date from the
 * default zone but turn it into an instant at a fixed UTC+8 offset. The Calendar-based helpers use
 * the default zone throughout. Calendar months are 0-based wherever a month number is passed in or
 * returned.
 */
package cn.lanlevo.boot.common.util;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @desc 时间转换工具
 */
public class DateUtils {

    /**
     * 2023年1月1日开始，毫秒时间
     */
    public static final long START_TIME_2023 = 1672502400000L;

    public static final String FMT_YYYYMM_STR = "yyyy/MM";
    public static final String FMT_YYYYMMDD_STR = "yyyy/MM/dd";
    public static final String FMT_DEFAULT_STR = "yyyy-MM-dd HH:mm:ss";

    /**
     * DateTimeFormatter instances are immutable and thread-safe, so these statics can be shared
     * across threads.
     */
    public static final DateTimeFormatter FMT_SIMPLE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter FMT_YYYYMM = DateTimeFormatter.ofPattern(FMT_YYYYMM_STR);
    public static final DateTimeFormatter FMT_YYYYMMDD = DateTimeFormatter.ofPattern(FMT_YYYYMMDD_STR);
    public static final DateTimeFormatter FMT_DEFAULT = DateTimeFormatter.ofPattern(FMT_DEFAULT_STR);
    public static final ZoneOffset BEIJING_TIME_ZONE = ZoneOffset.of("+8");

    /**
     * 计算年龄
     *
     * @param birthdayTimestamp
     * @return
     */
    public static int calcAge(long birthdayTimestamp) {
        // Counts only completed years: with a birthday of 2000-08-20 and a current date of
        // 2023-08-19, Period gives 22, not 23.
        long currentTimestamp = System.currentTimeMillis();
        LocalDate birthDate = new Date(birthdayTimestamp).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate currentDate = new Date(currentTimestamp).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        Period period = Period.between(birthDate, currentDate);
        return period.getYears();
    }

    /**
     * 格式化时间
     *
     * @param millisTime 10位秒/13位毫秒
     * @param fmt        yyyy-MM-dd HH:mm:ss (默认)
     * @return
     */
    public static String fmt(Long millisTime, String fmt) {
        if (millisTime == null || Checker.isEmpty(fmt)) {
            return null;
        }
        // Any value with exactly ten decimal characters is treated as epoch seconds, so 1700000000
        // becomes 1700000000000 ms. Every other length is used as milliseconds unchanged.
        long timeFmt = String.valueOf(millisTime).length() == 10 ? millisTime * 1000 : millisTime;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fmt);
        Instant instant = Instant.ofEpochMilli(timeFmt);
        ZoneId zoneId = ZoneId.systemDefault();
        LocalDateTime time = LocalDateTime.ofInstant(instant, zoneId);
        return time.format(formatter);
    }

    public static String fmt(Long millisTime) {
        return fmt(millisTime, FMT_DEFAULT_STR);
    }

    public static String fmt(String fmt) {
        // Formats the current time in the default zone. The pattern is not checked first, so an
        // invalid pattern makes DateTimeFormatter throw.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(fmt));
    }

    public static Date parse(String date, String fmt) {
        return Runner.safeRun(!Checker.hasEmpty(date, fmt), () -> {
            // A new SimpleDateFormat is created on each call because instances of that class are
            // not thread-safe and must not be shared.
            SimpleDateFormat format = new SimpleDateFormat(fmt);
            return format.parse(date);
        });
    }

    public static Date parse(String date) {
        return Runner.safeRun(!Checker.hasEmpty(date), () -> {
            SimpleDateFormat format = new SimpleDateFormat(FMT_DEFAULT_STR);
            return format.parse(date);
        });
    }

    public static Long fmtYYYYMMDD(Long millisTime) {
        // Turns the timestamp into a number such as 20230819 by formatting with yyyyMMdd and
        // parsing the digits. It returns null whenever fmt returns null.
        String fmt = fmt(millisTime, "yyyyMMdd");
        if (fmt == null) {
            return null;
        }
        return Long.valueOf(fmt);
    }

    /**
     * 获取UTC时间 【yyyy-MM-dd HH:mm:ss】【2023-08-19 15:48:01】
     *
     * @return
     */
    public static String currentUTC() {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        return DateTimeFormatter.ofPattern(FMT_DEFAULT_STR).format(utc);
    }

    /**
     * 获取UTC时间
     *
     * @return
     */
    public static long currentUTCTimeMillis() {
        Clock utc = Clock.systemUTC();
        return utc.instant().toEpochMilli();
    }

    /**
     * 获取默认格式时间 【yyyy-MM-dd HH:mm:ss】【2023-08-19 15:48:01】
     *
     * @return
     */
    public static String current() {
        return LocalDateTime.now().format(FMT_DEFAULT);
    }

    /**
     * 获取默认格式时间 【yyyy/MM/dd】【2023/08/19】
     *
     * @return
     */
    public static String pathDate() {
        return LocalDateTime.now().format(FMT_YYYYMMDD);
    }

    /**
     * 获取月格式时间 【yyyy/MM】【2023/08】
     *
     * @return
     */
    public static String pathMonth() {
        return LocalDateTime.now().format(FMT_YYYYMM);
    }

    /**
     * 获取默认格式时间 【yyyy-MM-dd】【2023-08-19】
     *
     * @return
     */
    public static String simpleCurrent() {
        return LocalDateTime.now().format(FMT_SIMPLE);
    }

    /**
     * 获取13位时间戳
     *
     * @return
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间相对2023年1月1号毫秒值
     *
     * @return
     */
    public static long start2023TimeMillis() {
        // Milliseconds elapsed since START_TIME_2023. The result is negative for clocks set before
        // that instant.
        return System.currentTimeMillis() - START_TIME_2023;
    }

    /**
     * 获取10位秒时间戳
     *
     * @return
     */
    public static long currentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取今日开始毫秒时间
     *
     * @return
     */
    public static long todayStart() {
        // The date comes from the system default zone, but midnight of that date is converted to
        // an instant at the fixed +8 offset, not the default zone.
        LocalDateTime time = LocalDateTime.of(LocalDate.now(), LocalTime.MIN);
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * 获取昨天开始毫秒时间
     *
     * @return
     */
    public static long yesterdayStart() {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        LocalDateTime time = yesterday.atStartOfDay();
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * 获取本周第一天毫秒时间
     *
     * @return
     */
    public static long weekStart() {
        LocalDate today = LocalDate.now();
        // with(MONDAY) stays inside the current ISO week, which runs Monday to Sunday. A Sunday
        // therefore maps back six days, not forward one.
        LocalDate startOfWeek = today.with(DayOfWeek.MONDAY);
        LocalDateTime time = startOfWeek.atStartOfDay();
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * 获取本月第一天毫秒时间
     *
     * @return
     */
    public static long monthStart() {
        LocalDate date = LocalDate.now();
        LocalDateTime time = LocalDateTime.of(LocalDate.of(date.getYear(), date.getMonth(), 1), LocalTime.MIN);
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * 获取今年第一天毫秒时间
     *
     * @return
     */
    public static long yearStart() {
        LocalDateTime time = LocalDateTime.of(LocalDate.of(LocalDate.now().getYear(), 1, 1), LocalTime.MIN);
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * month is 0-based as in Calendar (0 = January). Year, and the zone of the result, come from
     * the current time in the default zone.
     */
    public static Date monthStart(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date monthEnd(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The day is forced to 1 and then moved ahead one month and back one day, which lands on
        // the last day of the requested month. For month 1 in 2024: Feb 1 → Mar 1 → Feb 29
        // 23:59:59.999.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 获取上个月第一天毫秒时间
     *
     * @return
     */
    public static long lastMonthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The month is shifted before the day is set to 1. A month-end date then clamps safely:
        // Mar 31 minus one month gives Feb 28/29, and setting day 1 gives Feb 1.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        //将毫秒置为0
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * 获取上月最后一天毫秒时间【收尾】
     *
     * @return
     */
    public static long lastMonthEnd() {
        // 创建一个Calendar的实例对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Day 1 of the current month minus one day is always the last day of the previous month,
        // whatever its length, and January rolls back into December of the prior year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * 获取今日结束毫秒时间
     *
     * @return
     */
    public static long todayEnd() {
        // LocalTime.MAX carries nanoseconds up to .999999999. toEpochMilli truncates them, so the
        // result ends at .999 ms.
        LocalDateTime time = LocalDateTime.of(LocalDate.now(), LocalTime.MAX);
        return time.toInstant(BEIJING_TIME_ZONE).toEpochMilli();
    }

    /**
     * 返回当前的年
     *
     * @return
     */
    public static int currentYear() {
        // Both currentYear and currentDay parse the formatted digits of the current time in the
        // default zone, e.g. "2023" → 2023 and "20230819" → 20230819.
        return Integer.parseInt(fmt(System.currentTimeMillis(), "yyyy"));
    }

    /**
     * 返回当前的日期
     *
     * @return
     */
    public static int currentDay() {
        return Integer.parseInt(fmt(System.currentTimeMillis(), "yyyyMMdd"));
    }

    /**
     * 今日星期几
     *
     * @return
     */
    public static String todayWeek() {
        String str;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, which is why case 1 is
        // Sunday.
        int week = c.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                str = "星期天";
                break;
            case 2:
                str = "星期一";
                break;
            case 3:
                str = "星期二";
                break;
            case 4:
                str = "星期三";
                break;
            case 5:
                str = "星期四";
                break;
            case 6:
                str = "星期五";
                break;
            case 7:
                str = "星期六";
                break;
            default:
                str = "UNKNOW";
        }
        return str;
    }

    /**
     * 返回指定时间的日
     *
     * @param date
     * @return
     */
    public static int getDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DATE);
    }

    /**
     * 返回指定时间的月份
     *
     * @param date
     * @return
     */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Returns Calendar.MONTH, which is 0-based: January is 0 and December is 11.
        return c.get(Calendar.MONTH);
    }

    /**
     * 返回指定时间的年
     *
     * @param date
     * @return
     */
    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * month is 0-based. The time of day stays at the current time because getInstance starts from
     * now. Adding one day rolls over month and year: (2023, 11, 31) gives 2024-01-01.
     */
    public static Date nextDay(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, date);
        c.add(Calendar.DATE, +1);
        return c.getTime();
    }

    /**
     * 格式化剩余时间
     *
     * @param remain
     * @return
     */
    public static String fmtRemainingNanoTime(long remain) {
        // Splits nanoseconds into whole milliseconds and the remainder. For 3_723_004_000_005 ns,
        // fmtTimeMillis gets 3_723_004, giving "1(h) 2(m) 3(s) 4(ms) 5(ns)". Below one millisecond
        // only "N(ns)" is returned.
        if (remain <= 0) {
            return "";
        }
        long nt = remain % 1_000_000;
        String mt = fmtTimeMillis(remain / 1_000_000);
        return (Checker.isEmpty(mt) ? "" : (mt + " ")) + nt + "(ns)";
    }

    /**
     * 格式化剩余时间
     *
     * @param remain
     * @return
     */
    public static String fmtTimeMillis(long remain) {
        if (remain <= 0) {
            return "";
        }
        // Each unit is peeled off by remainder and division, and its text is prepended; the method
        // returns as soon as a larger unit is zero. Hours are not folded into days, so 90,000,000
        // ms gives "25(h) 0(m) 0(s) 0(ms)".
        long ms = remain % 1000;
        String time = ms + "(ms)";
        long s = remain / 1000;
        if (s <= 0) {
            return time;
        }
        long cs = s % 60;
        time = cs + "(s) " + time;
        long m = s / 60;
        if (m <= 0) {
            return time;
        }
        long cm = m % 60;
        time = cm + "(m) " + time;
        long h = m / 60;
        if (h <= 0) {
            return time;
        }
        return h + "(h) " + time;
    }

    /**
     * 时间加减
     *
     * @param field
     * @param amount
     * @return
     */
    public static Date change(int field, int amount) {
        // field is a Calendar field constant such as Calendar.DAY_OF_MONTH, and amount may be
        // negative to move backwards from now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date change(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 获取指定时间段之间按 Calendar 字段递增的时间列表
     *
     * @param start
     * @param end
     * @return
     */
    public static List<String> timeRangeList(long start, long end, int type, String dayFmt) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(start));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(end));
        List<String> result = new ArrayList<>();

        // Both ends are inclusive, and start is advanced by one unit of the Calendar field type
        // until it passes end. Mar 1 00:00 to Mar 3 00:00 by day gives three entries. start > end
        // gives an empty list.
        for (; !startCalendar.getTime().after(endCalendar.getTime()); startCalendar.add(type, 1)) {
            // The millisecond value has 13 digits for current dates, so fmt does not apply its
            // ten-digit seconds rule here.
            result.add(fmt(startCalendar.getTime().getTime(), dayFmt));
        }
        return result;
    }

    /**
     * 获取指定时间段之间的月份
     *
     * @param start
     * @param end
     * @return <月20:2020/03><月21:2020/04>
     */
    public static List<String> months(long start, long end, String dayFmt) {
        return timeRangeList(start, end, Calendar.MONTH, dayFmt);
    }

    /**
     * 获取指定时间段之间的日期
     *
     * @param start
     * @param end
     * @return <月20:2020/03/01><月21:2020/03/02><月22:2020/03/03>
     */
    public static List<String> days(long start, long end, String dayFmt) {
        return timeRangeList(start, end, Calendar.DAY_OF_MONTH, dayFmt);
    }

    public static ZonedDateTime nowPlusSeconds(int seconds) {
        return ZonedDateTime.now().plusSeconds(seconds);
    }

    public static ZonedDateTime nowPlusMinutes(int minutes) {
        return ZonedDateTime.now().plusMinutes(minutes);
    }

    public static ZonedDateTime nowPlusDay(int day) {
        return ZonedDateTime.now().plusDays(day);
    }

    public static long toTime(ZonedDateTime time) {
        // Returns epoch seconds, not milliseconds, unlike most other helpers here.
        return time.toEpochSecond();
    }

}
