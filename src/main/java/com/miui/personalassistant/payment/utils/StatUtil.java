/*
 * Builds parameter maps for payment analytics events and forwards them to MiStatUtil under the
 * "Payment" category. Each record method fills a fresh HashMap keyed by the KEY_ constants, then
 * passes it on with one of the EVENT_ names. recordCountEvent instead hands a bare event name
 * straight through, with no category or parameters.
 */
package com.miui.personalassistant.payment.utils;

import com.miui.personalassistant.payment.ui.edit.EditData;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;

public class StatUtil {
    private static final String TAG = "StatUtil";

    public static final String KEY_CATEGORY = "category";
    public static final String KEY_FROM = "from";
    public static final String KEY_SOURCE = "source";

    public static final String KEY_ACTIVITY_NAME = "activity_name";
    public static final String KEY_STAY_MILLIS = "stay_millis";
    public static final String KEY_CONFIG_VERSION = "config_version";

    public static final String EVENT_USE_TIME = "finance_time";
    public static final String EVENT_ACTIVE_USER = "finance_user";
    public static final String EVENT_RECORD_SUCCESS = "finance_new";
    public static final String EVENT_REPORT_CLICK = "finance_report_click";
    public static final String EVENT_REPORT_VERSION = "finance_version";

    // indexed by category code
    public static final String[] PAYMENT_CATEGORY_DESC = {
            "",
            "spending",
            "remittance",
            "catering",
            "traffic",
            "entertainment",
            "shopping",
            "telephone charge",
            "go dutch",
            "red packet",
            "atm",
            "life",
            "tenement",
            "medical",
            "education",
            "other",
    };

    private StatUtil() {
    }

    public static void recordTimeEvent(long millis) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The duration is stored as decimal text, so 1500 becomes "1500".
        params.put(KEY_STAY_MILLIS, Long.toString(millis));

        MiStatUtil.recordCountEvent("Payment", EVENT_USE_TIME, params);
    }

    public static void recordCountEvent(String event) {
        MiStatUtil.recordCountEvent(event);
    }

    public static void recordVersionEvent(String version) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CONFIG_VERSION, version);

        MiStatUtil.recordCountEvent("Payment", StatUtil.EVENT_REPORT_VERSION, params);
    }

    public static void recordSuccessEvent(EditData editData) {
        // A null edit records nothing.
        if (editData == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String method = editData.getMethodDesc();
        // The category code indexes PAYMENT_CATEGORY_DESC directly, so it must lie within 0..15.
        // Code 3 maps to "catering" and code 0 to the empty string, while a code outside that
        // range throws ArrayIndexOutOfBoundsException.
        String category = PAYMENT_CATEGORY_DESC[editData.getCategoryCode()];
        params.put(KEY_SOURCE, method);
        params.put(KEY_CATEGORY, category);
        // Every success event sent from here is tagged as a manual entry.
        params.put(KEY_FROM, "manual");

        MiStatUtil.recordCountEvent("Payment", StatUtil.EVENT_RECORD_SUCCESS, params);
    }
}
