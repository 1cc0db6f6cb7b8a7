/*
 * Room data-access implementation for the travel_table_focus_notify table. Its writes hand
 * entities to Room adapters, and its read maps every row into a TravelFocusNotificationInfo. Every
 * method uses the database handle given to the constructor and blocks the calling thread. Each
 * write follows the same order: Room's precondition check, begin the transaction, run the adapter,
 * mark it successful, then end it in finally. If the adapter throws, the transaction is ended
 * without being marked successful, so its changes are rolled back.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.miui.personalassistant.service.zalneza.setting.db.SwitchAndFocusInsertAdapter;
import com.miui.personalassistant.service.zalneza.setting.db.SwitchAndFocusUpdateAdapter;
import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;

import java.util.ArrayList;

import dbutil.CursorColumns;

public final class FocusNotifyDaoImpl implements TravelNotificationDao {

    public final TravelDatabase_Impl database;
    /**
     * Backs insert. The meaning of the constant passed to its constructor is defined by the
     * adapter class.
     */
    public final SwitchAndFocusInsertAdapter insertionAdapter;
    /**
     * Used by both delete and deleteAll. It is a SwitchAndFocusUpdateAdapter built with the same
     * constant as the insertion adapter.
     */
    public final SwitchAndFocusUpdateAdapter deletionAdapter;
    /**
     * Runs the UPDATE OR REPLACE statement keyed on id for update.
     */
    public final TravelFocusNotifyUpdateAdapter updateAdapter;

    public FocusNotifyDaoImpl(TravelDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new SwitchAndFocusInsertAdapter(database, 1);
        this.deletionAdapter = new SwitchAndFocusUpdateAdapter(database, 1);
        this.updateAdapter = new TravelFocusNotifyUpdateAdapter(database);
    }

    @Override
    public final void deleteAll(ArrayList list) {
        RoomDatabase db = this.database;
        // Room's check runs before the transaction opens, so a call that breaks its rule fails
        // before anything is written.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(list);
            // Only reached when the adapter returns normally. Without this call, endTransaction
            // rolls the work back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao
    public final void update(TravelFocusNotificationInfo entity) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void delete(TravelFocusNotificationInfo entity) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.deletionAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao
    public final void insert(TravelFocusNotificationInfo entity) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao
    public final ArrayList getAll() {
        // The query has no placeholders, so it is acquired with zero bind arguments and nothing is
        // bound.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from travel_table_focus_notify", 0);
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        try {
            // Columns are looked up by name rather than by position, so the mapping below does not
            // depend on the table's column order.
            int columnIndex = CursorColumns.indexOf(cursor, "id");
            int columnIndex2 = CursorColumns.indexOf(cursor, "tag");
            int columnIndex3 = CursorColumns.indexOf(cursor, "travelUniqueCode");
            int columnIndex4 = CursorColumns.indexOf(cursor, "tripStatus");
            int columnIndex5 = CursorColumns.indexOf(cursor, "lastNotificationStatus");
            int columnIndex6 = CursorColumns.indexOf(cursor, "lastNotificationId");
            int columnIndex7 = CursorColumns.indexOf(cursor, "travelExpiredTimeSec");
            int columnIndex8 = CursorColumns.indexOf(cursor, "travelMainDataHash");
            int columnIndex9 = CursorColumns.indexOf(cursor, "travelSource");
            // The list is pre-sized to the row count. An empty table yields an empty list, not
            // null.
            ArrayList<TravelFocusNotificationInfo> list = new ArrayList<TravelFocusNotificationInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndex);
                // Text columns are checked with isNull so a SQL NULL becomes a Java null. Numeric
                // columns are read directly.
                String string = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                String string2 = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                String string3 = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                // Constructor argument order: id, tag, travelUniqueCode, tripStatus,
                // lastNotificationStatus, lastNotificationId, travelExpiredTimeSec,
                // travelMainDataHash, travelSource.
                list.add(new TravelFocusNotificationInfo(id, string, string2, string3, cursor.getInt(columnIndex5), cursor.getInt(columnIndex6), cursor.getLong(columnIndex7), cursor.isNull(columnIndex8) ? null : cursor.getString(columnIndex8), cursor.getInt(columnIndex9)));
            }
            return list;
        } finally {
            // Runs on success and on exception alike. It closes the cursor and returns the query
            // object to Room's pool, which must not happen before reading ends.
            cursor.close();
            query.release();
        }
    }
}
