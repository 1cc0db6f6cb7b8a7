/*
 * Deletes a batch of favorite records on the IntentService worker thread, taking the records from
 * the DataHolder singleton rather than from the intent. On every path, including a null intent, an
 * empty batch or a failed delete, it then clears the "deleting all favorites" preference flag and
 * broadcasts a screen update.
 */
package com.miui.personalassistant.favorite.service;

import android.app.IntentService;
import android.content.Intent;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.DataHolder;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.provider.FavoriteDao;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class DeleteService extends IntentService {
    private static final String LOG_TAG = "DeleteService";
    private FavoriteDao mRecordDao;

    public DeleteService() {
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAO is created here, so it exists before any onHandleIntent call.
        this.mRecordDao = new FavoriteDao(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                // Callers must fill DataHolder before starting the service, because the intent
                // carries no records.
                List<FavoriteRecord> items = DataHolder.getInstance().getData();
                // A null or empty list skips the database call, but the finally block still resets
                // the flag.
                if (!(items == null || items.isEmpty())) {
                    this.mRecordDao.bulkDelete(items);
                }
            } catch (Exception e) {
                // Exceptions are caught so that the flag reset and broadcast below still run.
                PALog.e(LOG_TAG, "delete onHandleIntent Exception", e);
            } finally {
                PAPreference.setBoolean(this, "key_is_deleting_all_favorite_from_db", false);
                Util.sendUpdateScreenBroadcast(this);
                PALog.i(LOG_TAG, "all delete end");
            }
        } else {
            // Repeats the same cleanup, so a null intent still leaves the flag false.
            PAPreference.setBoolean(this, "key_is_deleting_all_favorite_from_db", false);
            Util.sendUpdateScreenBroadcast(this);
            PALog.i(LOG_TAG, "all delete end");
        }
    }
}
