/*
 * Implements SettingDB over a single table, t_entity_service_setting, at schema version 1.
 * createOpenHelper hands a RoomOpenHelper delegate to the configured SQLite open helper factory,
 * and that delegate creates, drops, opens and validates the table. onOpen stores the opened
 * database and starts invalidation tracking. createInvalidationTracker registers the same table so
 * observers hear of writes to it. clearAllTables empties the table, then checkpoints and vacuums,
 * and serviceSettingDao lazily builds one DAO bound to this database and reuses it.
 */
package com.miui.personalassistant.setting.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SettingDB_Impl extends SettingDB {
  /**
   * Cached DAO; volatile so the unlocked first read in serviceSettingDao sees either null or a
   * fully built instance.
   */
  private volatile ServiceSettingDao _serviceSettingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The two hash strings at the end are
    // checked by RoomOpenHelper against the hash stored in room_master_table when an existing file
    // is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // INTEGER NOT NULL columns must always receive a value. serviceKey, the text fields and
        // the URLs may be NULL, and id is assigned by AUTOINCREMENT when inserted as 0 or NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_entity_service_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serviceId` INTEGER NOT NULL, `serviceKey` TEXT, `serviceType` INTEGER NOT NULL, `title` TEXT, `desp` TEXT, `detail` TEXT, `detailIconUrl` TEXT, `iconUrl` TEXT, `previewUrl` TEXT, `status` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `online` INTEGER NOT NULL)");
        // Rejects a second row with the same non-null serviceKey. SQLite unique indexes still
        // allow several rows whose serviceKey is NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_entity_service_setting_serviceKey` ON `t_entity_service_setting` (`serviceKey`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the identity hash of this schema. It must match the first hash passed to
        // RoomOpenHelper, or opening an existing file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce5d342fc046a4d7b007471a5434485f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the service table, not room_master_table. Every registered callback then
        // hears of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `t_entity_service_setting`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before tracker setup and callbacks, because both may use the database
        // through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step, removing the sync triggers so migrations can alter
        // tables freely.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema, built to compare against the live file. Column arguments are name, SQL
        // type, not-null, primary key position (1 only for id) and default value (none).
        final HashMap<String, TableInfo.Column> _columnsTEntityServiceSetting = new HashMap<String, TableInfo.Column>(13);
        _columnsTEntityServiceSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("serviceId", new TableInfo.Column("serviceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("serviceKey", new TableInfo.Column("serviceKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("desp", new TableInfo.Column("desp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("detailIconUrl", new TableInfo.Column("detailIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEntityServiceSetting.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTEntityServiceSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTEntityServiceSetting = new HashSet<TableInfo.Index>(1);
        // Must describe the index created in createAllTables exactly, with the same name,
        // uniqueness and column, or validation fails.
        _indicesTEntityServiceSetting.add(new TableInfo.Index("index_t_entity_service_setting_serviceKey", true, Arrays.asList("serviceKey")));
        final TableInfo _infoTEntityServiceSetting = new TableInfo("t_entity_service_setting", _columnsTEntityServiceSetting, _foreignKeysTEntityServiceSetting, _indicesTEntityServiceSetting);
        final TableInfo _existingTEntityServiceSetting = TableInfo.read(_db, "t_entity_service_setting");
        // TableInfo.read inspects the table as it exists in the file. Any difference in columns,
        // keys or indices returns false with both descriptions, and Room then refuses to open the
        // database with that message.
        if (! _infoTEntityServiceSetting.equals(_existingTEntityServiceSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "t_entity_service_setting(com.miui.personalassistant.setting.model.EntityServiceSetting).\n"
                  + " Expected:\n" + _infoTEntityServiceSetting + "\n"
                  + " Found:\n" + _existingTEntityServiceSetting);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ce5d342fc046a4d7b007471a5434485f", "cd7a78ad194209d328c5276e812475c4");
    // Uses the name from the Room configuration, pa_setting.db when built by SettingDBManager,
    // together with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_entity_service_setting");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows but keeps the table and index. The AUTOINCREMENT counter is kept, so new ids
      // continue past old ones.
      _db.execSQL("DELETE FROM `t_entity_service_setting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the WAL is checkpointed even when the delete throws. VACUUM is skipped
      // while an outer transaction is still open, because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ServiceSettingDao serviceSettingDao() {
    // Double-checked lazy creation: the common path returns without locking, and the lock only
    // guards the first build.
    if (_serviceSettingDao != null) {
      return _serviceSettingDao;
    } else {
      synchronized(this) {
        if(_serviceSettingDao == null) {
          _serviceSettingDao = new ServiceSettingDao_Impl(this);
        }
        return _serviceSettingDao;
      }
    }
  }
}
