/*
 * Sets up the service settings database once and lets callers block until that finishes. init
 * moves mState from UNINIT to INITING so only one caller starts the work. That work turns on the
 * search card, then either finishes at once when the transfer preference is already set, or on a
 * background thread converts the old per-card switches into service rows, adjusts the screen
 * duration and memory rows, and sets the transfer preference. done flips the state to INITED and
 * wakes every thread waiting in waitInitialized on the shared lock and condition.
 */
package com.miui.personalassistant.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTime;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.database.SettingDBManager;
import com.miui.personalassistant.setting.model.DefaultServiceSetting;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSettingConst;
import com.miui.personalassistant.setting.model.ServiceSettingStatusSync;
import com.miui.personalassistant.stock.StockAppInstallChecker;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PASettingInit {
    private static final String TAG = "PASettingInit";
    private static volatile PASettingInit sInstance;
    /**
     * Total milliseconds waitInitialized may block, summed across early wakeups.
     */
    private static final int INIT_TIME_OUT = 5000;

    /**
     * Moves UNINIT to INITING to INITED, or back from INITING to UNINIT when the synchronous part
     * of init throws; nothing moves it out of INITED.
     */
    private AtomicInteger mState = new AtomicInteger(UNINIT);
    private Context mContext;
    private ReentrantLock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();

    private static final int UNINIT = 0;
    private static final int INITING = 1;
    private static final int INITED = 2;

    private PASettingInit(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking; only the first caller's context is used, and the volatile field lets
     * the unlocked check see a fully built instance.
     */
    public static PASettingInit getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PASettingInit.class) {
                if (sInstance == null) {
                    sInstance = new PASettingInit(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true once setup is done, or right away when skipWait is set even though background
     * work may still be running; returns false when the CTA card status is true or when waiting
     * times out or is interrupted.
     */
    public boolean init(boolean skipWait) {
        if (mState.get() != INITED) {
            PALog.w(TAG, "init: CTA = " + CardStatusUtil.getCTACardStatus(mContext) + " state = " + mState.get());

            /// when CTA not accepted, we need to skip init without CTA
            if (CardStatusUtil.getCTACardStatus(mContext)) {
                PALog.w(TAG, "skip init without CTA permission");
                return false;
            }

            // Only the caller that wins this swap runs the setup; callers that lose it, or arrive
            // while INITING, go on to the wait below.
            if (mState.compareAndSet(UNINIT, INITING)) {
                PALog.w(TAG, "init: start state = " + mState.get());
                try {
                    initSearchSetting();
                    initUserServiceSetting();
                } catch (Exception e) {
                    PALog.w(TAG, "Setting db init err = " + e.getMessage());
                    // Resets to UNINIT so a later init can retry; only exceptions thrown on this
                    // thread reach this catch, not those inside the background task.
                    mState.compareAndSet(INITING, UNINIT);
                }
            }
        }
        // When the transfer preference is unset, done runs later on the background thread, so the
        // state is still INITING here unless that task has already finished.
        if (skipWait || mState.get() == INITED) {
            return true;
        }
        return waitInitialized();
    }

    private boolean waitInitialized() {
        try {
            mLock.lock();
            long leftTime = INIT_TIME_OUT;
            // Loops because await can return before the state changes; for example, a wakeup after
            // 1200 ms without INITED leaves 3800 ms for the next await.
            while (leftTime > 0 && mState.get() != INITED) {
                long start = System.currentTimeMillis();
                mCondition.await(leftTime, TimeUnit.MILLISECONDS);
                leftTime -= (System.currentTimeMillis() - start);
            }
        } catch (InterruptedException e) {
            PALog.w(TAG, " waitInitialized err = " + e.getMessage());
            // Restores the interrupt flag cleared by catching the exception, then reports whatever
            // state was reached.
            Thread.currentThread().interrupt();
        } finally {
            mLock.unlock();
        }
        PALog.d(TAG, "init wait done state = " + mState.get());
        return mState.get() == INITED;
    }

    /**
     * The state is set before signalling, and signalAll is issued while holding mLock, so a waiter
     * that saw INITING under the lock is already inside await and receives the signal.
     */
    private void done() {
        try {
            mState.compareAndSet(INITING, INITED);
            mLock.lock();
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
        PALog.w(TAG, "setting db init done");
    }

    private void initSearchSetting() {
        // 搜索入口，开关默认是打开的
        CardStatusUtil.setCardStatus(mContext, "key_app_setting_search", true);
    }

    /**
     * The preference records that the old settings were already transferred; in that case done
     * runs synchronously on the caller's thread.
     */
    private void initUserServiceSetting() {
        if (PrefUtil.getBoolean(mContext, "pref_key_transfer_user_settings", false)) {
            postInitServiceStatus();
            done();
            return;
        }
        // The order matters: updateScreenDurationAndMemory reads rows that transferOldUserSettings
        // has just stored, and the preference is written before done so a later init in a new
        // process takes the branch above.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                transferOldUserSettings();
                updateScreenDurationAndMemory(isSupportScreenDuration());
                updatePrivateSetting();

                postInitServiceStatus();

                PrefUtil.setBoolean(Application.getAppContext(), "pref_key_transfer_user_settings", true);
                PALog.w(TAG, "initUserServiceSetting done");
                done();
            }
        });
    }

    /**
     * Builds one row per DEFAULT_SERVICE_SETTING entry and stores all of them in one batchStore
     * call. Keys without an old key get status 1. Mapped keys of serviceCategory 0 get 3 when the
     * old switch is on and 4 when it is off, and mapped keys of any other category keep 0. Every
     * row gets sync 1, which the upload scan does not count as synced.
     */
    private void transferOldUserSettings() {
        List<EntityServiceSetting> serviceSettings = new ArrayList<>();
        for (Map.Entry<String, DefaultServiceSetting> setting : ServiceSettingConst.DEFAULT_SERVICE_SETTING.entrySet()) {
            int status = 0;
            int uploadStatus = 2;
            String key = setting.getKey();
            DefaultServiceSetting defaultServiceSetting = setting.getValue();

            String oldKey = ServiceSettingConst.SERVICE_KEY_MAP_NEW_TO_OLD.get(key);
            if (!TextUtils.isEmpty(oldKey)) {
                if (defaultServiceSetting.serviceCategory == 0) {
                    status = 3;
                    if (TextUtils.equals(key, "sports")) {
                        // Example: with football off and basketball on, getSportsStatus is true,
                        // so sports keeps status 3.
                        status = getSportsStatus() ? status : 4;
                    } else if (TextUtils.equals(key, "stock")) {
                        status = getStockStatus() ? status : 4;
                    } else {
                        status = CardStatusUtil.getCardStatus(Application.getAppContext(), oldKey, true) ?
                                status :
                                4;
                    }
                }
            } else {
                status = 1;
            }

            // recently_use is marked online = 1 and skipped when uploading
            if (TextUtils.equals("recently_use", key)) {
                uploadStatus = 1;
            }

            EntityServiceSetting entityServiceSetting = new EntityServiceSetting();
            entityServiceSetting.serviceKey = setting.getKey();
            entityServiceSetting.status = status;
            entityServiceSetting.sync = 1;
            entityServiceSetting.online = uploadStatus;
            serviceSettings.add(entityServiceSetting);
        }
        SettingDBManager.getInstance(mContext.getApplicationContext()).
                getSettingDB().serviceSettingDao().batchStore(serviceSettings);
        PALog.d(TAG, "transfer service settings = " + new Gson().toJson(serviceSettings));
    }

    /**
     * True when the stock app is installed, or, for a user CardStatusUtil does not treat as new,
     * when the key_stock card is on.
     */
    private boolean getStockStatus() {
        if (CardStatusUtil.isNewUser(mContext)) {
            return StockAppInstallChecker.getInstance(mContext).isStockAppInstalled();
        }
        if (CardStatusUtil.getCardStatus(mContext, "key_stock"))
            return true;
        return StockAppInstallChecker.getInstance(mContext).isStockAppInstalled();
    }

    private boolean getSportsStatus() {
        boolean footStatus = CardStatusUtil.getCardStatus(mContext, "key_football");
        boolean basketballStatus = CardStatusUtil.getCardStatus(mContext, "key_basketball");
        return footStatus || basketballStatus;
    }

    private boolean isSupportScreenDuration() {
        return ScreenTime.isSupportScreenTime(mContext);
    }

    /**
     * 开关：屏幕使用时长、内存管理
     */
    private void updateScreenDurationAndMemory(boolean isSupport) {
        // Both rows must exist; if either lookup is empty, neither row is changed.
        List<EntityServiceSetting> screenDurationList = SettingDBManager.getInstance(mContext.getApplicationContext()).
                getSettingDB().serviceSettingDao().selectByKey("screen_duration");
        if (screenDurationList == null || screenDurationList.size() == 0) {
            PALog.w(TAG, "screen duration service init failed");
            return;
        }
        List<EntityServiceSetting> memoryList = SettingDBManager.getInstance(mContext.getApplicationContext()).
                getSettingDB().serviceSettingDao().selectByKey("memory");
        if (memoryList == null || memoryList.size() == 0) {
            PALog.w(TAG, "memory service init failed");
            return;
        }

        ServiceSettingStatusSync screenDurationSync;
        ServiceSettingStatusSync memorySync;
        // Exactly one of the two rows gets status 1: screen_duration when screen time is
        // supported, memory otherwise. Only the first row found for each key is updated.
        if (isSupport) {
            screenDurationSync = new ServiceSettingStatusSync(screenDurationList.get(0).id, 1, 1);
            memorySync = new ServiceSettingStatusSync(memoryList.get(0).id, 0, 1);
        } else {
            screenDurationSync = new ServiceSettingStatusSync(screenDurationList.get(0).id, 0, 1);
            memorySync = new ServiceSettingStatusSync(memoryList.get(0).id, 1, 1);
        }
        SettingDBManager.getInstance(mContext.getApplicationContext()).
                getSettingDB().serviceSettingDao().updateStatus(screenDurationSync);
        SettingDBManager.getInstance(mContext.getApplicationContext()).
                getSettingDB().serviceSettingDao().updateStatus(memorySync);

        List<EntityServiceSetting> settings = SettingDBManager.getInstance(mContext).
                getSettingDB().serviceSettingDao().getAll();
        PALog.d(TAG, new Gson().toJson(settings));
    }

    /**
     * 个人信息保护开关
     */
    private void updatePrivateSetting() {
        PrefUtil.setBoolean(mContext, "pref_key_grant_private", true);
    }

    /**
     * Applies the same CTA check that init guards with, and starts the server version fetch and
     * upload only when that status is false.
     */
    private void postInitServiceStatus() {
        if (!CardStatusUtil.getCTACardStatus(mContext)) {
            PASettingManager.getInstance(mContext).initServiceVersion();
        }
    }

}
