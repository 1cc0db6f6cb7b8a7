/*
 * Reads the agenda credit payment JSON from assets and keeps it in a static field for later calls.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.util.FileUtils;

public class AgendaPayUtil {
    private static final String AGENDA_CREDIT_CONFIG_FILE = "agenda_credit_payment.json";
    private static String mContent;

    public static String getAgendaCreditConfigString(Context context) {
        // A null or empty result is not reused, so the asset is read again on the next call.
        if (!TextUtils.isEmpty(mContent)) {
            return mContent;
        }
        mContent = FileUtils.readFileFromAssets(context, AGENDA_CREDIT_CONFIG_FILE);
        return mContent;
    }
}
