/*
 * Maps travel_table_crgt rows to and from CrgtTravelInfo objects on top of Room. Reads run a
 * pooled RoomSQLiteQuery, walk the Cursor and rebuild one object per row. Writes go through an
 * adapter and shared-statement objects that the constructor creates once and every call reuses.
 * Text columns are copied as they are, three columns hold JSON that is decoded with the Gson
 * instance in converters, and integer columns are read directly. Every public method first asserts
 * that no suspending transaction is active, and each write runs in its own transaction, committed
 * only if the statement returns without throwing.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo;
import ve.ButtonListTypeToken;
import ve.GsonConverters;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CrgtTravelDaoImpl implements CrgtTravelDao {
    /**
     * The Room database that every method checks against, queries, and opens transactions on.
     */
    public final TravelDatabase_Impl database;

    /**
     * Holds the Gson instance that decodes the jumpLink, buttons and actionButton JSON columns for
     * every read in this DAO.
     */
    public final GsonConverters converters;

    /**
     * Built with this DAO and the database, and called by insertTravel inside that method's
     * transaction.
     */
    public final CrgtTravelInfoInsertAdapter insertionAdapter;

    /**
     * Each shared statement is compiled once and handed out by acquire(), and must be given back
     * with release() after use, which every write method does in its finally block.
     */
    public final CrgtTravelInfoDeleteAllQuery deleteAllStatement;

    public final CrgtTravelInfoDeleteByEventIdQuery deleteByEventIdStatement;

    /**
     * Reused by updateTravelStatus, which fills its three bind positions on each call.
     */
    public final CrgtTravelInfoUpdateStatusQuery updateStatusStatement;

    /**
     * converters is assigned before this is passed to the insertion adapter, so the DAO handed on
     * never has a null converters field.
     */
    public CrgtTravelDaoImpl(TravelDatabase_Impl database) {
        this.converters = new GsonConverters();
        this.database = database;
        this.insertionAdapter = new CrgtTravelInfoInsertAdapter(this, database);
        new CrgtTravelInfoDeleteAdapter(database);
        this.deleteAllStatement = new CrgtTravelInfoDeleteAllQuery(database);
        this.deleteByEventIdStatement = new CrgtTravelInfoDeleteByEventIdQuery(database);
        this.updateStatusStatement = new CrgtTravelInfoUpdateStatusQuery(database);
    }

    /**
     * Returns every row as a new CrgtTravelInfo in cursor order; an empty table gives an empty
     * list, never null.
     */
    @Override
    public final ArrayList getAllTravels() {
        // The SQL has no placeholders, so the pooled query is acquired with an argument count of
        // 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM travel_table_crgt", 0);
        RoomDatabase roomDatabase = this.database;
        // Room's guard against running this blocking query from a coroutine context inherited from
        // a suspending transaction; it runs before any cursor is opened.
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(query, null);
        ArrayList arrayList;
        try {
            // Column positions are looked up by name once, before the loop, so each row only does
            // indexed reads and the mapping does not depend on the table's column order.
            int eventIdIndex = CursorUtil.getColumnIndex(cursor, "eventId");
            int eventEndTimeIndex = CursorUtil.getColumnIndex(cursor, "eventEndTime");
            int statusIdIndex = CursorUtil.getColumnIndex(cursor, "statusId");
            int activityIdIndex = CursorUtil.getColumnIndex(cursor, "activityId");
            int trainNoIndex = CursorUtil.getColumnIndex(cursor, "trainNo");
            int trainTypeIndex = CursorUtil.getColumnIndex(cursor, "trainType");
            int seatNumberIndex = CursorUtil.getColumnIndex(cursor, "seatNumber");
            int passengerNameIndex = CursorUtil.getColumnIndex(cursor, "passengerName");
            int depStationIndex = CursorUtil.getColumnIndex(cursor, "depStation");
            int arrStationIndex = CursorUtil.getColumnIndex(cursor, "arrStation");
            int depTimeIndex = CursorUtil.getColumnIndex(cursor, "depTime");
            int arrTimeIndex = CursorUtil.getColumnIndex(cursor, "arrTime");
            int detailTimeIndex = CursorUtil.getColumnIndex(cursor, "detailTime");
            int waitingRoomIndex = CursorUtil.getColumnIndex(cursor, "waitingRoom");
            int platformIndex = CursorUtil.getColumnIndex(cursor, "platform");
            int gateIndex = CursorUtil.getColumnIndex(cursor, "gate");
            int exitIndex = CursorUtil.getColumnIndex(cursor, "exit");
            int statusNameIndex = CursorUtil.getColumnIndex(cursor, "statusName");
            int ticketStatusIndex = CursorUtil.getColumnIndex(cursor, "ticketStatus");
            int delayDescIndex = CursorUtil.getColumnIndex(cursor, "delayDesc");
            int timeDescIndex = CursorUtil.getColumnIndex(cursor, "timeDesc");
            int jumpLinkIndex = CursorUtil.getColumnIndex(cursor, "jumpLink");
            int buttonsIndex = CursorUtil.getColumnIndex(cursor, "buttons");
            int actionButtonIndex = CursorUtil.getColumnIndex(cursor, "actionButton");
            int encodeFlagIndex = CursorUtil.getColumnIndex(cursor, "encodeFlag");
            int idIndex = CursorUtil.getColumnIndex(cursor, "id");
            int travelTypeIndex = CursorUtil.getColumnIndex(cursor, "travelType");
            int travelSourceIndex = CursorUtil.getColumnIndex(cursor, "travelSource");
            // Sized from the row count so the list does not have to grow while rows are added.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                CrgtTravelInfo info = new CrgtTravelInfo();
                // Each text column is checked with isNull first so that an SQL NULL becomes a Java
                // null.
                info.setEventId(cursor.isNull(eventIdIndex) ? null : cursor.getString(eventIdIndex));
                info.setEventEndTime(cursor.isNull(eventEndTimeIndex) ? null : cursor.getString(eventEndTimeIndex));
                info.setStatusId(cursor.isNull(statusIdIndex) ? null : cursor.getString(statusIdIndex));
                info.setActivityId(cursor.isNull(activityIdIndex) ? null : cursor.getString(activityIdIndex));
                info.setTrainNo(cursor.isNull(trainNoIndex) ? null : cursor.getString(trainNoIndex));
                info.setTrainType(cursor.isNull(trainTypeIndex) ? null : cursor.getString(trainTypeIndex));
                info.setSeatNumber(cursor.isNull(seatNumberIndex) ? null : cursor.getString(seatNumberIndex));
                info.setPassengerName(cursor.isNull(passengerNameIndex) ? null : cursor.getString(passengerNameIndex));
                info.setDepStation(cursor.isNull(depStationIndex) ? null : cursor.getString(depStationIndex));
                info.setArrStation(cursor.isNull(arrStationIndex) ? null : cursor.getString(arrStationIndex));
                info.setDepTime(cursor.isNull(depTimeIndex) ? null : cursor.getString(depTimeIndex));
                info.setArrTime(cursor.isNull(arrTimeIndex) ? null : cursor.getString(arrTimeIndex));
                info.setDetailTime(cursor.isNull(detailTimeIndex) ? null : cursor.getString(detailTimeIndex));
                info.setWaitingRoom(cursor.isNull(waitingRoomIndex) ? null : cursor.getString(waitingRoomIndex));
                info.setPlatform(cursor.isNull(platformIndex) ? null : cursor.getString(platformIndex));
                info.setGate(cursor.isNull(gateIndex) ? null : cursor.getString(gateIndex));
                info.setExit(cursor.isNull(exitIndex) ? null : cursor.getString(exitIndex));
                info.setStatusName(cursor.isNull(statusNameIndex) ? null : cursor.getString(statusNameIndex));
                info.setTicketStatus(cursor.isNull(ticketStatusIndex) ? null : cursor.getString(ticketStatusIndex));
                info.setDelayDesc(cursor.isNull(delayDescIndex) ? null : cursor.getString(delayDescIndex));
                info.setTimeDesc(cursor.isNull(timeDescIndex) ? null : cursor.getString(timeDescIndex));
                // Null and empty text both give a null JumpLink without calling Gson; for example
                // a stored "" is skipped, while malformed JSON makes fromJson throw out of the
                // loop and the finally block still closes the cursor.
                String jumpLinkJson = cursor.isNull(jumpLinkIndex) ? null : cursor.getString(jumpLinkIndex);
                info.setJumpLink((jumpLinkJson != null && jumpLinkJson.length() != 0) ? this.converters.gson.fromJson(jumpLinkJson, CrgtTravelInfo.JumpLink.class) : null);
                String buttonsJson = cursor.isNull(buttonsIndex) ? null : cursor.getString(buttonsIndex);
                List buttonList;
                if (buttonsJson != null && buttonsJson.length() != 0) {
                    // A Type from the token is passed instead of a Class so Gson can see the
                    // list's element type, which erasure would otherwise hide.
                    Type type = new ButtonListTypeToken().getType();
                    buttonList = (List) this.converters.gson.fromJson(buttonsJson, type);
                } else {
                    buttonList = null;
                }
                // A null or empty column stores a null list, not an empty one.
                info.setButtons(buttonList);
                String actionButtonJson = cursor.isNull(actionButtonIndex) ? null : cursor.getString(actionButtonIndex);
                info.setActionButton((actionButtonJson != null && actionButtonJson.length() != 0) ? this.converters.gson.fromJson(actionButtonJson, CrgtTravelInfo.Button.class) : null);
                // The integer columns are read without the isNull check that the text columns
                // above use.
                info.setEncodeFlag(cursor.getInt(encodeFlagIndex));
                info.setId(cursor.getInt(idIndex));
                info.setTravelType(cursor.getInt(travelTypeIndex));
                info.setTravelSource(cursor.getInt(travelSourceIndex));
                arrayList.add(info);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    @Override
    public final void insertTravel(CrgtTravelInfo travel) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            insertionAdapter.insert(travel);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void updateTravelStatus(String eventId, String statusId, String statusName) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = updateStatusStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        if (statusId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, statusId);
        }
        if (statusName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, statusName);
        }
        if (eventId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, eventId);
        }
        // Binding happens before the transaction begins, and the statement is released only after
        // endTransaction, whether the update succeeded or threw.
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            sharedStatement.release(statement);
        }
    }

    @Override
    public final void deleteTravelByKey(String eventId) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = deleteByEventIdStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        if (eventId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, eventId);
        }
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            sharedStatement.release(statement);
        }
    }

    @Override
    public final void deleteAll() {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = deleteAllStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            sharedStatement.release(statement);
        }
    }

    @Override
    public final CrgtTravelInfo getTravelById(String eventId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM travel_table_crgt WHERE eventId = ?", 1);
        if (eventId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, eventId);
        }
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(query, null);
        CrgtTravelInfo crgtTravelInfo;
        try {
            int eventIdIndex = CursorUtil.getColumnIndex(cursor, "eventId");
            int eventEndTimeIndex = CursorUtil.getColumnIndex(cursor, "eventEndTime");
            int statusIdIndex = CursorUtil.getColumnIndex(cursor, "statusId");
            int activityIdIndex = CursorUtil.getColumnIndex(cursor, "activityId");
            int trainNoIndex = CursorUtil.getColumnIndex(cursor, "trainNo");
            int trainTypeIndex = CursorUtil.getColumnIndex(cursor, "trainType");
            int seatNumberIndex = CursorUtil.getColumnIndex(cursor, "seatNumber");
            int passengerNameIndex = CursorUtil.getColumnIndex(cursor, "passengerName");
            int depStationIndex = CursorUtil.getColumnIndex(cursor, "depStation");
            int arrStationIndex = CursorUtil.getColumnIndex(cursor, "arrStation");
            int depTimeIndex = CursorUtil.getColumnIndex(cursor, "depTime");
            int arrTimeIndex = CursorUtil.getColumnIndex(cursor, "arrTime");
            int detailTimeIndex = CursorUtil.getColumnIndex(cursor, "detailTime");
            int waitingRoomIndex = CursorUtil.getColumnIndex(cursor, "waitingRoom");
            int platformIndex = CursorUtil.getColumnIndex(cursor, "platform");
            int gateIndex = CursorUtil.getColumnIndex(cursor, "gate");
            int exitIndex = CursorUtil.getColumnIndex(cursor, "exit");
            int statusNameIndex = CursorUtil.getColumnIndex(cursor, "statusName");
            int ticketStatusIndex = CursorUtil.getColumnIndex(cursor, "ticketStatus");
            int delayDescIndex = CursorUtil.getColumnIndex(cursor, "delayDesc");
            int timeDescIndex = CursorUtil.getColumnIndex(cursor, "timeDesc");
            int jumpLinkIndex = CursorUtil.getColumnIndex(cursor, "jumpLink");
            int buttonsIndex = CursorUtil.getColumnIndex(cursor, "buttons");
            int actionButtonIndex = CursorUtil.getColumnIndex(cursor, "actionButton");
            int encodeFlagIndex = CursorUtil.getColumnIndex(cursor, "encodeFlag");
            int idIndex = CursorUtil.getColumnIndex(cursor, "id");
            int travelTypeIndex = CursorUtil.getColumnIndex(cursor, "travelType");
            int travelSourceIndex = CursorUtil.getColumnIndex(cursor, "travelSource");
            // moveToFirst is false on an empty result, which selects the null branch; any rows
            // after the first are ignored.
            if (cursor.moveToFirst()) {
                CrgtTravelInfo info = new CrgtTravelInfo();
                info.setEventId(cursor.isNull(eventIdIndex) ? null : cursor.getString(eventIdIndex));
                info.setEventEndTime(cursor.isNull(eventEndTimeIndex) ? null : cursor.getString(eventEndTimeIndex));
                info.setStatusId(cursor.isNull(statusIdIndex) ? null : cursor.getString(statusIdIndex));
                info.setActivityId(cursor.isNull(activityIdIndex) ? null : cursor.getString(activityIdIndex));
                info.setTrainNo(cursor.isNull(trainNoIndex) ? null : cursor.getString(trainNoIndex));
                info.setTrainType(cursor.isNull(trainTypeIndex) ? null : cursor.getString(trainTypeIndex));
                info.setSeatNumber(cursor.isNull(seatNumberIndex) ? null : cursor.getString(seatNumberIndex));
                info.setPassengerName(cursor.isNull(passengerNameIndex) ? null : cursor.getString(passengerNameIndex));
                info.setDepStation(cursor.isNull(depStationIndex) ? null : cursor.getString(depStationIndex));
                info.setArrStation(cursor.isNull(arrStationIndex) ? null : cursor.getString(arrStationIndex));
                info.setDepTime(cursor.isNull(depTimeIndex) ? null : cursor.getString(depTimeIndex));
                info.setArrTime(cursor.isNull(arrTimeIndex) ? null : cursor.getString(arrTimeIndex));
                info.setDetailTime(cursor.isNull(detailTimeIndex) ? null : cursor.getString(detailTimeIndex));
                info.setWaitingRoom(cursor.isNull(waitingRoomIndex) ? null : cursor.getString(waitingRoomIndex));
                info.setPlatform(cursor.isNull(platformIndex) ? null : cursor.getString(platformIndex));
                info.setGate(cursor.isNull(gateIndex) ? null : cursor.getString(gateIndex));
                info.setExit(cursor.isNull(exitIndex) ? null : cursor.getString(exitIndex));
                info.setStatusName(cursor.isNull(statusNameIndex) ? null : cursor.getString(statusNameIndex));
                info.setTicketStatus(cursor.isNull(ticketStatusIndex) ? null : cursor.getString(ticketStatusIndex));
                info.setDelayDesc(cursor.isNull(delayDescIndex) ? null : cursor.getString(delayDescIndex));
                info.setTimeDesc(cursor.isNull(timeDescIndex) ? null : cursor.getString(timeDescIndex));
                String jumpLinkJson = cursor.isNull(jumpLinkIndex) ? null : cursor.getString(jumpLinkIndex);
                info.setJumpLink((jumpLinkJson != null && jumpLinkJson.length() != 0) ? this.converters.gson.fromJson(jumpLinkJson, CrgtTravelInfo.JumpLink.class) : null);
                String buttonsJson = cursor.isNull(buttonsIndex) ? null : cursor.getString(buttonsIndex);
                List buttonList;
                if (buttonsJson != null && buttonsJson.length() != 0) {
                    Type type = new ButtonListTypeToken().getType();
                    buttonList = (List) this.converters.gson.fromJson(buttonsJson, type);
                } else {
                    buttonList = null;
                }
                info.setButtons(buttonList);
                String actionButtonJson = cursor.isNull(actionButtonIndex) ? null : cursor.getString(actionButtonIndex);
                info.setActionButton((actionButtonJson != null && actionButtonJson.length() != 0) ? this.converters.gson.fromJson(actionButtonJson, CrgtTravelInfo.Button.class) : null);
                info.setEncodeFlag(cursor.getInt(encodeFlagIndex));
                info.setId(cursor.getInt(idIndex));
                info.setTravelType(cursor.getInt(travelTypeIndex));
                info.setTravelSource(cursor.getInt(travelSourceIndex));
                crgtTravelInfo = info;
            } else {
                crgtTravelInfo = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return crgtTravelInfo;
    }
}
