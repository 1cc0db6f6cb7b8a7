package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over travel_table_manual (the columns TravelDatabase_Impl creates), in the form of the sms
 * table's SmsTravelDaoImpl: each write runs in its own transaction.
 */
public final class ManualTravelDaoImpl implements ManualTravelDao {
    private static final String COLUMNS = "`dataSource`,`destDate`,`destTime`,`seatNumber`,`transportationNo`,`deptDate`,"
            + "`deptTime`,`deptName`,`destName`,`trainInfoFromServerJson`,`arriveTrainScheduleJson`,"
            + "`flightNoInfoFromServerJson`,`flightInfoFromServerJson`,`id`,`travelType`,`travelSource`";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<ManualTravelInfo> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ManualTravelInfo> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<ManualTravelInfo> updateAdapter;
    private final SharedSQLiteStatement deleteAllQuery;

    public ManualTravelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ManualTravelInfo>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a new id.
                return "INSERT OR ABORT INTO `travel_table_manual` (" + COLUMNS
                        + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ManualTravelInfo info) {
                bindAll(statement, info);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ManualTravelInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `travel_table_manual` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ManualTravelInfo info) {
                statement.bindLong(1, info.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ManualTravelInfo>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `travel_table_manual` SET `dataSource` = ?,`destDate` = ?,`destTime` = ?,"
                        + "`seatNumber` = ?,`transportationNo` = ?,`deptDate` = ?,`deptTime` = ?,`deptName` = ?,"
                        + "`destName` = ?,`trainInfoFromServerJson` = ?,`arriveTrainScheduleJson` = ?,"
                        + "`flightNoInfoFromServerJson` = ?,`flightInfoFromServerJson` = ?,`id` = ?,`travelType` = ?,"
                        + "`travelSource` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ManualTravelInfo info) {
                bindAll(statement, info);
                statement.bindLong(17, info.getId());
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM travel_table_manual";
            }
        };
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private static void bindAll(SupportSQLiteStatement statement, ManualTravelInfo info) {
        statement.bindLong(1, info.getDataSource());
        bindText(statement, 2, info.getDestDate());
        bindText(statement, 3, info.getDestTime());
        bindText(statement, 4, info.getSeatNumber());
        bindText(statement, 5, info.getTransportationNo());
        bindText(statement, 6, info.getDeptDate());
        bindText(statement, 7, info.getDeptTime());
        bindText(statement, 8, info.getDeptName());
        bindText(statement, 9, info.getDestName());
        bindText(statement, 10, info.getTrainInfoFromServerJson());
        bindText(statement, 11, info.getArriveTrainScheduleJson());
        bindText(statement, 12, info.getFlightNoInfoFromServerJson());
        bindText(statement, 13, info.getFlightInfoFromServerJson());
        statement.bindLong(14, info.getId());
        statement.bindLong(15, info.getTravelType());
        statement.bindLong(16, info.getTravelSource());
    }

    private ArrayList<ManualTravelInfo> query(String sql, Integer id) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, id == null ? 0 : 1);
        if (id != null) {
            roomQuery.bindLong(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(roomQuery, null);
        try {
            int dataSource = CursorUtil.getColumnIndexOrThrow(cursor, "dataSource");
            int destDate = CursorUtil.getColumnIndexOrThrow(cursor, "destDate");
            int destTime = CursorUtil.getColumnIndexOrThrow(cursor, "destTime");
            int seatNumber = CursorUtil.getColumnIndexOrThrow(cursor, "seatNumber");
            int transportationNo = CursorUtil.getColumnIndexOrThrow(cursor, "transportationNo");
            int deptDate = CursorUtil.getColumnIndexOrThrow(cursor, "deptDate");
            int deptTime = CursorUtil.getColumnIndexOrThrow(cursor, "deptTime");
            int deptName = CursorUtil.getColumnIndexOrThrow(cursor, "deptName");
            int destName = CursorUtil.getColumnIndexOrThrow(cursor, "destName");
            int trainInfo = CursorUtil.getColumnIndexOrThrow(cursor, "trainInfoFromServerJson");
            int arriveSchedule = CursorUtil.getColumnIndexOrThrow(cursor, "arriveTrainScheduleJson");
            int flightNoInfo = CursorUtil.getColumnIndexOrThrow(cursor, "flightNoInfoFromServerJson");
            int flightInfo = CursorUtil.getColumnIndexOrThrow(cursor, "flightInfoFromServerJson");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int travelType = CursorUtil.getColumnIndexOrThrow(cursor, "travelType");
            int travelSource = CursorUtil.getColumnIndexOrThrow(cursor, "travelSource");
            ArrayList<ManualTravelInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ManualTravelInfo info = new ManualTravelInfo();
                info.setDataSource(cursor.getInt(dataSource));
                info.setDestDate(cursor.isNull(destDate) ? null : cursor.getString(destDate));
                info.setDestTime(cursor.isNull(destTime) ? null : cursor.getString(destTime));
                info.setSeatNumber(cursor.isNull(seatNumber) ? null : cursor.getString(seatNumber));
                info.setTransportationNo(cursor.isNull(transportationNo) ? null : cursor.getString(transportationNo));
                info.setDeptDate(cursor.isNull(deptDate) ? null : cursor.getString(deptDate));
                info.setDeptTime(cursor.isNull(deptTime) ? null : cursor.getString(deptTime));
                info.setDeptName(cursor.isNull(deptName) ? null : cursor.getString(deptName));
                info.setDestName(cursor.isNull(destName) ? null : cursor.getString(destName));
                info.setTrainInfoFromServerJson(cursor.isNull(trainInfo) ? null : cursor.getString(trainInfo));
                info.setArriveTrainScheduleJson(cursor.isNull(arriveSchedule) ? null : cursor.getString(arriveSchedule));
                info.setFlightNoInfoFromServerJson(cursor.isNull(flightNoInfo) ? null : cursor.getString(flightNoInfo));
                info.setFlightInfoFromServerJson(cursor.isNull(flightInfo) ? null : cursor.getString(flightInfo));
                info.setId(cursor.getInt(idIndex));
                info.setTravelType(cursor.getInt(travelType));
                info.setTravelSource(cursor.getInt(travelSource));
                list.add(info);
            }
            return list;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public ArrayList<ManualTravelInfo> getAllTravels() {
        return query("SELECT * FROM travel_table_manual", null);
    }

    @Override
    public ManualTravelInfo getManualTravelById(int travelId) {
        ArrayList<ManualTravelInfo> list = query("SELECT * FROM travel_table_manual WHERE id = ?", travelId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void insertTravel(ManualTravelInfo travel) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(travel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTravel(ManualTravelInfo travel) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(travel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTravels(List<ManualTravelInfo> travels) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(travels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteTravels(List<ManualTravelInfo> travels) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(travels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllQuery.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllQuery.release(statement);
        }
    }
}
