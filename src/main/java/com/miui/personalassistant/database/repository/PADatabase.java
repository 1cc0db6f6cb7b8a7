/*
 * Declares the app's Room database at version 4 over eight entity tables and hands out one shared
 * instance of it through getInstance. The first getInstance call builds it from the file pa_db.db
 * with three migrations registered. When Room opens a store at version 1, 2 or 3, it upgrades it
 * one step at a time up to 4. A store newer than 4 is wiped and recreated instead. The DAO
 * accessors are abstract and are implemented by Room's generated subclass.
 */
package com.miui.personalassistant.database.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.google.gson.Gson;
import com.miui.personalassistant.database.dao.StackLocalCacheDao;
import com.miui.personalassistant.database.dao.TextDataDao;
import com.miui.personalassistant.database.dao.WidgetInfoDao;
import com.miui.personalassistant.database.dao.picker.PickerStreamDao;
import com.miui.personalassistant.database.dao.shortcut.ShortcutWidgetDao;
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao;
import com.miui.personalassistant.database.dao.stock.StockDao;
import com.miui.personalassistant.database.dao.stock.StockWidgetDao;
import com.miui.personalassistant.database.entity.StackLocalCacheD0;
import com.miui.personalassistant.database.entity.TextDataEntity;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidgetDO;
import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockDO;
import com.miui.personalassistant.database.entity.stock.StockIdentity;
import com.miui.personalassistant.database.entity.stock.StockWidgetDO;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DatabaseUtils2;

import java.util.ArrayList;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import stock.identity.StockIdentityJsonUtil;

@Database(
        entities = {
                TextDataEntity.class, WidgetInfoEntity.class,
                StockDO.class, StockWidgetDO.class,
                SkiScoreRankDbBean.class,
                ShortcutWidgetDO.class, PickerStreamEntity.class, StackLocalCacheD0.class
        },
        version = 4)
public abstract class PADatabase extends RoomDatabase {
    // Volatile so that a thread seeing a non-null value in the unlocked check also sees the fully
    // built database.
    private static volatile PADatabase sInstance = null;

    // Adds a nullable column to the widget table and creates the ski ranking table; its column
    // list has to agree with what Room expects for the entity stored there, since Room checks the
    // resulting schema after migrating.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database){
            database.execSQL("ALTER TABLE t_entity_widget_info ADD COLUMN extension TEXT");

