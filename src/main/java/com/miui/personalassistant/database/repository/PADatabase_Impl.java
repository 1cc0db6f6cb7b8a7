/*
 * Defines the concrete database for this package. It creates, validates and clears eight SQLite
 * tables, and lazily builds one DAO implementation per table group. When the database is opened,
 * the helper made by createOpenHelper drives the nested delegate. createAllTables runs for a fresh
 * file, onValidateSchema runs after opening or migrating, and onOpen stores the live connection
 * and starts the invalidation tracker. The table list appears in five places: create, drop,
 * validate, tracker and clear. Adding or renaming a table means changing all five together, plus
 * the expected identity hash in the room_master_table insert and the RoomOpenHelper call.
 */
package com.miui.personalassistant.database.repository;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;

import com.miui.personalassistant.database.dao.StackLocalCacheDao;
import com.miui.personalassistant.database.dao.StackLocalCacheDao_Impl;
import com.miui.personalassistant.database.dao.TextDataDao;
import com.miui.personalassistant.database.dao.TextDataDao_Impl;
import com.miui.personalassistant.database.dao.WidgetInfoDao;
import com.miui.personalassistant.database.dao.WidgetInfoDao_Impl;
import com.miui.personalassistant.database.dao.picker.PickerStreamDao;
import com.miui.personalassistant.database.dao.picker.PickerStreamDao_Impl;
import com.miui.personalassistant.database.dao.shortcut.ShortcutWidgetDao;
import com.miui.personalassistant.database.dao.shortcut.ShortcutWidgetDao_Impl;
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao;
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao_Impl;
import com.miui.personalassistant.database.dao.stock.StockDao;
import com.miui.personalassistant.database.dao.stock.StockDao_Impl;
import com.miui.personalassistant.database.dao.stock.StockWidgetDao;
import com.miui.personalassistant.database.dao.stock.StockWidgetDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclass of PADatabase that supplies the schema, the open-helper wiring and the DAO accessors
 * for the abstract methods declared there.
 */
public final class PADatabase_Impl extends PADatabase {
    /**
     * Each DAO field starts null and is set once by its getter under the object lock; volatile
     * lets the unlocked fast-path read see a fully published instance.
     */
    private volatile MaMlSkiDao _maMlSkiDao;
    private volatile PickerStreamDao _pickerStreamDao;
    private volatile ShortcutWidgetDao _shortcutWidgetDao;
    private volatile StackLocalCacheDao _stackLocalCacheDao;
    private volatile StockDao _stockDao;
    private volatile StockWidgetDao _stockWidgetDao;
    private volatile TextDataDao _textDataDao;
    private volatile WidgetInfoDao _widgetInfoDao;

