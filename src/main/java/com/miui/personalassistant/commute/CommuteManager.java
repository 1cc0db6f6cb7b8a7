/*
 * Picks which map data provider the commute feature uses and hands out the matching helper
 * singletons. getDataProvider checks its sources in order: an explicit navigation choice from
 * CommutePrefs, then which map apps are installed, then, if both are, whichever was used more
 * recently in the last 14 days, and finally a stored default first drawn at random.
 * getMapTrafficHelper turns the resulting string into a helper, and getMapGeoInfoHelper always
 * returns the AutoNaviHelper singleton.
 */
package com.miui.personalassistant.commute;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.miui.personalassistant.commute.sdk.BaiduMapHelper;
import com.miui.personalassistant.commute.sdk.MapTrafficHelper;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.Map;

public class CommuteManager {
    private static final String TAG = "Commute:Manager";

    public static String getDataProvider(@NonNull Context context) {
        int index = CommutePrefs.getNaviChoice(context);
        // 2 and 1 match NAVI_CHOICE_BAIDU_INDEX and NAVI_CHOICE_GAODE_INDEX; 0 (auto) or any other
        // value falls through to automatic selection.
        if (index == 2) {
            return CommuteConstants.DATA_PROVIDER_BAIDU;
        }

        if (index == 1) {
            return CommuteConstants.DATA_PROVIDER_GAODE;
        }

        boolean isInstallGaode = Util.isInstalled(context, CommuteConstants.PACKAGE_GAODE_MAP);
        boolean isInstallBaidu = Util.isInstalled(context, CommuteConstants.PACKAGE_BAIDU_MAP);
        // With both apps installed, a null result from usage stats means no winner, and the code
        // falls to the stored default below.
        if (isInstallGaode && isInstallBaidu) {
            String ret = acquireByUsageStats(context);
            if (ret != null) {
                return ret;
            }
        } else {
            if (isInstallGaode) {
                return CommuteConstants.DATA_PROVIDER_GAODE;
            } else if (isInstallBaidu) {
                return CommuteConstants.DATA_PROVIDER_BAIDU;
            }
        }

        // Reached when neither app is installed, or both are and usage stats gave no answer.
        return getDefaultProvider(context);
    }

    @SuppressLint("NewApi")
    private static String acquireByUsageStats(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            PALog.w(TAG, "acquireByUsageStats: usage manager is null");
            return null;
        }

        // The window is 14 * 24 * 3600 * 1000 = 1,209,600,000 ms, fourteen days back from now.
        long begin = System.currentTimeMillis() - (14 * 24 * 3600 * 1000L);
        long end = System.currentTimeMillis();
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(begin, end);
        UsageStats statsBaidu = stats.get(CommuteConstants.PACKAGE_BAIDU_MAP);
        UsageStats statsGaode = stats.get(CommuteConstants.PACKAGE_GAODE_MAP);
        long lastUsedBaidu = 0;
        if (statsBaidu != null) {
            lastUsedBaidu = statsBaidu.getLastTimeUsed();
        }

        long lastUsedGaode = 0;
        if (statsGaode != null) {
            lastUsedGaode = statsGaode.getLastTimeUsed();
        }

        PALog.i(TAG, "acquireByUsageStats: last used timestamp, baidu = %d, gaode = %d, cost time = %d ms", lastUsedBaidu, lastUsedGaode, System.currentTimeMillis() - end);
        // Equal timestamps, including both 0 when neither app appears in the stats, return null so
        // the caller uses its default.
        if (lastUsedBaidu > lastUsedGaode) {
            return CommuteConstants.DATA_PROVIDER_BAIDU;
        } else if (lastUsedBaidu < lastUsedGaode) {
            return CommuteConstants.DATA_PROVIDER_GAODE;
        } else {
            return null;
        }
    }

    /**
     * The random pick happens only while the stored value reads as null, and it is then written
     * back with setDefaultProvider; Math.random() > 0.5 splits the two providers about evenly.
     */
    private static String getDefaultProvider(Context context) {
        String provider = CommutePrefs.getDefaultProvider(context);
        if (provider == null) {
            if (Math.random() > 0.5) {
                provider = CommuteConstants.DATA_PROVIDER_BAIDU;
            } else {
                provider = CommuteConstants.DATA_PROVIDER_GAODE;
            }
            CommutePrefs.setDefaultProvider(context, provider);
        }

        return provider;
    }

    public static com.miui.personalassistant.commute.sdk.MapGeoInfoHelper getMapGeoInfoHelper() {
        return com.miui.personalassistant.commute.sdk.AutoNaviHelper.getInstance();
    }

    /**
     * Any value other than DATA_PROVIDER_BAIDU, including null and DATA_PROVIDER_AUTO, gets the
     * AutoNaviHelper singleton.
     */
    public static MapTrafficHelper getMapTrafficHelper(String dataProvider) {
        if (CommuteConstants.DATA_PROVIDER_BAIDU.equals(dataProvider)) {
            return BaiduMapHelper.getInstance();
        }
        return com.miui.personalassistant.commute.sdk.AutoNaviHelper.getInstance();
    }
}
