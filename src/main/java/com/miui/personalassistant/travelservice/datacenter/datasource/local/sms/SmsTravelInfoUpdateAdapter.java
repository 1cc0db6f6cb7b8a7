/*
 * Rewrites every stored column of an existing travel_table_sms row from an SmsTravelInfo through
 * Room's update adapter. The adapter compiles createQuery once and calls bind for each entity
 * before executing it. The row is chosen by the entity's id, and an id that matches no row updates
 * nothing. UPDATE OR ABORT makes a constraint violation stop the statement with an error and undo
 * that statement's changes.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelInfoUpdateAdapter extends EntityDeletionOrUpdateAdapter<SmsTravelInfo> {
    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, SmsTravelInfo smsTravelInfo) {
        // Indexes 1 to 23 follow the SET list in createQuery in order and mirror the insert
        // adapter's binding. Text fields that are null bind SQL NULL.
        SmsTravelInfo info = smsTravelInfo;
        if (info.getTravelMessageContent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, info.getTravelMessageContent());
        }
        statement.bindLong(2, (long) info.getCreateAction());
        statement.bindLong(3, (long) info.getRecognitionSource());
        statement.bindLong(4, info.getRecognitionTimeStamp());
        if (info.getDestDate() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, info.getDestDate());
        }
        if (info.getDestTime() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, info.getDestTime());
        }
        if (info.getSeatNumber() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, info.getSeatNumber());
        }
        if (info.getPassengerName() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, info.getPassengerName());
        }
        if (info.getPassengerCompartment() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, info.getPassengerCompartment());
        }
        // isIncomplete is stored as 1 or 0 because SQLite has no boolean column.
        statement.bindLong(10, info.isIncomplete() ? 1 : 0);
        if (info.getSourceAppName() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, info.getSourceAppName());
        }
        if (info.getTransportationNo() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, info.getTransportationNo());
        }
        if (info.getDeptDate() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, info.getDeptDate());
        }
        if (info.getDeptTime() == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, info.getDeptTime());
        }
        if (info.getDeptName() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, info.getDeptName());
        }
        if (info.getDestName() == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, info.getDestName());
        }
        if (info.getTrainInfoFromServerJson() == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, info.getTrainInfoFromServerJson());
        }
        if (info.getArriveTrainScheduleJson() == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, info.getArriveTrainScheduleJson());
        }
        if (info.getFlightNoInfoFromServerJson() == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, info.getFlightNoInfoFromServerJson());
        }
        if (info.getFlightInfoFromServerJson() == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, info.getFlightInfoFromServerJson());
        }
        // Index 21 sets id to the entity's own id, so the key is rewritten to the value it already
        // matched. Unlike the insert, there is no nullif here, so an id of 0 stays 0.
        statement.bindLong(21, (long) info.getId());
        statement.bindLong(22, info.getTravelType());
        statement.bindLong(23, info.getTravelSource());
        // Index 24 is the WHERE placeholder. It repeats the id so only the row with the entity's
        // id changes; e.g. id 42 binds 42 at both index 21 and index 24.
        statement.bindLong(24, (long) info.getId());
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Every listed column is overwritten, so a field left null on the entity clears the stored
        // value. The 24th placeholder belongs to the WHERE clause, not to the SET list.
        return "UPDATE OR ABORT `travel_table_sms` SET `travelMessageContent` = ?,`createAction` = ?,`recognitionSource` = ?,`recognitionTimeStamp` = ?,`destDate` = ?,`destTime` = ?,`seatNumber` = ?,`passengerName` = ?,`passengerCompartment` = ?,`isIncomplete` = ?,`sourceAppName` = ?,`transportationNo` = ?,`deptDate` = ?,`deptTime` = ?,`deptName` = ?,`destName` = ?,`trainInfoFromServerJson` = ?,`arriveTrainScheduleJson` = ?,`flightNoInfoFromServerJson` = ?,`flightInfoFromServerJson` = ?,`id` = ?,`travelType` = ?,`travelSource` = ? WHERE `id` = ?";
    }

    /**
     * The database is handed to Room, which creates the compiled statement on first use and reuses
     * it across updates.
     */
    public SmsTravelInfoUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
