package com.miui.personalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.personalassistant.config.PALog;

/**
 * Opens a payment app's transit (bus) code for the commute card: Alipay's through its transit
 * code page link, WeChat's through WeChat itself (it has no public link to the code).
 */
public class QuickStartHelpUtil {
    private static final String TAG = "QuickStartHelpUtil";
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_ALIPAY = "com.eg.android.AlipayGphone";
    private static final String URI_ALIPAY_BUS_CODE = "alipays://platformapi/startapp?appId=200011235";

    private static final QuickStartHelpUtil sInstance = new QuickStartHelpUtil();

    private QuickStartHelpUtil() {
    }

    public static QuickStartHelpUtil getInstance() {
        return sInstance;
    }

    public boolean openWechatBusCode(Context context) {
        return start(context, context.getPackageManager().getLaunchIntentForPackage(PKG_WECHAT));
    }

    public boolean openAlipayBusCode(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_ALIPAY_BUS_CODE)).setPackage(PKG_ALIPAY);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (intent == null) {
            PALog.w(TAG, "start: app not installed");
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "start: " + intent, e);
            return false;
        }
    }
}
