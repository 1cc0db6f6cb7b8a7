/*
 * Room adapter that writes a whole TravelFocusNotificationInfo back over the row with the same id.
 * createQuery supplies the SQL with ten placeholders, and bind fills them from one entity's
 * fields.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TravelFocusNotifyUpdateAdapter extends EntityDeletionOrUpdateAdapter<TravelFocusNotificationInfo> {

    public TravelFocusNotifyUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, TravelFocusNotificationInfo entity) {
        statement.bindLong(1, entity.id);
        String tag = entity.tag;
        if (tag == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, tag);
        }
        String travelUniqueCode = entity.travelUniqueCode;
        if (travelUniqueCode == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, travelUniqueCode);
        }
        String tripStatus = entity.tripStatus;
        if (tripStatus == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, tripStatus);
        }
        statement.bindLong(5, entity.lastNotificationStatus);
        statement.bindLong(6, entity.lastNotificationId);
        statement.bindLong(7, entity.travelExpiredTimeSec);
        String travelMainDataHash = entity.travelMainDataHash;
        if (travelMainDataHash == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, travelMainDataHash);
        }
        statement.bindLong(9, entity.travelSource);
        statement.bindLong(10, entity.id);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE uses SQLite's REPLACE conflict resolution: if the update breaks a uniqueness
        // constraint, the conflicting rows are deleted and the update completes instead of
        // failing.
        return "UPDATE OR REPLACE `travel_table_focus_notify` SET `id` = ?,`tag` = ?,`travelUniqueCode` = ?,`tripStatus` = ?,`lastNotificationStatus` = ?,`lastNotificationId` = ?,`travelExpiredTimeSec` = ?,`travelMainDataHash` = ?,`travelSource` = ? WHERE `id` = ?";
    }
}
