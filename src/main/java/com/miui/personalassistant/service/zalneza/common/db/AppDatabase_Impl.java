/*
 * Backs the abstract AppDatabase with a SQLite schema of eight tables and one DAO object per table
 * group, opened through the androidx Room runtime. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and checks those tables and then hands control to the SQLite
 * open-helper factory from the configuration. Each DAO accessor builds its DAO at most once per
 * database object, under the database's own lock, and passes `this` so the DAO can run queries
 * through it. clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * onValidateSchema each list the same eight table names, so adding or renaming a table means
 * editing every one of them together.
 */
package com.miui.personalassistant.service.zalneza.common.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.drag.CarDataDaoImpl;
import app.schedule.db.ParticularScheduleDao;
import app.schedule.db.ParticularScheduleDataDao;
import app.schedule.db.ScheduleWidgetDao;
import app.schedule.db.ScheduleWidgetDataDao;
import app.travel.db.CarDataDao;
import app.zalneza.db.CommonKvDaoImpl;
import app.zalneza.db.FlagDao;
import attendance.AttendanceDao;
import attendance.AttendanceDaoImpl;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDaoImpl;
import iot.db.IotWidgetDao;
import iot.db.IotWidgetDao_Impl;
import zalneza.medicine.db.MedicineWidgetDao;
import zalneza.medicine.db.MedicineWidgetDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each accessor returns a concrete DAO through the interface type its override declares, for
 * example CommonKvDaoImpl as FlagDao, so callers only see the interface.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * One lazily built DAO per accessor of AppDatabase, each kept in its own volatile field.
     */
    public volatile CarDataDaoImpl carDataDao;
    public volatile AttendanceDaoImpl attendanceDao;
    public volatile IotWidgetDao_Impl iotWidgetDao;
    /**
     * Holds a CommonKvDaoImpl even though flagDao() declares FlagDao, and that object serves the
     * `common_kv` table cleared and validated below.
     */
    public volatile CommonKvDaoImpl flagDao;
    public volatile MedicineWidgetDao_Impl medicineWidgetDao;
    /**
     * The field type is ScheduleWidgetDataDao, which scheduleWidgetDao() returns as
     * ScheduleWidgetDao.
     */
    public volatile ScheduleWidgetDataDao scheduleWidgetDao;
    public volatile ParticularScheduleDataDao particularScheduleDao;
    public volatile FeatureSwitchDaoImpl featureSwitchDao;

    /**
     * Double-checked lazy creation: the first caller builds one CarDataDaoImpl and every later
     * caller, on any thread, gets that same instance.
     */
    @Override
    public final CarDataDao getCarDataDao() {
        CarDataDaoImpl dao;
        // Lock-free fast path; because the field is volatile, a non-null read here sees a fully
        // constructed DAO.
        if (this.carDataDao != null) {
            return this.carDataDao;
        }
        // Locks the database object itself, the monitor every accessor here shares, so two threads
        // creating different DAOs at the same moment run one after the other.
        synchronized (this) {
            // Checked again inside the lock because another thread may have created the DAO
            // between the first check and entering the lock.
            if (this.carDataDao == null) {
                this.carDataDao = new CarDataDaoImpl(this);
            }
            // Copied to a local inside the lock so the value returned is the one this block saw,
            // not a later re-read of the field.
            dao = this.carDataDao;
        }
        return dao;
    }

    /**
     * Same once-only, locked creation as getCarDataDao, for AttendanceDaoImpl.
     */
    @Override
    public final AttendanceDao attendanceDao() {
        AttendanceDaoImpl dao;
        if (this.attendanceDao != null) {
            return this.attendanceDao;
        }
        synchronized (this) {
            if (this.attendanceDao == null) {
                this.attendanceDao = new AttendanceDaoImpl(this);
            }
            dao = this.attendanceDao;
        }
        return dao;
    }

    /**
     * Same pattern; the IotWidgetDao_Impl built here reads and writes `IotWidgetData` through this
     * database.
     */
    @Override
    public final IotWidgetDao iotWidgetDao() {
        IotWidgetDao_Impl dao;
        if (this.iotWidgetDao != null) {
            return this.iotWidgetDao;
        }
        synchronized (this) {
            if (this.iotWidgetDao == null) {
                this.iotWidgetDao = new IotWidgetDao_Impl(this);
            }
            dao = this.iotWidgetDao;
        }
        return dao;
    }

    /**
     * Same pattern; a CommonKvDaoImpl is built once and returned as FlagDao.
     */
    @Override
    public final FlagDao flagDao() {
        CommonKvDaoImpl dao;
        if (this.flagDao != null) {
            return this.flagDao;
        }
        synchronized (this) {
            if (this.flagDao == null) {
                this.flagDao = new CommonKvDaoImpl(this);
            }
            dao = this.flagDao;
        }
        return dao;
    }

    /**
     * Same pattern for MedicineWidgetDao_Impl.
     */
    @Override
    public final MedicineWidgetDao medicineWidgetDao() {
        MedicineWidgetDao_Impl dao;
        if (this.medicineWidgetDao != null) {
            return this.medicineWidgetDao;
        }
        synchronized (this) {
            if (this.medicineWidgetDao == null) {
                this.medicineWidgetDao = new MedicineWidgetDao_Impl(this);
            }
            dao = this.medicineWidgetDao;
        }
        return dao;
    }

    /**
     * Same pattern; a ScheduleWidgetDataDao is built and returned as ScheduleWidgetDao.
     */
    @Override
    public final ScheduleWidgetDao scheduleWidgetDao() {
        ScheduleWidgetDataDao dao;
        if (this.scheduleWidgetDao != null) {
            return this.scheduleWidgetDao;
        }
        synchronized (this) {
            if (this.scheduleWidgetDao == null) {
                this.scheduleWidgetDao = new ScheduleWidgetDataDao(this);
            }
            dao = this.scheduleWidgetDao;
        }
        return dao;
    }

    /**
     * Same pattern; a ParticularScheduleDataDao is built and returned as ParticularScheduleDao.
     */
    @Override
    public final ParticularScheduleDao particularScheduleDao() {
        ParticularScheduleDataDao dao;
        if (this.particularScheduleDao != null) {
            return this.particularScheduleDao;
        }
        synchronized (this) {
            if (this.particularScheduleDao == null) {
                this.particularScheduleDao = new ParticularScheduleDataDao(this);
            }
            dao = this.particularScheduleDao;
        }
        return dao;
    }

    /**
     * Same pattern for FeatureSwitchDaoImpl, the last of the eight accessors.
     */
    @Override
    public final FeatureSwitchDao featureSwitchDao() {
        FeatureSwitchDaoImpl dao;
        if (this.featureSwitchDao != null) {
            return this.featureSwitchDao;
        }
        synchronized (this) {
            if (this.featureSwitchDao == null) {
                this.featureSwitchDao = new FeatureSwitchDaoImpl(this);
            }
            dao = this.featureSwitchDao;
        }
        return dao;
    }

    /**
     * Empties every table but keeps the schema, then shrinks the file; it blocks on disk work,
     * which is why the main-thread guard runs first.
     */
    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes share one transaction: if any execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every delete back.
            super.beginTransaction();
            // Delete order does not matter because no table declares foreign keys;
            // onValidateSchema expects an empty foreign-key set for each.
            writableDatabase.execSQL("DELETE FROM `AttendanceData`");
            writableDatabase.execSQL("DELETE FROM `MedicineWidgetData`");
            writableDatabase.execSQL("DELETE FROM `ScheduleWidgetData`");
            writableDatabase.execSQL("DELETE FROM `ParticularScheduleData`");
            writableDatabase.execSQL("DELETE FROM `IotWidgetData`");
            writableDatabase.execSQL("DELETE FROM `car_data`");
            writableDatabase.execSQL("DELETE FROM `feature_switch_info`");
            writableDatabase.execSQL("DELETE FROM `common_kv`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in the finally block even after a failed delete; it forces a full WAL
            // checkpoint, and the cursor from query is closed at once because only the side effect
            // is wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this is skipped while a caller's outer
            // transaction is still open, for example when clearAllTables runs nested in one.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; the eight names are the tables
        // whose changes the tracker reports to observers, and each must exist in createAllTables.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "AttendanceData", "MedicineWidgetData", "ScheduleWidgetData", "ParticularScheduleData", "IotWidgetData", "car_data", "feature_switch_info", "common_kv");
    }

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 is the schema version passed to RoomOpenHelper.Delegate; the two strings after the
        // delegate are the identity and legacy hashes that RoomOpenHelper compares against
        // room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public final void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run on a file that already has some tables;
                // AttendanceData's key is the pair (workId, workAttendanceType), so one workId can
                // hold one row per attendance type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AttendanceData` (`workId` TEXT NOT NULL, `name` TEXT, `attendanceTime` INTEGER, `isNearCompany` INTEGER, `hasCompanyAddress` INTEGER, `predictNearCompanyStatus` TEXT NOT NULL, `workAttendanceType` INTEGER NOT NULL, `pkgName` TEXT, `pkg` TEXT, `complete` INTEGER, `instanceId` TEXT NOT NULL, PRIMARY KEY(`workId`, `workAttendanceType`))");
                // Keyed on (day, medicineTime), so each day holds at most one row per medicine
                // time.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MedicineWidgetData` (`day` INTEGER NOT NULL, `medicineTime` INTEGER NOT NULL, `medicineItems` TEXT NOT NULL, `instanceId` TEXT NOT NULL, PRIMARY KEY(`day`, `medicineTime`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduleWidgetData` (`instanceId` TEXT NOT NULL, `title` TEXT, `scheduleReminderEvent` TEXT, PRIMARY KEY(`instanceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ParticularScheduleData` (`instanceId` TEXT NOT NULL, `title` TEXT NOT NULL, `scheduleReminderEvent` TEXT, PRIMARY KEY(`instanceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `IotWidgetData` (`instanceId` TEXT NOT NULL, `title` TEXT, `success_title` TEXT, `subTitle` TEXT, `success_sub_Title` TEXT, `title_color` TEXT, `title_color_dark` TEXT, `sub_title_color` TEXT, `sub_title_color_dark` TEXT, `exe_code` INTEGER NOT NULL, `card_type` TEXT, `iotButtonData` TEXT NOT NULL, `related_topic` TEXT, `consumed` INTEGER NOT NULL, `deviceIcon` TEXT, `deviceIconDark` TEXT, `iotReverseButtonData` TEXT NOT NULL, PRIMARY KEY(`instanceId`))");
                // The car_data, feature_switch_info and common_kv tables use snake_case names,
                // which the DAOs' SQL and the lists in this class must match exactly.
                db.execSQL("CREATE TABLE IF NOT EXISTS `car_data` (`plateNumber` TEXT NOT NULL, `isNewEnergy` INTEGER NOT NULL, `carName` TEXT NOT NULL, PRIMARY KEY(`plateNumber`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `feature_switch_info` (`featureKey` TEXT NOT NULL, `enable` INTEGER NOT NULL, PRIMARY KEY(`featureKey`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `common_kv` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                // Room's bookkeeping table; the fixed id together with INSERT OR REPLACE keeps
                // exactly one row, whose hash must equal the identity hash passed to
                // RoomOpenHelper below.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c6c3d95d1b446c30684400e064e05aa')");
            }

            @Override
            public final void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Called when the schema is rebuilt instead of migrated; it drops only the eight
                // entity tables and leaves room_master_table, which createAllTables then
                // overwrites.
                db.execSQL("DROP TABLE IF EXISTS `AttendanceData`");
                db.execSQL("DROP TABLE IF EXISTS `MedicineWidgetData`");
                db.execSQL("DROP TABLE IF EXISTS `ScheduleWidgetData`");
                db.execSQL("DROP TABLE IF EXISTS `ParticularScheduleData`");
                db.execSQL("DROP TABLE IF EXISTS `IotWidgetData`");
                db.execSQL("DROP TABLE IF EXISTS `car_data`");
                db.execSQL("DROP TABLE IF EXISTS `feature_switch_info`");
                db.execSQL("DROP TABLE IF EXISTS `common_kv`");
                // mCallbacks is null when no RoomDatabase.Callback was registered, so the loop is
                // skipped entirely.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        // Only null-checks each registered callback.
                        AppDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Runs after createAllTables on a new file; callbacks here are only null-checked,
                // the same as in dropAllTables.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        // Only null-checks each registered callback.
                        AppDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The database reference is set before the invalidation tracker is initialised on
                // it, and both happen before registered callbacks see the open database, so a
                // callback's queries already run against a tracked connection.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        // Unlike onCreate and dropAllTables, registered callbacks are actually
                        // invoked here, in registration order, once per open.
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Removes Room's FTS content-sync triggers before migrations run so they cannot
                // fire on half-migrated tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing is recreated after a migration because the schema declares no FTS tables or
            // views.
            @Override
            public final void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            // Builds the expected layout of each table, reads the real one with TableInfo.read and
            // stops at the first mismatch, so a failure message names only one table even if
            // several differ.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Column arguments are name, type, NOT NULL flag, primary-key position, default
                // value and origin; positions 1 and 2 here mirror PRIMARY KEY(workId,
                // workAttendanceType), and 0 means the column is not part of the key.
                HashMap attendanceColumns = new HashMap(11);
                attendanceColumns.put("workId", new androidx.room.util.TableInfo.Column("workId", "TEXT", true, 1, null, 1));
                attendanceColumns.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                attendanceColumns.put("attendanceTime", new androidx.room.util.TableInfo.Column("attendanceTime", "INTEGER", false, 0, null, 1));
                attendanceColumns.put("isNearCompany", new androidx.room.util.TableInfo.Column("isNearCompany", "INTEGER", false, 0, null, 1));
                attendanceColumns.put("hasCompanyAddress", new androidx.room.util.TableInfo.Column("hasCompanyAddress", "INTEGER", false, 0, null, 1));
                attendanceColumns.put("predictNearCompanyStatus", new androidx.room.util.TableInfo.Column("predictNearCompanyStatus", "TEXT", true, 0, null, 1));
                attendanceColumns.put("workAttendanceType", new androidx.room.util.TableInfo.Column("workAttendanceType", "INTEGER", true, 2, null, 1));
                attendanceColumns.put("pkgName", new androidx.room.util.TableInfo.Column("pkgName", "TEXT", false, 0, null, 1));
                attendanceColumns.put("pkg", new androidx.room.util.TableInfo.Column("pkg", "TEXT", false, 0, null, 1));
                attendanceColumns.put("complete", new androidx.room.util.TableInfo.Column("complete", "INTEGER", false, 0, null, 1));
                attendanceColumns.put("instanceId", new androidx.room.util.TableInfo.Column("instanceId", "TEXT", true, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices; an index added only in SQL would make this check fail.
                androidx.room.util.TableInfo expectedAttendance = new androidx.room.util.TableInfo("AttendanceData", attendanceColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingAttendance = androidx.room.util.TableInfo.read(db, "AttendanceData");
                // Any added, missing or retyped column, or a changed nullability or key position,
                // makes the two TableInfo objects unequal.
                if (!expectedAttendance.equals(existingAttendance)) {
                    // The message names the table with its entity class and prints both layouts,
                    // and RoomOpenHelper rejects the open with this text.
                    return new RoomOpenHelper.ValidationResult(false, "AttendanceData(com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData).\n Expected:\n" + expectedAttendance + "\n Found:\n" + existingAttendance);
                }
                HashMap medicineColumns = new HashMap(4);
                // day and medicineTime carry key positions 1 and 2, matching the composite key in
                // createAllTables.
                medicineColumns.put("day", new androidx.room.util.TableInfo.Column("day", "INTEGER", true, 1, null, 1));
                medicineColumns.put("medicineTime", new androidx.room.util.TableInfo.Column("medicineTime", "INTEGER", true, 2, null, 1));
                medicineColumns.put("medicineItems", new androidx.room.util.TableInfo.Column("medicineItems", "TEXT", true, 0, null, 1));
                medicineColumns.put("instanceId", new androidx.room.util.TableInfo.Column("instanceId", "TEXT", true, 0, null, 1));
                androidx.room.util.TableInfo expectedMedicine = new androidx.room.util.TableInfo("MedicineWidgetData", medicineColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingMedicine = androidx.room.util.TableInfo.read(db, "MedicineWidgetData");
                if (!expectedMedicine.equals(existingMedicine)) {
                    return new RoomOpenHelper.ValidationResult(false, "MedicineWidgetData(com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData).\n Expected:\n" + expectedMedicine + "\n Found:\n" + existingMedicine);
                }
                // ScheduleWidgetData and ParticularScheduleData have the same columns but differ
                // in title: nullable here, NOT NULL in the next check, exactly as in their CREATE
                // statements.
                HashMap scheduleColumns = new HashMap(3);
                scheduleColumns.put("instanceId", new androidx.room.util.TableInfo.Column("instanceId", "TEXT", true, 1, null, 1));
                scheduleColumns.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                scheduleColumns.put("scheduleReminderEvent", new androidx.room.util.TableInfo.Column("scheduleReminderEvent", "TEXT", false, 0, null, 1));
                androidx.room.util.TableInfo expectedSchedule = new androidx.room.util.TableInfo("ScheduleWidgetData", scheduleColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingSchedule = androidx.room.util.TableInfo.read(db, "ScheduleWidgetData");
                if (!expectedSchedule.equals(existingSchedule)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScheduleWidgetData(com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData).\n Expected:\n" + expectedSchedule + "\n Found:\n" + existingSchedule);
                }
                HashMap particularColumns = new HashMap(3);
                particularColumns.put("instanceId", new androidx.room.util.TableInfo.Column("instanceId", "TEXT", true, 1, null, 1));
                // title is NOT NULL here, while the ScheduleWidgetData check above allows null.
                particularColumns.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                particularColumns.put("scheduleReminderEvent", new androidx.room.util.TableInfo.Column("scheduleReminderEvent", "TEXT", false, 0, null, 1));
                androidx.room.util.TableInfo expectedParticular = new androidx.room.util.TableInfo("ParticularScheduleData", particularColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingParticular = androidx.room.util.TableInfo.read(db, "ParticularScheduleData");
                if (!expectedParticular.equals(existingParticular)) {
                    return new RoomOpenHelper.ValidationResult(false, "ParticularScheduleData(com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData).\n Expected:\n" + expectedParticular + "\n Found:\n" + existingParticular);
                }
                // Seventeen columns, the same set as the IotWidgetData CREATE statement;
                // instanceId is the only key column.
                HashMap iotColumns = new HashMap(17);
                iotColumns.put("instanceId", new androidx.room.util.TableInfo.Column("instanceId", "TEXT", true, 1, null, 1));
                iotColumns.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                iotColumns.put("success_title", new androidx.room.util.TableInfo.Column("success_title", "TEXT", false, 0, null, 1));
                iotColumns.put("subTitle", new androidx.room.util.TableInfo.Column("subTitle", "TEXT", false, 0, null, 1));
                iotColumns.put("success_sub_Title", new androidx.room.util.TableInfo.Column("success_sub_Title", "TEXT", false, 0, null, 1));
                iotColumns.put("title_color", new androidx.room.util.TableInfo.Column("title_color", "TEXT", false, 0, null, 1));
                iotColumns.put("title_color_dark", new androidx.room.util.TableInfo.Column("title_color_dark", "TEXT", false, 0, null, 1));
                iotColumns.put("sub_title_color", new androidx.room.util.TableInfo.Column("sub_title_color", "TEXT", false, 0, null, 1));
                iotColumns.put("sub_title_color_dark", new androidx.room.util.TableInfo.Column("sub_title_color_dark", "TEXT", false, 0, null, 1));
                iotColumns.put("exe_code", new androidx.room.util.TableInfo.Column("exe_code", "INTEGER", true, 0, null, 1));
                iotColumns.put("card_type", new androidx.room.util.TableInfo.Column("card_type", "TEXT", false, 0, null, 1));
                iotColumns.put("iotButtonData", new androidx.room.util.TableInfo.Column("iotButtonData", "TEXT", true, 0, null, 1));
                iotColumns.put("related_topic", new androidx.room.util.TableInfo.Column("related_topic", "TEXT", false, 0, null, 1));
                iotColumns.put("consumed", new androidx.room.util.TableInfo.Column("consumed", "INTEGER", true, 0, null, 1));
                iotColumns.put("deviceIcon", new androidx.room.util.TableInfo.Column("deviceIcon", "TEXT", false, 0, null, 1));
                iotColumns.put("deviceIconDark", new androidx.room.util.TableInfo.Column("deviceIconDark", "TEXT", false, 0, null, 1));
                iotColumns.put("iotReverseButtonData", new androidx.room.util.TableInfo.Column("iotReverseButtonData", "TEXT", true, 0, null, 1));
                androidx.room.util.TableInfo expectedIot = new androidx.room.util.TableInfo("IotWidgetData", iotColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingIot = androidx.room.util.TableInfo.read(db, "IotWidgetData");
                if (!expectedIot.equals(existingIot)) {
                    return new RoomOpenHelper.ValidationResult(false, "IotWidgetData(com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData).\n Expected:\n" + expectedIot + "\n Found:\n" + existingIot);
                }
                // plateNumber alone is the key, so saving a car with an existing plate number
                // targets the same row.
                HashMap carColumns = new HashMap(3);
                carColumns.put("plateNumber", new androidx.room.util.TableInfo.Column("plateNumber", "TEXT", true, 1, null, 1));
                carColumns.put("isNewEnergy", new androidx.room.util.TableInfo.Column("isNewEnergy", "INTEGER", true, 0, null, 1));
                carColumns.put("carName", new androidx.room.util.TableInfo.Column("carName", "TEXT", true, 0, null, 1));
                androidx.room.util.TableInfo expectedCar = new androidx.room.util.TableInfo("car_data", carColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingCar = androidx.room.util.TableInfo.read(db, "car_data");
                if (!expectedCar.equals(existingCar)) {
                    return new RoomOpenHelper.ValidationResult(false, "car_data(com.miui.personalassistant.service.zalneza.travel.entity.CarData).\n Expected:\n" + expectedCar + "\n Found:\n" + existingCar);
                }
                // One row per featureKey; enable is stored as INTEGER and may not be null.
                HashMap featureSwitchColumns = new HashMap(2);
                featureSwitchColumns.put("featureKey", new androidx.room.util.TableInfo.Column("featureKey", "TEXT", true, 1, null, 1));
                featureSwitchColumns.put("enable", new androidx.room.util.TableInfo.Column("enable", "INTEGER", true, 0, null, 1));
                androidx.room.util.TableInfo expectedFeatureSwitch = new androidx.room.util.TableInfo("feature_switch_info", featureSwitchColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingFeatureSwitch = androidx.room.util.TableInfo.read(db, "feature_switch_info");
                if (!expectedFeatureSwitch.equals(existingFeatureSwitch)) {
                    return new RoomOpenHelper.ValidationResult(false, "feature_switch_info(com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo).\n Expected:\n" + expectedFeatureSwitch + "\n Found:\n" + existingFeatureSwitch);
                }
                // Keyed on key alone; value, updateTime and expireTime are all NOT NULL, so every
                // write must supply all three.
                HashMap commonKvColumns = new HashMap(4);
                commonKvColumns.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", true, 1, null, 1));
                commonKvColumns.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", true, 0, null, 1));
                commonKvColumns.put("updateTime", new androidx.room.util.TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                commonKvColumns.put("expireTime", new androidx.room.util.TableInfo.Column("expireTime", "INTEGER", true, 0, null, 1));
                androidx.room.util.TableInfo expectedCommonKv = new androidx.room.util.TableInfo("common_kv", commonKvColumns, new HashSet(0), new HashSet(0));
                androidx.room.util.TableInfo existingCommonKv = androidx.room.util.TableInfo.read(db, "common_kv");
                if (!expectedCommonKv.equals(existingCommonKv)) {
                    return new RoomOpenHelper.ValidationResult(false, "common_kv(com.miui.personalassistant.service.zalneza.common.db.CommonKV).\n Expected:\n" + expectedCommonKv + "\n Found:\n" + existingCommonKv);
                }
                // Reached only when all eight tables matched, so RoomOpenHelper treats the file as
                // valid.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3c6c3d95d1b446c30684400e064e05aa", "d478a692781ed2aa45d514fd28f1186c");
        // RoomOpenHelper is set as the SQLite callback so its delegate methods run on create,
        // upgrade and open; the factory and file name both come from the DatabaseConfiguration.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(roomOpenHelper);
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final List<androidx.room.migration.Migration> getAutoMigrations(@NonNull Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so version changes depend on migrations supplied
        // in the configuration.
        return Arrays.asList(new androidx.room.migration.Migration[0]);
    }

    @Override
    public final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no AutoMigrationSpec is needed when there are no automatic migrations.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each of the eight DAO interfaces maps to an empty list, meaning no DAO needs a type
        // converter supplied at build time.
        HashMap map = new HashMap();
        map.put(AttendanceDao.class, Collections.emptyList());
        map.put(MedicineWidgetDao.class, Collections.emptyList());
        map.put(ScheduleWidgetDao.class, Collections.emptyList());
        map.put(ParticularScheduleDao.class, Collections.emptyList());
        map.put(IotWidgetDao.class, Collections.emptyList());
        map.put(CarDataDao.class, Collections.emptyList());
        map.put(FeatureSwitchDao.class, Collections.emptyList());
        map.put(FlagDao.class, Collections.emptyList());
        return map;
    }
}
