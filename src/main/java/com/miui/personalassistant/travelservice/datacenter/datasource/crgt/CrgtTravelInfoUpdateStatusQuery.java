/*
 * Shared Room statement that sets statusId and eventEndTime on every row with a given eventId. The
 * bind order is statusId at 1, eventEndTime at 2 and eventId at 3.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CrgtTravelInfoUpdateStatusQuery extends SharedSQLiteStatement {
    public CrgtTravelInfoUpdateStatusQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE travel_table_crgt SET statusId = ? , eventEndTime = ? WHERE eventId = ?";
    }
}
