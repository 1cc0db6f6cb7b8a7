/*
 * Maps one SmsTravelInfo onto the 24 placeholders of an update to its travel_table_sms row.
 * Positions 1 to 23 set every column, the id included, in the order that createQuery lists them.
 * Position 24 picks the row to change, so bind and the SQL text must be changed together.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelUpdateAdapter extends androidx.room.g {
    public SmsTravelUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(c1.f_2 sqliteStatement, Object obj) {
        // Casts obj to SmsTravelInfo, so another type fails with ClassCastException; each nullable
        // text field goes to Y when null and to L otherwise.
        SmsTravelInfo smsTravelInfo = (SmsTravelInfo) obj;
        if (smsTravelInfo.getTravelMessageContent() == null) {
            sqliteStatement.Y(1);
        } else {
            sqliteStatement.L(1, smsTravelInfo.getTravelMessageContent());
        }
        sqliteStatement.Q(2, smsTravelInfo.getCreateAction());
        sqliteStatement.Q(3, smsTravelInfo.getRecognitionSource());
        sqliteStatement.Q(4, smsTravelInfo.getRecognitionTimeStamp());
        if (smsTravelInfo.getDestDate() == null) {
            sqliteStatement.Y(5);
        } else {
            sqliteStatement.L(5, smsTravelInfo.getDestDate());
        }
        if (smsTravelInfo.getDestTime() == null) {
            sqliteStatement.Y(6);
        } else {
            sqliteStatement.L(6, smsTravelInfo.getDestTime());
        }
        if (smsTravelInfo.getSeatNumber() == null) {
            sqliteStatement.Y(7);
        } else {
            sqliteStatement.L(7, smsTravelInfo.getSeatNumber());
        }
        if (smsTravelInfo.getPassengerName() == null) {
            sqliteStatement.Y(8);
        } else {
            sqliteStatement.L(8, smsTravelInfo.getPassengerName());
        }
        if (smsTravelInfo.getPassengerCompartment() == null) {
            sqliteStatement.Y(9);
        } else {
            sqliteStatement.L(9, smsTravelInfo.getPassengerCompartment());
        }
        // The boolean is written as 1 for true and 0 for false, the same encoding the insert uses.
        sqliteStatement.Q(10, smsTravelInfo.isIncomplete() ? 1 : 0);
        if (smsTravelInfo.getSourceAppName() == null) {
            sqliteStatement.Y(11);
        } else {
            sqliteStatement.L(11, smsTravelInfo.getSourceAppName());
        }
        if (smsTravelInfo.getTransportationNo() == null) {
            sqliteStatement.Y(12);
        } else {
            sqliteStatement.L(12, smsTravelInfo.getTransportationNo());
        }
        if (smsTravelInfo.getDeptDate() == null) {
            sqliteStatement.Y(13);
        } else {
            sqliteStatement.L(13, smsTravelInfo.getDeptDate());
        }
        if (smsTravelInfo.getDeptTime() == null) {
            sqliteStatement.Y(14);
        } else {
            sqliteStatement.L(14, smsTravelInfo.getDeptTime());
        }
        if (smsTravelInfo.getDeptName() == null) {
            sqliteStatement.Y(15);
        } else {
            sqliteStatement.L(15, smsTravelInfo.getDeptName());
        }
        if (smsTravelInfo.getDestName() == null) {
            sqliteStatement.Y(16);
        } else {
            sqliteStatement.L(16, smsTravelInfo.getDestName());
        }
        if (smsTravelInfo.getTrainInfoFromServerJson() == null) {
            sqliteStatement.Y(17);
        } else {
            sqliteStatement.L(17, smsTravelInfo.getTrainInfoFromServerJson());
        }
        if (smsTravelInfo.getArriveTrainScheduleJson() == null) {
            sqliteStatement.Y(18);
        } else {
            sqliteStatement.L(18, smsTravelInfo.getArriveTrainScheduleJson());
        }
        if (smsTravelInfo.getFlightNoInfoFromServerJson() == null) {
            sqliteStatement.Y(19);
        } else {
            sqliteStatement.L(19, smsTravelInfo.getFlightNoInfoFromServerJson());
        }
        if (smsTravelInfo.getFlightInfoFromServerJson() == null) {
            sqliteStatement.Y(20);
        } else {
            sqliteStatement.L(20, smsTravelInfo.getFlightInfoFromServerJson());
        }
        // The id is bound twice, at 21 for the SET list and at 24 for the WHERE clause, so the row
        // is found by its id and keeps that same id. Changing one binding without the other would
        // either rewrite the id or match no row; when no row has the id, the update changes
        // nothing.
        sqliteStatement.Q(21, smsTravelInfo.getId());
        sqliteStatement.Q(22, smsTravelInfo.getTravelType());
        sqliteStatement.Q(23, smsTravelInfo.getTravelSource());
        sqliteStatement.Q(24, smsTravelInfo.getId());
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an error, where the
        // insert's OR IGNORE silently skips the row.
        return "UPDATE OR ABORT `travel_table_sms` SET `travelMessageContent` = ?,`createAction` = ?,`recognitionSource` = ?,`recognitionTimeStamp` = ?,`destDate` = ?,`destTime` = ?,`seatNumber` = ?,`passengerName` = ?,`passengerCompartment` = ?,`isIncomplete` = ?,`sourceAppName` = ?,`transportationNo` = ?,`deptDate` = ?,`deptTime` = ?,`deptName` = ?,`destName` = ?,`trainInfoFromServerJson` = ?,`arriveTrainScheduleJson` = ?,`flightNoInfoFromServerJson` = ?,`flightInfoFromServerJson` = ?,`id` = ?,`travelType` = ?,`travelSource` = ? WHERE `id` = ?";
    }
}
