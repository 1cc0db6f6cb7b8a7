package com.miui.personalassistant.util;

import android.content.Context;

/**
 * The payment app's helpers of the old version: whether the payment app is installed.
 */
public class AlipayUtil {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAliPayInstall(Context context) {
        return Util.isInstalled(context, ALIPAY_PACKAGE);
    }
}
