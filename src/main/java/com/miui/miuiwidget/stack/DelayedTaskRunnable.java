/*
 * Wraps one of three deferred jobs in a Runnable chosen by taskId. target is the object the job
 * acts on, and each case casts it to the type it needs, so an id paired with the wrong target
 * fails with ClassCastException when run. Id 0 fades out a StackIndicator, id 1 schedules the
 * daily tasks of PAApplication, and any other id loads service settings and posts the result to
 * the main thread.
 */
package com.miui.miuiwidget.stack;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst;
import com.miui.personalassistant.service.stock.PASchedulerService;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import selvolia.DelegateRunnable;
import selvolia.ServiceSettingPresenter;

public final class DelayedTaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public DelayedTaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Posted by StackIndicator.scheduleAutoHide, which keeps a reference so the hide can
            // be cancelled before it fires.
            case 0: // 自动隐藏指示器
                ((StackIndicator) target).hideWithAnimation();
                break;
            case 1: // 初始化每日调度任务
                PAApplication pAApplication = PAApplication.instance;
                PAApplication pAApplication2 = (PAApplication) target;
                // A failure is only logged, and the second call is skipped if the first one
                // throws.
                try {
                    PASchedulerService.scheduleDailyCheck(pAApplication2);
                    PASchedulerService.scheduleStockUpdate(pAApplication2);
                } catch (Exception e) {
                    boolean loggable = AppLogger.logEnabled;
                    Log.e("PAApplication", "initDailyTracker: ", e);
                }
                break;
            default:
                // 加载服务设置列表后提交处理
                ServiceSettingPresenter pALiteSettingPresenter = (ServiceSettingPresenter) target;
                ArrayList arrayList = new ArrayList();
                // If loading or building throws, the list stays empty, since addAll runs only
                // after buildServiceSettings returns, and that empty list is still posted below.
                try {
                    LinkedHashMap localSettings = pALiteSettingPresenter.loadLocalSettings();
                    arrayList.addAll(pALiteSettingPresenter.buildServiceSettings(ServiceSettingConst.DEFAULT_SERVICE_SETTING, localSettings));
                } catch (Exception e) {
                    Log.e("PALiteSettingPresenter", "getServiceInfo error", e);
                }
                MainThreadHandler.post(new DelegateRunnable(0, pALiteSettingPresenter, arrayList));
                break;
        }
    }
}
