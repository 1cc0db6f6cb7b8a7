/*
 * Reads and writes the stored text of a note-board card through AssistantContentStorage. queryItem
 * takes the first row stored for a card id and decrypts its data column with a key built from that
 * row's timestamp and the card id. It returns an empty string when there is no row or when an
 * exception occurs. writeItem inserts content stamped with the current time, then asks the content
 * provider to flag card CARD_ID as unsynced. One shared instance holds the application context.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CryptUtil;

public class NoteboardItem implements BaseItem {
    public static final String CARD_ID = "5";
    private static final String TAG = "NoteboardItem";
    private Context sContext;
    private static NoteboardItem sInstance;

    private NoteboardItem(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NoteboardItem getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NoteboardItem(context);
        }
        return sInstance;
    }

    @Override
    public Object queryItem(String cardId, int type) {
        Cursor cursor = null;
        // This is what the caller gets when no row exists or an exception is thrown before
        // decryption finishes.
        String dpStr = "";
        try {
            cursor = AssistantContentStorage.getInstance(sContext).query(cardId, null);
            // Only the first row of the cursor is read.
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                // The key is the row timestamp followed by the last three characters of cardId
                // (all of cardId if shorter), e.g. timestamp 1700 and cardId "abc123" give "1700123".
                String keySuffix = cardId.substring(Math.max(0, cardId.length() - 3));
                dpStr = CryptUtil.decrypt(data, String.valueOf(timestamp) + keySuffix);
                // Only whether the result is empty is logged, never its content.
                PALog.i(TAG, "dpstr " + (TextUtils.isEmpty(dpStr) ? null : "not empty"));
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; dpStr stays empty unless decryption had
            // already finished.
            PALog.e(TAG, "Exception", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return dpStr;
    }

    public void writeItem(String content, String cardId) {
        // The timestamp stored here is the one queryItem later uses in the decryption key, so the
        // key depends on the row's write time.
        AssistantContentStorage.getInstance(sContext).insert(cardId, "0", "0",
                System.currentTimeMillis(), content);
        setUnSync(sContext, CARD_ID);
        PALog.i(TAG, "writeItem " + (TextUtils.isEmpty(content) ? null : " not empty"));
    }

    public void setUnSync(Context context, String cardId) {
        try {
            // Failures of the provider call are only logged, so writeItem never throws from this
            // step after the insert has been made.
            context.getContentResolver().call(AssistantContentStorage.CONTENT_URI,
                    "update_unsync_state", cardId, null);
        } catch (Exception e) {
            PALog.e(TAG, "setUnSync", e);
        }
    }

}
