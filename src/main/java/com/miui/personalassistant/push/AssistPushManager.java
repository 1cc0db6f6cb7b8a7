/*
 * Wraps the MiPush client in a process-wide singleton that holds the application context.
 * registerPush moves work to a background thread, registers with the push service only when
 * running in the app's main process, and routes SDK log messages that carry a throwable to PALog
 * warnings. The topic, alias and user-account methods first check the SDK's current list, so
 * repeated calls do nothing. The mInited flag is set only from outside through setInited, and once
 * it is true registerPush returns without doing anything.
 */
package com.miui.personalassistant.push;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class AssistPushManager {

    private static final String TAG = "AssistPushManager";
    /**
     * Credentials passed unchanged to MiPushClient.registerPush.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * The application context, not the caller's, so the singleton does not keep an Activity alive.
     */
    private Context mContext;
    private boolean mInited;

    /**
     * volatile so that another thread never sees a half-built instance under the double-checked
     * locking in getInstance.
     */
    private static volatile AssistPushManager sInstance;

    private AssistPushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static AssistPushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistPushManager.class) {
                if (sInstance == null) {
                    sInstance = new AssistPushManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerPush() {
        if (mInited) {
            return;
        }
        // The process check and SDK calls run off the calling thread. The logger is installed even
        // when shouldInit refuses registration.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                PALog.i(TAG, "register push : register push");
                if (shouldInit()) {
                    MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
                }
                LoggerInterface newLogger = new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {

                    }

                    @Override
                    public void log(String content, Throwable t) {
                        // Only messages that come with a throwable are logged, at warning level;
                        // the single-argument variant below drops its content.
                        PALog.w(TAG, content, t);
                    }

                    @Override
                    public void log(String content) {

                    }
                };
                Logger.setLogger(mContext, newLogger);
            }
        });
    }

    // Only register from the main process of this package
    private boolean shouldInit() {
        if (mContext == null || mInited) {
            return false;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // A process counts as the main one when its pid is this process and its name equals the
        // package name, which is the default name Android gives the main process. A secondary
        // process such as "pkg:remote" fails the name check.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        String pkgName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid() && pkgName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void setInited(boolean init) {
        // The only writer of mInited. Setting it true makes registerPush and shouldInit return
        // early.
        mInited = init;
    }

    private boolean checkInited() {
        return mInited;
    }

    public void unregisterPush() {
        MiPushClient.unregisterPush(mContext);
    }

    public List<String> getAllTopic() {
        List<String> topics = null;
        try {
            // Returns null instead of a list when the SDK call throws, so callers must handle
            // null.
            topics = MiPushClient.getAllTopic(mContext);
        } catch (Exception e) {
            PALog.e(TAG, "getAllTopic: ", e);
        }
        return topics;
    }

    public void subscribeTopic(String topic) {
        // Skips the request when the topic is already subscribed; a null category and null
        // callback are passed to the SDK.
        if (MiPushClient.getAllTopic(mContext).contains(topic))
            return;
        PALog.i(TAG, "subscribeTopic: " + topic);
        MiPushClient.subscribe(mContext, topic, null);
    }

    public void unsubscribeTopic(String topic) {
        if (!MiPushClient.getAllTopic(mContext).contains(topic))
            return;
        PALog.i(TAG, "unsubscribeTopic: " + topic);
        MiPushClient.unsubscribe(mContext, topic, null);
    }

    public void setAlias(String alias) {
        // Alias, and below that user account, follow the same pattern: the SDK's current list is
        // checked first, so setting an existing value or unsetting an absent one sends nothing.
        if (MiPushClient.getAllAlias(mContext).contains(alias)) {
            return;
        }
        PALog.d(TAG, "setAlias: " + alias);
        MiPushClient.setAlias(mContext, alias, null);
    }

    public void unsetAlias(String alias) {
        if (!MiPushClient.getAllAlias(mContext).contains(alias)) {
            return;
        }
        PALog.d(TAG, "unsetAlias: " + alias);
        MiPushClient.unsetAlias(mContext, alias, null);
    }

    public void setUserAccount(String userAccount) {
        if (MiPushClient.getAllUserAccount(mContext).contains(userAccount)) {
            return;
        }
        PALog.d(TAG, "setUserAccount: " + userAccount);
        MiPushClient.setUserAccount(mContext, userAccount, null);
    }

    public void unsetUserAccount(String userAccount) {
        if (!MiPushClient.getAllUserAccount(mContext).contains(userAccount)) {
            return;
        }
        PALog.d(TAG, "unsetUserAccount: " + userAccount);
        MiPushClient.unsetUserAccount(mContext, userAccount, null);
    }
}
