/*
 * Helpers for express entries and bound phone numbers: ordering entries by state and time,
 * choosing list colors from a state code, building the widget settings URI, and adding or removing
 * bound phones in ExpressPreferences, with screen update broadcasts from savePhone and
 * deletePhone.
 */
package com.miui.personalassistant.service.express.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.task2.TaskScheduler;

public class ExpressUtils {
    /**
     * Values for the flag argument of getExpressColor, not state codes, even though they share
     * numbers with states 101 and 102; they are non-final.
     */
    public static int EXPRESS_WIDGET_PROGRESS = 102;
    public static int EXPRESS_WIDGET_TITLE = 101;
    private static final String TAG = "ExpressUtils";

    private ExpressUtils() {
    }

    public static void deleteExpressedForPhone(Context context, String bindedPhone) {
        deleteExpressedWithUnbindPhone(context, bindedPhone);
    }

    // Orders by state group first, then by latest time, newest first
    public static int compareExpressEntries(ExpressEntry left, ExpressEntry right) {
        // Lower state2Order values sort first, so state 105 (order 0) precedes 102 (order 1),
        // which precedes 200 (order 2).
        int leftOrder = state2Order(left.getState());
        int rightOrder = state2Order(right.getState());
        if (leftOrder != rightOrder) {
            if (leftOrder < rightOrder) {
                return -1;
            }
            return 1;
        }
        // latestTime must be a decimal long string or parseLong throws; within a group times 200
        // and 100 put the 200 entry ahead.
        long leftTime = Long.parseLong(left.getLatestTime());
        long rightTime = Long.parseLong(right.getLatestTime());
        if (rightTime > leftTime) {
            return 1;
        }
        if (rightTime < leftTime) {
            return -1;
        }
        return 0;
    }

    private static void deleteExpressedWithUnbindPhone(Context context, String bindedPhone) {
        List<ExpressEntry> expresses = Cache.deleteExpiredAndGetLatest(context);
        ArrayList<ExpressEntry> toDeletePhoneExpress = new ArrayList<>();
        for (ExpressEntry entry : expresses) {
            // TextUtils.equals treats two nulls as equal, so a null phone matches entries with a
            // null phone.
            if (TextUtils.equals(bindedPhone, entry.phone)) {
                toDeletePhoneExpress.add(entry);
            }
        }
        Cache.deleteExpress(context, toDeletePhoneExpress, false);
    }

    public static void deletePhone(Context context, String bindedPhone) {
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        phones.remove(bindedPhone);
        // Posts an ExpressTaskRunnable for the phone on TaskScheduler, then saves the list without
        // it; the update broadcast is sent only when hasPhoneBinded reports no phone left.
        TaskScheduler.post(new ExpressTaskRunnable(0, context.getApplicationContext(), bindedPhone));
        DebugLog.log(TAG, "deletePhone: " + phones);
        ExpressPreferences.setBindedPhones(context, phones);
        if (!ExpressPreferences.hasPhoneBinded(context)) {
            CommonUtils.sendUpdateScreenBroadcast(context);
        }
    }

    public static int getExpressColor(Context context, int state, int flag) {
        if (context == null) {
            return -1;
        }
        // The flag only matters for state 101 and unlisted states: 101 with
        // EXPRESS_WIDGET_PROGRESS is progress grey, else blue; 102 to 104 blue, 105 to 107 green,
        // 108 orange; any other state is title grey for EXPRESS_WIDGET_TITLE and progress grey
        // otherwise.
        if (state == 101) {
            if (flag == EXPRESS_WIDGET_PROGRESS) {
                return context.getColor(R.color.pa_express_widget_list_item_progress_grey);
            }
            return context.getColor(R.color.pa_express_widget_list_title_blue);
        } else if (state == 102 || state == 103 || state == 104) {
            return context.getColor(R.color.pa_express_widget_list_title_blue);
        } else {
            if (state == 105 || state == 106 || state == 107) {
                return context.getColor(R.color.pa_express_widget_list_title_green);
            }
            if (state == 108) {
                return context.getColor(R.color.pa_express_widget_list_title_orange);
            }
            if (flag == EXPRESS_WIDGET_TITLE) {
                return context.getColor(R.color.pa_express_widget_list_title_grey);
            }
            return context.getColor(R.color.pa_express_widget_list_item_progress_grey);
        }
    }

    public static Uri getWidgetSettingUri(int appWidgetId) {
        // Builds an express-scheme URI with authority com.miui.personalassistant and path setting,
        // carrying the widget id and the fixed miuiEditIntentFlags value as query parameters.
        return new Uri.Builder().scheme("express").authority("com.miui.personalassistant").path("setting").appendQueryParameter("miuiWidgetId", String.valueOf(appWidgetId)).appendQueryParameter("miuiEditIntentFlags", String.valueOf(268468224)).build();
    }

    public static boolean isSelfSend(String bindedPhone) {
        // Null or empty phones are never treated as bound; otherwise membership is checked through
        // the application context.
        if (TextUtils.isEmpty(bindedPhone)) {
            return false;
        }
        return ExpressPreferences.getBindedPhones(PAApplication.instance.getApplicationContext()).contains(bindedPhone);
    }

    public static void savePhone(Context context, String bindedPhone) {
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        // An already bound number is ignored, so a duplicate causes no write and no broadcast.
        if (phones.indexOf(bindedPhone) == -1) {
            phones.add(bindedPhone);
            ExpressPreferences.setBindedPhones(context, phones);
            CommonUtils.sendUpdateScreenBroadcast(context);
        }
    }

    public static void sortExpressEntries(List<ExpressEntry> entries) {
        // Sorts the caller's list in place; Collections.sort is stable, so entries the comparator
        // ties keep their order.
        Collections.sort(entries, new ExpressEntryComparator());
    }

    private static int state2Order(int state) {
        // State 105 maps to 0; -1, 101 to 104 and 106 map to 1; every other state maps to 2.
        if (!(state == -1 || state == 101 || state == 102 || state == 103 || state == 104)) {
            if (state != 106) {
                return state != 105 ? 2 : 0;
            }
        }
        return 1;
    }
}
