/*
 * Watches the content resolver's active-sync status and sends the screen-update broadcast through
 * Util when the personal_assistant sync for the account from ExtraAccountManager goes from active
 * to stopped. One shared instance is created lazily. registerSyncState must run before
 * unRegisterSyncState, which removes the handle it stored.
 */
package com.miui.personalassistant.cloudsync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import miui.accounts.ExtraAccountManager;

public class CloudServiceObserver {
    private static final String TAG = "CloudServiceObserver";

    private Context mContext;
    private Object mObject;
    private static volatile CloudServiceObserver sInstance = null;
    /**
     * This is static, so the last seen state is shared and starts false, which means the first
     * callback can never send the broadcast.
     */
    private static boolean mLastSyncActiveState;


    private CloudServiceObserver(Context context) {
        this.mContext = context;
    }

    public static CloudServiceObserver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudServiceObserver.class) {
                if (sInstance == null) {
                    // Only the first caller's context is kept; contexts passed in later calls are
                    // ignored.
                    sInstance = new CloudServiceObserver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerSyncState() {
        mObject = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, mSyncStatusObserver);
    }

    public void unRegisterSyncState() {
        ContentResolver.removeStatusChangeListener(mObject);
    }

    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            boolean syncActive = ContentResolver.isSyncActive(ExtraAccountManager.getXiaomiAccount(mContext), "personal_assistant");
            PALog.i(TAG, "sync status: " + syncActive);
            if (mLastSyncActiveState && !syncActive) {
                // 从激活状态到停止状态
                Util.sendUpdateScreenBroadcast(mContext);
            }
            mLastSyncActiveState = syncActive;
        }
    };
}
