/*
 * Writes SmsTravelInfo objects into travel_table_sms as new rows through Room. createQuery
 * supplies a 23-placeholder INSERT OR IGNORE, and for each entity Room calls bind to fill the
 * placeholders before executing the statement. Because of OR IGNORE, a row that breaks a table
 * constraint, such as a duplicate key, is skipped without an error and the existing row stays as
 * it was.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

public final class SmsTravelInfoInsertAdapter extends EntityInsertionAdapter<SmsTravelInfo> {
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, SmsTravelInfo smsTravelInfo) {
        // Each placeholder index here must match the column position in createQuery. Nullable text
        // fields go through bindNull when null, so the column stores SQL NULL rather than null
        // being passed to bindString.
        SmsTravelInfo info = smsTravelInfo;
        if (info.getTravelMessageContent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, info.getTravelMessageContent());
        }
        // The casts widen these values to the long that bindLong takes.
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
        // SQLite has no boolean type, so isIncomplete is stored as 1 for true and 0 for false.
        // Code that reads the column back must compare against these integers.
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
        // The id fills the nullif(?, 0) slot, so an id of 0 is written as NULL while any other id,
        // e.g. 42, is written as given.
        statement.bindLong(21, (long) info.getId());
        // travelType and travelSource come last, after id, to match the column order in
        // createQuery. travelType is the column that the type-one and type-two delete statements
        // filter on.
        statement.bindLong(22, info.getTravelType());
        statement.bindLong(23, info.getTravelSource());
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Twenty-three columns and twenty-three placeholders. Adding a column means adding a
        // placeholder here and a bind call at the same index in bind; otherwise values shift into
        // the wrong columns.
        return "INSERT OR IGNORE INTO `travel_table_sms` (`travelMessageContent`,`createAction`,`recognitionSource`,`recognitionTimeStamp`,`destDate`,`destTime`,`seatNumber`,`passengerName`,`passengerCompartment`,`isIncomplete`,`sourceAppName`,`transportationNo`,`deptDate`,`deptTime`,`deptName`,`destName`,`trainInfoFromServerJson`,`arriveTrainScheduleJson`,`flightNoInfoFromServerJson`,`flightInfoFromServerJson`,`id`,`travelType`,`travelSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
    }

    /**
     * The database is handed to Room, which creates the compiled statement on first use and reuses
     * it across inserts.
     */
    public SmsTravelInfoInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
