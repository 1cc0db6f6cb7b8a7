package com.miui.personalassistant.database.oldsettings;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;

/**
 * The old settings database ("pa_setting.db", schema 2): holds only EntityServiceSetting.
 */
@Database(entities = {EntityServiceSetting.class}, version = 2)
public abstract class SettingDB extends RoomDatabase {
    public abstract ServiceSettingDao serviceSettingDao();
}
