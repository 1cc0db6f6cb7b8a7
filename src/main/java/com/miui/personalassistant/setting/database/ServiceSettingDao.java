/*
 * Declares the reads, inserts and updates on the service-setting table, with the SQL and conflict
 * rules written as Room annotations that ServiceSettingDao_Impl carries out. Reads return either
 * EntityServiceSetting lists or raw Cursors for provider callers. Inserts replace a conflicting
 * row, and updates find rows by primary key, some writing only the columns a smaller model class
 * has.
 */
package com.miui.personalassistant.setting.database;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSettingDesc;
import com.miui.personalassistant.setting.model.ServiceSettingStatusSync;
import com.miui.personalassistant.setting.model.ServiceSettingSync;

import java.util.List;
import java.util.Set;

@Dao
public interface ServiceSettingDao {
    /**
     * Each key in the set is bound to its own placeholder, so the IN list grows with the set.
     */
    @Query("SELECT * FROM t_entity_service_setting where serviceKey IN(:serviceKeys)")
    List<EntityServiceSetting> selectByKeys(Set<String> serviceKeys);

    @Query("SELECT * FROM t_entity_service_setting where serviceKey = :serviceKey LIMIT 1")
    List<EntityServiceSetting> selectByKey(String serviceKey);

    @Query("SELECT * FROM t_entity_service_setting where serviceKey = :serviceKey LIMIT 1")
    Cursor selectByKeyForProvider(String serviceKey);

    @Query("SELECT * FROM t_entity_service_setting")
    List<EntityServiceSetting> getAll();

    @Query("SELECT * FROM t_entity_service_setting")
    Cursor getAllForProvider();


    /**
     * With REPLACE, a row that clashes on a unique or primary key is deleted and the new one
     * inserted; the result holds one row id per entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> batchStore(List<EntityServiceSetting> entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long storeOne(EntityServiceSetting entity);


    /**
     * Updates return the number of rows changed, 0 when no row has the given id; ABORT throws on a
     * constraint clash.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    int updateOne(EntityServiceSetting entity);

    @Update(onConflict = OnConflictStrategy.ABORT)
    int batchUpdate(List<EntityServiceSetting> entities);

    /**
     * Naming the entity lets ServiceSettingDesc's fields map onto table columns, so only those
     * columns are written.
     */
    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int updateDesc(ServiceSettingDesc desc);

    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int updateStatus(ServiceSettingStatusSync status);

    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int updateSync(ServiceSettingSync sync);

    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int batchUpdateStatus(List<ServiceSettingStatusSync> status);

    @Update(entity = EntityServiceSetting.class, onConflict = OnConflictStrategy.ABORT)
    int batchUpdateSync(List<ServiceSettingSync> sync);
}
