package com.miui.personalassistant.database.oldsettings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;

import java.util.List;

/**
 * Rows of the old settings database (schema 2) are read by serviceKey; updates match their row by id.
 */
@Dao
public interface ServiceSettingDao {
    @Query("SELECT * FROM t_entity_service_setting where serviceKey = :serviceKey LIMIT 1")
    List<EntityServiceSetting> selectByKey(String serviceKey);

    @Query("SELECT * FROM t_entity_service_setting")
    List<EntityServiceSetting> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long storeOne(EntityServiceSetting entity);

    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int updateStatus(ServiceSettingStatusSync status);
}
