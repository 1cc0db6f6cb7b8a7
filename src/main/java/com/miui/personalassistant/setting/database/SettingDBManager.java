/*
 * Keeps one process-wide Room database file named pa_setting.db. The first getInstance call builds
 * it under double-checked locking on the class, with the volatile field publishing the finished
 * manager. Later calls ignore their context and return the same manager and database.
 */
package com.miui.personalassistant.setting.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;

public class SettingDBManager {

    private static volatile SettingDBManager sInstance;
    private SettingDB mAppDB;

    private SettingDBManager(Context context) {
        mAppDB = Room.databaseBuilder(context, SettingDB.class, "pa_setting.db").build();
    }

    public static SettingDBManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SettingDBManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingDBManager(context);
                }
            }
        }
        return sInstance;
    }

    public SettingDB getSettingDB() {
        return mAppDB;
    }
}
