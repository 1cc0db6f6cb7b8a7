/*
 * Sends quick search box entries to another app's content provider at a single URI and removes
 * them again, recording a count event for each change. onlineMessage checks a message with
 * messageValid, maps its fields to the column names in QuickSearchBoxContract, inserts one row,
 * then records an online stat. offlineMessageByService and offlineMessageByMsgId delete rows by
 * extra_2 or extra_3 and record an offline stat only when some row was removed. The single
 * instance holds only the application context, which every call uses for its ContentResolver.
 */
package com.miui.personalassistant.notification;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;

public class QuickSearchBoxMessageHandler {
    private static final String TAG = "QuickSearchBoxHandler";

    /**
     * Every insert and delete targets this URI, so the provider there must accept the column names
     * in QuickSearchBoxContract.
     */
    private static final String URI_QUICK_SEARCH_BOX = "content://com.android.quicksearchbox.xiaomi/transfer";

    private Context mContext;
    private static volatile QuickSearchBoxMessageHandler sInstance;

    private QuickSearchBoxMessageHandler(Context context) {
        // Keeping the application context instead of the caller's means the long-lived singleton
        // does not hold a caller's Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates one instance. Only the first caller's
     * context is used, and later context arguments are ignored.
     */
    public static QuickSearchBoxMessageHandler getInstance(Context context) {
        if (null == sInstance) {
            synchronized (QuickSearchBoxMessageHandler.class) {
                if (null == sInstance) {
                    sInstance = new QuickSearchBoxMessageHandler(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 上线消息
     */
    public void onlineMessage(QuickSearchBoxMessage toBeOnline) {
        // A null or invalid message is only logged inside messageValid; nothing is inserted and no
        // stat is recorded.
        if (!messageValid(toBeOnline)) return;

        ContentValues values = new ContentValues();

        values.put(QuickSearchBoxContract.KEY_TITLE, toBeOnline.getTitle());
        values.put(QuickSearchBoxContract.KEY_ICON, toBeOnline.getIcon());
        values.put(QuickSearchBoxContract.KEY_INTENT, toBeOnline.getIntent());
        values.put(QuickSearchBoxContract.KEY_TYPE, toBeOnline.getType());
        // Numeric fields equal to 0 are treated as unset. With showTime 0, for example, values
        // gets no show_time key at all instead of a 0.
        if (toBeOnline.getShowTime() != 0) {
            values.put(QuickSearchBoxContract.KEY_SHOW_TIME, toBeOnline.getShowTime() );
        }
        if (toBeOnline.getTextShowTime() != 0) {
            values.put(QuickSearchBoxContract.KEY_TEXT_SHOW_TIME, toBeOnline.getTextShowTime());
        }
        // action is always written, even as 0.
        values.put(QuickSearchBoxContract.KEY_ACTION, toBeOnline.getAction());
        if (toBeOnline.getStartTime() != 0) {
            values.put(QuickSearchBoxContract.KEY_START_TIME, toBeOnline.getStartTime());
        }
        if (toBeOnline.getEndTime() != 0) {
            values.put(QuickSearchBoxContract.KEY_END_TIME, toBeOnline.getEndTime());
        }
        // The extras are written even when null, so those keys are present with null values.
        values.put(QuickSearchBoxContract.KEY_EXTRA_1, toBeOnline.getExtra1());
        values.put(QuickSearchBoxContract.KEY_EXTRA_2, toBeOnline.getExtra2());
        values.put(QuickSearchBoxContract.KEY_EXTRA_3, toBeOnline.getExtra3());

        PALog.i(TAG, "onlineMessage: " + values);
        // Unlike offlineMessageByService, there is no try/catch here, so an exception from the
        // provider reaches the caller and the stat below is not recorded.
        mContext.getContentResolver().insert(Uri.parse(URI_QUICK_SEARCH_BOX), values);

        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", toBeOnline.getExtra3());
        params.put("service", toBeOnline.getExtra2());
        MiStatUtil.recordCountEvent("Cards", "quick_search_box_online", params);
    }

    private boolean messageValid(QuickSearchBoxMessage quickSearchBoxMessage) {
        if (quickSearchBoxMessage == null) {
            PALog.e(TAG, "messageValid: message must not be null");
            return false;
        }
        if (TextUtils.isEmpty(quickSearchBoxMessage.getTitle()) || TextUtils.isEmpty(quickSearchBoxMessage.getType())
                || TextUtils.isEmpty(quickSearchBoxMessage.getIcon()) || TextUtils.isEmpty(quickSearchBoxMessage.getIntent())) {
            PALog.e(TAG, "messageValid: message title/type/icon/intent must not be null");
            return false;
        }
        if (!quickSearchBoxMessage.getIcon().startsWith("android.resource")
                && !quickSearchBoxMessage.getIcon().startsWith("file")
                && !quickSearchBoxMessage.getIcon().startsWith("content")) {
            PALog.e(TAG, "messageValid: message icon uri must be file or resource");
            return false;
        }
        return true;
    }


    /**
     * Builds one placeholder for each key. For three keys the loop adds two ",?" after the first
     * "?", giving "extra_2 in (?,?,?)" with the array as its arguments.
     */
    public void offlineMessageByService(@NonNull String[] serviceKey) {
        StringBuilder params = new StringBuilder();
        params.append("?");
        for (int i = 1; i < serviceKey.length; i++) {
            params.append(",?");
        }
        int rowsDeleted = 0;
        try {
            // Any exception from the provider is logged and leaves rowsDeleted at 0, so no stat is
            // sent.
            rowsDeleted = mContext.getContentResolver().delete(Uri.parse(URI_QUICK_SEARCH_BOX), QuickSearchBoxContract.KEY_EXTRA_2 +" in " + "(" + params.toString() +")", serviceKey);
        } catch (Exception e) {
            PALog.e(TAG, "offlineMessageByService: ", e);
        }
        // This stat carries only type "manual", with no msg_id, however many rows were removed.
        if (rowsDeleted > 0) {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("type", "manual"); //手动删除
            MiStatUtil.recordCountEvent("Cards", "quick_search_box_offline", params1);
        }
    }

    /**
     * No try/catch, so provider exceptions reach the caller. The stat includes the msg_id and type
     * "auto".
     */
    public void offlineMessageByMsgId(@NonNull String msgId) {
        int rowsDeleted = mContext.getContentResolver().delete(Uri.parse(URI_QUICK_SEARCH_BOX), QuickSearchBoxContract.KEY_EXTRA_3 +" = ?", new String[]{msgId});
        if (rowsDeleted > 0) {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("msg_id",  msgId);
            params1.put("type", "auto"); //自动删除
            MiStatUtil.recordCountEvent("Cards", "quick_search_box_offline", params1);
        }
    }


    /**
     * Column keys shared by the insert and delete calls; they have to match the columns the
     * receiving provider expects.
     */
    private static class QuickSearchBoxContract {
        public static final String KEY_TITLE = "title";
        public static final String KEY_ICON = "icon";
        public static final String KEY_INTENT = "intent";
        public static final String KEY_TYPE = "type";
        public static final String KEY_TEXT_SHOW_TIME = "text_show_time";
        public static final String KEY_SHOW_TIME = "show_time";
        public static final String KEY_START_TIME = "start_time";
        public static final String KEY_END_TIME = "end_time";
        public static final String KEY_ACTION = "action";
        public static final String KEY_EXTRA_1 = "extra_1";
        public static final String KEY_EXTRA_2 = "extra_2";
        public static final String KEY_EXTRA_3 = "extra_3";
    }

}
