/*
 * A reusable Room statement that deletes only the travel_table_sms rows whose travelType equals 1.
 * Rows with any other travelType, including NULL, are kept.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSmsTravelTypeOneQuery extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM travel_table_sms WHERE travelType == 1";
    }

    public DeleteSmsTravelTypeOneQuery(RoomDatabase database) {
        super(database);
    }
}
