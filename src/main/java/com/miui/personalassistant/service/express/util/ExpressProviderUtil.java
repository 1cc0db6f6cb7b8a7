/*
 * Maps provider codes to preference keys and localized provider names, falling back to the
 * pa_express_provider_cainiao string or its matching key for any unmatched code.
 */
package com.miui.personalassistant.service.express.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

public class ExpressProviderUtil {
    private static final String TAG = "ExpressProviderUtil";

    public static String getPref(String appCode) {
        // The null check is needed because switching on a null String throws NullPointerException.
        if (appCode == null) {
            return "key_cainiao_first";
        }
        switch (appCode) {
            case "SF":
                return "key_shunfeng_first";
            case "JDKD":
                return "key_jingdong_first";
            default:
                return "key_cainiao_first";
        }
    }

    public static String getProviderCompanyName(@NonNull Context context, String companyCode, String appCode) {
        String cainiaoName = context.getString(R.string.pa_express_provider_cainiao);
        // A non-empty companyCode wins: an unknown one such as "Foo" yields the cainiao name
        // without consulting appCode; only a null or empty companyCode falls through to
        // getSpecificAppName.
        if (!TextUtils.isEmpty(companyCode)) {
            switch (companyCode) {
                case "ShunFeng":
                    return context.getString(R.string.pa_express_provider_shunfeng);
                case "JingDong":
                    return context.getString(R.string.pa_express_provider_jingdong);
                case "MiMall":
                    return context.getString(R.string.pa_express_provider_mimall);
                case "KuaiDi100":
                    return context.getString(R.string.pa_express_provider_kuaidi100);
                case "JiTu":
                    return context.getString(R.string.pa_express_provider_jitu);
                case "Miguo":
                    return context.getString(R.string.pa_express_provider_miguo);
                default:
                    return cainiaoName;
            }
        }
        // For example companyCode "" with appCode "JDKD" gives the jingdong name.
        return getSpecificAppName(context, appCode);
    }

    public static String getSpecificAppName(@NonNull Context context, String appCode) {
        if (appCode == null) {
            // Treating null as empty lets equals run without a NullPointerException; any code
            // other than JDKD gives the cainiao name.
            appCode = "";
        }
        if (appCode.equals("JDKD")) {
            return context.getString(R.string.pa_express_provider_jingdong);
        }
        return context.getString(R.string.pa_express_provider_cainiao);
    }
}
