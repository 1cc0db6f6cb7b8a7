/*
 * Deletes one travel_table_sms row per SmsTravelInfo, matched only by id. Room compiles
 * createQuery once, then calls bind for each entity and executes the statement.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelInfoDeleteAdapter extends EntityDeletionOrUpdateAdapter<SmsTravelInfo> {
    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, SmsTravelInfo smsTravelInfo) {
        // The id is the only value bound, so no other field affects which row is removed. An id
        // with no matching row deletes nothing.
        statement.bindLong(1, (long) smsTravelInfo.getId());
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM `travel_table_sms` WHERE `id` = ?";
    }

    public SmsTravelInfoDeleteAdapter(RoomDatabase database) {
        super(database);
    }
}
