/*
 * Reads and writes the travel_table_focus_notify table on the shared Room database. getAll maps
 * every row to a TravelNotificationEntity. Insert, update, delete and deleteList each run one
 * statement adapter inside its own transaction. Every method first asserts that it is not inside a
 * suspending transaction.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;

import java.util.ArrayList;

public final class TravelNotifyDaoImpl implements TravelEventDao {

    /**
     * The same database instance is handed to all three adapters in the constructor, so queries
     * and writes share one connection pool and one transaction scope.
     */
    public final TravelDatabase_Impl database;

    public final TravelNotifyInsertAdapter insertAdapter;

    public final TravelNotifyDeleteAdapter deleteAdapter;

    public final TravelNotifyUpdateAdapter updateAdapter;

    public TravelNotifyDaoImpl(TravelDatabase_Impl roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new TravelNotifyInsertAdapter(roomDatabase);
        this.deleteAdapter = new TravelNotifyDeleteAdapter(roomDatabase);
        this.updateAdapter = new TravelNotifyUpdateAdapter(roomDatabase);
    }

    @Override
    public final ArrayList getAll() {
        // The query takes zero bind arguments. The pooled query object must be released once,
        // which the finally block does.
        RoomSQLiteQuery sqliteQuery = RoomSQLiteQuery.acquire("SELECT * from travel_table_focus_notify", 0);
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(sqliteQuery, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int tagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
            int travelUniqueCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "travelUniqueCode");
            int tripStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tripStatus");
            int lastNotificationStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastNotificationStatus");
            int lastNotificationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastNotificationId");
            int travelExpiredTimeSecIndex = CursorUtil.getColumnIndexOrThrow(cursor, "travelExpiredTimeSec");
            int travelMainDataHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "travelMainDataHash");
            int travelSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "travelSource");
            // The list capacity matches the row count, so an empty table returns an empty list,
            // not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only the text columns are checked for NULL. The arguments follow the entity
                // constructor's order: id, tag, travelUniqueCode, tripStatus,
                // lastNotificationStatus, lastNotificationId, travelExpiredTimeSec,
                // travelMainDataHash, travelSource.
                arrayList.add(new TravelNotificationEntity(cursor.getInt(idIndex), cursor.isNull(tagIndex) ? null : cursor.getString(tagIndex), cursor.isNull(travelUniqueCodeIndex) ? null : cursor.getString(travelUniqueCodeIndex), cursor.isNull(tripStatusIndex) ? null : cursor.getString(tripStatusIndex), cursor.getInt(lastNotificationStatusIndex), cursor.getInt(lastNotificationIdIndex), cursor.getLong(travelExpiredTimeSecIndex), cursor.isNull(travelMainDataHashIndex) ? null : cursor.getString(travelMainDataHashIndex), cursor.getInt(travelSourceIndex)));
            }
            return arrayList;
        } finally {
            // Runs on success and on a mapping exception, closing the cursor before the query
            // object goes back to the pool.
            cursor.close();
            sqliteQuery.release();
        }
    }

    @Override
    public final void delete(TravelNotificationEntity travelNotificationEntity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // The transaction is marked successful only if the adapter call returns without throwing;
        // endTransaction in finally then commits it or rolls it back.
        roomDatabase.beginTransaction();
        try {
            this.deleteAdapter.handle(travelNotificationEntity);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void deleteList(ArrayList arrayList) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            // All deletions share one transaction, so a failure on any entity rolls back the whole
            // list.
            this.deleteAdapter.handleMultiple(arrayList);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insert(TravelNotificationEntity travelNotificationEntity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            // The statement is INSERT OR REPLACE, so a row that conflicts on a key is overwritten
            // instead of raising an error.
            this.insertAdapter.insert(travelNotificationEntity);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void update(TravelNotificationEntity travelNotificationEntity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            this.updateAdapter.handle(travelNotificationEntity);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
