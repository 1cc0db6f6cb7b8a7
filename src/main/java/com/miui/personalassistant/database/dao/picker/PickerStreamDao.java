package com.miui.personalassistant.database.dao.picker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;

@Dao
public interface PickerStreamDao {
    @Query
    PickerStreamEntity getPickerStream();

    /**
     * Writes with INSERT OR REPLACE, so a row with the same id is overwritten.
     */
    @Insert
    void updatePickerStream(PickerStreamEntity pickerStreamEntity);
}
