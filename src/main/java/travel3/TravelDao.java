/*
 * Room-style data access for the travel_table_del table, all through one TravelDatabase_Impl.
 * getAll reads every row into DeleteTravel objects. Batch insert, batch delete by id and
 * delete-all each run inside a database transaction. The constructor builds one helper per write
 * statement against that same database. All four methods call assertNotSuspendingTransaction
 * before they touch the database.
 */
package travel3;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel;

import java.util.ArrayList;

public final class TravelDao implements ItemDao {
    public final TravelDatabase_Impl database;
    /**
     * Each write helper is built once here and reused on every call, so its SQL is compiled
     * against the same database the DAO queries.
     */
    public final TravelInsertAdapter insertAdapter;
    public final TravelDeleteByIdAdapter deleteByIdAdapter;
    public final TravelDeleteAllQuery deleteAllQuery;

    public TravelDao(TravelDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new TravelInsertAdapter(database);
        this.deleteByIdAdapter = new TravelDeleteByIdAdapter(database);
        this.deleteAllQuery = new TravelDeleteAllQuery(database);
    }

    @Override
    public final ArrayList getAll() {
        ArrayList arrayList;
        // The query has zero bind arguments; it is taken from Room's pool and must go back through
        // release in the finally block.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * from travel_table_del", 0);
        TravelDatabase_Impl travelDatabase_Impl = this.database;
        travelDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursor = travelDatabase_Impl.query(roomQuery, null);
        try {
            // Column positions are resolved once, before any row is read, and a missing column
            // throws here instead of yielding wrong values later.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uniqueCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "travelUniqueCode");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            int arriveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "arriveTime");
            // Presized to the cursor's row count, so an empty table returns an empty list rather
            // than null.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // travelUniqueCode is the only column checked for SQL NULL; it stays null in the
                // resulting DeleteTravel.
                String travelUniqueCode = cursor.isNull(uniqueCodeIndex) ? null : cursor.getString(uniqueCodeIndex);
                long startTime = cursor.getLong(startTimeIndex);
                long arriveTime = cursor.getLong(arriveTimeIndex);
                arrayList.add(new DeleteTravel(id, travelUniqueCode, startTime, arriveTime));
            }
            return arrayList;
        } finally {
            // Runs even when reading a row throws: the cursor is closed first, then the pooled
            // query is released.
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public final void delete(ArrayList arrayList) {
        TravelDatabase_Impl travelDatabase_Impl = this.database;
        travelDatabase_Impl.assertNotSuspendingTransaction();
        travelDatabase_Impl.beginTransaction();
        try {
            // handleMultiple runs one delete per element. If any throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every delete in the batch.
            this.deleteByIdAdapter.handleMultiple(arrayList);
            travelDatabase_Impl.setTransactionSuccessful();
        } finally {
            travelDatabase_Impl.endTransaction();
        }
    }

    @Override
    public final void insert(ArrayList arrayList) {
        TravelDatabase_Impl travelDatabase_Impl = this.database;
        travelDatabase_Impl.assertNotSuspendingTransaction();
        travelDatabase_Impl.beginTransaction();
        try {
            // All rows commit together or none do. A failure partway through leaves the table as
            // it was before the call.
            this.insertAdapter.insert(arrayList);
            travelDatabase_Impl.setTransactionSuccessful();
        } finally {
            travelDatabase_Impl.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        TravelDatabase_Impl travelDatabase_Impl = this.database;
        travelDatabase_Impl.assertNotSuspendingTransaction();
        TravelDeleteAllQuery travelDeleteAllQuery = this.deleteAllQuery;
        // The shared statement is taken before the transaction starts and is handed back in the
        // finally block, so it can be reused even after a failed delete.
        SupportSQLiteStatement statement = travelDeleteAllQuery.acquire();
        travelDatabase_Impl.beginTransaction();
        try {
            statement.executeUpdateDelete();
            travelDatabase_Impl.setTransactionSuccessful();
        } finally {
            travelDatabase_Impl.endTransaction();
            travelDeleteAllQuery.release(statement);
        }
    }
}
