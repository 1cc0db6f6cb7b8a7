/*
 * Picks one of several step-count sources and reads today's step data from it into a StepInfo.
 * getProvider ranks them in order: a stored preference naming the sport package (only while that
 * package is installed), then the health content provider if its authority resolves, then a device
 * feature flag for the built-in step provider, else PROVIDER_EMPTY. getSteps and getHealthData
 * dispatch on that choice. Each reader fills a StepInfo with steps, distance, goal, energy, a
 * launch package and URI. Reading from the health provider also registers the shared
 * StepsObserver, so later changes to that data trigger a broadcast.
 */
package com.miui.personalassistant.personalmanage.step;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.util.FeatureParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Steps {

    private static final String TAG = "Steps";
    public static final Uri CONTENT_URI = Uri.parse("content://0@com.miui.providers.steps/item");

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BEGIN_TIME = "_begin_time";
    public static final String COLUMN_END_TIME = "_end_time";
    public static final String COLUMN_MODE = "_mode";
    public static final String COLUMN_STEPS = "_steps";

    public static final String CONTENT_URI_MI_HEALTH_STEPS = "content://com.mi.health.provider.main/activity/steps/brief";

    public static final String CONTENT_URI_WEEK_TOTAL_STEPS = "content://com.mi.health.provider.main/activity/steps/summaries";

    /**
     * Values of the _mode column; getStepsFromStepProvider counts only rows whose mode is above
     * MODE_REST, that is walking and running.
     */
    public static final int MODE_NOT_SUPPORT = 0;
    public static final int MODE_REST = 1;
    public static final int MODE_WALKING = 2;
    public static final int MODE_RUNNING = 3;
    /**
     * Caps how many decrypted rows getStepsFromMiSport handles; with 1, only the newest
     * decryptable row (the query sorts by timestamp desc) is used.
     */
    public static final int MAX_ITEM_COUNT = 1;
    /**
     * Inclusive range on _begin_time; the two placeholders take the epoch-millis bounds built in
     * getStepsFromStepProvider(Context).
     */
    private static final String SELECT_STEP = COLUMN_BEGIN_TIME + ">=? AND " + COLUMN_BEGIN_TIME + " <=?";
    public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " ASC";
    public static String[] PROJECTION_STEP_PROVIDER = {
            COLUMN_ID,
            COLUMN_BEGIN_TIME,
            COLUMN_END_TIME,
            COLUMN_MODE,
            COLUMN_STEPS
    };

    // com.mi.health.provider.main/activity/steps/brief
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_ACTION_URI = "action_uri";
    public static final String COLUMN_ENERGY = "energy";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_GOAL = "goal";

    /**
     * Column of the health provider, also read in getWeekTotalSteps; COLUMN_STEPS already names
     * the built-in provider's _steps column.
     */
    public static final String COLUMN_STEPS1 = "steps";

    public static final String[] PROJECTION_STEP_MI_HEALTH = {
            COLUMN_SUMMARY,
            COLUMN_ACTION_URI,//com.mi.health://localhost/d?action=steps&origin=page1
            COLUMN_ENERGY,
            COLUMN_DISTANCE,
            COLUMN_DURATION,
            COLUMN_GOAL,
            COLUMN_STEPS1
    };

    /**
     * Return values of getProvider, compared by getSteps and getHealthData to choose a reader.
     */
    public static final String PROVIDER_STEP_PROVIDER = "step_provider";
    public static final String PROVIDER_MI_HEALTH = "mi_health";
    public static final String PROVIDER_MI_SPORT = "mi_sport";
    public static final String PROVIDER_EMPTY = "empty";

    public static final String AUTHORITY = "com.miui.providers.steps";
    public static final String AUTHORITY_MI_HEALTH = "com.mi.health.provider.main";
    /**
     * Feature key read by isStepsProviderEnable; when the key is absent, the answer is false.
     */
    public static final String SUPPORT_FIELD = "support_steps_provider";

    // 0.6 m per step, result in km rounded to one decimal
    private static double calculateDistance(int steps) {
        // Example: 12345 steps gives 7407 m, divided by 100 is 74.07, which rounds to 74, divided
        // by 10 is 7.4 km.
        return Math.round(steps * 0.6D / 100.0D) / 10.0D;
    }

    public static boolean isStepsProviderEnable() {
        return FeatureParser.getBoolean(SUPPORT_FIELD, false);
    }

    /**
     * If the stored choice names the sport package but it is no longer installed, the preference
     * is reset to its default, so the install check is skipped on later calls. The result is never
     * null.
     */
    @NonNull
    public static String getProvider(Context context) {
        if ("com.xiaomi.hm.health".equals(
                PAPreference.getString(context, "key_step_type", "com.xiaomi.vip"))) {
            if (isMiSportInstalled(context)) {
                return PROVIDER_MI_SPORT;
            } else {
                PAPreference.setString(context, "key_step_type", "com.xiaomi.vip");
            }
        }
        if (isHealthProviderExist(context)) {
            return PROVIDER_MI_HEALTH;
        }
        if (Steps.isStepsProviderEnable()) {
            return PROVIDER_STEP_PROVIDER;
        }
        return PROVIDER_EMPTY;
    }

    /**
     * Returns null for PROVIDER_EMPTY, and for PROVIDER_MI_SPORT when no stored row decrypts. It
     * passes a null bundle to the health reader, so weekSteps comes back 0 on that path.
     */
    @Nullable
    public static StepInfo getSteps(Context context) {
        StepInfo stepInfo = null;
        String provider = getProvider(context);
        switch (provider) {
            case PROVIDER_MI_SPORT: // 小米运动app
                stepInfo = getStepsFromMiSport(context);
                break;
            case PROVIDER_STEP_PROVIDER: // 步数provider
                stepInfo = getStepsFromStepProvider(context);
                break;
            case PROVIDER_MI_HEALTH: // com.mi.health.provider.main
                stepInfo = getStepsFromMiHealth(context, null);
                break;
            case PROVIDER_EMPTY: // 无任何产品支持
            default:
                PALog.i(TAG, "getSteps: provider is" + provider);
                break;
        }
        return stepInfo;
    }

    /**
     * com.mi.health.provider.main
     */
    @Nullable
    public static StepInfo getHealthData(Context context, Bundle bundle) {
        return PROVIDER_MI_HEALTH.equals(getProvider(context))
                ? getStepsFromMiHealth(context, bundle)
                : getStepsFromStepProvider(context);
    }

    /**
     * com.mi.health.provider.main
     */
    public static StepInfo getStepsFromMiHealth(Context context, Bundle bundle) {
        // Starts from a zeroed StepInfo that already carries the health launch target, so a null
        // context, a null cursor or any exception still returns a StepInfo with those defaults.
        PALog.i(TAG, "getStepsFromMiHealth: ");
        Cursor cursor = null;
        StepInfo info = new StepInfo(0, 0.0D);
        info.packageName = "com.mi.health";
        info.uri = "com.mi.health://localhost/d?action=steps&origin=page1";
        if (context == null) {
            return info;
        }
        // The week total is kept only on the success path; the fallback below replaces info with a
        // new object whose weekSteps is 0.
        info.weekSteps = getWeekTotalSteps(context, bundle);
        try {
            cursor = context.getContentResolver().query(Uri.parse(CONTENT_URI_MI_HEALTH_STEPS), PROJECTION_STEP_MI_HEALTH, null, null, null);
            // Registration runs on every read, but StepsObserver ignores repeat calls, so the
            // observer is added once per process.
            StepsObserver.get(context).register();
            if (cursor != null) {
                Bundle extras = cursor.getExtras();
                // The provider reports its status in the cursor extras; 0 means the row may be
                // read, and any other value takes the unauthorized branch.
                int errorCode = extras.getInt("code");
                PALog.i(TAG, "getStepsFromMiHealth: code = " + extras.toString());
                if (errorCode == 0) {
                    StringBuilder dataBuilder = new StringBuilder();
                    // Only the first row is read. Values are matched by column name, so column
                    // order does not matter. A non-numeric value throws into the catch below, and
                    // the fields parsed so far are kept.
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        String columnStr = cursor.getString(i);
                        dataBuilder.append(columnName).append(":").append(columnStr).append(";");
                        if (COLUMN_STEPS1.equals(columnName)) {
                            info.steps = Integer.parseInt(columnStr);
                        } else if (COLUMN_DISTANCE.equals(columnName)) {
                            info.distance = Double.parseDouble(columnStr);
                        } else if (COLUMN_GOAL.equals(columnName)) {
                            info.goal = Integer.parseInt(columnStr);
                        } else if (COLUMN_ENERGY.equals(columnName)) {
                            info.energy = Float.parseFloat(columnStr);
                        }
                    }
                    PALog.i(TAG, "data : " + dataBuilder.toString());
                } else {
                    PALog.i(TAG, "getStepsFromMiHealth: unauthorized，use step provider");
                    // Uses today's built-in provider totals, then restores the health package and
                    // URI so the launch target stays the same.
                    info = getStepsFromStepProvider(context);
                    info.packageName = "com.mi.health";
                    info.uri = "com.mi.health://localhost/d?action=steps&origin=page1";
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getStepsFromMiHealth: ",e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * 查询最近一周的步数
     */
    public static int getWeekTotalSteps(Context context, Bundle bundle) {
        // Sums the steps column over every returned row for the range given by the begin_time and
        // end_time strings in bundle. It returns 0 on a null context, an unsupported URI, a
        // non-zero code or any exception, such as one from a null bundle.
        if (context == null) return 0;

        Cursor cursor = null;
        try {
            int totalSteps = 0;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse(CONTENT_URI_WEEK_TOTAL_STEPS);
            // An empty MIME type is taken to mean the summaries path is unavailable, so no query
            // is made.
            String type = resolver.getType(uri);
            if (TextUtils.isEmpty(type)) {
                PALog.w(TAG, CONTENT_URI_WEEK_TOTAL_STEPS + " is not supported");
                return 0;
            }
            String beginTime = bundle.getString("begin_time", "");
            String endTime = bundle.getString("end_time", "");
            cursor = context.getContentResolver().query(uri, null, "begin_time=%s AND end_time=%s", new String[]{beginTime, endTime},null);
            if (cursor != null) {
                Bundle extras = cursor.getExtras();
                int code = extras.getInt("code");
                if (code != 0) return 0;

                int column_index_step = cursor.getColumnIndex(COLUMN_STEPS1);
                int column_index_date = cursor.getColumnIndex("date");

                // Example: rows of 4000, 6500 and 0 steps give 10500.
                while (cursor.moveToNext()) {
                    int steps = cursor.getInt(column_index_step);
                    PALog.i(TAG, "total steps of " + cursor.getString(column_index_date) + " = " + steps);
                    totalSteps += steps;
                }
                return totalSteps;
            }
        } catch (Exception e) {
            PALog.e(TAG,"getWeekTotalSteps: ",e);
        }finally {
            IOUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * step_provider
     */
    public static StepInfo getStepsFromStepProvider(Context context, String selection, String[] selectionArgs) {
        // Example: rows (rest, 300), (walking, 1200) and (running, 800) give 2000 steps. Goal,
        // distance and launch target are set after the query, even when it failed or had no rows,
        // but not when the client cannot be acquired.
        StepInfo step = new StepInfo(0, 0.0);

        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient contentProviderClient = null;
        Cursor cursorQuery = null;
        try {
            // An unstable client means a death of the provider process surfaces as an exception
            // caught below, instead of taking this process down with it.
            contentProviderClient = contentResolver.acquireUnstableContentProviderClient(CONTENT_URI);
            if (contentProviderClient != null) {
                cursorQuery = contentProviderClient.query(CONTENT_URI, PROJECTION_STEP_PROVIDER, selection, selectionArgs, DEFAULT_SORT_ORDER);
                if (cursorQuery != null && cursorQuery.moveToFirst()) {
                    do {
                        int steps = cursorQuery.getInt(cursorQuery.getColumnIndex(COLUMN_STEPS));
                        int mode = cursorQuery.getInt(cursorQuery.getColumnIndex(COLUMN_MODE));
                        if (mode > 1) step.steps += steps;
                    } while (cursorQuery.moveToNext());
                } else {
                    PALog.w(TAG, "getStepsFromStepProvider, cursor has no data");
                }
            } else {
                PALog.w(TAG, "getStepsFromStepProvider acquire steps content provider null");
                return step;
            }
        } catch (Exception e) {
            PALog.e(TAG, "failed to query steps %s", e);
        } finally {
            // The cursor is closed before the client that produced it is released.
            IOUtils.closeQuietly(cursorQuery);
            IOUtils.closeProviderClientQuietly(contentProviderClient);
        }
        // Fixed goal, since this source supplies none of its own.
        step.goal = 10000;
        step.distance = calculateDistance(step.steps);
        step.packageName = "com.xiaomi.vipaccount";
        // The localized action-bar title fills the %s in the URL.
        step.uri = String.format("http://steps.example/event/detail?record=3&from=minus_screen&backAction=com.xiaomi.vipaccount.ACCOUNT_MAIN&actionbartitle=%s",
                context.getString(R.string.step_vip_action_bar));
        return step;
    }

    /**
     * step_provider
     */
    public static StepInfo getStepsFromStepProvider(Context context) {
        PALog.i(TAG, "getStepsFromStepProvider: ");

        // Today's first and last millisecond, passed as strings for the two SELECT_STEP
        // placeholders.
        long todayStartMillis = TimeUtils.getTodayTimeMillis(0, 0, 0, 0);
        long todayEndMillis = TimeUtils.getTodayTimeMillis(23, 59, 59, 999);
        return getStepsFromStepProvider(context, SELECT_STEP, new String[]{String.valueOf(todayStartMillis), String.valueOf(todayEndMillis)});
    }

    /**
     * com.xiaomi.hm.health
     */

    public static StepInfo getStepsFromMiSport(Context context) {
        // Reads assistant-storage rows stored under the sport package, newest first, and returns
        // null when no row decrypts. Expired data is deleted from storage and returned with zero
        // steps, but with its uri and package still set.
        PALog.i(TAG, "getStepsFromMiSport: ");
        Cursor assistantCursor = null;
        StepInfo info = null;
        try {
            assistantCursor = AssistantContentStorage.getInstance(context).query("com.xiaomi.hm.health", "timestamp desc");
            // only items whose data could be decrypted count towards the limit
            for (int i = 0; assistantCursor != null && assistantCursor.moveToNext() && i < MAX_ITEM_COUNT; ) {
                String uniqueId = assistantCursor.getString(assistantCursor.getColumnIndex("unique_id"));
                long timestamp = assistantCursor.getLong(assistantCursor.getColumnIndex("timestamp"));
                // The decryption key joins the row timestamp with a fixed suffix of the package
                // name; a null result skips the row.
                String data = CryptUtil.decrypt(assistantCursor.getString(assistantCursor.getColumnIndex("data")), timestamp + "com.xiaomi.hm.health".substring(17));
                PALog.i(TAG, "getStepsFromMiSport: data = " + data);
                if (data == null) continue;
                i++;
                info = new StepInfo(0, 0.0);
                JSONObject object = new JSONObject(data);
                // A missing expirationTime reads as 0 and so counts as expired.
                if (object.optLong("expirationTime") < System.currentTimeMillis()) {
                    PALog.w(TAG, "queryItem from xiaomi_sport, data has expired！");
                    AssistantContentStorage.getInstance(context).del("com.xiaomi.hm.health", uniqueId);
                } else {
                    parseJson(object, info);
                }
                info.uri = object.optString("uri");
                info.packageName = "com.xiaomi.hm.health";
                PALog.i(TAG, "queryItem from xiaomi_sport, step info =" + info + " " + timestamp);
            }
        } catch (Exception e) {
            PALog.e(TAG, " Exception:", e);
        } finally {
            IOUtils.closeQuietly(assistantCursor);
        }

        return info;
    }

    /**
     * Maps title to steps, the numeric prefix of contentDescription to distance, and the numeric
     * prefix of extrasJson.cal to energy. A non-numeric title or an empty extrasJson throws, and
     * the caller's catch handles it.
     */
    private static void parseJson(JSONObject main, StepInfo step) throws JSONException {
        if (main != null && step != null) {
            String stepNum = main.optString("title");
            step.steps = Integer.parseInt(stepNum);
            String contentDes = main.optString("contentDescription");
            String[] distanceArray = splitContentAndUnit(contentDes);
            if (distanceArray != null && distanceArray.length == 2) {
                step.distance = Double.parseDouble(distanceArray[0]);
            }
            String extraJson = main.optString("extrasJson");
            JSONObject object = new JSONObject(extraJson);
            String calStr = object.optString("cal");
            String[] calArray = splitContentAndUnit(calStr);
            if (calArray != null && calArray.length == 2) {
                step.energy = Integer.parseInt(calArray[0]);
            }
        }
    }

    /**
     * Splits a leading signed decimal from the rest: "3.5km" gives ["3.5","km"], "12" gives
     * ["12",""], and text without a leading number, such as "km", gives null. Any non-null result
     * has length 2.
     */
    private static String[] splitContentAndUnit(String content) {
        if (TextUtils.isEmpty(content)) return null;

        try {
            String temp[] = new String[2];
            Pattern p = Pattern.compile("^(-?[0-9]*\\.?[0-9]+)(.*)");
            Matcher m = p.matcher(content);
            if (m.find()) {
                temp[0] = m.group(1);
                temp[1] = m.group(2);
                return temp;
            }
        } catch (Exception e) {
            PALog.e(TAG,"splitContentAndUnit",e);
        }

        return null;
    }

    /**
     * A presence check only: a non-null client means the authority resolves, and the finally block
     * releases the client on every path.
     */
    public static boolean isHealthProviderExist(Context context) {
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(AUTHORITY_MI_HEALTH);
            return client != null;
        } catch (Exception e) {
            PALog.e(TAG,"isHealthProviderExist: ",e);
        }finally {
            IOUtils.closeProviderClientQuietly(client);
        }
        return false;
    }

    private static boolean isMiSportInstalled(Context context) {
        return Util.isInstalled(context, "com.xiaomi.hm.health");
    }

    /**
     * Result holder. Its fields are package-private so the readers in Steps fill them directly.
     * The constructor sets only steps and distance, leaving the numbers 0 and the strings null.
     */
    public static class StepInfo {
        int steps;
        int goal;
        int weekSteps;
        double distance;
        float energy;
        String packageName;
        String uri;

        StepInfo(int step, double distance) {
            this.steps = step;
            this.distance = distance;
        }

        public int getSteps() {
            return steps;
        }

        public int getGoal() {
            return goal;
        }

        public double getDistance() {
            return distance;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getUri() {
            return uri;
        }

        public float getEnergy() {
            return energy;
        }

        public int getWeekSteps() {
            return weekSteps;
        }

        @Override
        public String toString() {
            return "StepInfo{" +
                    "steps=" + steps +
                    ", goal=" + goal +
                    ", distance=" + distance +
                    ", energy=" + energy +
                    ", packageName='" + packageName + '\'' +
                    ", uri='" + uri + '\'' +
                    ", weekSteps=" + weekSteps +
                    '}';
        }
    }


}
