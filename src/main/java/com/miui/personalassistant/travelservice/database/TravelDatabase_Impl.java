/*
 * Room database implementation for five travel tables. It lazily builds one DAO per table, defines
 * how the SQLite schema is created, dropped and checked, and wipes every row on request.
 * createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite helper factory. That
 * delegate creates the tables on a fresh database, validates each table's columns and indices, and
 * on every open records the live database and starts invalidation tracking before notifying
 * callbacks. The five DAO getters, the invalidation tracker, clearAllTables and dropAllTables all
 * name the same five tables, and DAO instances are cached in volatile fields and reused for the
 * life of this object.
 */
package com.miui.personalassistant.travelservice.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDao;
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDaoImpl;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualTravelDao;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualTravelDaoImpl;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDao;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDaoImpl;
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao;
import com.miui.personalassistant.travelservice.focusnotification.FocusNotifyDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import travel3.ItemDao;
import travel3.TravelDao;

/**
 * Concrete database object that callers of TravelDatabase receive; each DAO it hands out is
 * constructed with this instance, so DAO statements run through this object's open helper and
 * transactions.
 */
public final class TravelDatabase_Impl extends TravelDatabase {
    /**
     * Cached SMS DAO, null until the first getSmsDao call. Volatile so a thread that reads a
     * non-null reference outside the lock also sees a fully constructed object.
     */
    public volatile SmsTravelDaoImpl smsDao;

    /**
     * Cached CRGT DAO, filled lazily by getCrgtDao using the same double-checked pattern.
     */
    public volatile CrgtTravelDaoImpl crgtDao;

    /**
     * Holds the TravelDao built lazily by getTravelDao; null until that getter first runs, and
     * never replaced afterwards.
     */
    public volatile TravelDao deleteDao;

    /**
     * Cached FocusNotifyDaoImpl, handed out through the TravelNotificationDao type by
     * getFocusNotificationDao.
     */
    public volatile FocusNotifyDaoImpl focusNotifyDao;

    /**
     * Cached manual-entry DAO, filled lazily by getManualDao.
     */
    public volatile ManualTravelDaoImpl manualDao;

    /**
     * Double-checked lazy creation. The unlocked read serves every call after the first without
     * taking a lock. The second check inside synchronized(this) stops two threads that both saw
     * null from building two instances: the first thread to enter creates the DAO, and the second
     * finds it already set and returns it.
     */
    @Override
    public SmsTravelDao getSmsDao() {
        if (smsDao != null) {
            return smsDao;
        } else {
            synchronized (this) {
                if (smsDao == null) {
                    // The DAO receives this database, so its queries use this instance's open
                    // helper and invalidation tracker.
                    smsDao = new SmsTravelDaoImpl(this);
                }
                // Returning inside the lock hands back exactly the instance that was just written
                // or found.
                return smsDao;
            }
        }
    }

    /**
     * Same pattern as getSmsDao. All five getters lock on this one monitor, so first-time creation
     * of one DAO briefly blocks first-time creation of the others, but later calls never lock.
     */
    @Override
    public CrgtTravelDao getCrgtDao() {
        if (crgtDao != null) {
            return crgtDao;
        } else {
            synchronized (this) {
                if (crgtDao == null) {
                    crgtDao = new CrgtTravelDaoImpl(this);
                }
                return crgtDao;
            }
        }
    }

    /**
     * Returns the TravelDao instance held in deleteDao, typed as ItemDao.
     */
    @Override
    public ItemDao getTravelDao() {
        // Fast path: once the field is set, every call returns the same instance without locking.
        if (deleteDao != null) {
            return deleteDao;
        } else {
            synchronized (this) {
                if (deleteDao == null) {
                    deleteDao = new TravelDao(this);
                }
                return deleteDao;
            }
        }
    }

