/*
 * A reusable Room statement that deletes only the travel_table_sms rows whose travelType equals 2.
 * Rows with any other travelType, including NULL, are kept.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSmsTravelTypeTwoQuery extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM travel_table_sms WHERE travelType == 2";
    }

    public DeleteSmsTravelTypeTwoQuery(RoomDatabase database) {
        super(database);
    }
}
