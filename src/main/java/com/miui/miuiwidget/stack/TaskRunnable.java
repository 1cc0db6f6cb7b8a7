/*
 * Runs one of four jobs picked by taskId on target, which each case casts to the type it needs, so
 * an id paired with the wrong target fails with ClassCastException. Ids 0 to 2 forward to a
 * collapse timer, a dark-mode UI refresh and an account SDK setup. Any other id refreshes cloud
 * configuration at most once every 24 hours, guarded by CloudConfigRepository.storeLock.
 */
package com.miui.miuiwidget.stack;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

import account.PassportStatHelper;
import app.cloudconfig.CloudConfigRepository;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (taskId) {
            case 0:
                AutoCollapseTimer.onTimeout((AutoCollapseTimer) target);
                return;
            case 1:
                ((PickerStackEditFragment) target).flashUiForDarkMode();
                return;
            case 2: {
                PAApplication pAApplication = PAApplication.instance;
                PAApplication application = (PAApplication) target;
                // Fills a config object and passes it with the application to the static setup
                // call; any Throwable, errors included, is only logged and does not propagate out
                // of run().
                try {
                    com.xiaomi.passport.f_2.b_2 passportConfig = new com.xiaomi.passport.f_2.b_2();
                    passportConfig.a = true;
                    passportConfig.c = new PassportStatHelper();
                    passportConfig.b = AccountStatInterface.AccountStatType.ONETRACK;
                    com.xiaomi.passport.f_2.a(application, passportConfig);
                } catch (Throwable th) {
                    boolean loggable = AppLogger.logEnabled;
                    Log.e("PAApplication", "initPassportSDK: ", th);
                }
                return;
            }
            default: {
                CloudConfigRepository cloudConfigRepository = (CloudConfigRepository) target;
                // 首次使用时从本地读取上次查询时间（双重检查）
                if (cloudConfigRepository.lastQueryTime == -1L) {
                    synchronized (CloudConfigRepository.storeLock) {
                        if (cloudConfigRepository.lastQueryTime == -1L) {
                            cloudConfigRepository.lastQueryTime = PreferenceUtils.preferences.getLong("key_last_query_cloud_torranor", 0L);
                        }
                        kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    }
                }
                synchronized (CloudConfigRepository.storeLock) {
                    long lastQueryTime = cloudConfigRepository.lastQueryTime;
                    // 86400000 ms is 24 hours. A stored time of 0 always passes, so the first run
                    // fetches. fetchConfig runs while the lock is still held.
                    if (System.currentTimeMillis() - lastQueryTime > 86400000L) {
                        cloudConfigRepository.fetchConfig();
                    } else {
                        boolean loggable = AppLogger.logEnabled;
                        Log.w("CloudConfigRepository", "should request again next day !");
                    }
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                }
                return;
            }
        }
    }
}
