/*
 * Reads URLs and text from the first item of a clip and clears the system clipboard. It also
 * resets the last-added favorite URL saved in FavoritePrefs when a given record carries that URL.
 * parseUrl and checkClipboard return null rather than throwing when there is no clip, no item or
 * no text.
 */
package com.miui.personalassistant.favorite.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.favorite.module.FavoriteRecord;

import java.util.List;

public class ClipUtil {

    private ClipUtil() {
    }

    public static String parseUrl(ClipData data) {
        if (data == null || data.getItemCount() < 1) {
            return null;
        }
        ClipData.Item item =  data.getItemAt(0);
        if (item == null) {
            return null;
        }
        CharSequence text = item.getText();
        if (text == null) {
            return null;
        }
        // Delegates to RegexUtil, so the result is the first http or https URL in the text, or
        // null when none matches.
        return RegexUtil.getHttpString(text.toString());
    }

    /**
     * 清空缓存
     * @param context
     * @param list
     */
    public static void clearClipboardCache(Context context, List<FavoriteRecord> list) {
        boolean isContain = false;
        String lastUrl = FavoritePrefs.getString(context, FavoritePrefs.PrefsKey.KEY_LAST_ADD_FAVORITE_URL, "");
        // The loop keeps scanning after a match; any single record with the saved URL is enough to
        // reset it.
        for (FavoriteRecord record : list) {
            if (TextUtils.equals(record.getUrl(), lastUrl)) {
                isContain = true;
            }
        }
        if (isContain) {
            FavoritePrefs.setString(context, FavoritePrefs.PrefsKey.KEY_LAST_ADD_FAVORITE_URL, "");
        }
    }

    /**
     * 清空缓存
     */
    public static void clearClipboardCache(Context context, FavoriteRecord record) {
        // Single-record form of the same check; record must be non-null.
        if (TextUtils.equals(record.getUrl(),
                FavoritePrefs.getString(context, FavoritePrefs.PrefsKey.KEY_LAST_ADD_FAVORITE_URL,
                        ""))) {
            FavoritePrefs.setString(context, FavoritePrefs.PrefsKey.KEY_LAST_ADD_FAVORITE_URL, "");
        }
    }

    public static String checkClipboard(ClipboardManager clipboardManager) {
        if (clipboardManager == null) {
            return null;
        }
        ClipData data = clipboardManager.getPrimaryClip();
        if (data == null || data.getItemCount() < 1) {
            return null;
        }
        ClipData.Item item = data.getItemAt(0);
        if (item == null || TextUtils.isEmpty(item.getText())) {
            return null;
        }
        // Returns the whole raw text, unlike parseUrl, which extracts only the URL.
        return item.getText().toString();
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Replaces the primary clip with an empty plain-text clip instead of leaving the old
        // content in place.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
    }
}
