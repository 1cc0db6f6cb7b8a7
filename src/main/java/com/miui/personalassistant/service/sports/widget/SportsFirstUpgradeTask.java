/*
 * Runs a one-time sports widget upgrade. It opens the sports database, then checks whether the
 * "first_upgrade_leisu" preference is still true and either a non-empty sports_cache file exists
 * in the cache directory or at least one origin widget id exists. In that case it sends an upgrade
 * request, stores the returned follow content and writes the flag as false. get always returns
 * Unit.INSTANCE.
 */
package com.miui.personalassistant.service.sports.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import app.privacy.PreferenceStore;
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.utils.FileUtil;
import torrolix.DataStoreWriter;

import kotlin.Unit;

/**
 * 初始化运动小部件任务
 */
public final class SportsFirstUpgradeTask implements Supplier {

    public final Context context;

    public SportsFirstUpgradeTask(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        Context context = this.context;
        // The database is initialised before the flag check, so this happens on every call, even
        // after the upgrade has run.
        SportsStorageHelper.initDatabase(context);
        if (PreferenceStore.INSTANCE.getBoolean("first_upgrade_leisu", true)) {
            int[] widgetIds = SportsStorageHelper.getOriginWidgetIdsSync();
            if (!TextUtils.isEmpty(FileUtil.readFile(context.getApplicationContext().getCacheDir().getAbsolutePath() + "/sports_cache"))
                    || widgetIds.length != 0) {
                // The request and both writes happen while holding SportsWidgetProvider.Companion.
                synchronized (SportsWidgetProvider.Companion) {
                    // The flag is read again inside the lock, so a caller that passed the outer
                    // check while another caller held the lock checks it again before requesting.
                    if (PreferenceStore.INSTANCE.getBoolean("first_upgrade_leisu", true)) {
                        Log.i("SportsWidgetProvider", "onSportsWidgetFirstUpdateToLeisu");
                        String followContentJson = SportsRequestHelper.INSTANCE.requestUpgrade(context, widgetIds);
                        DataStoreWriter.putString("remind_sports_user_follow_content", followContentJson);
                        DataStoreWriter.putBoolean("first_upgrade_leisu", false);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
