package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Today's screen time, read from the platform's usage statistics: foreground time per app since
 * midnight, summed per app category. The settings app (com.xiaomi.misettings) shows it; the card
 * reads it only while that app is on the phone.
 */
public class ScreenTime {

    private static final String TAG = "ScreenTime";

    public static final String SETTINGS_PACKAGE = "com.xiaomi.misettings";
    /** The settings app's screen-time page. */
    public static final String ACTION_SCREEN_TIME = "com.xiaomi.misettings.action.SCREEN_TIME";

    private static volatile ScreenTime sInstance;

    private final Context mContext;
    private ScreenTimeInfo mCache;

    private ScreenTime(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenTime getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenTime.class) {
                if (sInstance == null) {
                    sInstance = new ScreenTime(context);
                }
            }
        }
        return sInstance;
    }

    /** The phone keeps usage statistics. */
    public static boolean isSupport(Context context) {
        return context != null && context.getSystemService(Context.USAGE_STATS_SERVICE) != null;
    }

    public static boolean isSupportScreenTime(Context context) {
        return isSupport(context) && screenTimeSettingOn(context);
    }

    /** The settings app that holds screen time is installed and enabled. */
    public static boolean screenTimeSettingOn(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(SETTINGS_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The assistant was granted access to usage statistics. */
    static boolean isAuthorized(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Reads today's usage; with compulsory false a reading already taken is given again.
     */
    public synchronized ScreenTimeInfo queryItem(boolean compulsory) {
        if (!compulsory && mCache != null) {
            return mCache;
        }
        boolean support = isSupport(mContext);
        boolean state = support && isAuthorized(mContext);
        String action = state ? ACTION_SCREEN_TIME : Settings.ACTION_USAGE_ACCESS_SETTINGS;
        mCache = new ScreenTimeInfo(support, state, action, state ? readCategoryData() : null);
        return mCache;
    }

    private ScreenTimeInfo.CategoryData readCategoryData() {
        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(midnight.getTimeInMillis(),
                System.currentTimeMillis());
        PackageManager pm = mContext.getPackageManager();
        Map<String, Long> byCategory = new LinkedHashMap<>();
        ScreenTimeInfo.CategoryData data = new ScreenTimeInfo.CategoryData();
        for (UsageStats s : stats.values()) {
            long time = s.getTotalTimeInForeground();
            if (time <= 0) {
                continue;
            }
            String name = categoryName(pm, s.getPackageName());
            byCategory.put(name, byCategory.getOrDefault(name, 0L) + time);
            data.totalTime += time;
        }
        for (Map.Entry<String, Long> e : byCategory.entrySet()) {
            data.categoryInfos.add(new ScreenTimeInfo.CategoryInfo(e.getKey(), e.getValue()));
        }
        return data;
    }

    private String categoryName(PackageManager pm, String packageName) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            CharSequence title = ApplicationInfo.getCategoryTitle(mContext, ai.category);
            if (title != null) {
                return title.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            PALog.i(TAG, "categoryName: " + packageName + " not found");
        }
        return "other";
    }

    /**
     * The reading for the assistant's provider: support, state, total time and the category names
     * and times in two parallel arrays. With update true a new reading is taken.
     */
    public static Bundle getScreenTimeData(Context context, boolean update) {
        ScreenTimeInfo info = getInstance(context).queryItem(update);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSupport", info.getIsSupport());
        bundle.putBoolean("state", info.getState());
        bundle.putString("action", info.getAction());
        ScreenTimeInfo.CategoryData data = info.getCategoryData();
        if (data != null) {
            bundle.putLong("totalTime", data.totalTime);
            ArrayList<String> names = new ArrayList<>();
            long[] times = new long[data.categoryInfos.size()];
            List<ScreenTimeInfo.CategoryInfo> infos = data.categoryInfos;
            for (int i = 0; i < infos.size(); i++) {
                names.add(infos.get(i).name);
                times[i] = infos.get(i).usageTime;
            }
            bundle.putStringArrayList("categoryNames", names);
            bundle.putLongArray("categoryTimes", times);
        }
        return bundle;
    }
}
