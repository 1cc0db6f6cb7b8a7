/*
 * Binds the statement that deletes the travel_table_focus_notify row whose id equals the entity's
 * id.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TravelNotifyDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `travel_table_focus_notify` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sQLiteStatement, Object obj) {
        // Only the id is bound; the entity's other fields do not affect which row is removed.
        sQLiteStatement.bindLong(1, ((TravelNotificationEntity) obj).id);
    }

    public TravelNotifyDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
