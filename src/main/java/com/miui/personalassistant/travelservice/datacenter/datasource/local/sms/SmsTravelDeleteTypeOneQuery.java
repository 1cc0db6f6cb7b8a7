/*
 * Supplies a reusable statement that deletes every travel_table_sms row whose travelType is 1; it
 * has no placeholders to bind.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SmsTravelDeleteTypeOneQuery extends SharedSQLiteStatement {
    public SmsTravelDeleteTypeOneQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM travel_table_sms WHERE travelType == 1";
    }
}
