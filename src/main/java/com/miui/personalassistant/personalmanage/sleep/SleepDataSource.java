/*
 * Reads sleep data from a content provider under AUTHORITY and packs it into Bundles, mostly as
 * fastjson strings. getSleepData dispatches on a path name. Availability combines a package
 * version check with a provider probe, the homepage path returns a URI string, and the report path
 * builds a SleepInfo from a trace call plus querySleepReport. querySleepReport reads the first
 * report row and sums stage durations from an embedded JSON list or, if that is empty, from the
 * record table. It also registers the shared SleepReportObserver on the cursor's notification URI.
 * The query and call helpers catch exceptions and return "", null or false instead of throwing.
 */
package com.miui.personalassistant.personalmanage.sleep;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepDataSource {
    private static final String TAG = "SleepDataSource";

    private static final String AUTHORITY = "com.mi.health.provider.main";

    public static final String KEY_SLEEP_AVAILABLE = "is_sleep_available";
    public static final String KEY_SLEEP_INFO = "sleep_info";
    public static final String KEY_HOMEPAGE_URI = "home_page_uri";

    public static final String PATH_SLEEP = "sleep";
    public static final String PATH_SCHEDULE = "schedule";
    public static final String PATH_REPORT = "report";
    public static final String PATH_RECORD = "record";
    public static final String PATH_HOMEPAGE = "homepage";
    public static final String PATH_TRACE = "trace";

    private static final Uri URI = Uri.parse("content://" + AUTHORITY);
    private static final Uri URI_SLEEP = URI.buildUpon().appendPath(PATH_SLEEP).build();
    private static final Uri URI_SCHEDULE = URI_SLEEP.buildUpon().appendPath(PATH_SCHEDULE).build();
    public static final Uri URI_REPORT = URI_SLEEP.buildUpon().appendPath(PATH_REPORT).build();
    public static final Uri URI_RECORD = URI_SLEEP.buildUpon().appendPath(PATH_RECORD).build();
    private static final Uri URI_HOMEPAGE = URI_SLEEP.buildUpon().appendPath(PATH_HOMEPAGE).build();
    private static final Uri TRACE_URI = URI_SLEEP.buildUpon().appendPath(PATH_TRACE).build();

    /**
     * The result depends on the path asked for: "sleep" gives a boolean under KEY_SLEEP_AVAILABLE,
     * "homepage" gives a string under KEY_HOMEPAGE_URI, and "report" gives the Bundle from
     * getSleepInfo. Any other value yields an empty Bundle and a warning, and a null arg throws
     * NullPointerException from the String switch.
     */
    public static Bundle getSleepData(Context context, String arg) {
        Bundle bundle = new Bundle();
        switch (arg) {
            case PATH_SLEEP:
                bundle.putBoolean(KEY_SLEEP_AVAILABLE, isSleepAvailable(context));
                break;
            case PATH_HOMEPAGE:
                bundle.putString(KEY_HOMEPAGE_URI, queryHomePage(context));
                break;
            case PATH_REPORT:
                // Replaces the Bundle rather than adding to it, so the result holds only
                // KEY_SLEEP_INFO.
                bundle = getSleepInfo(context);
                break;
            default:
                PALog.w(TAG, "arg " + arg + " not handled");
                break;
        }
        return bundle;
    }

    /**
     * The version check runs first and short-circuits, so the provider is not probed when the
     * package is too old or not installed.
     */
    public static boolean isSleepAvailable(Context context) {
        return isHealthVersionSupport(context) && isSleepServiceAvailable(context);
    }

    /**
     * Combines the trace call's maybe-sleeping flag with the latest report; a failed trace call
     * reads as STATUS_WAKE.
     */
    public static Bundle getSleepInfo(Context context) {
        boolean sleeping = isSleeping(context);

        Bundle bundle = new Bundle();
        SleepInfo sleepInfo = new SleepInfo();
        sleepInfo.status = sleeping ? SleepInfo.STATUS_SLEEPING : SleepInfo.STATUS_WAKE;
        // report is null when the query fails or has no rows. homePageUri keeps its default in the
        // JSON.
        sleepInfo.report = querySleepReport(context);

        bundle.putString(KEY_SLEEP_INFO, JSON.toJSONString(sleepInfo));
        return bundle;
    }

    /**
     * Reads the first schedule row into a SleepSchedule and returns it as JSON. An unreadable URI,
     * a failed cursor check, no rows or any exception all give an empty string.
     */
    public String querySleepSchedule(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // A null MIME type from getType is taken to mean the provider does not serve this
            // path, so the query is skipped.
            if (contentResolver.getType(URI_SCHEDULE) == null) {
                PALog.w(TAG, URI_SCHEDULE.toString() + " cannot read");
                return "";
            }
            cursor = contentResolver.query(URI_SCHEDULE, null, null, null, null);
            if (!checkCursor(cursor, URI_SCHEDULE)) {
                return "";
            }
            // Returns inside the loop, so only the first row is ever read.
            while (cursor.moveToNext()) {
                SleepSchedule schedule = new SleepSchedule();
                schedule.sleepHour = getInt(cursor, "sleep_hour");
                schedule.sleepMin = getInt(cursor, "sleep_min");
                schedule.wakeHour = getInt(cursor, "wake_hour");
                schedule.wakeMin = getInt(cursor, "wake_min");
                schedule.repeat = getInt(cursor, "repeat");
                return JSON.toJSONString(schedule);
            }
        } catch (Exception e) {
            PALog.w(TAG, "Query SCHEDULE_URI error", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return "";
    }

    /**
     * Builds a SleepReport from the first row of the report table. It returns null when the cursor
     * is null, carries a nonzero code, has no rows, or anything throws.
     */
    public static SleepReport querySleepReport(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI_REPORT, null, null, null, null);
            if (!checkCursor(cursor, URI_REPORT)) {
                return null;
            }
            // Runs on each successful query, but the observer's flag lets only the first call take
            // effect until unRegister. A null notification URI makes it fall back to URI_REPORT.
            SleepReportObserver.get(context).register(cursor.getNotificationUri());
            while (cursor.moveToNext()) {
                SleepReport report = new SleepReport();
                report.sleepTime = getLong(cursor, "sleep_time");
                report.wakeTime = getLong(cursor, "wake_time");
                report.duration = getLong(cursor, "duration");
                report.awakeDuration = getLong(cursor, "waking_duration");
                String list = getString(cursor, "stage_list");
                PALog.i(TAG, "stage_list : " + list);
                // Stage intervals come from the row's stage_list JSON array, parsed by fastjson
                // into SleepRecord objects, when it is non-empty; otherwise the separate record
                // table is queried.
                if (!TextUtils.isEmpty(list)) {
                    List<SleepRecord> records = JSONArray.parseArray(list, SleepRecord.class);
                    mergeSleepRecord(records, report);
                } else {
                    List<SleepRecord> records = querySleepRecord(context);
                    mergeSleepRecord(records, report);
                }
                String evaluation = getString(cursor, "evaluation");
                PALog.i(TAG, "evaluation : " + evaluation);
                report.evaluation = computeEvaluation(evaluation);
                PALog.i(TAG, "querySleepReport " + report.toString());
                return report;
            }
        } catch (Exception e) {
            PALog.w(TAG, "Query " + URI_REPORT.toString() + " error", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }


    /**
     * Maps the evaluation JSON to a SleepReport constant by where resultId falls among the normal
     * ids. Example: normalValues ids 3, 1, 2 sort to 1..3, so resultId 0 gives SLEEP_NOT_ENOUGH, 4
     * gives SLEEP_TOO_MUCH and 2 gives SLEEP_ENOUGH. An empty string, an empty normalValues or
     * indicatorList, or a parse error gives SLEEP_UNSET.
     */
    private static int computeEvaluation(String evaluation) {
        if (TextUtils.isEmpty(evaluation)) {
            return SleepReport.SLEEP_UNSET;
        }
        try {
            SleepReport.Evaluation evaluations = JSON.parseObject(evaluation, SleepReport.Evaluation.class);
            if (Util.isEmpty(evaluations.normalValues) || Util.isEmpty(evaluations.indicatorList)) {
                return SleepReport.SLEEP_UNSET;
            }
            // sort by id, so the first and last entries give the normal range
            Collections.sort(evaluations.normalValues, (o1, o2) -> o1.id - o2.id);
            List<SleepReport.EvaluationValue> evaluationValues = evaluations.normalValues;
            int minNormalId = evaluationValues.get(0).id;
            int maxNormalId = evaluationValues.get(evaluationValues.size() - 1).id;
            if (evaluations.resultId < minNormalId) {
                return SleepReport.SLEEP_NOT_ENOUGH;
            } else if (evaluations.resultId > maxNormalId) {
                return SleepReport.SLEEP_TOO_MUCH;
            } else {
                return SleepReport.SLEEP_ENOUGH;
            }
        } catch (Exception e) {
            PALog.e(TAG, "computeEvaluation  error", e);
            return SleepReport.SLEEP_UNSET;
        }
    }

    /**
     * Calculate the duration of deep, light sleep
     */
    private static void mergeSleepRecord(List<SleepRecord> records, SleepReport report) {
        // An empty list leaves both durations unchanged.
        if (Util.isEmpty(records)) {
            PALog.w(TAG, "empty sleep record");
            return;
        }
        // Adds endTime minus beginTime to the report's existing totals. Stages 1st, 2nd, REM and
        // SLEEP_LIGHT count as light; 3rd, 4th and SLEEP_DEEP count as deep. UNKNOWN, AWAKE,
        // ON_BED, SLEEPING and any other value are skipped. Example: a stage-2 record from 1000 to
        // 4000 adds 3000 to lightSleepDuration.
        for (SleepRecord record : records) {
            PALog.i(TAG, record.toString());
            long duration = record.endTime - record.beginTime;
            switch (record.stage) {
                case SleepRecord.Stage.STAGE_STAGE_1ST:
                case SleepRecord.Stage.STAGE_STAGE_2ND:
                case SleepRecord.Stage.STAGE_REM:
                case SleepRecord.Stage.STAGE_SLEEP_LIGHT:
                    report.lightSleepDuration += duration;
                    break;
                case SleepRecord.Stage.STAGE_STAGE_3RD:
                case SleepRecord.Stage.STAGE_STAGE_4TH:
                case SleepRecord.Stage.STAGE_SLEEP_DEEP:
                    report.deepSleepDuration += duration;
                    break;
            }
        }
    }

    /**
     * Reads every row of the record table into SleepRecord objects. It returns null, not an empty
     * list, when the URI is unreadable, the cursor check fails or an exception occurs, and an
     * empty list when there are no rows.
     */
    public static List<SleepRecord> querySleepRecord(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver.getType(URI_RECORD) == null) {
                PALog.w(TAG, URI_RECORD.toString() + " cannot read");
                return null;
            }
            cursor = contentResolver.query(URI_RECORD, null, null, null, null);
            if (!checkCursor(cursor, URI_RECORD)) {
                return null;
            }
            List<SleepRecord> sleepRecordList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SleepRecord record = new SleepRecord();
                record.beginTime = getLong(cursor, "begin_time");
                record.endTime = getLong(cursor, "end_time");
                record.stage = getInt(cursor, "stage");
                sleepRecordList.add(record);
            }
            return sleepRecordList;
        } catch (Exception e) {
            PALog.w(TAG, "Query " + URI_RECORD.toString() + " error", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Asks the provider through ContentResolver.call whether tracing is active, using the trace
     * URI followed by "#is_sleep_tracing" as the method name. A null Bundle, a missing
     * extra_sleep_tracing key or an exception all give false.
     */
    public static boolean querySleepTrace(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String method = TRACE_URI.toString() + "#is_sleep_tracing";
            Bundle bundle = contentResolver.call(TRACE_URI, method, null, null);
            if (bundle == null || !bundle.containsKey("extra_sleep_tracing")) {
                PALog.w(TAG, "Call " + TRACE_URI.toString() + " error, return empty");
            } else {
                return bundle.getBoolean("extra_sleep_tracing", false);
            }
        } catch (Exception e) {
            PALog.w(TAG, "Call " + TRACE_URI.toString() + " error", e);
        }
        return false;
    }

    /**
     * Uses the same call pattern as querySleepTrace with the "#is_maybe_sleeping" method and the
     * extra_maybe_sleeping key; every failure reads as not sleeping.
     */
    public static boolean isSleeping(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String method = TRACE_URI.toString() + "#is_maybe_sleeping";

            Bundle bundle = contentResolver.call(TRACE_URI, method, null, null);
            if (bundle == null || !bundle.containsKey("extra_maybe_sleeping")) {
                PALog.w(TAG, "Call " + method + " error, return empty");
            } else {
                return bundle.getBoolean("extra_maybe_sleeping", false);
            }
        } catch (Exception e) {
            PALog.w(TAG, "Call " + TRACE_URI.toString() + " error", e);
        }
        return false;
    }

    /**
     * Returns the uri column of the first homepage row. It returns an empty string when the path
     * is unreadable, the cursor check fails, there are no rows or the read throws.
     */
    public static String queryHomePage(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver.getType(URI_HOMEPAGE) == null) {
                PALog.i(TAG, URI_HOMEPAGE.toString() + " cannot read");
                return "";
            }
            cursor = contentResolver.query(URI_HOMEPAGE, null, null, null, null);
            if (!checkCursor(cursor, URI_HOMEPAGE)) {
                return "";
            }
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("uri"));
            }
        } catch (Exception e) {
            PALog.w(TAG, "Query " + URI_HOMEPAGE.toString() + " error", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return "";
    }

    /**
     * @return true if the health provider exists and the sleep uri can be read
     */
    static boolean isSleepServiceAvailable(Context context) {
        // The provider must exist first; only then does a non-null MIME type for the sleep path
        // count as available.
        if (!isHealthProviderExist(context)) {
            PALog.w(TAG, "Health provider not exists");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.getType(URI_SLEEP) != null;
    }

    /**
     * @return true if report uri exists and version >= 4
     */
    static boolean isReportVersionUsable(Context context) {
        // The MIME type must be the report item type followed by a version number; the prefix is
        // stripped and the rest parsed as an int. Example: a type ending ".report.v5" gives 5 and
        // true, ".report.v3" gives false, and a type without trailing digits fails the regex. A
        // version too large for int throws and gives false.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String type = contentResolver.getType(URI_REPORT);
            if (type == null) {
                PALog.w(TAG, URI_REPORT.toString() + " cannot read");
                return false;
            }
            PALog.i(TAG, URI_REPORT.toString() + " type = " + type);
            if (!type.matches("(vnd.android.cursor.item/vnd.mi.health.sleep.report.v)[0-9]+")) {
                PALog.i(TAG, "report version not match");
                return false;
            }
            String version = type.replace("vnd.android.cursor.item/vnd.mi.health.sleep.report.v", "").trim();
            PALog.i(TAG, " report version = " + version);
            return Integer.parseInt(version) >= 4;
        } catch (Exception e) {
            PALog.e(TAG, "isReportVersionUsable", e);
        }
        return false;
    }

    /**
     * Acquires a client only to test whether the authority resolves, and releases it in finally. A
     * null client means no such provider and gives false.
     */
    static boolean isHealthProviderExist(Context context) {
        ContentProviderClient client = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            client = contentResolver.acquireContentProviderClient(AUTHORITY);
            return null != client;
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * Reads the installed health package's versionCode and requires at least 20606. A package that
     * is not installed throws NameNotFoundException, which is caught and gives false.
     */
    static boolean isHealthVersionSupport(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.mi.health", 0);
            PALog.i(TAG, "com.mi.health versionCode = " + packageInfo.versionCode);
            PALog.i(TAG, "com.mi.health versionName = " + packageInfo.versionName);
            return packageInfo.versionCode >= 20606;
        } catch (Exception e) {
            PALog.e(TAG, "isHealthVersionSupport", e);
        }
        return false;
    }

    /**
     * Accepts a cursor only when it is non-null and its extras carry a code of 0; any nonzero code
     * rejects the query. A missing code key reads as 0 from Bundle.getInt, so it passes.
     */
    static boolean checkCursor(Cursor cursor, Uri uri) {
        if (cursor == null) {
            PALog.w(TAG, "Query " + uri.toString() + " error, cursor is null");
            return false;
        }
        int i = cursor.getExtras().getInt("code");
        if (i != 0) {
            PALog.w(TAG, "Query " + uri.toString() + " error, code is " + i);
            return false;
        }
        return true;
    }

    /**
     * In these column helpers, a column absent from the cursor gives 0, or "" for getString, with
     * a warning. A missing column therefore leaves that field at its default instead of failing
     * the whole row.
     */
    static int getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            PALog.w(TAG, columnName + " index = " + index);
            return 0;
        }
        return cursor.getInt(index);
    }

    static long getLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            PALog.w(TAG, columnName + " index = " + index);
            return 0;
        }
        return cursor.getLong(index);
    }

    static String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            PALog.w(TAG, columnName + " index = " + index);
            return "";
        }
        return cursor.getString(index);
    }
}
