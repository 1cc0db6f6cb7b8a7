/*
 * Keeps the A/B experiment string in a static field and saves each update to preferences. The
 * first load reads the saved value only if nothing was set in memory; later loads return the field
 * directly.
 */
package com.miui.personalassistant.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.util.PrefUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class ABTestManager {

    public static final String EXPERIMENTS_KEY = "experiments";
    private static final String PREF_KEY = "key_ab_info";

    private static volatile String sExperiments;
    private static AtomicBoolean sFirstLaunch = new AtomicBoolean(true);

    public static void updateExperiments(Context context, String experiments) {
        synchronized (ABTestManager.class) {
            sExperiments = experiments;
        }
        PrefUtil.setString(context, PREF_KEY, experiments);
    }

    public static String loadExperiments(Context context) {
        if (sFirstLaunch.get()) {
            synchronized (ABTestManager.class) {
                // The flag is checked again under the class lock so only one first caller reads
                // preferences, and a value already set by updateExperiments is never overwritten
                // by the saved copy.
                if (sFirstLaunch.get() && TextUtils.isEmpty(sExperiments)) {
                    sExperiments = PrefUtil.getString(context, PREF_KEY, "");
                }
                sFirstLaunch.set(false);
            }
        }

        return sExperiments;
    }
}