            database.execSQL("CREATE TABLE `ski_max_rank` (`id` INTEGER NOT NULL, `uniqueId` TEXT, `score` INTEGER NOT NULL, `rank` INTEGER NOT NULL , `rankType` INTEGER NOT NULL, `country` TEXT,`province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT, PRIMARY KEY(id))");
        }
    };

    // Rewrites the follow/display symbols of every stock widget using the identities read from the stocks table.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Does nothing when either table is missing, and the version still advances to 3.
            if (DatabaseUtils2.tableExists(database, "stock_widgets") && DatabaseUtils2.tableExists(database, "stocks")) {
                ArrayList<StockIdentity> identities = new ArrayList<>();
                Cursor stockCursor;
                // A failed query is logged and leaves the identity list empty; the widget rewrite
                // below still runs with that empty list.
                try {
                    stockCursor = database.query("SELECT * FROM stocks");
                } catch (Exception e) {
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.e("StockMigrationHelper", "query all identities error", e);
                    stockCursor = null;
                }
                if (stockCursor != null) {
                    Gson gson = new Gson();
                    // Each row's stock column holds JSON for a Stock, and only its market and
                    // symbol are kept. A value that fails to parse, or is null and so yields a
                    // null Stock, throws inside the try and is logged and skipped rather than
                    // ending the migration.
                    while (stockCursor.moveToNext()) {
                        StockIdentity identity = new StockIdentity();
                        try {
                            Stock stock = gson.fromJson(stockCursor.getString(stockCursor.getColumnIndex("stock")), Stock.class);
                            identity.setMarket(stock.getMarket());
                            identity.setSymbol(stock.getSymbol());
                            identities.add(identity);
                        } catch (Exception e) {
                            boolean debugEnabled = AppLogger.debugEnabled;
                            Log.e("StockMigrationHelper", "query identity error", e);
                        }
                    }
                    // All identities are collected before any widget is touched, because both
                    // symbol fields of every widget are resolved against the complete list.
                    stockCursor.close();
                }
                try (Cursor widgetCursor = database.query("SELECT * FROM stock_widgets")) {
                    // setTransactionSuccessful is reached only after every widget row has been
                    // rewritten; any exception in the loop is logged in the catch and not
                    // rethrown, so Room still treats the migration as done.
                    database.beginTransaction();
                    while (widgetCursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        Object[] whereArgs = new Object[1];
                        int appWidgetId = widgetCursor.getInt(widgetCursor.getColumnIndex("app_widget_id"));
                        String followSymbols = widgetCursor.getString(widgetCursor.getColumnIndex("follow_symbols"));
                        String displaySymbols = widgetCursor.getString(widgetCursor.getColumnIndex("display_symbols"));
                        values.put("follow_symbols", StockIdentityJsonUtil.parseIdentities(followSymbols, identities));
                        values.put("display_symbols", StockIdentityJsonUtil.parseIdentities(displaySymbols, identities));
                        whereArgs[0] = appWidgetId;
                        // Each widget row is matched by its own app_widget_id, and both symbol
                        // columns are replaced by the output of
                        // StockIdentityJsonUtil.parseIdentities.
                        database.update("stock_widgets", SQLiteDatabase.CONFLICT_NONE, values, "app_widget_id = ?", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.i("StockMigrationHelper", "migrate stockWidget successful");
                } catch (Exception e) {
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.e("StockMigrationHelper", "migrate stockWidget error", e);
                } finally {
                    database.endTransaction();
                }
            }
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite only lets ALTER TABLE add a NOT NULL column when it has a non-null default,
            // so existing widget rows receive -1 for stackId, orderInStack and stackSource.
            database.execSQL("ALTER TABLE t_entity_widget_info ADD COLUMN stackId INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE t_entity_widget_info ADD COLUMN orderInStack INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE t_entity_widget_info ADD COLUMN stackSource INTEGER NOT NULL default -1");
            database.execSQL("CREATE TABLE IF NOT EXISTS `stack_local_caches` (`stack_id` INTEGER PRIMARY KEY NOT NULL, `stack_order_record` TEXT NOT NULL)");
        }
    };


    // Double-checked locking: the unlocked null test skips the monitor once the instance exists,
    // and the second test inside it stops two racing threads from both building one. Only the
    // Context of the first call is used; later calls get the same instance whatever they pass.
    public static PADatabase getInstance(Context c) {
        if (sInstance == null) {
            synchronized (PADatabase.class) {
                if (sInstance == null) {
                    RoomDatabase.Builder<PADatabase> builder = Room.databaseBuilder(c, PADatabase.class, "pa_db.db");
                    builder.addMigrations(MIGRATION_1_2);
                    builder.addMigrations(MIGRATION_2_3);
                    builder.addMigrations(MIGRATION_3_4);
                    // Opening a file whose version is above 4 drops and recreates every table
                    // instead of failing; an upgrade with no registered migration path still has
                    // no such fallback.
                    builder.fallbackToDestructiveMigrationOnDowngrade();
                    sInstance = builder.build();
                }
            }
        }
        return sInstance;
    }

    // Room generates these implementations, each returning a DAO bound to this database.
    public abstract TextDataDao textDataDao();
    public abstract StockDao stockDao();
    public abstract StockWidgetDao stockWidgetDao();
    public abstract WidgetInfoDao widgetInfoDao();
    public abstract MaMlSkiDao getMaMlSkiDao();
    public abstract PickerStreamDao getPickerStreamDao();
    public abstract ShortcutWidgetDao shortcutWidgetDao();
    public abstract StackLocalCacheDao getStackLocalCacheDao();
}
