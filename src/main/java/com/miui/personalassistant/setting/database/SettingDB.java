/*
 * Room database holding the t_entity_service_setting table at schema version 1, reached through
 * serviceSettingDao().
 */
package com.miui.personalassistant.setting.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.miui.personalassistant.setting.model.EntityServiceSetting;

@Database(entities = {EntityServiceSetting.class}, version = 1)
public abstract class SettingDB extends RoomDatabase {
    public abstract ServiceSettingDao serviceSettingDao();
}
