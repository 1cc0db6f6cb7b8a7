/*
 * Stores and reads SmsTravelInfo rows in travel_table_sms through a Room database. Each write runs
 * inside its own transaction: a per-entity adapter binds the object for insert, update or delete,
 * and shared statements clear the whole table or its travelType 2 rows. getAll reads every row and
 * rebuilds the objects column by column, using the same columns that the insert and update
 * adapters bind. Every method first asserts that it is not running inside a suspending
 * transaction, then works synchronously on the calling thread.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

import java.util.ArrayList;
import java.util.List;

public final class SmsTravelDaoImpl implements SmsTravelDao {
    /**
     * Shared by every adapter and statement built in the constructor; every transaction here
     * begins and ends on it.
     */
    public final TravelDatabase_Impl database;
    public final SmsTravelInfoDeleteAdapter deleteAdapter;
    public final DeleteAllSmsTravelQuery deleteAllQuery;
    public final SmsTravelDeleteQuery deleteTypeTwoQuery;
    public final SmsTravelInfoInsertAdapter insertAdapter;
    public final SmsTravelInfoUpdateAdapter updateAdapter;

    /**
     * Builds each adapter and statement once against the same database, so later calls reuse them
     * instead of preparing SQL on every call.
     */
    public SmsTravelDaoImpl(TravelDatabase_Impl roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new SmsTravelInfoInsertAdapter(roomDatabase);
        this.deleteAdapter = new SmsTravelInfoDeleteAdapter(roomDatabase);
        this.updateAdapter = new SmsTravelInfoUpdateAdapter(roomDatabase);
        this.deleteAllQuery = new DeleteAllSmsTravelQuery(roomDatabase);
        // Index 0 selects the delete of rows with travelType 2; deleteTypeTwo runs this statement.
        this.deleteTypeTwoQuery = new SmsTravelDeleteQuery(roomDatabase, 0);
        new SmsTravelDeleteTypeOneQuery(roomDatabase);
    }

    @Override
    public final void delete(SmsTravelInfo smsTravelInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(smsTravelInfo);
            // setTransactionSuccessful comes last inside try, so if the adapter throws,
            // endTransaction in finally rolls the delete back instead of committing it.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteMultiple(List<SmsTravelInfo> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is deleted in one transaction, so a failure on any item also rolls
            // back the items already deleted.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteTypeTwo() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after endTransaction
        // inside finally, so it is handed back for reuse even when the delete throws.
        SupportSQLiteStatement acquire = this.deleteTypeTwoQuery.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTypeTwoQuery.release(acquire);
        }
    }

    @Override
    public final void insert(SmsTravelInfo smsTravelInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(smsTravelInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Uses the same acquire, transaction and release order as deleteTypeTwo;
        // DeleteAllSmsTravelQuery supplies the SQL.
        SupportSQLiteStatement acquire = this.deleteAllQuery.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(acquire);
        }
    }

    @Override
    public final ArrayList getAll() {
        // The 0 is the number of bind arguments, which matches a query with no placeholders.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM travel_table_sms", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(roomQuery, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if any of them is missing, so a schema change fails here and does not yield
            // misread fields.
            int travelMessageContentIndex = CursorUtil.getColumnIndexOrThrow(query, "travelMessageContent");
            int createActionIndex = CursorUtil.getColumnIndexOrThrow(query, "createAction");
            int recognitionSourceIndex = CursorUtil.getColumnIndexOrThrow(query, "recognitionSource");
            int recognitionTimeStampIndex = CursorUtil.getColumnIndexOrThrow(query, "recognitionTimeStamp");
            int destDateIndex = CursorUtil.getColumnIndexOrThrow(query, "destDate");
            int destTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "destTime");
            int seatNumberIndex = CursorUtil.getColumnIndexOrThrow(query, "seatNumber");
            int passengerNameIndex = CursorUtil.getColumnIndexOrThrow(query, "passengerName");
            int passengerCompartmentIndex = CursorUtil.getColumnIndexOrThrow(query, "passengerCompartment");
            int isIncompleteIndex = CursorUtil.getColumnIndexOrThrow(query, "isIncomplete");
            int sourceAppNameIndex = CursorUtil.getColumnIndexOrThrow(query, "sourceAppName");
            int transportationNoIndex = CursorUtil.getColumnIndexOrThrow(query, "transportationNo");
            int deptDateIndex = CursorUtil.getColumnIndexOrThrow(query, "deptDate");
            int deptTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "deptTime");
            int deptNameIndex = CursorUtil.getColumnIndexOrThrow(query, "deptName");
            int destNameIndex = CursorUtil.getColumnIndexOrThrow(query, "destName");
            int trainInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "trainInfoFromServerJson");
            int arriveTrainScheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "arriveTrainScheduleJson");
            int flightNoInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "flightNoInfoFromServerJson");
            int flightInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "flightInfoFromServerJson");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int travelTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "travelType");
            int travelSourceIndex = CursorUtil.getColumnIndexOrThrow(query, "travelSource");
            // Sized to the cursor's row count; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                SmsTravelInfo smsTravelInfo = new SmsTravelInfo();
                // Each nullable text column is tested with isNull first, so SQL NULL becomes a
                // Java null.
                smsTravelInfo.setTravelMessageContent(query.isNull(travelMessageContentIndex) ? null : query.getString(travelMessageContentIndex));
                smsTravelInfo.setCreateAction(query.getInt(createActionIndex));
                smsTravelInfo.setRecognitionSource(query.getInt(recognitionSourceIndex));
                smsTravelInfo.setRecognitionTimeStamp(query.getLong(recognitionTimeStampIndex));
                smsTravelInfo.setDestDate(query.isNull(destDateIndex) ? null : query.getString(destDateIndex));
                smsTravelInfo.setDestTime(query.isNull(destTimeIndex) ? null : query.getString(destTimeIndex));
                smsTravelInfo.setSeatNumber(query.isNull(seatNumberIndex) ? null : query.getString(seatNumberIndex));
                smsTravelInfo.setPassengerName(query.isNull(passengerNameIndex) ? null : query.getString(passengerNameIndex));
                smsTravelInfo.setPassengerCompartment(query.isNull(passengerCompartmentIndex) ? null : query.getString(passengerCompartmentIndex));
                // Any non-zero integer reads as true, which matches the 1 or 0 written for this
                // column.
                smsTravelInfo.setIncomplete(query.getInt(isIncompleteIndex) != 0);
                smsTravelInfo.setSourceAppName(query.isNull(sourceAppNameIndex) ? null : query.getString(sourceAppNameIndex));
                smsTravelInfo.setTransportationNo(query.isNull(transportationNoIndex) ? null : query.getString(transportationNoIndex));
                smsTravelInfo.setDeptDate(query.isNull(deptDateIndex) ? null : query.getString(deptDateIndex));
                smsTravelInfo.setDeptTime(query.isNull(deptTimeIndex) ? null : query.getString(deptTimeIndex));
                smsTravelInfo.setDeptName(query.isNull(deptNameIndex) ? null : query.getString(deptNameIndex));
                smsTravelInfo.setDestName(query.isNull(destNameIndex) ? null : query.getString(destNameIndex));
                smsTravelInfo.setTrainInfoFromServerJson(query.isNull(trainInfoIndex) ? null : query.getString(trainInfoIndex));
                smsTravelInfo.setArriveTrainScheduleJson(query.isNull(arriveTrainScheduleIndex) ? null : query.getString(arriveTrainScheduleIndex));
                smsTravelInfo.setFlightNoInfoFromServerJson(query.isNull(flightNoInfoIndex) ? null : query.getString(flightNoInfoIndex));
                smsTravelInfo.setFlightInfoFromServerJson(query.isNull(flightInfoIndex) ? null : query.getString(flightInfoIndex));
                smsTravelInfo.setId(query.getInt(idIndex));
                smsTravelInfo.setTravelType(query.getInt(travelTypeIndex));
                smsTravelInfo.setTravelSource(query.getInt(travelSourceIndex));
                arrayList.add(smsTravelInfo);
            }
            return arrayList;
        } finally {
            // Runs on success and on exceptions alike: the cursor is closed and the query object
            // is handed back to Room.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public final void update(SmsTravelInfo smsTravelInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(smsTravelInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateMultiple(List<SmsTravelInfo> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All items share one transaction, so they are saved together or not at all.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
