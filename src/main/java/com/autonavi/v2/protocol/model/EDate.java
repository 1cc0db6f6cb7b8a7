/*
 * Holds a date and a time as the caller's original strings. It accepts them only if the combined
 * "yyyyMMdd HHmmss" text parses and is not earlier than the current moment. getCurrentData formats
 * today's date as yyyyMMdd.
 */
package com.autonavi.v2.protocol.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期, YYYYMMDD格式.
 */
public class EDate {
    /**
     * 日期时间格式化对象.
     */
    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd HHmmss");
    /**
     * 日期格式化对象.
     */
    private static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * 日期.
     */
    private String mDate;
    /**
     * 时间.
     */
    private String mTime;

    /**
     * 构造函数.
     * @param date 日期
     * @param time 时间
     * @throws IllegalArgumentException 参数非法异常
     * @throws ParseException 解析异常
     */
    public EDate(String date, String time) throws IllegalArgumentException, ParseException {
        // Both parts are required: a null or empty date or time throws before any parsing is
        // attempted.
        if(TextUtils.isEmpty(date) || TextUtils.isEmpty(time)){
            throw new IllegalArgumentException("Date value or time value not set!");
        }
        //判断给出的时间是否正确
        StringBuilder inputDate = new StringBuilder(date);
        inputDate.append(" ");
        inputDate.append(time);
        Date result;
        // The shared static SimpleDateFormat keeps mutable parse state, so the parse runs under a
        // lock on the class; text that does not match the pattern throws ParseException from here.
        synchronized (EDate.class) {
            result = DATE_TIME_FORMAT.parse(inputDate.toString());
        }
        //获取当前时间
        Calendar cal = Calendar.getInstance();
        Date nowDate = cal.getTime();
        // before is strict, so a moment equal to now passes and any earlier one is rejected; only
        // the original strings are stored, not the parsed Date.
        if(result.before(nowDate)){
            throw new IllegalArgumentException("(Date + time) can't before now!");
        }
        setDate(date);
        setTime(time);
    }
    /**
     * 获取日期.
     * @return 日期
     */
    public String getDate() {
        return mDate;
    }
    /**
     * 设置日期.
     * @param date 日期
     */
    private void setDate(String date) {
        this.mDate = date;
    }
    /**
     * 获取时间点.
     * @return 时间
     */
    public String getTime() {
        return mTime;
    }
    /**
     * 设置时间.
     * @param time 时间
     */
    private void setTime(String time) {
        this.mTime = time;
    }


    /**
     * 返回系统当前日期字符串.
     * @return 日期字符串
     */
    public static String getCurrentData() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return DATA_FORMAT.format(date);
    }



}
