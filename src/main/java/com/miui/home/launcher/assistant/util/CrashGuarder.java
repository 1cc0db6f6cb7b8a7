/*
 * Guards against a service that keeps crashing on start by recording process launches in shared
 * preferences and reporting when too many happened recently. checkCrash adds at most one record
 * per process, holding the pid and wall-clock time, and trims the list to the newest three.
 * isAlwaysCrash reads the same list and reports true when three stored launches fall inside a
 * five-minute window. Records are stored as one string of "pid,timestamp" pairs joined by ";" and
 * are parsed back by Record.from.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Avoid service crashes repeatedly
 */
public final class CrashGuarder {

    /** 滑动窗口的长度(毫秒) */
    private static final long SLIDDING_WINDOW_LENGTH = 300000;

    /** 窗口内启动次数 */
    private static final int LAUNCH_TIMES_IN_SLIDDING_WINDOW = 3;

    private static final String PREFERENCE_NAME = "PACrashGuarder";

    private static final String PREF_KEY_CRASH = "PACrashGuarder";

    private static final String RECORD_SEPARATOR = ";";

    /**
     * Process-wide latch: the first checkCrash call sets it, and later calls in the same process
     * record nothing, so one process launch counts once.
     */
    private static final AtomicBoolean sMaybeCrashed = new AtomicBoolean(false);

    /**
     * True only with at least three stored launches whose oldest is under 300000 ms old. Example:
     * launches at 0, 60000 and 120000 ms checked at 200000 ms give 200000 - 0 < 300000, so it
     * reports a crash loop; checked at 310000 ms it does not.
     */
    public static boolean isAlwaysCrash(Context context) {
        List<Record> records = getRecords(context);
        return records.size() >= LAUNCH_TIMES_IN_SLIDDING_WINDOW
                && System.currentTimeMillis() - records.get(0).timestamp < SLIDDING_WINDOW_LENGTH;
    }

    public static void checkCrash(Context context) {
        // 每个进程只记录一次
        if (!sMaybeCrashed.compareAndSet(false, true)) return;
        int pid = Process.myPid();
        long ts = System.currentTimeMillis();
        Record current = new Record(pid, ts);
        List<Record> records = getRecords(context);
        records.add(current);
        // Drops the entry at index 0, the oldest, so index 0 stays the oldest launch that
        // isAlwaysCrash compares against.
        if (records.size() > LAUNCH_TIMES_IN_SLIDDING_WINDOW) {
            records.remove(0);
        }
        // commit writes synchronously, so the new record is persisted before this call returns.
        saveRecords(context, records);
    }

    private static List<Record> getRecords(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String saved = pref.getString(PREF_KEY_CRASH, "");
        List<Record> records = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            // Entries that fail to parse are skipped, so a damaged preference value yields fewer
            // records rather than an error.
            String[] split = saved.split(RECORD_SEPARATOR);
            for (int i = 0; i < split.length; i++) {
                Record record = Record.from(split[i]);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        return records;
    }

    private static void saveRecords(Context context, List<Record> records) {
        String result = "";
        if (records != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < records.size(); i++) {
                if (i != 0) {
                    sb.append(RECORD_SEPARATOR);
                }
                sb.append(records.get(i).toString());
            }
            result = sb.toString();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(PREF_KEY_CRASH, result).commit();
    }

    private static class Record {

        static final String SEPARATOR = ",";

        int pid;

        long timestamp;

        Record(int pid, long timestamp) {
            this.pid = pid;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return pid + SEPARATOR + timestamp;
        }

        /**
         * Anything without exactly two comma-separated parts, or with a non-numeric part, gives
         * null. Example: "1234,1700" becomes pid 1234 and timestamp 1700.
         */
        static Record from(String s) {
            if (!TextUtils.isEmpty(s)) {
                String[] split = s.split(SEPARATOR);
                if (split.length == 2) {
                    try {
                        int pid = Integer.parseInt(split[0]);
                        long timestamp = Long.parseLong(split[1]);
                        return new Record(pid, timestamp);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }
}
