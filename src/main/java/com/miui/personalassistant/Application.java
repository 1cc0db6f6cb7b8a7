/*
 * Sets up the app process. The delegate's onCreate stores the application context in a static
 * field, then configures the request manager, account, user keys and card status. Other code reads
 * the context through getAppContext, which stays null until onCreate runs, and also on tablets,
 * where setup is skipped.
 */
package com.miui.personalassistant;

import android.content.Context;

import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Account;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Util;

import miui.external.ApplicationDelegate;
import miui.os.Build;

public class Application extends miui.external.Application{
    private static final String TAG = "PersonalAssistantApplication";
    public static final String KEY_TYPE_LBS_AMAP_COM_NORMAL = "lbs.amap.com.normal";
    public static final String KEY_TYPE_LBS_AMAP_COM_SUPER = "lbs.amap.com.super";

    private static Context sContext;

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        return new PersonalAssistantApp();
    }

    private class PersonalAssistantApp extends ApplicationDelegate {

        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.IS_TABLET) {
                return;
            }
            // This must come before the try block, since sendUpdateCardStatusBroadcast is given
            // getAppContext(), which is null until init runs.
            Application.init(getApplicationContext());
            try {
                RequestManager.init(getApplicationContext());
                RequestManager.setAccount(new Account("YOUR_AMAP_ACCOUNT_ID", "YOUR_AMAP_ACCOUNT_NAME"));
                // Both key types are registered with the same value.
                RequestManager.setUserKey(KEY_TYPE_LBS_AMAP_COM_NORMAL, "YOUR_AMAP_API_KEY");
                RequestManager.setUserKey(KEY_TYPE_LBS_AMAP_COM_SUPER, "YOUR_AMAP_API_KEY");
                Util.initCtaSdk(getApplicationContext(), false, 60000L);
                CardStatusUtil.sendUpdateCardStatusBroadcast(getAppContext());
            } catch (Exception e) {
                // Any exception from these steps is logged and swallowed, so the steps after it
                // are skipped but startup continues.
                PALog.e(TAG, "InterruptedException:", e);
            }
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
        }
    }

    public static Context getAppContext() {
        return sContext;
    }

    protected static void init(Context appContext) {
        sContext = appContext;
    }
}
