/*
 * Concrete Room database for the sports data, managing three tables: t_widget, t_club and
 * t_league. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema, then hands it to the configured SQLite open-helper factory. Each DAO accessor
 * lazily builds one instance under double-checked locking on a volatile field, so every caller
 * shares it. clearAllTables empties the three tables in one transaction, then checkpoints and
 * vacuums the file.
 */
package com.miui.personalassistant.service.sports.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.sports.dao.ClubDaoImpl;
import app.sports.dao.LeagueDao;
import app.sports.dao.LeagueDao2;
import app.sports.dao.LeagueDaoImpl;
import app.sports.dao.TeamDao;
import app.sports.dao.WidgetDaoImpl;

public final class SportsDatabase_Impl extends SportsDatabase {
    /**
     * Lazily created DAO instances. They are volatile so the unlocked first read in each accessor
     * sees a fully built object.
     */
    public volatile ClubDaoImpl clubDao;
    public volatile LeagueDaoImpl leagueDao;
    public volatile WidgetDaoImpl widgetDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Registers the three tables with the invalidation tracker so observers are told when they
        // change. The two empty maps mean no shadow tables and no views.
        return new InvalidationTracker((RoomDatabase) this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "t_widget", "t_club", "t_league");
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 2 must match @Database(version = 2). The two hash strings passed after
        // the delegate are the expected and legacy identity hashes, checked against
        // room_master_table when the database opens.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes a rerun harmless. t_widget is keyed by originWidgetId,
                // t_club by an autoincrement _id, and t_league by a text id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_widget` (`originWidgetId` INTEGER NOT NULL, `appWidgetId` INTEGER NOT NULL, `content` TEXT, PRIMARY KEY(`originWidgetId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_club` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index` TEXT, `teamId` TEXT, `sports` TEXT, `leagueType` TEXT, `leagueId` TEXT, `name` TEXT, `category` TEXT, `subCategory` TEXT, `logoLink` TEXT, `watchStatus` INTEGER, `showStatus` INTEGER, `watchTime` INTEGER, `leagueListJSON` TEXT, `engName` TEXT, `fullName` TEXT, `engFullName` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_league` (`id` TEXT NOT NULL, `name` TEXT, `watchStatus` INTEGER, `showStatus` INTEGER, `leaguePic` TEXT, `watchTime` INTEGER, `category` TEXT, `subCategory` TEXT, `sports` TEXT, `leagueType` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the schema identity hash under a fixed row id. Later opens compare it
                // with the expected hash to detect a schema change made without a version bump.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5885566a9dc03e4fe137a3484eb89314')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Drops only the three data tables; room_master_table is left for createAllTables
                // to overwrite.
                db.execSQL("DROP TABLE IF EXISTS `t_widget`");
                db.execSQL("DROP TABLE IF EXISTS `t_club`");
                db.execSQL("DROP TABLE IF EXISTS `t_league`");
                if (SportsDatabase_Impl.this.mCallbacks != null) {
                    int size = SportsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SportsDatabase_Impl.this.mCallbacks.get(i)).getClass();
                    }
                }
            }

            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (SportsDatabase_Impl.this.mCallbacks != null) {
                    int size = SportsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SportsDatabase_Impl.this.mCallbacks.get(i)).getClass();
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker is set up before the user
                // callbacks run, so callbacks that query in onOpen already have tracking in place.
                SportsDatabase_Impl.this.mDatabase = db;
                SportsDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (SportsDatabase_Impl.this.mCallbacks != null) {
                    int size = SportsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SportsDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Drops any FTS sync triggers before migrations run; this schema declares no FTS
                // tables of its own.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // For each table the expected columns are built and compared with what
                // TableInfo.read finds in the file. The first mismatch returns a failure naming
                // the entity and both the expected and found layouts, and later tables are not
                // checked.
                HashMap hashMap = new HashMap(3);
                // Column arguments are name, SQL type, not-null flag, primary-key position (1 for
                // the key column, 0 otherwise), default value (none) and created-from flag.
                // Example: originWidgetId is INTEGER, not null, key position 1.
                hashMap.put("originWidgetId", new TableInfo.Column("originWidgetId", "INTEGER", true, 1, (String) null, 1));
                hashMap.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 0, (String) null, 1));
                hashMap.put("content", new TableInfo.Column("content", "TEXT", false, 0, (String) null, 1));
                // The empty sets mean no foreign keys and no indices are expected.
                TableInfo widgetTable = new TableInfo("t_widget", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingWidgetTable = TableInfo.read(db, "t_widget");
                if (!widgetTable.equals(existingWidgetTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_widget(com.miui.personalassistant.service.sports.entity.SportsWidget).\n Expected:\n" + widgetTable + "\n Found:\n" + existingWidgetTable);
                }
                HashMap hashMap2 = new HashMap(17);
                // _id must be not null with key position 1 to match the AUTOINCREMENT primary key
                // in createAllTables. A difference in any column fails validation.
                hashMap2.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, (String) null, 1));
                hashMap2.put("index", new TableInfo.Column("index", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("teamId", new TableInfo.Column("teamId", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("sports", new TableInfo.Column("sports", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("leagueType", new TableInfo.Column("leagueType", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("leagueId", new TableInfo.Column("leagueId", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("category", new TableInfo.Column("category", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("subCategory", new TableInfo.Column("subCategory", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("logoLink", new TableInfo.Column("logoLink", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("watchStatus", new TableInfo.Column("watchStatus", "INTEGER", false, 0, (String) null, 1));
                hashMap2.put("showStatus", new TableInfo.Column("showStatus", "INTEGER", false, 0, (String) null, 1));
                hashMap2.put("watchTime", new TableInfo.Column("watchTime", "INTEGER", false, 0, (String) null, 1));
                hashMap2.put("leagueListJSON", new TableInfo.Column("leagueListJSON", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("engName", new TableInfo.Column("engName", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("engFullName", new TableInfo.Column("engFullName", "TEXT", false, 0, (String) null, 1));
                TableInfo clubTable = new TableInfo("t_club", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existingClubTable = TableInfo.read(db, "t_club");
                if (!clubTable.equals(existingClubTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_club(com.miui.personalassistant.service.sports.entity.club.Team).\n Expected:\n" + clubTable + "\n Found:\n" + existingClubTable);
                }
                HashMap hashMap3 = new HashMap(10);
                // Here the key is the TEXT column id, unlike t_club's integer _id.
                hashMap3.put("id", new TableInfo.Column("id", "TEXT", true, 1, (String) null, 1));
                hashMap3.put("name", new TableInfo.Column("name", "TEXT", false, 0, (String) null, 1));
                hashMap3.put("watchStatus", new TableInfo.Column("watchStatus", "INTEGER", false, 0, (String) null, 1));
                hashMap3.put("showStatus", new TableInfo.Column("showStatus", "INTEGER", false, 0, (String) null, 1));
                hashMap3.put("leaguePic", new TableInfo.Column("leaguePic", "TEXT", false, 0, (String) null, 1));
                hashMap3.put("watchTime", new TableInfo.Column("watchTime", "INTEGER", false, 0, (String) null, 1));
                hashMap3.put("category", new TableInfo.Column("category", "TEXT", false, 0, (String) null, 1));
                hashMap3.put("subCategory", new TableInfo.Column("subCategory", "TEXT", false, 0, (String) null, 1));
                hashMap3.put("sports", new TableInfo.Column("sports", "TEXT", false, 0, (String) null, 1));
                hashMap3.put("leagueType", new TableInfo.Column("leagueType", "TEXT", false, 0, (String) null, 1));
                TableInfo leagueTable = new TableInfo("t_league", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo existingLeagueTable = TableInfo.read(db, "t_league");
                if (!leagueTable.equals(existingLeagueTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_league(com.miui.personalassistant.service.sports.entity.club.League).\n Expected:\n" + leagueTable + "\n Found:\n" + existingLeagueTable);
                }
                // All three tables matched; a null message means success.
                return new RoomOpenHelper.ValidationResult(true, (String) null);
            }
        }, "5885566a9dc03e4fe137a3484eb89314", "099a2cc7769d5600fefd73e2875bc986");
        // The RoomOpenHelper is the callback, so create, upgrade and open events from the
        // factory's helper reach the delegate above. The name may be null for an in-memory
        // database.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(@NonNull Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> map) {
        // No auto-migrations are declared, so an empty list is returned and the spec map is
        // ignored.
        return Arrays.asList(new androidx.room.migration.Migration[0]);
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration spec classes are required.
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, meaning none of them needs a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(TeamDao.class, Collections.emptyList());
        hashMap.put(LeagueDao.class, Collections.emptyList());
        hashMap.put(LeagueDao2.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public TeamDao widgetDao() {
        WidgetDaoImpl widgetDaoImpl;
        // Fast path: reads the volatile field without locking. Once set, the field never changes.
        if (this.widgetDao != null) {
            return this.widgetDao;
        }
        // Checks again under the lock, so two threads that both pass the first check still create
        // only one WidgetDaoImpl.
        synchronized (this) {
            if (this.widgetDao == null) {
                this.widgetDao = new WidgetDaoImpl(this);
            }
            // The value is read into a local inside the lock, so the caller gets the instance just
            // published.
            widgetDaoImpl = this.widgetDao;
        }
        return widgetDaoImpl;
    }

    @Override
    public LeagueDao clubDao() {
        ClubDaoImpl clubDaoImpl;
        // Same double-checked lazy creation as widgetDao, here for ClubDaoImpl.
        if (this.clubDao != null) {
            return this.clubDao;
        }
        synchronized (this) {
            if (this.clubDao == null) {
                this.clubDao = new ClubDaoImpl(this);
            }
            clubDaoImpl = this.clubDao;
        }
        return clubDaoImpl;
    }

    @Override
    public LeagueDao2 leagueDao() {
        LeagueDaoImpl leagueDaoImpl;
        // Same double-checked lazy creation as widgetDao, here for LeagueDaoImpl.
        if (this.leagueDao != null) {
            return this.leagueDao;
        }
        synchronized (this) {
            if (this.leagueDao == null) {
                this.leagueDao = new LeagueDaoImpl(this);
            }
            leagueDaoImpl = this.leagueDao;
        }
        return leagueDaoImpl;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the configuration allows main-thread queries, since the
        // steps below are blocking writes.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. If a DELETE throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so either every
            // table is emptied or none is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `t_widget`");
            db.execSQL("DELETE FROM `t_club`");
            db.execSQL("DELETE FROM `t_league`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes logged pages back to the
            // main file so that VACUUM can reclaim the freed space. The cursor is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the step is skipped when an outer
            // transaction is still open, as when clearAllTables is called within another
            // transaction.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
