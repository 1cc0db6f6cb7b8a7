package com.miui.personalassistant.shopping.loader;

import android.content.ContentValues;
import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;

/**
 * Writes a shopping record's refreshed fields to the stored record with that url.
 */
public class DataBaseCache {
    private static final String TAG = "DataBaseCache";

    private final Context mContext;

    public DataBaseCache(Context context) {
        mContext = context;
    }

    /**
     * isSelfProcess: the write comes from the app's own process, which also tells the cards that
     * the shopping data changed (the launcher's card reloads on its own).
     */
    public void setCache(String url, ContentValues values, boolean isSelfProcess) {
        boolean updated = new ShoppingDao(mContext).updateFieldValue(url, values);
        PALog.d(TAG, "setCache: updated " + updated);
        if (updated && isSelfProcess) {
            ShoppingUtil2.sendUpdateDataBroadcast(mContext);
        }
    }
}
