/*
 * Builds the UPDATE OR REPLACE statement that rewrites all nine columns of the
 * travel_table_focus_notify row matching the entity's id. It binds the fields in column order,
 * then the id once more for the WHERE clause.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TravelNotifyUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        // The id is both set and matched, so a row keeps its id. OR REPLACE means that if the new
        // values conflict on a constraint with another row, that other row is removed.
        return "UPDATE OR REPLACE `travel_table_focus_notify` SET `id` = ?,`tag` = ?,`travelUniqueCode` = ?,`tripStatus` = ?,`lastNotificationStatus` = ?,`lastNotificationId` = ?,`travelExpiredTimeSec` = ?,`travelMainDataHash` = ?,`travelSource` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sQLiteStatement, Object obj) {
        TravelNotificationEntity travelNotificationEntity = (TravelNotificationEntity) obj;
        // Placeholders 1 to 9 follow the SET list; the same id is bound again at 10 below.
        sQLiteStatement.bindLong(1, travelNotificationEntity.id);
        String str = travelNotificationEntity.tag;
        // Null strings are bound explicitly so the column becomes NULL and does not keep a stale
        // binding.
        if (str == null) {
            sQLiteStatement.bindNull(2);
        } else {
            sQLiteStatement.bindString(2, str);
        }
        String str2 = travelNotificationEntity.travelUniqueCode;
        if (str2 == null) {
            sQLiteStatement.bindNull(3);
        } else {
            sQLiteStatement.bindString(3, str2);
        }
        String str3 = travelNotificationEntity.tripStatus;
        if (str3 == null) {
            sQLiteStatement.bindNull(4);
        } else {
            sQLiteStatement.bindString(4, str3);
        }
        sQLiteStatement.bindLong(5, travelNotificationEntity.lastNotificationStatus);
        sQLiteStatement.bindLong(6, travelNotificationEntity.lastNotificationId);
        sQLiteStatement.bindLong(7, travelNotificationEntity.travelExpiredTimeSec);
        String str4 = travelNotificationEntity.travelMainDataHash;
        if (str4 == null) {
            sQLiteStatement.bindNull(8);
        } else {
            sQLiteStatement.bindString(8, str4);
        }
        // travelSource is the last SET placeholder; the index after it belongs to the WHERE
        // clause.
        sQLiteStatement.bindLong(9, travelNotificationEntity.travelSource);
        // WHERE `id` = ?
        sQLiteStatement.bindLong(10, travelNotificationEntity.id);
    }

    public TravelNotifyUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
