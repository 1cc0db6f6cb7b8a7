/*
 * Supplies the SQL for a reusable Room statement and picks one of two deletes by an index fixed at
 * construction.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SmsTravelDeleteQuery extends SharedSQLiteStatement {
    public final int queryIndex;

    public SmsTravelDeleteQuery(RoomDatabase database, int queryIndex) {
        super(database);
        this.queryIndex = queryIndex;
    }

    // Index 0 clears type-2 travels; any other index clears an IoT widget's data.
    @Override
    public final String createQuery() {
        switch (this.queryIndex) {
            case 0:
                return "DELETE FROM travel_table_sms WHERE travelType == 2";
            default:
                // This text has one placeholder for instanceId, which the caller must bind before
                // executing it.
                return "DELETE FROM IotWidgetData WHERE instanceId = ?";
        }
    }
}
