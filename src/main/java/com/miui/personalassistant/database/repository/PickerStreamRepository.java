/*
 * Reads and writes a single cached picker-stream string through the picker-stream DAO, and returns
 * quietly instead of failing when that DAO is missing.
 */
package com.miui.personalassistant.database.repository;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.personalassistant.database.dao.picker.PickerStreamDao;
import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;
import com.miui.personalassistant.utils.AppLogger;

public class PickerStreamRepository extends BaseRepository<PickerStreamDao>{
    private static final String TAG = PickerStreamRepository.class.getSimpleName();
    public PickerStreamRepository(Context context) {
        super(context);
    }

    @Override
    public PickerStreamDao getDao(PADatabase db) {
        return db.getPickerStreamDao();
    }

    /**
     * Returns an empty string both when no DAO is available and when nothing is cached, so callers
     * cannot tell these cases apart from a stored empty stream.
     */
    public String getPickerStreamFromCache() {
        if (mDao == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w(TAG, "getPickerStreamFromCache failed: mDao == null");
            return "";
        }
        PickerStreamEntity pickerStream = mDao.getPickerStream();
        if (pickerStream == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w(TAG, "getPickerStreamFromCache failed: no cache found");
            return "";
        }
        return pickerStream.streamContent;
    }

    /**
     * The result is true whenever a DAO exists; it reports only that the write was attempted, not
     * what the DAO did with the entity.
     */
    public boolean putPickerStreamToCache(@NonNull String stream) {
        if (mDao == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w(TAG, "putPickerStreamToCache failed: dao == null");
        } else {
            mDao.updatePickerStream(new PickerStreamEntity(stream));
        }

        return mDao != null;
    }
}
