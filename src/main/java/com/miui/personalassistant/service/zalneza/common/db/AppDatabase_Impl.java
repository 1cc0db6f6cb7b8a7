package com.miui.personalassistant.service.zalneza.common.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import attendance.dao.AttendanceDao;
import attendance.dao.AttendanceDaoImpl;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDaoImpl;
import iot.db.IotWidgetDao;
import iot.db.IotWidgetDao_Impl;
import kvstore.KvDaoImpl;
import kvstore.SettingDao;
import zalneza.medicine.db.MedicineWidgetDao;
import zalneza.medicine.db.MedicineWidgetDao_Impl;
import schedule.CarInfoDao;
import schedule.ScheduleDaoImpl;
import travel.CarDao;
import travel.CarDaoImpl;
import travel.CarDataDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase with eight tables. Each DAO is created lazily, once, and kept
 * in its own volatile field.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The field names do not follow the accessors. commonKvDao backs carDaoAccessor, scheduleDao
     * backs carDataDao, carDao backs commonKvAccessor, workDao backs iotWidgetDao, iotDao backs
     * settingDao, and featureSwitchDao backs workReminderDao.
     */
    public volatile AttendanceDaoImpl attendanceDao;
    /**
     * This holds a ScheduleDaoImpl built with 0. scheduleDao holds a separate one built with 1, so
     * the two accessors never share an instance.
     */
    public volatile ScheduleDaoImpl commonKvDao;
    public volatile CarDaoImpl carDao;
    public volatile MedicineWidgetDao_Impl medicineDao;
    public volatile IotWidgetDao_Impl workDao;
    public volatile FeatureSwitchDaoImpl iotDao;
    public volatile ScheduleDaoImpl scheduleDao;
    public volatile KvDaoImpl featureSwitchDao;

    @Override
    public final CarDataDao carDataDao() {
        ScheduleDaoImpl scheduleDaoImpl;
        if (this.scheduleDao != null) {
            return this.scheduleDao;
        }
        synchronized (this) {
            if (this.scheduleDao == null) {
                this.scheduleDao = new ScheduleDaoImpl(this, 1);
            }
            // Reading the field back under the lock returns whichever instance won the race.
            scheduleDaoImpl = this.scheduleDao;
        }
        return scheduleDaoImpl;
    }

    @Override
    public final CarInfoDao carDaoAccessor() {
        ScheduleDaoImpl scheduleDaoImpl;
        if (this.commonKvDao != null) {
            return this.commonKvDao;
        }
        synchronized (this) {
            if (this.commonKvDao == null) {
                this.commonKvDao = new ScheduleDaoImpl(this, 0);
            }
            scheduleDaoImpl = this.commonKvDao;
        }
        return scheduleDaoImpl;
    }

    @Override
    public final AttendanceDao attendanceDao() {
        AttendanceDaoImpl attendanceDaoImpl;
        if (this.attendanceDao != null) {
            return this.attendanceDao;
        }
        synchronized (this) {
            if (this.attendanceDao == null) {
                this.attendanceDao = new AttendanceDaoImpl(this);
            }
            attendanceDaoImpl = this.attendanceDao;
        }
        return attendanceDaoImpl;
    }

    @Override
    public final CarDao commonKvAccessor() {
        CarDaoImpl carDaoImpl;
        if (this.carDao != null) {
            return this.carDao;
        }
        synchronized (this) {
            if (this.carDao == null) {
                this.carDao = new CarDaoImpl(this);
            }
            carDaoImpl = this.carDao;
        }
        return carDaoImpl;
    }

    @Override
    public final MedicineWidgetDao medicineWidgetDao() {
        MedicineWidgetDao_Impl medicineWidgetDao_Impl;
        if (this.medicineDao != null) {
            return this.medicineDao;
        }
        synchronized (this) {
            if (this.medicineDao == null) {
                this.medicineDao = new MedicineWidgetDao_Impl(this);
            }
            medicineWidgetDao_Impl = this.medicineDao;
        }
        return medicineWidgetDao_Impl;
    }

    @Override
    public final IotWidgetDao iotWidgetDao() {
        IotWidgetDao_Impl iotWidgetDao_Impl;
        if (this.workDao != null) {
            return this.workDao;
        }
        synchronized (this) {
            if (this.workDao == null) {
                this.workDao = new IotWidgetDao_Impl(this);
            }
            iotWidgetDao_Impl = this.workDao;
        }
        return iotWidgetDao_Impl;
    }

    @Override
    public final FeatureSwitchDao settingDao() {
        FeatureSwitchDaoImpl featureSwitchDaoImpl;
        if (this.iotDao != null) {
            return this.iotDao;
        }
        synchronized (this) {
            if (this.iotDao == null) {
                this.iotDao = new FeatureSwitchDaoImpl(this);
            }
            featureSwitchDaoImpl = this.iotDao;
        }
        return featureSwitchDaoImpl;
    }

    @Override
    public final SettingDao workReminderDao() {
        KvDaoImpl kvDaoImpl;
        if (this.featureSwitchDao != null) {
            return this.featureSwitchDao;
        }
        synchronized (this) {
            if (this.featureSwitchDao == null) {
                this.featureSwitchDao = new KvDaoImpl(this);
            }
            kvDaoImpl = this.featureSwitchDao;
        }
        return kvDaoImpl;
    }

    @Override
    public final void clearAllTables() {
        // Clearing is rejected on the main thread before any statement runs.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight DELETEs share one transaction, so either every table is emptied or, if one
            // statement throws, none are. The CREATE statements declare no foreign keys, so the
            // order of the DELETEs is free.
            super.beginTransaction();
            writableDatabase.h("DELETE FROM `AttendanceData`");
            writableDatabase.h("DELETE FROM `MedicineWidgetData`");
            writableDatabase.h("DELETE FROM `ScheduleWidgetData`");
            writableDatabase.h("DELETE FROM `ParticularScheduleData`");
            writableDatabase.h("DELETE FROM `IotWidgetData`");
            writableDatabase.h("DELETE FROM `car_data`");
            writableDatabase.h("DELETE FROM `feature_switch_info`");
            writableDatabase.h("DELETE FROM `common_kv`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it also runs after a failed DELETE has been rolled back. A
            // FULL checkpoint copies the write-ahead log into the main file, so VACUUM then
            // compacts the pages the DELETEs freed. The cursor is closed at once because only the
            // side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction, which is why it sits after
            // endTransaction and behind this guard.
            if (!writableDatabase.a0()) {
                writableDatabase.h("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // This list must name every table in createAllTables. The two empty maps register no view
        // or shadow-table mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "AttendanceData", "MedicineWidgetData", "ScheduleWidgetData", "ParticularScheduleData", "IotWidgetData", "car_data", "feature_switch_info", "common_kv");
    }

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 3. Both hash strings must stay paired with this version.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public final void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run against a file that already holds some of the tables
                // without failing.
                db.h("CREATE TABLE IF NOT EXISTS `AttendanceData` (`workId` TEXT NOT NULL, `name` TEXT, `attendanceTime` INTEGER, `isNearCompany` INTEGER, `hasCompanyAddress` INTEGER, `predictNearCompanyStatus` TEXT NOT NULL, `workAttendanceType` INTEGER NOT NULL, `pkgName` TEXT, `pkg` TEXT, `complete` INTEGER, `instanceId` TEXT NOT NULL, PRIMARY KEY(`workId`, `workAttendanceType`))");
                db.h("CREATE TABLE IF NOT EXISTS `MedicineWidgetData` (`day` INTEGER NOT NULL, `medicineTime` INTEGER NOT NULL, `medicineItems` TEXT NOT NULL, `instanceId` TEXT NOT NULL, PRIMARY KEY(`day`, `medicineTime`))");
                db.h("CREATE TABLE IF NOT EXISTS `ScheduleWidgetData` (`instanceId` TEXT NOT NULL, `title` TEXT, `scheduleReminderEvent` TEXT, PRIMARY KEY(`instanceId`))");
                db.h("CREATE TABLE IF NOT EXISTS `ParticularScheduleData` (`instanceId` TEXT NOT NULL, `title` TEXT NOT NULL, `scheduleReminderEvent` TEXT, PRIMARY KEY(`instanceId`))");
                db.h("CREATE TABLE IF NOT EXISTS `IotWidgetData` (`instanceId` TEXT NOT NULL, `title` TEXT, `success_title` TEXT, `subTitle` TEXT, `success_sub_Title` TEXT, `title_color` TEXT, `title_color_dark` TEXT, `sub_title_color` TEXT, `sub_title_color_dark` TEXT, `exe_code` INTEGER NOT NULL, `card_type` TEXT, `iotButtonData` TEXT NOT NULL, `related_topic` TEXT, `consumed` INTEGER NOT NULL, `deviceIcon` TEXT, `deviceIconDark` TEXT, `iotReverseButtonData` TEXT NOT NULL, PRIMARY KEY(`instanceId`))");
                db.h("CREATE TABLE IF NOT EXISTS `car_data` (`plateNumber` TEXT NOT NULL, `isNewEnergy` INTEGER NOT NULL, `carName` TEXT NOT NULL, PRIMARY KEY(`plateNumber`))");
                db.h("CREATE TABLE IF NOT EXISTS `feature_switch_info` (`featureKey` TEXT NOT NULL, `enable` INTEGER NOT NULL, PRIMARY KEY(`featureKey`))");
                db.h("CREATE TABLE IF NOT EXISTS `common_kv` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                // This single-row table stores the identity hash that is checked on each open.
                db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This row and its hash must match the first hash passed to RoomOpenHelper below.
                // If the table layout changes without a new hash and version, opening an existing
                // file fails the identity check.
                db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c6c3d95d1b446c30684400e064e05aa')");
            }

            @Override
            public final void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF EXISTS keeps the drop from failing for a table that was never created.
                db.h("DROP TABLE IF EXISTS `AttendanceData`");
                db.h("DROP TABLE IF EXISTS `MedicineWidgetData`");
                db.h("DROP TABLE IF EXISTS `ScheduleWidgetData`");
                db.h("DROP TABLE IF EXISTS `ParticularScheduleData`");
                db.h("DROP TABLE IF EXISTS `IotWidgetData`");
                db.h("DROP TABLE IF EXISTS `car_data`");
                db.h("DROP TABLE IF EXISTS `feature_switch_info`");
                db.h("DROP TABLE IF EXISTS `common_kv`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once before the loop, so callbacks added during the loop
                    // are not visited.
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        // Only null-checks each registered callback.
                        AppDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        // Only null-checks each registered callback.
                        AppDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The handle is stored and invalidation tracking is set up before any callback's
                // onOpen, so every callback runs with both in place.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                // A null callback list skips notification entirely.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                b1.b_2.a(db);
            }

            @Override
            public final void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each map's capacity equals the table's column count: 11 here, then 4, 3, 3, 17,
                // 3, 2 and 4.
                HashMap attendanceColumns = new HashMap(11);
                // The third argument follows the column's place in the PRIMARY KEY clause: workId
                // 1, workAttendanceType 2, all others 0. The boolean follows NOT NULL, so
                // predictNearCompanyStatus is true. Any change to createAllTables must be mirrored
                // here, or validation fails.
                attendanceColumns.put("workId", new b1.d_2.a_2("workId", "TEXT", 1, null, 1, true));
                attendanceColumns.put("name", new b1.d_2.a_2("name", "TEXT", 0, null, 1, false));
                attendanceColumns.put("attendanceTime", new b1.d_2.a_2("attendanceTime", "INTEGER", 0, null, 1, false));
                attendanceColumns.put("isNearCompany", new b1.d_2.a_2("isNearCompany", "INTEGER", 0, null, 1, false));
                attendanceColumns.put("hasCompanyAddress", new b1.d_2.a_2("hasCompanyAddress", "INTEGER", 0, null, 1, false));
                attendanceColumns.put("predictNearCompanyStatus", new b1.d_2.a_2("predictNearCompanyStatus", "TEXT", 0, null, 1, true));
                attendanceColumns.put("workAttendanceType", new b1.d_2.a_2("workAttendanceType", "INTEGER", 2, null, 1, true));
                attendanceColumns.put("pkgName", new b1.d_2.a_2("pkgName", "TEXT", 0, null, 1, false));
                attendanceColumns.put("pkg", new b1.d_2.a_2("pkg", "TEXT", 0, null, 1, false));
                attendanceColumns.put("complete", new b1.d_2.a_2("complete", "INTEGER", 0, null, 1, false));
                attendanceColumns.put("instanceId", new b1.d_2.a_2("instanceId", "TEXT", 0, null, 1, true));
                b1.d_2 expectedAttendance = new b1.d_2("AttendanceData", attendanceColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingAttendance = b1.d_2.a(db, "AttendanceData");
                // The first table that differs from what is on disk stops validation. The message
                // names the table and its entity class and shows both layouts.
                if (!expectedAttendance.equals(existingAttendance)) {
                    return new RoomOpenHelper.ValidationResult(false, "AttendanceData(com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData).\n Expected:\n" + expectedAttendance + "\n Found:\n" + existingAttendance);
                }
                HashMap medicineColumns = new HashMap(4);
                // day and medicineTime carry key positions 1 and 2, matching PRIMARY KEY(`day`,
                // `medicineTime`).
                medicineColumns.put("day", new b1.d_2.a_2("day", "INTEGER", 1, null, 1, true));
                medicineColumns.put("medicineTime", new b1.d_2.a_2("medicineTime", "INTEGER", 2, null, 1, true));
                medicineColumns.put("medicineItems", new b1.d_2.a_2("medicineItems", "TEXT", 0, null, 1, true));
                medicineColumns.put("instanceId", new b1.d_2.a_2("instanceId", "TEXT", 0, null, 1, true));
                b1.d_2 expectedMedicine = new b1.d_2("MedicineWidgetData", medicineColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingMedicine = b1.d_2.a(db, "MedicineWidgetData");
                if (!expectedMedicine.equals(existingMedicine)) {
                    return new RoomOpenHelper.ValidationResult(false, "MedicineWidgetData(com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData).\n Expected:\n" + expectedMedicine + "\n Found:\n" + existingMedicine);
                }
                HashMap scheduleColumns = new HashMap(3);
                scheduleColumns.put("instanceId", new b1.d_2.a_2("instanceId", "TEXT", 1, null, 1, true));
                scheduleColumns.put("title", new b1.d_2.a_2("title", "TEXT", 0, null, 1, false));
                scheduleColumns.put("scheduleReminderEvent", new b1.d_2.a_2("scheduleReminderEvent", "TEXT", 0, null, 1, false));
                b1.d_2 expectedSchedule = new b1.d_2("ScheduleWidgetData", scheduleColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingSchedule = b1.d_2.a(db, "ScheduleWidgetData");
                if (!expectedSchedule.equals(existingSchedule)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScheduleWidgetData(com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData).\n Expected:\n" + expectedSchedule + "\n Found:\n" + existingSchedule);
                }
                HashMap particularColumns = new HashMap(3);
                particularColumns.put("instanceId", new b1.d_2.a_2("instanceId", "TEXT", 1, null, 1, true));
                // Unlike ScheduleWidgetData, title here is NOT NULL, so the boolean is true.
                particularColumns.put("title", new b1.d_2.a_2("title", "TEXT", 0, null, 1, true));
                particularColumns.put("scheduleReminderEvent", new b1.d_2.a_2("scheduleReminderEvent", "TEXT", 0, null, 1, false));
                b1.d_2 expectedParticular = new b1.d_2("ParticularScheduleData", particularColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingParticular = b1.d_2.a(db, "ParticularScheduleData");
                if (!expectedParticular.equals(existingParticular)) {
                    return new RoomOpenHelper.ValidationResult(false, "ParticularScheduleData(com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData).\n Expected:\n" + expectedParticular + "\n Found:\n" + existingParticular);
                }
                HashMap iotColumns = new HashMap(17);
                iotColumns.put("instanceId", new b1.d_2.a_2("instanceId", "TEXT", 1, null, 1, true));
                iotColumns.put("title", new b1.d_2.a_2("title", "TEXT", 0, null, 1, false));
                iotColumns.put("success_title", new b1.d_2.a_2("success_title", "TEXT", 0, null, 1, false));
                iotColumns.put("subTitle", new b1.d_2.a_2("subTitle", "TEXT", 0, null, 1, false));
                iotColumns.put("success_sub_Title", new b1.d_2.a_2("success_sub_Title", "TEXT", 0, null, 1, false));
                iotColumns.put("title_color", new b1.d_2.a_2("title_color", "TEXT", 0, null, 1, false));
                iotColumns.put("title_color_dark", new b1.d_2.a_2("title_color_dark", "TEXT", 0, null, 1, false));
                iotColumns.put("sub_title_color", new b1.d_2.a_2("sub_title_color", "TEXT", 0, null, 1, false));
                iotColumns.put("sub_title_color_dark", new b1.d_2.a_2("sub_title_color_dark", "TEXT", 0, null, 1, false));
                iotColumns.put("exe_code", new b1.d_2.a_2("exe_code", "INTEGER", 0, null, 1, true));
                iotColumns.put("card_type", new b1.d_2.a_2("card_type", "TEXT", 0, null, 1, false));
                iotColumns.put("iotButtonData", new b1.d_2.a_2("iotButtonData", "TEXT", 0, null, 1, true));
                iotColumns.put("related_topic", new b1.d_2.a_2("related_topic", "TEXT", 0, null, 1, false));
                iotColumns.put("consumed", new b1.d_2.a_2("consumed", "INTEGER", 0, null, 1, true));
                iotColumns.put("deviceIcon", new b1.d_2.a_2("deviceIcon", "TEXT", 0, null, 1, false));
                iotColumns.put("deviceIconDark", new b1.d_2.a_2("deviceIconDark", "TEXT", 0, null, 1, false));
                iotColumns.put("iotReverseButtonData", new b1.d_2.a_2("iotReverseButtonData", "TEXT", 0, null, 1, true));
                b1.d_2 expectedIot = new b1.d_2("IotWidgetData", iotColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingIot = b1.d_2.a(db, "IotWidgetData");
                if (!expectedIot.equals(existingIot)) {
                    return new RoomOpenHelper.ValidationResult(false, "IotWidgetData(com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData).\n Expected:\n" + expectedIot + "\n Found:\n" + existingIot);
                }
                HashMap carColumns = new HashMap(3);
                // plateNumber is the sole key, so only it carries position 1.
                carColumns.put("plateNumber", new b1.d_2.a_2("plateNumber", "TEXT", 1, null, 1, true));
                carColumns.put("isNewEnergy", new b1.d_2.a_2("isNewEnergy", "INTEGER", 0, null, 1, true));
                carColumns.put("carName", new b1.d_2.a_2("carName", "TEXT", 0, null, 1, true));
                b1.d_2 expectedCar = new b1.d_2("car_data", carColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingCar = b1.d_2.a(db, "car_data");
                if (!expectedCar.equals(existingCar)) {
                    return new RoomOpenHelper.ValidationResult(false, "car_data(com.miui.personalassistant.service.zalneza.travel.entity.CarData).\n Expected:\n" + expectedCar + "\n Found:\n" + existingCar);
                }
                HashMap featureSwitchColumns = new HashMap(2);
                featureSwitchColumns.put("featureKey", new b1.d_2.a_2("featureKey", "TEXT", 1, null, 1, true));
                featureSwitchColumns.put("enable", new b1.d_2.a_2("enable", "INTEGER", 0, null, 1, true));
                b1.d_2 expectedFeatureSwitch = new b1.d_2("feature_switch_info", featureSwitchColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingFeatureSwitch = b1.d_2.a(db, "feature_switch_info");
                if (!expectedFeatureSwitch.equals(existingFeatureSwitch)) {
                    return new RoomOpenHelper.ValidationResult(false, "feature_switch_info(com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo).\n Expected:\n" + expectedFeatureSwitch + "\n Found:\n" + existingFeatureSwitch);
                }
                HashMap commonKvColumns = new HashMap(4);
                // Every common_kv column is NOT NULL, so all four entries pass true.
                commonKvColumns.put("key", new b1.d_2.a_2("key", "TEXT", 1, null, 1, true));
                commonKvColumns.put("value", new b1.d_2.a_2("value", "TEXT", 0, null, 1, true));
                commonKvColumns.put("updateTime", new b1.d_2.a_2("updateTime", "INTEGER", 0, null, 1, true));
                commonKvColumns.put("expireTime", new b1.d_2.a_2("expireTime", "INTEGER", 0, null, 1, true));
                b1.d_2 expectedCommonKv = new b1.d_2("common_kv", commonKvColumns, new HashSet(0), new HashSet(0));
                b1.d_2 existingCommonKv = b1.d_2.a(db, "common_kv");
                if (!expectedCommonKv.equals(existingCommonKv)) {
                    return new RoomOpenHelper.ValidationResult(false, "common_kv(com.miui.personalassistant.service.zalneza.common.db.CommonKV).\n Expected:\n" + expectedCommonKv + "\n Found:\n" + existingCommonKv);
                }
                // This is reached only when all eight tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3c6c3d95d1b446c30684400e064e05aa", "d478a692781ed2aa45d514fd28f1186c");
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.b = config.name;
        builder.callback(roomOpenHelper);
        return config.sqliteOpenHelperFactory.a(builder.build());
    }

    @Override
    public final List<a1.b_2> getAutoMigrations(@NonNull Map<Class<? extends a1.a_2>, a1.a_2> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList(new a1.b_2[0]);
    }

    @Override
    public final Set<Class<? extends a1.a_2>> getRequiredAutoMigrationSpecs() {
        // No migration specs are required, so the set is empty.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // One entry per DAO interface, eight in all, matching the eight accessors. Each maps to an
        // empty list, so none needs a type converter. A new DAO accessor needs an entry here too.
        HashMap map = new HashMap();
        map.put(AttendanceDao.class, Collections.emptyList());
        map.put(MedicineWidgetDao.class, Collections.emptyList());
        map.put(CarDao.class, Collections.emptyList());
        map.put(CarDataDao.class, Collections.emptyList());
        map.put(IotWidgetDao.class, Collections.emptyList());
        map.put(CarInfoDao.class, Collections.emptyList());
        map.put(FeatureSwitchDao.class, Collections.emptyList());
        map.put(SettingDao.class, Collections.emptyList());
        return map;
    }
}
