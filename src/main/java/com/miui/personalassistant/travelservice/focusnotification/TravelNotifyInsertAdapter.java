/*
 * Builds the INSERT OR REPLACE statement that writes every column of a TravelNotificationEntity
 * into travel_table_focus_notify, binding its fields to placeholders 1 through 9 in column order.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TravelNotifyInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, letting the database assign the id. OR REPLACE
        // replaces any row that conflicts with the new values instead of failing.
        return "INSERT OR REPLACE INTO `travel_table_focus_notify` (`id`,`tag`,`travelUniqueCode`,`tripStatus`,`lastNotificationStatus`,`lastNotificationId`,`travelExpiredTimeSec`,`travelMainDataHash`,`travelSource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sQLiteStatement, Object obj) {
        TravelNotificationEntity travelNotificationEntity = (TravelNotificationEntity) obj;
        // The bind indexes must follow the column list in the query; shifting one column would
        // write values into the wrong fields.
        sQLiteStatement.bindLong(1, travelNotificationEntity.id);
        String str = travelNotificationEntity.tag;
        // Null strings are bound explicitly with bindNull, so the column gets NULL and does not
        // keep a value from the statement's previous use.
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
        sQLiteStatement.bindLong(9, travelNotificationEntity.travelSource);
    }

    public TravelNotifyInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
