/*
 * Decides whether a TSM-related function entry should be hidden on this device. needFilterTSMFunc
 * only looks at entries whose isTSMFunc is true and asks isNonSupportTSMFunc, which rejects them
 * on models whose name contains "MI 3" or when com.miui.tsmclient is not installed, rejects Mifare
 * and transit card entries when the TSM client's feature provider reports no NFC, and rejects
 * transit cards on MIUI V9. NFC support is read from the provider on each check; nothing is
 * cached.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;

import miui.os.Build;

public class TSMClientHelper {

    private static final String TAG = "TSMClientHelper";

    public static final String TSM_CLIENT_PKG = "com.miui.tsmclient";
    private static final String KEY_FEATURE = "feature";
    private static final String KEY_FEATURE_VALEU = "feature_value";
    /**
     * Bit flags combined in the integer the provider returns under feature_value.
     */
    private static final int FEATURE_SUPPORT_TSMCLIENT = 1;
    private static final int FEATURE_SUPPORT_NFC = 2;
    private static final int FEATURE_GLOBAL = 4;

    private static final Uri TSM_FEATURE_URI = Uri.parse("content://com.miui.tsmclient.provider.feature");

    private static boolean isTSMClientInstalled(Context context) {
        return Util.isInstalled(context, TSM_CLIENT_PKG);
    }

    public static boolean needFilterTSMFunc(Context context, FunctionLaunch functionLaunch) {
        if (functionLaunch.isTSMFunc()) {
            if (isNonSupportTSMFunc(context, functionLaunch)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否时不支持的TSM相关功能
     */
    private static boolean isNonSupportTSMFunc(Context context, FunctionLaunch functionLaunch) {
        boolean bRet = false;
        // MI 3机型或未安装TSM客户端时不支持
        if(Build.MODEL.contains("MI 3") || (!isTSMClientInstalled(context))) {
            bRet = true;
        } else if ((functionLaunch.isMiFareCard() ||
                functionLaunch.isMiTransCard()) &&
                isNonNFC(context)) {
            bRet = true;
            // V9中无公交卡
        } else if (functionLaunch.isMiTransCard() && "V9".equals(Util.MIUI_VERSION_NAME)) {
            bRet = true;
        }

        return bRet;
    }


    /**
     * 判断该机型是否不支持NFC
     */
    private static boolean isNonNFC(Context context) {
        boolean isNonNfc = false;
        // 判断机型是否支持NFC
        try {
            Bundle bundle = context.getContentResolver().call(TSM_FEATURE_URI, KEY_FEATURE, null, null);
            int bundleInt = bundle.getInt(KEY_FEATURE_VALEU);
            // Only bit 2 is tested: a value of 5 (1 | 4) gives 5 & 2 = 0, so NFC counts as
            // missing; 3 gives 2, so it is present. Any exception, a null bundle included, leaves
            // false, so the device is treated as having NFC.
            isNonNfc = (bundleInt & FEATURE_SUPPORT_NFC) != FEATURE_SUPPORT_NFC;
        } catch (Exception e) {
            PALog.e(TAG, "isNonNFC", e);
        }
        return isNonNfc;

    }


}