    /**
     * Lazily creates the focus-notification DAO under the shared monitor and returns it under its
     * interface type.
     */
    @Override
    public TravelNotificationDao getFocusNotificationDao() {
        if (focusNotifyDao != null) {
            return focusNotifyDao;
        } else {
            synchronized (this) {
                if (focusNotifyDao == null) {
                    focusNotifyDao = new FocusNotifyDaoImpl(this);
                }
                return focusNotifyDao;
            }
        }
    }

    /**
     * Lazily creates the manual-entry DAO; it is created once and then reused in the same way as
     * the other four.
     */
    @Override
    public ManualTravelDao getManualDao() {
        if (manualDao != null) {
            return manualDao;
        } else {
            synchronized (this) {
                if (manualDao == null) {
                    manualDao = new ManualTravelDaoImpl(this);
                }
                return manualDao;
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no alias tables and no views to resolve, so both maps start empty with zero
        // capacity.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the five tables named here are observed. A table added to the schema but not to
        // this list would not fire invalidation callbacks for queries that read it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "travel_table_sms","travel_table_crgt","travel_table_del","travel_table_focus_notify","travel_table_manual");
    }

    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, because the deletes, checkpoint and VACUUM
        // below can block for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes commit together. If any execSQL throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every delete already run.
            super.beginTransaction();
            // No foreign keys link these tables (every validation below expects an empty
            // foreign-key set), so the order of the deletes does not matter.
            _db.execSQL("DELETE FROM `travel_table_sms`");
            _db.execSQL("DELETE FROM `travel_table_crgt`");
            _db.execSQL("DELETE FROM `travel_table_del`");
            _db.execSQL("DELETE FROM `travel_table_focus_notify`");
            _db.execSQL("DELETE FROM `travel_table_manual`");
            super.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure, so the transaction is always closed before the file
            // cleanup that follows.
            super.endTransaction();
            // A full WAL checkpoint writes committed pages back into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. When a caller's outer transaction is
            // still open after endTransaction, the vacuum is skipped and the file keeps its size,
            // although the rows are still gone once that outer transaction commits.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 10 given to the delegate is the schema version. The hash strings passed after the
        // delegate are compared with the value stored in room_master_table, which lets a schema
        // change that kept the same version be detected on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs for a fresh database. IF NOT EXISTS turns each statement into a no-op for a
                // table that is already present. In every table, id is an AUTOINCREMENT primary
                // key, so SQLite does not reuse ids of deleted rows, even after clearAllTables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travel_table_sms` (`travelMessageContent` TEXT, `createAction` INTEGER NOT NULL, `recognitionSource` INTEGER NOT NULL, `recognitionTimeStamp` INTEGER NOT NULL, `destDate` TEXT, `destTime` TEXT, `seatNumber` TEXT, `passengerName` TEXT, `passengerCompartment` TEXT, `isIncomplete` INTEGER NOT NULL, `sourceAppName` TEXT, `transportationNo` TEXT, `deptDate` TEXT, `deptTime` TEXT, `deptName` TEXT, `destName` TEXT, `trainInfoFromServerJson` TEXT, `arriveTrainScheduleJson` TEXT, `flightNoInfoFromServerJson` TEXT, `flightInfoFromServerJson` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `travelType` INTEGER NOT NULL, `travelSource` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travel_table_crgt` (`eventId` TEXT, `eventEndTime` TEXT, `statusId` TEXT, `activityId` TEXT, `trainNo` TEXT, `trainType` TEXT, `seatNumber` TEXT, `passengerName` TEXT, `depStation` TEXT, `arrStation` TEXT, `depTime` TEXT, `arrTime` TEXT, `detailTime` TEXT, `waitingRoom` TEXT, `platform` TEXT, `gate` TEXT, `exit` TEXT, `statusName` TEXT, `ticketStatus` TEXT, `delayDesc` TEXT, `timeDesc` TEXT, `jumpLink` TEXT, `buttons` TEXT, `actionButton` TEXT, `encodeFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `travelType` INTEGER NOT NULL, `travelSource` INTEGER NOT NULL)");
                // Unique on eventId: a second row with the same non-null eventId violates the
                // index. Rows with a NULL eventId may repeat, because SQLite treats NULLs as
                // distinct in unique indices. onValidateSchema expects exactly this index.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_travel_table_crgt_eventId` ON `travel_table_crgt` (`eventId`)");
                // travel_table_del requires travelUniqueCode and stores startTime and arriveTime
                // as integers, with no index on any of them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travel_table_del` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `travelUniqueCode` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `arriveTime` INTEGER NOT NULL)");
                // Only tag and travelMainDataHash may be NULL; every other column in this table is
                // NOT NULL, so inserts must supply them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travel_table_focus_notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `travelUniqueCode` TEXT NOT NULL, `tripStatus` TEXT NOT NULL, `lastNotificationStatus` INTEGER NOT NULL, `lastNotificationId` INTEGER NOT NULL, `travelExpiredTimeSec` INTEGER NOT NULL, `travelMainDataHash` TEXT, `travelSource` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travel_table_manual` (`dataSource` INTEGER NOT NULL, `destDate` TEXT, `destTime` TEXT, `seatNumber` TEXT, `transportationNo` TEXT, `deptDate` TEXT, `deptTime` TEXT, `deptName` TEXT, `destName` TEXT, `trainInfoFromServerJson` TEXT, `arriveTrainScheduleJson` TEXT, `flightNoInfoFromServerJson` TEXT, `flightInfoFromServerJson` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `travelType` INTEGER NOT NULL, `travelSource` INTEGER NOT NULL)");
                // Bookkeeping table. The hash written into it must equal the identity hash handed
                // to RoomOpenHelper, or the next open reports a mismatch. INSERT OR REPLACE
                // overwrites any row already stored under the same id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e3735cba07b9ab790a4e38d085cc26b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the five entity tables. room_master_table survives, and a later
                // createAllTables overwrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `travel_table_sms`");
                _db.execSQL("DROP TABLE IF EXISTS `travel_table_crgt`");
                _db.execSQL("DROP TABLE IF EXISTS `travel_table_del`");
                _db.execSQL("DROP TABLE IF EXISTS `travel_table_focus_notify`");
                _db.execSQL("DROP TABLE IF EXISTS `travel_table_manual`");
                // Callbacks are told that the data was discarded; the loop is skipped when
                // mCallbacks is null.
                if (mCallbacks != null) {
                    // The size is read once before the loop, so callbacks are visited by index in
                    // registration order.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Table creation already happened in createAllTables; this step only forwards the
                // create event to each registered callback.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the tracker is initialised and before callbacks
                // run, so anything they trigger already sees the open database.
                mDatabase = _db;
                // Prepares invalidation tracking on this connection for the tables listed in
                // createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before a migration runs. The schema above
                // defines no FTS tables, so there is nothing to restore afterwards, and
                // onPostMigrate is empty.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected TableInfo for each table, reads the actual one with
            // TableInfo.read, and returns a failed result at the first table that differs, so
            // later tables go unchecked. The tables are checked in the order sms, crgt, del,
            // focus_notify, manual.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The initial capacity equals the table's column count: 23 columns for
                // travel_table_sms.
                final HashMap<String, TableInfo.Column> _columnsTravelTableSms = new HashMap<String, TableInfo.Column>(23);
                // Column arguments: name, SQL type, NOT NULL flag, primary-key position (0 means
                // not part of the key), and default value (none here).
                _columnsTravelTableSms.put("travelMessageContent", new TableInfo.Column("travelMessageContent", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("createAction", new TableInfo.Column("createAction", "INTEGER", true, 0, null, 1));
                _columnsTravelTableSms.put("recognitionSource", new TableInfo.Column("recognitionSource", "INTEGER", true, 0, null, 1));
                _columnsTravelTableSms.put("recognitionTimeStamp", new TableInfo.Column("recognitionTimeStamp", "INTEGER", true, 0, null, 1));
                _columnsTravelTableSms.put("destDate", new TableInfo.Column("destDate", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("destTime", new TableInfo.Column("destTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("seatNumber", new TableInfo.Column("seatNumber", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("passengerName", new TableInfo.Column("passengerName", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("passengerCompartment", new TableInfo.Column("passengerCompartment", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("isIncomplete", new TableInfo.Column("isIncomplete", "INTEGER", true, 0, null, 1));
                _columnsTravelTableSms.put("sourceAppName", new TableInfo.Column("sourceAppName", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("transportationNo", new TableInfo.Column("transportationNo", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("deptDate", new TableInfo.Column("deptDate", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("deptTime", new TableInfo.Column("deptTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("deptName", new TableInfo.Column("deptName", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("destName", new TableInfo.Column("destName", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("trainInfoFromServerJson", new TableInfo.Column("trainInfoFromServerJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("arriveTrainScheduleJson", new TableInfo.Column("arriveTrainScheduleJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("flightNoInfoFromServerJson", new TableInfo.Column("flightNoInfoFromServerJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableSms.put("flightInfoFromServerJson", new TableInfo.Column("flightInfoFromServerJson", "TEXT", false, 0, null, 1));
                // id is the only column at primary-key position 1. Changing its position, type or
                // nullability here without changing the CREATE statement makes validation fail.
                _columnsTravelTableSms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelTableSms.put("travelType", new TableInfo.Column("travelType", "INTEGER", true, 0, null, 1));
                _columnsTravelTableSms.put("travelSource", new TableInfo.Column("travelSource", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelTableSms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTravelTableSms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTravelTableSms = new TableInfo("travel_table_sms", _columnsTravelTableSms, _foreignKeysTravelTableSms, _indicesTravelTableSms);
                final TableInfo _existingTravelTableSms = TableInfo.read(_db, "travel_table_sms");
                // TableInfo equality compares columns, foreign keys and indices. For example, one
                // extra column in the on-disk table makes this false, and the error message
                // carries both the expected and the found dumps.
                if (!_infoTravelTableSms.equals(_existingTravelTableSms)) {
                    return new RoomOpenHelper.ValidationResult(false, "travel_table_sms(com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo).\n"
                            + " Expected:\n" + _infoTravelTableSms + "\n"
                            + " Found:\n" + _existingTravelTableSms);
                }
                // 28 columns; the only NOT NULL ones are encodeFlag, id, travelType and
                // travelSource.
                final HashMap<String, TableInfo.Column> _columnsTravelTableCrgt = new HashMap<String, TableInfo.Column>(28);
                _columnsTravelTableCrgt.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("eventEndTime", new TableInfo.Column("eventEndTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("statusId", new TableInfo.Column("statusId", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("activityId", new TableInfo.Column("activityId", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("trainNo", new TableInfo.Column("trainNo", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("trainType", new TableInfo.Column("trainType", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("seatNumber", new TableInfo.Column("seatNumber", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("passengerName", new TableInfo.Column("passengerName", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("depStation", new TableInfo.Column("depStation", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("arrStation", new TableInfo.Column("arrStation", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("depTime", new TableInfo.Column("depTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("arrTime", new TableInfo.Column("arrTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("detailTime", new TableInfo.Column("detailTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("waitingRoom", new TableInfo.Column("waitingRoom", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("gate", new TableInfo.Column("gate", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("exit", new TableInfo.Column("exit", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("statusName", new TableInfo.Column("statusName", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("ticketStatus", new TableInfo.Column("ticketStatus", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("delayDesc", new TableInfo.Column("delayDesc", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("timeDesc", new TableInfo.Column("timeDesc", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("jumpLink", new TableInfo.Column("jumpLink", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("buttons", new TableInfo.Column("buttons", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("actionButton", new TableInfo.Column("actionButton", "TEXT", false, 0, null, 1));
                _columnsTravelTableCrgt.put("encodeFlag", new TableInfo.Column("encodeFlag", "INTEGER", true, 0, null, 1));
                _columnsTravelTableCrgt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelTableCrgt.put("travelType", new TableInfo.Column("travelType", "INTEGER", true, 0, null, 1));
                _columnsTravelTableCrgt.put("travelSource", new TableInfo.Column("travelSource", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelTableCrgt = new HashSet<TableInfo.ForeignKey>(0);
                // Capacity 1 for the single unique index on eventId.
                final HashSet<TableInfo.Index> _indicesTravelTableCrgt = new HashSet<TableInfo.Index>(1);
                // Must mirror the CREATE UNIQUE INDEX statement: same name, unique flag, a single
                // eventId column and ascending order. Any difference fails validation.
                _indicesTravelTableCrgt.add(new TableInfo.Index("index_travel_table_crgt_eventId", true, Arrays.asList("eventId"), Arrays.asList("ASC")));
                final TableInfo _infoTravelTableCrgt = new TableInfo("travel_table_crgt", _columnsTravelTableCrgt, _foreignKeysTravelTableCrgt, _indicesTravelTableCrgt);
                final TableInfo _existingTravelTableCrgt = TableInfo.read(_db, "travel_table_crgt");
                if (!_infoTravelTableCrgt.equals(_existingTravelTableCrgt)) {
                    return new RoomOpenHelper.ValidationResult(false, "travel_table_crgt(com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo).\n"
                            + " Expected:\n" + _infoTravelTableCrgt + "\n"
                            + " Found:\n" + _existingTravelTableCrgt);
                }
                // Four columns, all NOT NULL, matching the CREATE statement for travel_table_del.
                final HashMap<String, TableInfo.Column> _columnsTravelTableDel = new HashMap<String, TableInfo.Column>(4);
                _columnsTravelTableDel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelTableDel.put("travelUniqueCode", new TableInfo.Column("travelUniqueCode", "TEXT", true, 0, null, 1));
                _columnsTravelTableDel.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsTravelTableDel.put("arriveTime", new TableInfo.Column("arriveTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelTableDel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTravelTableDel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTravelTableDel = new TableInfo("travel_table_del", _columnsTravelTableDel, _foreignKeysTravelTableDel, _indicesTravelTableDel);
                final TableInfo _existingTravelTableDel = TableInfo.read(_db, "travel_table_del");
                if (!_infoTravelTableDel.equals(_existingTravelTableDel)) {
                    return new RoomOpenHelper.ValidationResult(false, "travel_table_del(com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel).\n"
                            + " Expected:\n" + _infoTravelTableDel + "\n"
                            + " Found:\n" + _existingTravelTableDel);
                }
                // Nine columns. tripStatus and travelUniqueCode are NOT NULL TEXT, and
                // notification status, id and expiry are NOT NULL integers.
                final HashMap<String, TableInfo.Column> _columnsTravelTableFocusNotify = new HashMap<String, TableInfo.Column>(9);
                _columnsTravelTableFocusNotify.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelTableFocusNotify.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
                _columnsTravelTableFocusNotify.put("travelUniqueCode", new TableInfo.Column("travelUniqueCode", "TEXT", true, 0, null, 1));
                _columnsTravelTableFocusNotify.put("tripStatus", new TableInfo.Column("tripStatus", "TEXT", true, 0, null, 1));
                _columnsTravelTableFocusNotify.put("lastNotificationStatus", new TableInfo.Column("lastNotificationStatus", "INTEGER", true, 0, null, 1));
                _columnsTravelTableFocusNotify.put("lastNotificationId", new TableInfo.Column("lastNotificationId", "INTEGER", true, 0, null, 1));
                _columnsTravelTableFocusNotify.put("travelExpiredTimeSec", new TableInfo.Column("travelExpiredTimeSec", "INTEGER", true, 0, null, 1));
                _columnsTravelTableFocusNotify.put("travelMainDataHash", new TableInfo.Column("travelMainDataHash", "TEXT", false, 0, null, 1));
                _columnsTravelTableFocusNotify.put("travelSource", new TableInfo.Column("travelSource", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelTableFocusNotify = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTravelTableFocusNotify = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTravelTableFocusNotify = new TableInfo("travel_table_focus_notify", _columnsTravelTableFocusNotify, _foreignKeysTravelTableFocusNotify, _indicesTravelTableFocusNotify);
                final TableInfo _existingTravelTableFocusNotify = TableInfo.read(_db, "travel_table_focus_notify");
                if (!_infoTravelTableFocusNotify.equals(_existingTravelTableFocusNotify)) {
                    return new RoomOpenHelper.ValidationResult(false, "travel_table_focus_notify(com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo).\n"
                            + " Expected:\n" + _infoTravelTableFocusNotify + "\n"
                            + " Found:\n" + _existingTravelTableFocusNotify);
                }
                // 16 columns: the sms column set without the message, recognition, passenger,
                // incomplete-flag and source-app fields, plus a NOT NULL dataSource.
                final HashMap<String, TableInfo.Column> _columnsTravelTableManual = new HashMap<String, TableInfo.Column>(16);
                _columnsTravelTableManual.put("dataSource", new TableInfo.Column("dataSource", "INTEGER", true, 0, null, 1));
                _columnsTravelTableManual.put("destDate", new TableInfo.Column("destDate", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("destTime", new TableInfo.Column("destTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("seatNumber", new TableInfo.Column("seatNumber", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("transportationNo", new TableInfo.Column("transportationNo", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("deptDate", new TableInfo.Column("deptDate", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("deptTime", new TableInfo.Column("deptTime", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("deptName", new TableInfo.Column("deptName", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("destName", new TableInfo.Column("destName", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("trainInfoFromServerJson", new TableInfo.Column("trainInfoFromServerJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("arriveTrainScheduleJson", new TableInfo.Column("arriveTrainScheduleJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("flightNoInfoFromServerJson", new TableInfo.Column("flightNoInfoFromServerJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("flightInfoFromServerJson", new TableInfo.Column("flightInfoFromServerJson", "TEXT", false, 0, null, 1));
                _columnsTravelTableManual.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelTableManual.put("travelType", new TableInfo.Column("travelType", "INTEGER", true, 0, null, 1));
                _columnsTravelTableManual.put("travelSource", new TableInfo.Column("travelSource", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelTableManual = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTravelTableManual = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTravelTableManual = new TableInfo("travel_table_manual", _columnsTravelTableManual, _foreignKeysTravelTableManual, _indicesTravelTableManual);
                final TableInfo _existingTravelTableManual = TableInfo.read(_db, "travel_table_manual");
                if (!_infoTravelTableManual.equals(_existingTravelTableManual)) {
                    return new RoomOpenHelper.ValidationResult(false, "travel_table_manual(com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo).\n"
                            + " Expected:\n" + _infoTravelTableManual + "\n"
                            + " Found:\n" + _existingTravelTableManual);
                }
                // Reached only when all five tables match; a null message marks success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5e3735cba07b9ab790a4e38d085cc26b", "c9aed896b5c2df05cae336024a5a4ae4");
        // The helper takes the database file name from the Room configuration and routes open,
        // create and upgrade events through _openCallback.
        final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _builder.name(config.name);
        _builder.callback(_openCallback);
        // The factory in the configuration decides which SQLite helper implementation backs this
        // database.
        return config.sqliteOpenHelperFactory.create(_builder.build());
    }

    /**
     * Declares no automatic migrations. Arrays.asList() with no arguments yields an empty
     * fixed-size list, so callers cannot add to it.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    /**
     * No AutoMigrationSpec classes are required; a new empty set is built on each call.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    /**
     * Maps each of the five DAO interfaces to the type converters it needs. Every list is empty,
     * so none of them requires a converter to be supplied.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SmsTravelDao.class, Collections.emptyList());
        _typeConvertersMap.put(CrgtTravelDao.class, Collections.emptyList());
        _typeConvertersMap.put(ItemDao.class, Collections.emptyList());
        _typeConvertersMap.put(TravelNotificationDao.class, Collections.emptyList());
        _typeConvertersMap.put(ManualTravelDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
