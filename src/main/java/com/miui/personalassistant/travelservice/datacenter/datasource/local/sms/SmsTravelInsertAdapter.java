/*
 * Maps one SmsTravelInfo onto the 23 placeholders of an insert into travel_table_sms. bind fills
 * them in the column order that createQuery lists: positions 1 to 20 take the message, recognition
 * and trip fields, then 21 to 23 take the id, travel type and source. Because a position means
 * nothing without the statement text, bind and createQuery must be changed together.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelInsertAdapter extends androidx.room.h_2 {
    public SmsTravelInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Casts obj to SmsTravelInfo, so any other type fails with ClassCastException. Each nullable
     * string field is checked first and goes to Y when null and to L otherwise, so a null value is
     * never passed to L.
     */
    @Override
    public final void bind(c1.f_2 sqliteStatement, Object obj) {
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
        // isIncomplete is stored as an integer, with true as 1 and false as 0; getAll in the DAO
        // reads any non-zero value back as true.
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
        // The id goes to position 21, the one wrapped in nullif in createQuery, so an id of 0 is
        // written as NULL and any other id is written as given.
        sqliteStatement.Q(21, smsTravelInfo.getId());
        sqliteStatement.Q(22, smsTravelInfo.getTravelType());
        sqliteStatement.Q(23, smsTravelInfo.getTravelSource());
    }

    @Override
    public final String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a constraint, such as a duplicate
        // key, rather than fail, so the insert then finishes without an error and without writing
        // that row.
        return "INSERT OR IGNORE INTO `travel_table_sms` (`travelMessageContent`,`createAction`,`recognitionSource`,`recognitionTimeStamp`,`destDate`,`destTime`,`seatNumber`,`passengerName`,`passengerCompartment`,`isIncomplete`,`sourceAppName`,`transportationNo`,`deptDate`,`deptTime`,`deptName`,`destName`,`trainInfoFromServerJson`,`arriveTrainScheduleJson`,`flightNoInfoFromServerJson`,`flightInfoFromServerJson`,`id`,`travelType`,`travelSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
    }
}