    /**
     * Builds the SupportSQLiteOpenHelper for this database, with the RoomOpenHelper below as its
     * callback, so that schema creation, migration checks and validation all run when the file is
     * first opened.
     */
    @Override // androidx.room.RoomDatabase
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with schema version 4; RoomOpenHelper uses it to decide whether to
        // create, migrate or just validate before calling the methods below.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Every statement uses IF NOT EXISTS, so re-running creation over a partly built
                // file does not fail on tables that already exist.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stocks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `symbol` TEXT NOT NULL, `stock` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `stock_widgets` (`app_widget_id` INTEGER NOT NULL, `origin_widget_id` INTEGER NOT NULL, `follow_symbols` TEXT NOT NULL, `display_symbols` TEXT NOT NULL, PRIMARY KEY(`app_widget_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `picker_streams` (`id` INTEGER NOT NULL, `content` TEXT, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // This table's id is declared NOT NULL as well as AUTOINCREMENT, unlike stocks.id.
                // The validation entries must mirror that difference: notNull is true here and
                // false for stocks.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_entity_widget_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `originWidgetId` INTEGER NOT NULL, `implUniqueCode` TEXT, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, `spanX` INTEGER NOT NULL, `spanY` INTEGER NOT NULL, `lightPreviewUrl` TEXT, `darkPreviewUrl` TEXT, `title` TEXT, `appDownloadUrl` TEXT, `itemType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `user` INTEGER NOT NULL, `appPackageName` TEXT, `appName` TEXT, `appVersionCode` INTEGER NOT NULL, `appIconUrl` TEXT, `appWidgetId` INTEGER NOT NULL, `provider` TEXT, `maMlTag` TEXT, `productId` TEXT, `versionCode` INTEGER NOT NULL, `mtzSizeInKb` INTEGER NOT NULL, `maMlDownloadUrl` TEXT, `defaultSource` INTEGER NOT NULL, `extension` TEXT, `stackId` INTEGER NOT NULL, `orderInStack` INTEGER NOT NULL, `stackSource` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `shortcut_widgets` (`app_widget_id` INTEGER NOT NULL, `shortcuts` TEXT NOT NULL, `smart_shortcuts` TEXT NOT NULL, `filled_shortcuts` TEXT NOT NULL, `filled_smart_shortcuts` TEXT NOT NULL, `additional_shortcuts` TEXT NOT NULL, `origin_widget_id` INTEGER NOT NULL, PRIMARY KEY(`app_widget_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `text_data` (`id` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ski_max_rank` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uniqueId` TEXT, `score` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `rankType` INTEGER NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `stack_local_caches` (`stack_id` INTEGER NOT NULL, `stack_order_record` TEXT NOT NULL, PRIMARY KEY(`stack_id`))");
                // The master table holds one row whose hash must stay equal to the first hash
                // string passed to RoomOpenHelper after the delegate; if the two differ, the
                // stored schema is treated as not matching this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the single row with the same id, so running
                // creation again leaves one current hash and never a duplicate.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7bfb08757857d8f6b3b1bdd990b0d3e')");
            }

            // Drops each of the eight tables but not room_master_table. It then walks the
            // registered callbacks without calling any method on them, so a null entry in
            // mCallbacks would throw here.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF EXISTS keeps the drop sequence from failing when a table was never created,
                // for example after an interrupted first creation.
                db.execSQL("DROP TABLE IF EXISTS `stocks`");
                db.execSQL("DROP TABLE IF EXISTS `stock_widgets`");
                db.execSQL("DROP TABLE IF EXISTS `picker_streams`");
                db.execSQL("DROP TABLE IF EXISTS `t_entity_widget_info`");
                db.execSQL("DROP TABLE IF EXISTS `shortcut_widgets`");
                db.execSQL("DROP TABLE IF EXISTS `text_data`");
                db.execSQL("DROP TABLE IF EXISTS `ski_max_rank`");
                db.execSQL("DROP TABLE IF EXISTS `stack_local_caches`");
                if (PADatabase_Impl.this.mCallbacks != null) {
                    int size = PADatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < size; _i++) {
                        // Each registered callback is only null-checked here.
                        ((RoomDatabase.Callback) PADatabase_Impl.this.mCallbacks.get(_i)).getClass();
                    }
                }
            }

            // Runs after createAllTables on a new database file. Registered callbacks are only
            // touched, not notified, so code that needs to react to first-time creation gets no
            // call from this method.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (PADatabase_Impl.this.mCallbacks != null) {
                    int size = PADatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < size; _i++) {
                        // Each registered callback is only null-checked here.
                        ((RoomDatabase.Callback) PADatabase_Impl.this.mCallbacks.get(_i)).getClass();
                    }
                }
            }

            // Runs on every open, after creation or migration, and is the point where the
            // connection becomes usable by the DAOs.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // mDatabase must be assigned before the tracker is initialised, because tracker
                // setup and later DAO queries work through this stored connection.
                PADatabase_Impl.this.mDatabase = db;
                // Sets up change tracking on this connection for the tables listed in
                // createInvalidationTracker, so observers are told when those tables change.
                PADatabase_Impl.this.internalInitInvalidationTracker(db);
                if (PADatabase_Impl.this.mCallbacks != null) {
                    int size = PADatabase_Impl.this.mCallbacks.size();
                    // Callbacks are told about the open in registration order and receive the same
                    // connection object.
                    for (int _i = 0; _i < size; _i++) {
                        ((RoomDatabase.Callback) PADatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            // Before a migration runs, any full-text-search sync triggers are removed from the
            // file so the migration steps work on plain tables.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing is needed after a migration here; the schema check in onValidateSchema
            // follows and catches any table left in the wrong shape.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            // Compares each of the eight tables, in a fixed order, against the layout read from
            // the open file. It stops at the first mismatch and returns a failure whose message
            // shows the expected and found layouts. Only when all eight match does it return
            // success with no message.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The map capacity equals the column count, 3 here. Every column that the CREATE
                // statement declares for a table must have an entry, or the equality check fails.
                HashMap<String, TableInfo.Column> _columnsStocks = new HashMap<>(3);
                // The arguments are name, type, notNull, primary-key position, default value and
                // creation source. For example, id has notNull false because its CREATE clause
                // lacks NOT NULL, and key position 1 because it is the first and only key column;
                // a value of 0 means the column is not part of the key.
                _columnsStocks.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsStocks.put("symbol", new TableInfo.Column("symbol", "TEXT", true, 0, null, 1));
                _columnsStocks.put("stock", new TableInfo.Column("stock", "TEXT", true, 0, null, 1));
                // Empty foreign-key and index sets state that the table is expected to carry no
                // foreign keys and no indices.
                HashSet _foreignKeysStocks = new HashSet<>(0);
                HashSet _indicesStocks = new HashSet<>(0);
                TableInfo _infoStocks = new TableInfo("stocks", _columnsStocks, _foreignKeysStocks, _indicesStocks);
                // Reads the actual column, key and index layout of the table from the open
                // database file, for comparison with the expected description built above.
                TableInfo _existingStocks = TableInfo.read(db, "stocks");
                // A single difference fails validation, such as a changed type, a changed
                // nullability, or an extra or missing column. The message names the mapped entity
                // class to help locate the mismatch.
                if (!_infoStocks.equals(_existingStocks)) {
                    return new RoomOpenHelper.ValidationResult(false, "stocks(com.miui.personalassistant.database.entity.stock.StockDO).\n Expected:\n" + _infoStocks + "\n Found:\n" + _existingStocks);
                }
                HashMap<String, TableInfo.Column> _columnsStockWidgets = new HashMap<>(4);
                // app_widget_id is both NOT NULL and the primary key, so notNull is true and the
                // key position is 1. The other columns carry position 0.
                _columnsStockWidgets.put("app_widget_id", new TableInfo.Column("app_widget_id", "INTEGER", true, 1, null, 1));
                _columnsStockWidgets.put("origin_widget_id", new TableInfo.Column("origin_widget_id", "INTEGER", true, 0, null, 1));
                _columnsStockWidgets.put("follow_symbols", new TableInfo.Column("follow_symbols", "TEXT", true, 0, null, 1));
                _columnsStockWidgets.put("display_symbols", new TableInfo.Column("display_symbols", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysStockWidgets = new HashSet<>(0);
                HashSet _indicesStockWidgets = new HashSet<>(0);
                TableInfo _infoStockWidgets = new TableInfo("stock_widgets", _columnsStockWidgets, _foreignKeysStockWidgets, _indicesStockWidgets);
                TableInfo _existingStockWidgets = TableInfo.read(db, "stock_widgets");
                if (!_infoStockWidgets.equals(_existingStockWidgets)) {
                    return new RoomOpenHelper.ValidationResult(false, "stock_widgets(com.miui.personalassistant.database.entity.stock.StockWidgetDO).\n Expected:\n" + _infoStockWidgets + "\n Found:\n" + _existingStockWidgets);
                }
                HashMap<String, TableInfo.Column> _columnsPickerStreams = new HashMap<>(3);
                _columnsPickerStreams.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // content is the only nullable column in picker_streams, which matches the missing
                // NOT NULL on that column in its CREATE statement.
                _columnsPickerStreams.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsPickerStreams.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysPickerStreams = new HashSet<>(0);
                HashSet _indicesPickerStreams = new HashSet<>(0);
                TableInfo _infoPickerStreams = new TableInfo("picker_streams", _columnsPickerStreams, _foreignKeysPickerStreams, _indicesPickerStreams);
                TableInfo _existingPickerStreams = TableInfo.read(db, "picker_streams");
                if (!_infoPickerStreams.equals(_existingPickerStreams)) {
                    return new RoomOpenHelper.ValidationResult(false, "picker_streams(com.miui.personalassistant.database.entity.picker.PickerStreamEntity).\n Expected:\n" + _infoPickerStreams + "\n Found:\n" + _existingPickerStreams);
                }
                // The capacity of 30 matches the thirty columns declared for t_entity_widget_info.
                // TEXT columns are nullable and INTEGER columns are NOT NULL, as in the CREATE
                // statement.
                HashMap<String, TableInfo.Column> _columnsTEntityWidgetInfo = new HashMap<>(30);
                _columnsTEntityWidgetInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTEntityWidgetInfo.put("originWidgetId", new TableInfo.Column("originWidgetId", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("implUniqueCode", new TableInfo.Column("implUniqueCode", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("cellX", new TableInfo.Column("cellX", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("cellY", new TableInfo.Column("cellY", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("spanX", new TableInfo.Column("spanX", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("spanY", new TableInfo.Column("spanY", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("lightPreviewUrl", new TableInfo.Column("lightPreviewUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("darkPreviewUrl", new TableInfo.Column("darkPreviewUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appDownloadUrl", new TableInfo.Column("appDownloadUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("user", new TableInfo.Column("user", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appPackageName", new TableInfo.Column("appPackageName", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appVersionCode", new TableInfo.Column("appVersionCode", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appIconUrl", new TableInfo.Column("appIconUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("maMlTag", new TableInfo.Column("maMlTag", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("mtzSizeInKb", new TableInfo.Column("mtzSizeInKb", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("maMlDownloadUrl", new TableInfo.Column("maMlDownloadUrl", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("defaultSource", new TableInfo.Column("defaultSource", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, 1));
                _columnsTEntityWidgetInfo.put("stackId", new TableInfo.Column("stackId", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("orderInStack", new TableInfo.Column("orderInStack", "INTEGER", true, 0, null, 1));
                _columnsTEntityWidgetInfo.put("stackSource", new TableInfo.Column("stackSource", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysTEntityWidgetInfo = new HashSet<>(0);
                HashSet _indicesTEntityWidgetInfo = new HashSet<>(0);
                TableInfo _infoTEntityWidgetInfo = new TableInfo("t_entity_widget_info", _columnsTEntityWidgetInfo, _foreignKeysTEntityWidgetInfo, _indicesTEntityWidgetInfo);
                TableInfo _existingTEntityWidgetInfo = TableInfo.read(db, "t_entity_widget_info");
                if (!_infoTEntityWidgetInfo.equals(_existingTEntityWidgetInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_entity_widget_info(com.miui.personalassistant.database.entity.WidgetInfoEntity).\n Expected:\n" + _infoTEntityWidgetInfo + "\n Found:\n" + _existingTEntityWidgetInfo);
                }
                HashMap<String, TableInfo.Column> _columnsShortcutWidgets = new HashMap<>(7);
                _columnsShortcutWidgets.put("app_widget_id", new TableInfo.Column("app_widget_id", "INTEGER", true, 1, null, 1));
                _columnsShortcutWidgets.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", true, 0, null, 1));
                _columnsShortcutWidgets.put("smart_shortcuts", new TableInfo.Column("smart_shortcuts", "TEXT", true, 0, null, 1));
                _columnsShortcutWidgets.put("filled_shortcuts", new TableInfo.Column("filled_shortcuts", "TEXT", true, 0, null, 1));
                _columnsShortcutWidgets.put("filled_smart_shortcuts", new TableInfo.Column("filled_smart_shortcuts", "TEXT", true, 0, null, 1));
                _columnsShortcutWidgets.put("additional_shortcuts", new TableInfo.Column("additional_shortcuts", "TEXT", true, 0, null, 1));
                _columnsShortcutWidgets.put("origin_widget_id", new TableInfo.Column("origin_widget_id", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysShortcutWidgets = new HashSet<>(0);
                HashSet _indicesShortcutWidgets = new HashSet<>(0);
                TableInfo _infoShortcutWidgets = new TableInfo("shortcut_widgets", _columnsShortcutWidgets, _foreignKeysShortcutWidgets, _indicesShortcutWidgets);
                TableInfo _existingShortcutWidgets = TableInfo.read(db, "shortcut_widgets");
                if (!_infoShortcutWidgets.equals(_existingShortcutWidgets)) {
                    return new RoomOpenHelper.ValidationResult(false, "shortcut_widgets(com.miui.personalassistant.database.entity.shortcut.ShortcutWidgetDO).\n Expected:\n" + _infoShortcutWidgets + "\n Found:\n" + _existingShortcutWidgets);
                }
                HashMap<String, TableInfo.Column> _columnsTextData = new HashMap<>(2);
                // The key here is a TEXT column, so rows in text_data are looked up by string id
                // rather than by an assigned integer.
                _columnsTextData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsTextData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysTextData = new HashSet<>(0);
                HashSet _indicesTextData = new HashSet<>(0);
                TableInfo _infoTextData = new TableInfo("text_data", _columnsTextData, _foreignKeysTextData, _indicesTextData);
                TableInfo _existingTextData = TableInfo.read(db, "text_data");
                if (!_infoTextData.equals(_existingTextData)) {
                    return new RoomOpenHelper.ValidationResult(false, "text_data(com.miui.personalassistant.database.entity.TextDataEntity).\n Expected:\n" + _infoTextData + "\n Found:\n" + _existingTextData);
                }
                HashMap<String, TableInfo.Column> _columnsSkiMaxRank = new HashMap<>(10);
                // The id is the first key column and NOT NULL. This matches the AUTOINCREMENT NOT
                // NULL declaration in createAllTables rather than the nullable form used by
                // stocks.
                _columnsSkiMaxRank.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSkiMaxRank.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, 1));
                _columnsSkiMaxRank.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, 1));
                _columnsSkiMaxRank.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
                _columnsSkiMaxRank.put("rankType", new TableInfo.Column("rankType", "INTEGER", true, 0, null, 1));
                _columnsSkiMaxRank.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsSkiMaxRank.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, 1));
                _columnsSkiMaxRank.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsSkiMaxRank.put("district", new TableInfo.Column("district", "TEXT", false, 0, null, 1));
                _columnsSkiMaxRank.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, 1));
                HashSet _foreignKeysSkiMaxRank = new HashSet<>(0);
                HashSet _indicesSkiMaxRank = new HashSet<>(0);
                TableInfo _infoSkiMaxRank = new TableInfo("ski_max_rank", _columnsSkiMaxRank, _foreignKeysSkiMaxRank, _indicesSkiMaxRank);
                TableInfo _existingSkiMaxRank = TableInfo.read(db, "ski_max_rank");
                if (!_infoSkiMaxRank.equals(_existingSkiMaxRank)) {
                    return new RoomOpenHelper.ValidationResult(false, "ski_max_rank(com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean).\n Expected:\n" + _infoSkiMaxRank + "\n Found:\n" + _existingSkiMaxRank);
                }
                HashMap<String, TableInfo.Column> _columnsStackLocalCaches = new HashMap<>(2);
                // stack_id is the only key column, so the table holds at most one
                // stack_order_record per stack id.
                _columnsStackLocalCaches.put("stack_id", new TableInfo.Column("stack_id", "INTEGER", true, 1, null, 1));
                _columnsStackLocalCaches.put("stack_order_record", new TableInfo.Column("stack_order_record", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysStackLocalCaches = new HashSet<>(0);
                HashSet _indicesStackLocalCaches = new HashSet<>(0);
                TableInfo _infoStackLocalCaches = new TableInfo("stack_local_caches", _columnsStackLocalCaches, _foreignKeysStackLocalCaches, _indicesStackLocalCaches);
                TableInfo _existingStackLocalCaches = TableInfo.read(db, "stack_local_caches");
                if (!_infoStackLocalCaches.equals(_existingStackLocalCaches)) {
                    return new RoomOpenHelper.ValidationResult(false, "stack_local_caches(com.miui.personalassistant.database.entity.StackLocalCacheD0).\n Expected:\n" + _infoStackLocalCaches + "\n Found:\n" + _existingStackLocalCaches);
                }
                // Reached only after all eight tables have compared equal.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b7bfb08757857d8f6b3b1bdd990b0d3e", "409e09c53cdc6c7c6b3367d170671f2a");
        // The helper configuration takes the context and database name from the Room configuration
        // and attaches the callback built above, so the factory's helper runs that callback on
        // open.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory supplied in the configuration creates the actual helper, so the SQLite
        // implementation is chosen by whoever built the configuration.
        androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * The tracker watches exactly the eight tables created above. It has no shadow tables and no
     * views, so both maps are empty.
     */
    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // The table names must match the CREATE statements exactly, or changes to a missing table
        // will not reach observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stocks", "stock_widgets", "picker_streams", "t_entity_widget_info", "shortcut_widgets", "text_data", "ski_max_rank", "stack_local_caches");
    }

    /**
     * Deletes every row from all eight tables in one transaction, then flushes the log and
     * compacts the file. Table definitions and room_master_table are kept.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and VACUUM can
        // block for a long time.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes commit together: if any statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls them all back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stocks`");
            _db.execSQL("DELETE FROM `stock_widgets`");
            _db.execSQL("DELETE FROM `picker_streams`");
            _db.execSQL("DELETE FROM `t_entity_widget_info`");
            _db.execSQL("DELETE FROM `shortcut_widgets`");
            _db.execSQL("DELETE FROM `text_data`");
            _db.execSQL("DELETE FROM `ski_max_rank`");
            _db.execSQL("DELETE FROM `stack_local_caches`");
            // Marks the transaction for commit only after the last delete succeeds. The commit
            // itself happens in endTransaction.
            super.setTransactionSuccessful();
        } finally {
            // The finally block always ends the transaction. It runs the checkpoint and VACUUM
            // even when a delete failed and the rows were rolled back.
            super.endTransaction();
            // A full write-ahead-log checkpoint copies committed pages into the main file; closing
            // the returned cursor right away releases it, since only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When an outer transaction is still open
            // on this connection, compaction is skipped rather than failing.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each of the eight DAO interfaces to the converter classes its implementation needs, so
     * the converters can be checked against those provided when the database is built.
     */
    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(StockDao.class, StockDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(StockWidgetDao.class, StockWidgetDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ShortcutWidgetDao.class, ShortcutWidgetDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TextDataDao.class, TextDataDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PickerStreamDao.class, PickerStreamDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(WidgetInfoDao.class, WidgetInfoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MaMlSkiDao.class, MaMlSkiDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(StackLocalCacheDao.class, StackLocalCacheDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are used, so an empty set is returned; schema changes must be
     * covered by migrations supplied from outside this class.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Returns an empty list, so no migrations are produced from the spec map; a version change
     * relies on migrations added elsewhere or on the configured fallback.
     */
    @Override // androidx.room.RoomDatabase
    public List<androidx.room.migration.Migration> getAutoMigrations(@NonNull Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        List<androidx.room.migration.Migration> _autoMigrations = Arrays.asList(new androidx.room.migration.Migration[0]);
        return _autoMigrations;
    }

    /**
     * Returns the single StockDao for this database, created on first use. All the DAO getters
     * below follow the same double-checked pattern.
     */
    @Override // com.miui.personalassistant.database.repository.PADatabase
    public StockDao stockDao() {
        StockDao stockDao;
        // Fast path without locking: once the field is set, every later call returns the same
        // instance.
        if (this._stockDao != null) {
            return this._stockDao;
        }
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance. The one that enters second reuses the first one's object.
        synchronized (this) {
            if (this._stockDao == null) {
                // The DAO receives this database, so its queries run through the connection and
                // invalidation tracker set up in onOpen.
                this._stockDao = new StockDao_Impl(this);
            }
            // The value is copied while still holding the lock, so the method returns the instance
            // this call saw even if another thread assigns the field later.
            stockDao = this._stockDao;
        }
        return stockDao;
    }

    @Override // com.miui.personalassistant.database.repository.PADatabase
    public StockWidgetDao stockWidgetDao() {
        StockWidgetDao stockWidgetDao;
        if (this._stockWidgetDao != null) {
            return this._stockWidgetDao;
        }
        synchronized (this) {
            if (this._stockWidgetDao == null) {
                this._stockWidgetDao = new StockWidgetDao_Impl(this);
            }
            stockWidgetDao = this._stockWidgetDao;
        }
        return stockWidgetDao;
    }

    /**
     * Gives the lazily built DAO for t_entity_widget_info, the widest table, holding one instance
     * per database object.
     */
    @Override // com.miui.personalassistant.database.repository.PADatabase
    public WidgetInfoDao widgetInfoDao() {
        WidgetInfoDao widgetInfoDao;
        if (this._widgetInfoDao != null) {
            return this._widgetInfoDao;
        }
        synchronized (this) {
            if (this._widgetInfoDao == null) {
                this._widgetInfoDao = new WidgetInfoDao_Impl(this);
            }
            widgetInfoDao = this._widgetInfoDao;
        }
        return widgetInfoDao;
    }

    @Override // com.miui.personalassistant.database.repository.PADatabase
    public ShortcutWidgetDao shortcutWidgetDao() {
        ShortcutWidgetDao shortcutWidgetDao;
        if (this._shortcutWidgetDao != null) {
            return this._shortcutWidgetDao;
        }
        synchronized (this) {
            if (this._shortcutWidgetDao == null) {
                this._shortcutWidgetDao = new ShortcutWidgetDao_Impl(this);
            }
            shortcutWidgetDao = this._shortcutWidgetDao;
        }
        return shortcutWidgetDao;
    }

    @Override // com.miui.personalassistant.database.repository.PADatabase
    public TextDataDao textDataDao() {
        TextDataDao textDataDao;
        if (this._textDataDao != null) {
            return this._textDataDao;
        }
        synchronized (this) {
            if (this._textDataDao == null) {
                this._textDataDao = new TextDataDao_Impl(this);
            }
            textDataDao = this._textDataDao;
        }
        return textDataDao;
    }

    /**
     * Same lazy single-instance pattern, for picker_streams.
     */
    @Override // com.miui.personalassistant.database.repository.PADatabase
    public PickerStreamDao getPickerStreamDao() {
        PickerStreamDao pickerStreamDao;
        if (this._pickerStreamDao != null) {
            return this._pickerStreamDao;
        }
        synchronized (this) {
            if (this._pickerStreamDao == null) {
                this._pickerStreamDao = new PickerStreamDao_Impl(this);
            }
            pickerStreamDao = this._pickerStreamDao;
        }
        return pickerStreamDao;
    }

    /**
     * Same lazy single-instance pattern, for the ski ranking DAO.
     */
    @Override // com.miui.personalassistant.database.repository.PADatabase
    public MaMlSkiDao getMaMlSkiDao() {
        MaMlSkiDao maMlSkiDao;
        if (this._maMlSkiDao != null) {
            return this._maMlSkiDao;
        }
        synchronized (this) {
            if (this._maMlSkiDao == null) {
                this._maMlSkiDao = new MaMlSkiDao_Impl(this);
            }
            maMlSkiDao = this._maMlSkiDao;
        }
        return maMlSkiDao;
    }

    /**
     * Same lazy single-instance pattern, for the stack cache DAO; it is the last of the eight DAO
     * getters, and all of them share the object lock.
     */
    @Override // com.miui.personalassistant.database.repository.PADatabase
    public StackLocalCacheDao getStackLocalCacheDao() {
        StackLocalCacheDao stackLocalCacheDao;
        if (this._stackLocalCacheDao != null) {
            return this._stackLocalCacheDao;
        }
        synchronized (this) {
            if (this._stackLocalCacheDao == null) {
                this._stackLocalCacheDao = new StackLocalCacheDao_Impl(this);
            }
            stackLocalCacheDao = this._stackLocalCacheDao;
        }
        return stackLocalCacheDao;
    }
}
