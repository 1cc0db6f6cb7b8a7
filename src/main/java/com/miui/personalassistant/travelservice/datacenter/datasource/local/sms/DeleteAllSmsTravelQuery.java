/*
 * A reusable Room statement that empties travel_table_sms. It has no WHERE clause and no bound
 * arguments, so each execution deletes every row.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllSmsTravelQuery extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM travel_table_sms";
    }

    public DeleteAllSmsTravelQuery(RoomDatabase database) {
        super(database);
    }
}
