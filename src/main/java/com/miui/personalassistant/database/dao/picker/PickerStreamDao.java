/*
 * Room DAO for the picker stream cache. Reads fetch only the newest row with the fixed id 100, and
 * writes replace any row with the same id.
 */
package com.miui.personalassistant.database.dao.picker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;

@Dao
public interface PickerStreamDao {
    /**
     * Returns null when no row with id 100 exists.
     */
    @Query("SELECT * FROM picker_streams WHERE id = 100 ORDER BY modify_time DESC LIMIT 1")
    PickerStreamEntity getPickerStream();

    /**
     * REPLACE makes each write overwrite the stored row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updatePickerStream(PickerStreamEntity pickerStreamEntity);
}
