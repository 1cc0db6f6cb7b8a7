/*
 * Maps numeric payment-method codes to localized labels. DEFAULT_METHODS fixes the order of the
 * preset methods, and a static table filled at class load links each code to a string resource.
 * getAllPresetMethodsDesc and getPresetMethodCode share that order, so position i in a list of
 * labels yields both the label and its code. getPresetMethodDesc resolves any code, falls back to
 * the default code 1 for unknown codes, and appends an account suffix for codes 100 and 101.
 */
package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

public class MethodHelper {
    private static final String TAG = "MethodHelper";

    /**
     * The order here is the order in which labels are listed and the index space
     * getPresetMethodCode reads. Each code must also be registered in the table below, or the
     * lookup yields 0 instead of a resource id.
     */
    private static final int[] DEFAULT_METHODS = {
            1,
            200,
            300,
            100,
            101,
            10,
    };
    private static SparseIntArray sMethodStringRes = new SparseIntArray(DEFAULT_METHODS.length);

    static {
        sMethodStringRes.put(1, R.string.payment_method_cash);
        sMethodStringRes.put(200, R.string.payment_method_alipay);
        sMethodStringRes.put(300, R.string.payment_method_wechat);
        sMethodStringRes.put(100, R.string.payment_method_bank);
        sMethodStringRes.put(101, R.string.payment_method_credit);
        sMethodStringRes.put(10, R.string.payment_method_other);
    }

    public static String getDefaultMethodDesc(Context context) {
        return getPresetMethodDesc(context, getDefaultMethod());
    }

    /**
     * get all preset methods desc
     */
    public static String[] getAllPresetMethodsDesc(Context context) {
        final int length = DEFAULT_METHODS.length;
        String[] strValue = new String[length];

        Resources resources = context.getResources();
        for (int i = 0; i < length; i++) {
            strValue[i] = resources.getString(sMethodStringRes.get(DEFAULT_METHODS[i]));
        }
        return strValue;
    }

    /**
     * get preset method code
     */
    public static int getPresetMethodCode(int index) {
        // Index 3 gives 100; an index outside 0..5 throws ArrayIndexOutOfBoundsException.
        return DEFAULT_METHODS[index];
    }

    /**
     * get method description
     *
     * @param context context
     * @param method  method code
     * @return method description
     */
    public static String getPresetMethodDesc(Context context, int method) {
        return getPresetMethodDesc(context, method, null);
    }

    public static String getPresetMethodDesc(Context context, int method, String brief) {
        final SparseIntArray sparseIntArray = sMethodStringRes;
        // -1 marks an absent code, since Android resource ids are positive. For example, code 999
        // is logged and takes the label of code 1.
        int resourceId = sparseIntArray.get(method, -1);
        if (resourceId < 0) {
            PALog.i(TAG, "unknown method: %s", method);
            resourceId = sparseIntArray.get(getDefaultMethod());
        }

        // only bank (100) and credit (101) methods carry a brief
        if ((method != 101 && method != 100)
                || TextUtils.isEmpty(brief)) {
            return context.getResources().getString(resourceId);
        } else {
            // remove * in account number if it has
            String account = brief.replace("*", "");
            // Method 100 with brief "**6789" gives the bank label followed by "(6789)". An unknown
            // code never gets a suffix, because only 100 and 101 pass the check above.
            return context.getResources().getString(resourceId) + "(" + account + ")";
        }
    }

    /**
     * Code 1, also first in DEFAULT_METHODS, is the fallback for unknown codes.
     */
    public static int getDefaultMethod() {
        return 1;
    }
}
