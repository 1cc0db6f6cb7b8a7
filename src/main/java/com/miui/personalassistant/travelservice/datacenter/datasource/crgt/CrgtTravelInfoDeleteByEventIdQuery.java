/*
 * Shared Room statement that deletes every travel_table_crgt row whose eventId equals the value
 * bound at index 1. In SQL, a NULL binding matches no row.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CrgtTravelInfoDeleteByEventIdQuery extends SharedSQLiteStatement {
    public CrgtTravelInfoDeleteByEventIdQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM travel_table_crgt WHERE eventId = ?";
    }
}
