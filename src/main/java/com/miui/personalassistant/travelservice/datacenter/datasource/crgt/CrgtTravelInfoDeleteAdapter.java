/*
 * Room adapter that deletes one travel_table_crgt row per CrgtTravelInfo, matching on the primary
 * key id.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo;

public final class CrgtTravelInfoDeleteAdapter extends EntityDeletionOrUpdateAdapter<CrgtTravelInfo> {
    public CrgtTravelInfoDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public void bind(SupportSQLiteStatement sqliteStatement, CrgtTravelInfo crgtTravelInfo) {
        // Only the id is bound to the single placeholder, so no other field of the entity affects
        // which row is removed.
        sqliteStatement.bindLong(1, crgtTravelInfo.getId());
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `travel_table_crgt` WHERE `id` = ?";
    }
}
