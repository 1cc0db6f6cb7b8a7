/*
 * Deletes one travel_table_sms row, chosen by the id of the SmsTravelInfo it is given.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelDeleteAdapter extends androidx.room.g {
    public SmsTravelDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(c1.f_2 sqliteStatement, Object obj) {
        // Position 1 is the only placeholder, the id in the WHERE clause of createQuery.
        sqliteStatement.Q(1, ((SmsTravelInfo) obj).getId());
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `travel_table_sms` WHERE `id` = ?";
    }
}
