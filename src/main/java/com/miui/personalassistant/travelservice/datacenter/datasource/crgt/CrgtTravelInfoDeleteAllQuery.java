/*
 * Shared Room statement that empties travel_table_crgt. It has no WHERE clause and no
 * placeholders, so every row is deleted and nothing needs binding.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CrgtTravelInfoDeleteAllQuery extends SharedSQLiteStatement {
    public CrgtTravelInfoDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM travel_table_crgt";
    }
}
