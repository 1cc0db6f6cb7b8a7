/*
 * Manages the list of bound sender phone numbers stored in ExpressPreferences. Each change reads
 * the stored list, edits it, writes it back and marks cloud sync as pending. A screen-update
 * broadcast is sent when a new number is added, and on deletion only once no phone remains bound.
 */
package com.miui.personalassistant.express.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class ExpressUtils {
    private static final String TAG = "ExpressUtils";

    private ExpressUtils() {

    }

    /**
     * 是否是自己发的快递
     */
    public static boolean isSelfSend(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Exact string match against the stored list; the number is not normalised here.
        List<String> phoneNumbers = ExpressPreferences.getBindedPhones(Application.getAppContext());
        return phoneNumbers.contains(phone);
    }

    /**
     * 存储发货人手机号(bind phone).
     */
    public static void savePhone(Context context, String phone) {
        List<String> phoneNumbers = ExpressPreferences.getBindedPhones(context);
        // A number already present changes nothing: no write, no broadcast and no sync flag.
        if (phoneNumbers.indexOf(phone) == -1) {
            phoneNumbers.add(phone);
            ExpressPreferences.setBindedPhones(context, phoneNumbers);
            Util.sendUpdateScreenBroadcast(context);
            CloudServiceUtil.setUnSync(context, "10");
        }
    }

    /**
     * 删除发货人手机号(bind phone).
     */
    public static void deletePhone(Context context, String phone) {
        List<String> phoneNumbers = ExpressPreferences.getBindedPhones(context);

        // Removes only the first matching occurrence; removing a number that is not there still
        // rewrites the list and flags a sync.
        phoneNumbers.remove(phone);
        PALog.d(TAG, "deletePhone: " + phoneNumbers);
        ExpressPreferences.setBindedPhones(context, phoneNumbers);
        CloudServiceUtil.setUnSync(context, "10");

        // Checked after the write so the broadcast fires only when the last bound number is gone.
        if (!ExpressPreferences.hasPhoneBinded(context)) {
            Util.sendUpdateScreenBroadcast(context);
        }
    }
}
