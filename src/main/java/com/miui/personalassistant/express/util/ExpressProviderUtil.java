/*
 * Maps provider names and courier codes to display-name string resources and to preference keys.
 * getProviderCompanyName prefers the provider name and falls back to the code-based lookup in
 * getSpecificAppName only when the provider is null or empty. Unknown provider names, unknown
 * codes and null all resolve to the same default resource or key.
 */
package com.miui.personalassistant.express.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.internal.R;

public class ExpressProviderUtil {
    private static final String TAG = "ExpressProviderUtil";

    public static String getSpecificAppName(@NonNull Context context, String code) {
        // Null becomes an empty string because switching on a null String throws
        // NullPointerException; the empty string then takes the default branch.
        if (code == null)
            code = "";
        switch (code) {
            case "JDKD":
                return context.getString(R.string.app_express_provider_jingdong);
            default:
                return context.getString(R.string.app_express_provider_cainiao);
        }
    }

    public static String getProviderCompanyName(@NonNull Context context, String provider, String code) {
        // This default is kept when a non-empty provider matches no case, and in that situation
        // the code is not consulted at all.
        String result = context.getString(R.string.app_express_provider_cainiao);

        if (!TextUtils.isEmpty(provider)) {
            switch (provider) {
                case "KuaiDi100":
                    result = context.getString(R.string.app_express_provider_kuaidi100);
                    break;

                case "ShunFeng":
                    result = context.getString(R.string.app_express_provider_shunfeng);
                    break;

                case "Miguo":
                    result = context.getString(R.string.app_express_provider_miguo);
                    break;

                case "MiMall":
                    result = context.getString(R.string.app_express_provider_mimall);
                    break;

                case "JingDong":
                    result = context.getString(R.string.app_express_provider_jingdong);
                    break;

                default:
                    break;
            }
        } else {
            result = getSpecificAppName(context, code);
        }

        return result;
    }

    public static String getPref(String code) {
        // Null returns the default key early, since the switch below cannot take a null String.
        if (code == null)
            return "key_cainiao_first";
        switch (code) {
            case "JDKD":
                return "key_jingdong_first";
            case "SF":
                return "key_shunfeng_first";
            default:
                return "key_cainiao_first";
        }
    }
}
