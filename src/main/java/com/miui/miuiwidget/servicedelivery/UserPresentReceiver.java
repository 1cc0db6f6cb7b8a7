package com.miui.miuiwidget.servicedelivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the user-unlocked broadcast and hands it to its callback.
 */
public class UserPresentReceiver extends BroadcastReceiver {

    public interface UserPresentCallBack {
        void userUnlocked();
    }

    private UserPresentCallBack userPresentCallBack;

    public void setUserPresentCallBack(UserPresentCallBack callBack) {
        this.userPresentCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_USER_UNLOCKED.equals(intent.getAction()) && userPresentCallBack != null) {
            userPresentCallBack.userUnlocked();
        }
    }
}
