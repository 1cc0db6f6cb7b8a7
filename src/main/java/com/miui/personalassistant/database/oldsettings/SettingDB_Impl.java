/*
 * Implements the settings database over one table, t_entity_service_setting, at schema version 2.
 * createOpenHelper wires a delegate that creates the table and its unique serviceKey index on
 * first open. On open or migration the delegate also checks that the stored table matches the
 * expected columns and index, then stores the opened database and starts invalidation tracking.
 * The DAO is made lazily once per database, and clearAllTables empties the table and compacts the
 * file.
 */
package com.miui.personalassistant.database.oldsettings;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SettingDB_Impl extends SettingDB {
    private volatile ServiceSettingDao _serviceSettingDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 must match the migration target in SettingDBManager; Room runs migrations when
        // the stored version is lower.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must match the expected columns
                // built in onValidateSchema. cpCode matches the column the 1-to-2 migration adds,
                // so fresh and migrated files pass the same check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_entity_service_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serviceId` INTEGER NOT NULL, `serviceKey` TEXT, `serviceType` INTEGER NOT NULL, `title` TEXT, `desp` TEXT, `detail` TEXT, `detailIconUrl` TEXT, `iconUrl` TEXT, `previewUrl` TEXT, `status` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `online` INTEGER NOT NULL, `cpCode` TEXT)");
                // Unique on serviceKey, so each non-null key has at most one row; SQLite still
                // allows several rows with a null key.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_entity_service_setting_serviceKey` ON `t_entity_service_setting` (`serviceKey`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored here is compared with the first hash passed to
                // RoomOpenHelper below when the file is opened later.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '310c2e4b4a0b9b2351d85ece18b2a933')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `t_entity_service_setting`");

                if (SettingDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < SettingDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) SettingDB_Impl.this.mCallbacks.get(i);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (SettingDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < SettingDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) SettingDB_Impl.this.mCallbacks.get(i);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored before the invalidation tracker is initialised on it
                // and before registered callbacks see it.
                SettingDB_Impl.this.mDatabase = db;
                SettingDB_Impl.this.internalInitInvalidationTracker(db);

                if (SettingDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < SettingDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) SettingDB_Impl.this.mCallbacks.get(i);
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room drops its FTS content sync triggers before migrating; this schema declares
                // no FTS table.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // TableInfo.Column takes the name, type, not-null flag, primary-key position (1
                // only for id, 0 elsewhere) and default value (none here).
                HashMap<String, TableInfo.Column> _columnsTEntityServiceSetting = new HashMap<String, TableInfo.Column>(14);

                _columnsTEntityServiceSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTEntityServiceSetting.put("serviceId", new TableInfo.Column("serviceId", "INTEGER", true, 0, null, 1));
                _columnsTEntityServiceSetting.put("serviceKey", new TableInfo.Column("serviceKey", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, 1));
                _columnsTEntityServiceSetting.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("desp", new TableInfo.Column("desp", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("detailIconUrl", new TableInfo.Column("detailIconUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityServiceSetting.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTEntityServiceSetting.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, 1));
                _columnsTEntityServiceSetting.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, 1));
                // Adds the cpCode column and returns an empty foreign key set.
                _columnsTEntityServiceSetting.put("cpCode", new TableInfo.Column("cpCode", "TEXT", false, 0, null, 1));
                HashSet _foreignKeysTEntityServiceSetting = new HashSet<>(0);

                HashSet<TableInfo.Index> _indicesTEntityServiceSetting = new HashSet<TableInfo.Index>(1);
                // Must agree with the CREATE UNIQUE INDEX above: same name, unique, and one
                // ascending serviceKey column.
                _indicesTEntityServiceSetting.add(new TableInfo.Index("index_t_entity_service_setting_serviceKey", true, Arrays.asList("serviceKey"), Arrays.asList("ASC")));
                TableInfo _infoTEntityServiceSetting = new TableInfo("t_entity_service_setting", _columnsTEntityServiceSetting, _foreignKeysTEntityServiceSetting, _indicesTEntityServiceSetting);
                // Reads the real table from the file. Any difference in columns, foreign keys or
                // indices returns an invalid result naming the expected and found layouts, and
                // Room then refuses to open the database.
                TableInfo _existingTEntityServiceSetting = TableInfo.read(db, "t_entity_service_setting");
                if (!_infoTEntityServiceSetting.equals(_existingTEntityServiceSetting)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_entity_service_setting(com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting).\n Expected:\n" + _infoTEntityServiceSetting + "\n Found:\n" + _existingTEntityServiceSetting);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "310c2e4b4a0b9b2351d85ece18b2a933", "b9d1ca216f3390c111c9f0efc703d77d");
        // The helper from the configured factory gets the database file name and the
        // RoomOpenHelper callback, so every create, open and migrate goes through the delegate
        // above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(callback);
        SupportSQLiteOpenHelper.Configuration config = builder.build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Observers of t_entity_service_setting are notified after writes to it; there are no
        // shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_entity_service_setting");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_entity_service_setting`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes pending pages into the main
            // file. VACUUM then shrinks the file, but only when no outer transaction is open,
            // because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the type converters that ServiceSettingDao_Impl declares, keyed by the DAO class.
        _typeConvertersMap.put(ServiceSettingDao.class, ServiceSettingDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        // No automatic migrations, so upgrades rely only on the migrations added to the builder.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Double-checked locking on the volatile field creates one DAO per database instance; later
     * calls skip the lock.
     */
    @Override
    public ServiceSettingDao serviceSettingDao() {
        if (_serviceSettingDao != null) {
            return _serviceSettingDao;
        } else {
            synchronized (this) {
                if (_serviceSettingDao == null) {
                    _serviceSettingDao = new ServiceSettingDao_Impl(this);
                }
                return _serviceSettingDao;
            }
        }
    }
}
