/*
 * Maps WidgetInfoEntity objects to and from rows of the t_entity_widget_info table through a Room
 * database, with 30 columns in a fixed order that every insert, update and read repeats. The
 * constructor builds one insertion adapter, one update adapter and five shared delete statements,
 * all on the same RoomDatabase that the query methods use. Write methods open an explicit
 * transaction, run one statement or adapter call, mark it successful and end it in a finally
 * block, so a thrown error rolls the change back. Read methods take a pooled RoomSQLiteQuery, bind
 * its arguments, copy cursor rows into new entities, then close the cursor and release the query
 * in a finally block. Every DAO method first asserts that it is not running inside a suspending
 * transaction, so all of them are blocking calls.
 */
package com.miui.personalassistant.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import dbutil.CursorUtils;
import dbutil.QueryStrings;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final and set once in the constructor, so one instance keeps reusing the same
 * compiled statements for as long as it lives instead of preparing the SQL again on each call.
 */
public final class WidgetInfoDao_Impl implements WidgetInfoDao {

    /**
     * Database that all queries, shared statements and transactions here go through; the adapters
     * and statements are built on this same instance, so their work joins the transactions that
     * the methods below open on it.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole entity with INSERT OR REPLACE and is used only by storeOne; its bind method
     * fills the 30 placeholders of the statement from the entity's fields.
     */
    private final EntityInsertionAdapter<WidgetInfoEntity> __insertionAdapterOfWidgetInfoEntity;

    /**
     * Runs the UPDATE OR REPLACE keyed on id for updateOne and updateMany; handle and
     * handleMultiple on it return how many rows the update changed.
     */
    private final EntityDeletionOrUpdateAdapter<WidgetInfoEntity> __updateAdapterOfWidgetInfoEntity;

    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands the same statement back while no
     * one else holds it; every method releases it in a finally block so the next call can reuse it
     * instead of compiling a new copy.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDuplicatedWidgets;

    /**
     * Deletes the single row with a given id; used only by deleteById.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Deletes every row of one stack by stackId; used only by deleteStack.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteStack;

    /**
     * Empties the table without touching its schema; used only by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Deletes rows by implUniqueCode; used only by deleteByImplUniqueCode.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByImplUniqueCode;

    /**
     * Only builds the adapter and statement holders; the SQL strings from createQuery are read
     * when a statement is first acquired, so nothing is compiled or run against the database here.
     */
    public WidgetInfoDao_Impl(RoomDatabase appDatabase) {
        this.__db = appDatabase;
        this.__insertionAdapterOfWidgetInfoEntity = new EntityInsertionAdapter<WidgetInfoEntity>(appDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an entity id of 0 into NULL, so an id of 0 inserts with NULL
                // in the id column and leaves the key to the table's own rules, while a nonzero id
                // such as 12 is written as given. OR REPLACE means a row that clashes with a
                // unique key, such as an existing row 12, is deleted first and the new row takes
                // its place whole.
                return "INSERT OR REPLACE INTO `t_entity_widget_info` (`id`,`originWidgetId`,`implUniqueCode`,`cellX`,`cellY`,`spanX`,`spanY`,`lightPreviewUrl`,`darkPreviewUrl`,`title`,`appDownloadUrl`,`itemType`,`status`,`user`,`appPackageName`,`appName`,`appVersionCode`,`appIconUrl`,`appWidgetId`,`provider`,`maMlTag`,`productId`,`versionCode`,`mtzSizeInKb`,`maMlDownloadUrl`,`defaultSource`,`extension`,`stackId`,`orderInStack`,`stackSource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, WidgetInfoEntity widgetInfoEntity) {
                // Positions 1 to 30 follow the column list in createQuery one for one; adding,
                // removing or reordering a column means changing both the SQL and these binds, or
                // values land in the wrong columns. The raw id is bound here and the nullif in the
                // SQL does the 0-to-NULL step.
                supportSQLiteStatement.bindLong(1, widgetInfoEntity.id);
                supportSQLiteStatement.bindLong(2, widgetInfoEntity.originWidgetId);
                // Each String field binds NULL explicitly when it is null, because the Android
                // bindString refuses a null value; the numeric fields are primitives and are bound
                // directly with bindLong.
                if (widgetInfoEntity.implUniqueCode == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, widgetInfoEntity.implUniqueCode);
                }
                supportSQLiteStatement.bindLong(4, widgetInfoEntity.cellX);
                supportSQLiteStatement.bindLong(5, widgetInfoEntity.cellY);
                supportSQLiteStatement.bindLong(6, widgetInfoEntity.spanX);
                supportSQLiteStatement.bindLong(7, widgetInfoEntity.spanY);
                if (widgetInfoEntity.lightPreviewUrl == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, widgetInfoEntity.lightPreviewUrl);
                }
                if (widgetInfoEntity.darkPreviewUrl == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, widgetInfoEntity.darkPreviewUrl);
                }
                if (widgetInfoEntity.title == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, widgetInfoEntity.title);
                }
                if (widgetInfoEntity.appDownloadUrl == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, widgetInfoEntity.appDownloadUrl);
                }
                supportSQLiteStatement.bindLong(12, widgetInfoEntity.itemType);
                supportSQLiteStatement.bindLong(13, widgetInfoEntity.status);
                // user is a long and is read back with getLong in every reader below, so it keeps
                // its full 64-bit value, unlike the int fields that are read with getInt.
                supportSQLiteStatement.bindLong(14, widgetInfoEntity.user);
                if (widgetInfoEntity.appPackageName == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, widgetInfoEntity.appPackageName);
                }
                if (widgetInfoEntity.appName == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, widgetInfoEntity.appName);
                }
                supportSQLiteStatement.bindLong(17, widgetInfoEntity.appVersionCode);
                if (widgetInfoEntity.appIconUrl == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, widgetInfoEntity.appIconUrl);
                }
                supportSQLiteStatement.bindLong(19, widgetInfoEntity.appWidgetId);
                if (widgetInfoEntity.provider == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, widgetInfoEntity.provider);
                }
                if (widgetInfoEntity.maMlTag == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, widgetInfoEntity.maMlTag);
                }
                if (widgetInfoEntity.productId == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, widgetInfoEntity.productId);
                }
                supportSQLiteStatement.bindLong(23, widgetInfoEntity.versionCode);
                // mtzSizeInKb is the other long field besides id and user; it is read back with
                // getLong as well.
                supportSQLiteStatement.bindLong(24, widgetInfoEntity.mtzSizeInKb);
                if (widgetInfoEntity.maMlDownloadUrl == null) {
                    supportSQLiteStatement.bindNull(25);
                } else {
                    supportSQLiteStatement.bindString(25, widgetInfoEntity.maMlDownloadUrl);
                }
                supportSQLiteStatement.bindLong(26, widgetInfoEntity.defaultSource);
                if (widgetInfoEntity.extension == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, widgetInfoEntity.extension);
                }
                // stackId is what deleteStack and getAllWidgetWithStackId filter on, and stackId
                // with orderInStack also belongs to the key that deleteDuplicatedWidgets groups
                // by.
                supportSQLiteStatement.bindLong(28, widgetInfoEntity.stackId);
                supportSQLiteStatement.bindLong(29, widgetInfoEntity.orderInStack);
                supportSQLiteStatement.bindLong(30, widgetInfoEntity.stackSource);
            }
        };
        this.__updateAdapterOfWidgetInfoEntity = new EntityDeletionOrUpdateAdapter<WidgetInfoEntity>(appDatabase) {
            @Override
            public String createQuery() {
                // Has 31 placeholders: 30 in SET in the same order as the insert, then the id
                // again for the WHERE. OR REPLACE makes SQLite delete any other row that the new
                // values would clash with on a unique key, instead of failing the update. If no
                // row has the id, nothing is changed and nothing is inserted.
                return "UPDATE OR REPLACE `t_entity_widget_info` SET `id` = ?,`originWidgetId` = ?,`implUniqueCode` = ?,`cellX` = ?,`cellY` = ?,`spanX` = ?,`spanY` = ?,`lightPreviewUrl` = ?,`darkPreviewUrl` = ?,`title` = ?,`appDownloadUrl` = ?,`itemType` = ?,`status` = ?,`user` = ?,`appPackageName` = ?,`appName` = ?,`appVersionCode` = ?,`appIconUrl` = ?,`appWidgetId` = ?,`provider` = ?,`maMlTag` = ?,`productId` = ?,`versionCode` = ?,`mtzSizeInKb` = ?,`maMlDownloadUrl` = ?,`defaultSource` = ?,`extension` = ?,`stackId` = ?,`orderInStack` = ?,`stackSource` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, WidgetInfoEntity widgetInfoEntity) {
                // Binds positions 1 to 30 exactly as the insert adapter does, except that there is
                // no nullif here, so an id of 0 is matched and written literally as 0.
                supportSQLiteStatement.bindLong(1, widgetInfoEntity.id);
                supportSQLiteStatement.bindLong(2, widgetInfoEntity.originWidgetId);
                if (widgetInfoEntity.implUniqueCode == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, widgetInfoEntity.implUniqueCode);
                }
                supportSQLiteStatement.bindLong(4, widgetInfoEntity.cellX);
                supportSQLiteStatement.bindLong(5, widgetInfoEntity.cellY);
                supportSQLiteStatement.bindLong(6, widgetInfoEntity.spanX);
                supportSQLiteStatement.bindLong(7, widgetInfoEntity.spanY);
                if (widgetInfoEntity.lightPreviewUrl == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, widgetInfoEntity.lightPreviewUrl);
                }
                if (widgetInfoEntity.darkPreviewUrl == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, widgetInfoEntity.darkPreviewUrl);
                }
                if (widgetInfoEntity.title == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, widgetInfoEntity.title);
                }
                if (widgetInfoEntity.appDownloadUrl == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, widgetInfoEntity.appDownloadUrl);
                }
                supportSQLiteStatement.bindLong(12, widgetInfoEntity.itemType);
                supportSQLiteStatement.bindLong(13, widgetInfoEntity.status);
                supportSQLiteStatement.bindLong(14, widgetInfoEntity.user);
                if (widgetInfoEntity.appPackageName == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, widgetInfoEntity.appPackageName);
                }
                if (widgetInfoEntity.appName == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, widgetInfoEntity.appName);
                }
                supportSQLiteStatement.bindLong(17, widgetInfoEntity.appVersionCode);
                if (widgetInfoEntity.appIconUrl == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, widgetInfoEntity.appIconUrl);
                }
                supportSQLiteStatement.bindLong(19, widgetInfoEntity.appWidgetId);
                if (widgetInfoEntity.provider == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, widgetInfoEntity.provider);
                }
                if (widgetInfoEntity.maMlTag == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, widgetInfoEntity.maMlTag);
                }
                if (widgetInfoEntity.productId == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, widgetInfoEntity.productId);
                }
                supportSQLiteStatement.bindLong(23, widgetInfoEntity.versionCode);
                supportSQLiteStatement.bindLong(24, widgetInfoEntity.mtzSizeInKb);
                if (widgetInfoEntity.maMlDownloadUrl == null) {
                    supportSQLiteStatement.bindNull(25);
                } else {
                    supportSQLiteStatement.bindString(25, widgetInfoEntity.maMlDownloadUrl);
                }
                supportSQLiteStatement.bindLong(26, widgetInfoEntity.defaultSource);
                if (widgetInfoEntity.extension == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, widgetInfoEntity.extension);
                }
                supportSQLiteStatement.bindLong(28, widgetInfoEntity.stackId);
                supportSQLiteStatement.bindLong(29, widgetInfoEntity.orderInStack);
                supportSQLiteStatement.bindLong(30, widgetInfoEntity.stackSource);
                // Position 31 fills WHERE id = ?; it takes the same id as position 1, so the
                // update finds the row by its current id and writes that id back unchanged. A
                // different id on the entity therefore targets a different row, not a rename.
                supportSQLiteStatement.bindLong(31, widgetInfoEntity.id);
            }
        };
        this.__preparedStmtOfDeleteDuplicatedWidgets = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                // Keeps the lowest id in each group of rows that share implUniqueCode, productId,
                // cellX, cellY, spanX, spanY, itemType, stackId and orderInStack, and deletes the
                // rest. Example: rows 4, 9 and 15 share all those values, min(id) is 4, so rows 9
                // and 15 are deleted and the count is 2. Rows differing only in columns outside
                // the key, such as title or appWidgetId, still count as duplicates; ifnull lets
                // NULL codes and product ids take part in the grouping.
                return "delete from t_entity_widget_info where id not in (select min(id) from t_entity_widget_info group by ifnull(implUniqueCode,''), ifnull(productId,''), cellX, cellY, spanX, spanY, itemType, stackId, orderInStack)";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                // Row id bound at position 1 by deleteById; an id that no row has deletes nothing.
                return "delete from t_entity_widget_info where t_entity_widget_info.id=?";
            }
        };
        this.__preparedStmtOfDeleteStack = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                // Removes every widget whose stackId matches, whatever its orderInStack; a stackId
                // no row has deletes nothing.
                return "delete from t_entity_widget_info where t_entity_widget_info.stackId=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                return "delete from t_entity_widget_info";
            }
        };
        this.__preparedStmtOfDeleteByImplUniqueCode = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                // A NULL argument matches no row, because comparing a column to NULL with = is
                // never true in SQL, so rows whose code is NULL cannot be deleted through this
                // statement.
                return "delete from t_entity_widget_info where t_entity_widget_info.implUniqueCode=?";
            }
        };
    }

    /**
     * Returns an empty list because every column here is bound and read as a plain long, int or
     * String, so no converter classes need to be supplied for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns the total number of rows; count(*) with no GROUP BY always yields exactly one row,
     * so an empty table gives 0 from getInt, and the starting value of 0 stays only if the cursor
     * has no first row.
     */
    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public int count() {
        int count = 0;
        // Acquired from Room's query pool with 0 arguments, since the SQL has no placeholders.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select count(*) from t_entity_widget_info", 0);
        // Room's guard against calling this blocking method from inside a suspending transaction;
        // it throws before the query runs rather than blocking that transaction's thread.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Runs the delete inside a transaction; if executeUpdateDelete throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the delete back. The number of
     * deleted rows is dropped, so callers cannot tell an empty table from a full one.
     */
    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released only after
        // it ends, in the finally block, so it is handed back even when the delete fails.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public void deleteById(long id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteById.acquire();
        acquire.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public void deleteByImplUniqueCode(String implUniqueCode) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByImplUniqueCode.acquire();
        if (implUniqueCode == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, implUniqueCode);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByImplUniqueCode.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public int deleteDuplicatedWidgets() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteDuplicatedWidgets.acquire();
        this.__db.beginTransaction();
        try {
            int deletedCount = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            // The return sits inside the try, so the finally still ends the transaction after it
            // was marked successful; the count handed back is for a delete that has been
            // committed.
            return deletedCount;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteDuplicatedWidgets.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public void deleteStack(int stackId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteStack.acquire();
        acquire.bindLong(1, stackId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteStack.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public List<WidgetInfoEntity> getAll() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from t_entity_widget_info", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            // Column positions are looked up by name once before the loop, so the per-row reads
            // below use fixed indexes and do not depend on the order of columns in select *.
            int idIndex = CursorUtils.getColumnIndex(query, "id");
            int originWidgetIdIndex = CursorUtils.getColumnIndex(query, "originWidgetId");
            int implUniqueCodeIndex = CursorUtils.getColumnIndex(query, "implUniqueCode");
            int cellXIndex = CursorUtils.getColumnIndex(query, "cellX");
            int cellYIndex = CursorUtils.getColumnIndex(query, "cellY");
            int spanXIndex = CursorUtils.getColumnIndex(query, "spanX");
            int spanYIndex = CursorUtils.getColumnIndex(query, "spanY");
            int lightPreviewUrlIndex = CursorUtils.getColumnIndex(query, "lightPreviewUrl");
            int darkPreviewUrlIndex = CursorUtils.getColumnIndex(query, "darkPreviewUrl");
            int titleIndex = CursorUtils.getColumnIndex(query, "title");
            int appDownloadUrlIndex = CursorUtils.getColumnIndex(query, "appDownloadUrl");
            int itemTypeIndex = CursorUtils.getColumnIndex(query, "itemType");
            int statusIndex = CursorUtils.getColumnIndex(query, "status");
            int userIndex = CursorUtils.getColumnIndex(query, "user");
            int appPackageNameIndex = CursorUtils.getColumnIndex(query, "appPackageName");
            int appNameIndex = CursorUtils.getColumnIndex(query, "appName");
            int appVersionCodeIndex = CursorUtils.getColumnIndex(query, "appVersionCode");
            int appIconUrlIndex = CursorUtils.getColumnIndex(query, "appIconUrl");
            int appWidgetIdIndex = CursorUtils.getColumnIndex(query, "appWidgetId");
            int providerIndex = CursorUtils.getColumnIndex(query, "provider");
            int maMlTagIndex = CursorUtils.getColumnIndex(query, "maMlTag");
            int productIdIndex = CursorUtils.getColumnIndex(query, "productId");
            int versionCodeIndex = CursorUtils.getColumnIndex(query, "versionCode");
            int mtzSizeInKbIndex = CursorUtils.getColumnIndex(query, "mtzSizeInKb");
            int maMlDownloadUrlIndex = CursorUtils.getColumnIndex(query, "maMlDownloadUrl");
            int defaultSourceIndex = CursorUtils.getColumnIndex(query, "defaultSource");
            int extensionIndex = CursorUtils.getColumnIndex(query, "extension");
            int stackIdIndex = CursorUtils.getColumnIndex(query, "stackId");
            int orderInStackIndex = CursorUtils.getColumnIndex(query, "orderInStack");
            int stackSourceIndex = CursorUtils.getColumnIndex(query, "stackSource");
            // Sized from getCount so the list does not grow while rows are added; the final list
            // has one entry per row read by the loop.
            ArrayList<WidgetInfoEntity> arrayList = new ArrayList<>(query.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row from the
            // first and stops after the last; with no rows the loop never runs.
            while (query.moveToNext()) {
                WidgetInfoEntity widgetInfoEntity = new WidgetInfoEntity();
                // Numeric columns are read directly into primitive fields, while each String
                // column is tested with isNull first so that a SQL NULL always becomes a Java
                // null.
                widgetInfoEntity.id = query.getLong(idIndex);
                widgetInfoEntity.originWidgetId = query.getInt(originWidgetIdIndex);
                if (query.isNull(implUniqueCodeIndex)) {
                    widgetInfoEntity.implUniqueCode = null;
                } else {
                    widgetInfoEntity.implUniqueCode = query.getString(implUniqueCodeIndex);
                }
                widgetInfoEntity.cellX = query.getInt(cellXIndex);
                widgetInfoEntity.cellY = query.getInt(cellYIndex);
                widgetInfoEntity.spanX = query.getInt(spanXIndex);
                widgetInfoEntity.spanY = query.getInt(spanYIndex);
                if (query.isNull(lightPreviewUrlIndex)) {
                    widgetInfoEntity.lightPreviewUrl = null;
                } else {
                    widgetInfoEntity.lightPreviewUrl = query.getString(lightPreviewUrlIndex);
                }
                if (query.isNull(darkPreviewUrlIndex)) {
                    widgetInfoEntity.darkPreviewUrl = null;
                } else {
                    widgetInfoEntity.darkPreviewUrl = query.getString(darkPreviewUrlIndex);
                }
                if (query.isNull(titleIndex)) {
                    widgetInfoEntity.title = null;
                } else {
                    widgetInfoEntity.title = query.getString(titleIndex);
                }
                if (query.isNull(appDownloadUrlIndex)) {
                    widgetInfoEntity.appDownloadUrl = null;
                } else {
                    widgetInfoEntity.appDownloadUrl = query.getString(appDownloadUrlIndex);
                }
                widgetInfoEntity.itemType = query.getInt(itemTypeIndex);
                widgetInfoEntity.status = query.getInt(statusIndex);
                widgetInfoEntity.user = query.getLong(userIndex);
                if (query.isNull(appPackageNameIndex)) {
                    widgetInfoEntity.appPackageName = null;
                } else {
                    widgetInfoEntity.appPackageName = query.getString(appPackageNameIndex);
                }
                if (query.isNull(appNameIndex)) {
                    widgetInfoEntity.appName = null;
                } else {
                    widgetInfoEntity.appName = query.getString(appNameIndex);
                }
                widgetInfoEntity.appVersionCode = query.getInt(appVersionCodeIndex);
                if (query.isNull(appIconUrlIndex)) {
                    widgetInfoEntity.appIconUrl = null;
                } else {
                    widgetInfoEntity.appIconUrl = query.getString(appIconUrlIndex);
                }
                widgetInfoEntity.appWidgetId = query.getInt(appWidgetIdIndex);
                if (query.isNull(providerIndex)) {
                    widgetInfoEntity.provider = null;
                } else {
                    widgetInfoEntity.provider = query.getString(providerIndex);
                }
                if (query.isNull(maMlTagIndex)) {
                    widgetInfoEntity.maMlTag = null;
                } else {
                    widgetInfoEntity.maMlTag = query.getString(maMlTagIndex);
                }
                if (query.isNull(productIdIndex)) {
                    widgetInfoEntity.productId = null;
                } else {
                    widgetInfoEntity.productId = query.getString(productIdIndex);
                }
                widgetInfoEntity.versionCode = query.getInt(versionCodeIndex);
                widgetInfoEntity.mtzSizeInKb = query.getLong(mtzSizeInKbIndex);
                if (query.isNull(maMlDownloadUrlIndex)) {
                    widgetInfoEntity.maMlDownloadUrl = null;
                } else {
                    widgetInfoEntity.maMlDownloadUrl = query.getString(maMlDownloadUrlIndex);
                }
                widgetInfoEntity.defaultSource = query.getInt(defaultSourceIndex);
                if (query.isNull(extensionIndex)) {
                    widgetInfoEntity.extension = null;
                } else {
                    widgetInfoEntity.extension = query.getString(extensionIndex);
                }
                widgetInfoEntity.stackId = query.getInt(stackIdIndex);
                widgetInfoEntity.orderInStack = query.getInt(orderInStackIndex);
                widgetInfoEntity.stackSource = query.getInt(stackSourceIndex);
                arrayList.add(widgetInfoEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public List<WidgetInfoEntity> getAllWidgetWithStackId(int stackId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from t_entity_widget_info where t_entity_widget_info.stackId=?", 1);
        // The stack id is bound to the one placeholder before the query runs; a stack with no rows
        // gives an empty list.
        acquire.bindLong(1, stackId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int idIndex = CursorUtils.getColumnIndex(query, "id");
            int originWidgetIdIndex = CursorUtils.getColumnIndex(query, "originWidgetId");
            int implUniqueCodeIndex = CursorUtils.getColumnIndex(query, "implUniqueCode");
            int cellXIndex = CursorUtils.getColumnIndex(query, "cellX");
            int cellYIndex = CursorUtils.getColumnIndex(query, "cellY");
            int spanXIndex = CursorUtils.getColumnIndex(query, "spanX");
            int spanYIndex = CursorUtils.getColumnIndex(query, "spanY");
            int lightPreviewUrlIndex = CursorUtils.getColumnIndex(query, "lightPreviewUrl");
            int darkPreviewUrlIndex = CursorUtils.getColumnIndex(query, "darkPreviewUrl");
            int titleIndex = CursorUtils.getColumnIndex(query, "title");
            int appDownloadUrlIndex = CursorUtils.getColumnIndex(query, "appDownloadUrl");
            int itemTypeIndex = CursorUtils.getColumnIndex(query, "itemType");
            int statusIndex = CursorUtils.getColumnIndex(query, "status");
            int userIndex = CursorUtils.getColumnIndex(query, "user");
            int appPackageNameIndex = CursorUtils.getColumnIndex(query, "appPackageName");
            int appNameIndex = CursorUtils.getColumnIndex(query, "appName");
            int appVersionCodeIndex = CursorUtils.getColumnIndex(query, "appVersionCode");
            int appIconUrlIndex = CursorUtils.getColumnIndex(query, "appIconUrl");
            int appWidgetIdIndex = CursorUtils.getColumnIndex(query, "appWidgetId");
            int providerIndex = CursorUtils.getColumnIndex(query, "provider");
            int maMlTagIndex = CursorUtils.getColumnIndex(query, "maMlTag");
            int productIdIndex = CursorUtils.getColumnIndex(query, "productId");
            int versionCodeIndex = CursorUtils.getColumnIndex(query, "versionCode");
            int mtzSizeInKbIndex = CursorUtils.getColumnIndex(query, "mtzSizeInKb");
            int maMlDownloadUrlIndex = CursorUtils.getColumnIndex(query, "maMlDownloadUrl");
            int defaultSourceIndex = CursorUtils.getColumnIndex(query, "defaultSource");
            int extensionIndex = CursorUtils.getColumnIndex(query, "extension");
            int stackIdIndex = CursorUtils.getColumnIndex(query, "stackId");
            int orderInStackIndex = CursorUtils.getColumnIndex(query, "orderInStack");
            int stackSourceIndex = CursorUtils.getColumnIndex(query, "stackSource");
            // Sized from the number of rows in the stack, then filled by the same field-by-field
            // copy as getAll.
            ArrayList<WidgetInfoEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                WidgetInfoEntity widgetInfoEntity = new WidgetInfoEntity();
                widgetInfoEntity.id = query.getLong(idIndex);
                widgetInfoEntity.originWidgetId = query.getInt(originWidgetIdIndex);
                if (query.isNull(implUniqueCodeIndex)) {
                    widgetInfoEntity.implUniqueCode = null;
                } else {
                    widgetInfoEntity.implUniqueCode = query.getString(implUniqueCodeIndex);
                }
                widgetInfoEntity.cellX = query.getInt(cellXIndex);
                widgetInfoEntity.cellY = query.getInt(cellYIndex);
                widgetInfoEntity.spanX = query.getInt(spanXIndex);
                widgetInfoEntity.spanY = query.getInt(spanYIndex);
                if (query.isNull(lightPreviewUrlIndex)) {
                    widgetInfoEntity.lightPreviewUrl = null;
                } else {
                    widgetInfoEntity.lightPreviewUrl = query.getString(lightPreviewUrlIndex);
                }
                if (query.isNull(darkPreviewUrlIndex)) {
                    widgetInfoEntity.darkPreviewUrl = null;
                } else {
                    widgetInfoEntity.darkPreviewUrl = query.getString(darkPreviewUrlIndex);
                }
                if (query.isNull(titleIndex)) {
                    widgetInfoEntity.title = null;
                } else {
                    widgetInfoEntity.title = query.getString(titleIndex);
                }
                if (query.isNull(appDownloadUrlIndex)) {
                    widgetInfoEntity.appDownloadUrl = null;
                } else {
                    widgetInfoEntity.appDownloadUrl = query.getString(appDownloadUrlIndex);
                }
                widgetInfoEntity.itemType = query.getInt(itemTypeIndex);
                widgetInfoEntity.status = query.getInt(statusIndex);
                widgetInfoEntity.user = query.getLong(userIndex);
                if (query.isNull(appPackageNameIndex)) {
                    widgetInfoEntity.appPackageName = null;
                } else {
                    widgetInfoEntity.appPackageName = query.getString(appPackageNameIndex);
                }
                if (query.isNull(appNameIndex)) {
                    widgetInfoEntity.appName = null;
                } else {
                    widgetInfoEntity.appName = query.getString(appNameIndex);
                }
                widgetInfoEntity.appVersionCode = query.getInt(appVersionCodeIndex);
                if (query.isNull(appIconUrlIndex)) {
                    widgetInfoEntity.appIconUrl = null;
                } else {
                    widgetInfoEntity.appIconUrl = query.getString(appIconUrlIndex);
                }
                widgetInfoEntity.appWidgetId = query.getInt(appWidgetIdIndex);
                if (query.isNull(providerIndex)) {
                    widgetInfoEntity.provider = null;
                } else {
                    widgetInfoEntity.provider = query.getString(providerIndex);
                }
                if (query.isNull(maMlTagIndex)) {
                    widgetInfoEntity.maMlTag = null;
                } else {
                    widgetInfoEntity.maMlTag = query.getString(maMlTagIndex);
                }
                if (query.isNull(productIdIndex)) {
                    widgetInfoEntity.productId = null;
                } else {
                    widgetInfoEntity.productId = query.getString(productIdIndex);
                }
                widgetInfoEntity.versionCode = query.getInt(versionCodeIndex);
                widgetInfoEntity.mtzSizeInKb = query.getLong(mtzSizeInKbIndex);
                if (query.isNull(maMlDownloadUrlIndex)) {
                    widgetInfoEntity.maMlDownloadUrl = null;
                } else {
                    widgetInfoEntity.maMlDownloadUrl = query.getString(maMlDownloadUrlIndex);
                }
                widgetInfoEntity.defaultSource = query.getInt(defaultSourceIndex);
                if (query.isNull(extensionIndex)) {
                    widgetInfoEntity.extension = null;
                } else {
                    widgetInfoEntity.extension = query.getString(extensionIndex);
                }
                widgetInfoEntity.stackId = query.getInt(stackIdIndex);
                widgetInfoEntity.orderInStack = query.getInt(orderInStackIndex);
                widgetInfoEntity.stackSource = query.getInt(stackSourceIndex);
                arrayList.add(widgetInfoEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public List<WidgetInfoEntity> getManyByAppWidgetIds(List<Integer> list) {
        StringBuilder sqlBuilder = new StringBuilder("select * from t_entity_widget_info where t_entity_widget_info.appWidgetId in (");
        int size = list.size();
        // The number of placeholders appended here has to equal size, because acquire below is
        // told to expect that many arguments and the loop binds exactly that many.
        QueryStrings.appendPlaceholders(sqlBuilder, size);
        sqlBuilder.append(")");
        // Acquired after the SQL is complete, since the pooled query takes both the finished SQL
        // text and the argument count.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sqlBuilder.toString(), size);
        // Argument positions start at 1, matching SQLite's numbering of placeholders, and go up by
        // one per list element.
        int argIndex = 1;
        for (Integer num : list) {
            if (num == null) {
                acquire.bindNull(argIndex);
            } else {
                acquire.bindLong(argIndex, num.intValue());
            }
            argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int idIndex = CursorUtils.getColumnIndex(query, "id");
            int originWidgetIdIndex = CursorUtils.getColumnIndex(query, "originWidgetId");
            int implUniqueCodeIndex = CursorUtils.getColumnIndex(query, "implUniqueCode");
            int cellXIndex = CursorUtils.getColumnIndex(query, "cellX");
            int cellYIndex = CursorUtils.getColumnIndex(query, "cellY");
            int spanXIndex = CursorUtils.getColumnIndex(query, "spanX");
            int spanYIndex = CursorUtils.getColumnIndex(query, "spanY");
            int lightPreviewUrlIndex = CursorUtils.getColumnIndex(query, "lightPreviewUrl");
            int darkPreviewUrlIndex = CursorUtils.getColumnIndex(query, "darkPreviewUrl");
            int titleIndex = CursorUtils.getColumnIndex(query, "title");
            int appDownloadUrlIndex = CursorUtils.getColumnIndex(query, "appDownloadUrl");
            int itemTypeIndex = CursorUtils.getColumnIndex(query, "itemType");
            int statusIndex = CursorUtils.getColumnIndex(query, "status");
            int userIndex = CursorUtils.getColumnIndex(query, "user");
            int appPackageNameIndex = CursorUtils.getColumnIndex(query, "appPackageName");
            int appNameIndex = CursorUtils.getColumnIndex(query, "appName");
            int appVersionCodeIndex = CursorUtils.getColumnIndex(query, "appVersionCode");
            int appIconUrlIndex = CursorUtils.getColumnIndex(query, "appIconUrl");
            int appWidgetIdIndex = CursorUtils.getColumnIndex(query, "appWidgetId");
            int providerIndex = CursorUtils.getColumnIndex(query, "provider");
            int maMlTagIndex = CursorUtils.getColumnIndex(query, "maMlTag");
            int productIdIndex = CursorUtils.getColumnIndex(query, "productId");
            int versionCodeIndex = CursorUtils.getColumnIndex(query, "versionCode");
            int mtzSizeInKbIndex = CursorUtils.getColumnIndex(query, "mtzSizeInKb");
            int maMlDownloadUrlIndex = CursorUtils.getColumnIndex(query, "maMlDownloadUrl");
            int defaultSourceIndex = CursorUtils.getColumnIndex(query, "defaultSource");
            int extensionIndex = CursorUtils.getColumnIndex(query, "extension");
            int stackIdIndex = CursorUtils.getColumnIndex(query, "stackId");
            int orderInStackIndex = CursorUtils.getColumnIndex(query, "orderInStack");
            int stackSourceIndex = CursorUtils.getColumnIndex(query, "stackSource");
            // Rows come back in no set order, not in the order of the ids passed in, and several
            // rows sharing one appWidgetId all appear in the list.
            ArrayList<WidgetInfoEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                WidgetInfoEntity widgetInfoEntity = new WidgetInfoEntity();
                widgetInfoEntity.id = query.getLong(idIndex);
                widgetInfoEntity.originWidgetId = query.getInt(originWidgetIdIndex);
                if (query.isNull(implUniqueCodeIndex)) {
                    widgetInfoEntity.implUniqueCode = null;
                } else {
                    widgetInfoEntity.implUniqueCode = query.getString(implUniqueCodeIndex);
                }
                widgetInfoEntity.cellX = query.getInt(cellXIndex);
                widgetInfoEntity.cellY = query.getInt(cellYIndex);
                widgetInfoEntity.spanX = query.getInt(spanXIndex);
                widgetInfoEntity.spanY = query.getInt(spanYIndex);
                if (query.isNull(lightPreviewUrlIndex)) {
                    widgetInfoEntity.lightPreviewUrl = null;
                } else {
                    widgetInfoEntity.lightPreviewUrl = query.getString(lightPreviewUrlIndex);
                }
                if (query.isNull(darkPreviewUrlIndex)) {
                    widgetInfoEntity.darkPreviewUrl = null;
                } else {
                    widgetInfoEntity.darkPreviewUrl = query.getString(darkPreviewUrlIndex);
                }
                if (query.isNull(titleIndex)) {
                    widgetInfoEntity.title = null;
                } else {
                    widgetInfoEntity.title = query.getString(titleIndex);
                }
                if (query.isNull(appDownloadUrlIndex)) {
                    widgetInfoEntity.appDownloadUrl = null;
                } else {
                    widgetInfoEntity.appDownloadUrl = query.getString(appDownloadUrlIndex);
                }
                widgetInfoEntity.itemType = query.getInt(itemTypeIndex);
                widgetInfoEntity.status = query.getInt(statusIndex);
                widgetInfoEntity.user = query.getLong(userIndex);
                if (query.isNull(appPackageNameIndex)) {
                    widgetInfoEntity.appPackageName = null;
                } else {
                    widgetInfoEntity.appPackageName = query.getString(appPackageNameIndex);
                }
                if (query.isNull(appNameIndex)) {
                    widgetInfoEntity.appName = null;
                } else {
                    widgetInfoEntity.appName = query.getString(appNameIndex);
                }
                widgetInfoEntity.appVersionCode = query.getInt(appVersionCodeIndex);
                if (query.isNull(appIconUrlIndex)) {
                    widgetInfoEntity.appIconUrl = null;
                } else {
                    widgetInfoEntity.appIconUrl = query.getString(appIconUrlIndex);
                }
                widgetInfoEntity.appWidgetId = query.getInt(appWidgetIdIndex);
                if (query.isNull(providerIndex)) {
                    widgetInfoEntity.provider = null;
                } else {
                    widgetInfoEntity.provider = query.getString(providerIndex);
                }
                if (query.isNull(maMlTagIndex)) {
                    widgetInfoEntity.maMlTag = null;
                } else {
                    widgetInfoEntity.maMlTag = query.getString(maMlTagIndex);
                }
                if (query.isNull(productIdIndex)) {
                    widgetInfoEntity.productId = null;
                } else {
                    widgetInfoEntity.productId = query.getString(productIdIndex);
                }
                widgetInfoEntity.versionCode = query.getInt(versionCodeIndex);
                widgetInfoEntity.mtzSizeInKb = query.getLong(mtzSizeInKbIndex);
                if (query.isNull(maMlDownloadUrlIndex)) {
                    widgetInfoEntity.maMlDownloadUrl = null;
                } else {
                    widgetInfoEntity.maMlDownloadUrl = query.getString(maMlDownloadUrlIndex);
                }
                widgetInfoEntity.defaultSource = query.getInt(defaultSourceIndex);
                if (query.isNull(extensionIndex)) {
                    widgetInfoEntity.extension = null;
                } else {
                    widgetInfoEntity.extension = query.getString(extensionIndex);
                }
                widgetInfoEntity.stackId = query.getInt(stackIdIndex);
                widgetInfoEntity.orderInStack = query.getInt(orderInStackIndex);
                widgetInfoEntity.stackSource = query.getInt(stackSourceIndex);
                arrayList.add(widgetInfoEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public WidgetInfoEntity getOneByAppWidgetId(int appWidgetId) {
        WidgetInfoEntity widgetInfoEntity;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from t_entity_widget_info where t_entity_widget_info.appWidgetId = ?", 1);
        acquire.bindLong(1, appWidgetId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int idIndex = CursorUtils.getColumnIndex(query, "id");
            int originWidgetIdIndex = CursorUtils.getColumnIndex(query, "originWidgetId");
            int implUniqueCodeIndex = CursorUtils.getColumnIndex(query, "implUniqueCode");
            int cellXIndex = CursorUtils.getColumnIndex(query, "cellX");
            int cellYIndex = CursorUtils.getColumnIndex(query, "cellY");
            int spanXIndex = CursorUtils.getColumnIndex(query, "spanX");
            int spanYIndex = CursorUtils.getColumnIndex(query, "spanY");
            int lightPreviewUrlIndex = CursorUtils.getColumnIndex(query, "lightPreviewUrl");
            int darkPreviewUrlIndex = CursorUtils.getColumnIndex(query, "darkPreviewUrl");
            int titleIndex = CursorUtils.getColumnIndex(query, "title");
            int appDownloadUrlIndex = CursorUtils.getColumnIndex(query, "appDownloadUrl");
            int itemTypeIndex = CursorUtils.getColumnIndex(query, "itemType");
            int statusIndex = CursorUtils.getColumnIndex(query, "status");
            int userIndex = CursorUtils.getColumnIndex(query, "user");
            int appPackageNameIndex = CursorUtils.getColumnIndex(query, "appPackageName");
            int appNameIndex = CursorUtils.getColumnIndex(query, "appName");
            int appVersionCodeIndex = CursorUtils.getColumnIndex(query, "appVersionCode");
            int appIconUrlIndex = CursorUtils.getColumnIndex(query, "appIconUrl");
            int appWidgetIdIndex = CursorUtils.getColumnIndex(query, "appWidgetId");
            int providerIndex = CursorUtils.getColumnIndex(query, "provider");
            int maMlTagIndex = CursorUtils.getColumnIndex(query, "maMlTag");
            int productIdIndex = CursorUtils.getColumnIndex(query, "productId");
            int versionCodeIndex = CursorUtils.getColumnIndex(query, "versionCode");
            int mtzSizeInKbIndex = CursorUtils.getColumnIndex(query, "mtzSizeInKb");
            int maMlDownloadUrlIndex = CursorUtils.getColumnIndex(query, "maMlDownloadUrl");
            int defaultSourceIndex = CursorUtils.getColumnIndex(query, "defaultSource");
            int extensionIndex = CursorUtils.getColumnIndex(query, "extension");
            int stackIdIndex = CursorUtils.getColumnIndex(query, "stackId");
            int orderInStackIndex = CursorUtils.getColumnIndex(query, "orderInStack");
            int stackSourceIndex = CursorUtils.getColumnIndex(query, "stackSource");
            // Only moveToFirst is used, so at most one row is read and any further matches are
            // left in the cursor unread.
            if (query.moveToFirst()) {
                widgetInfoEntity = new WidgetInfoEntity();
                widgetInfoEntity.id = query.getLong(idIndex);
                widgetInfoEntity.originWidgetId = query.getInt(originWidgetIdIndex);
                if (query.isNull(implUniqueCodeIndex)) {
                    widgetInfoEntity.implUniqueCode = null;
                } else {
                    widgetInfoEntity.implUniqueCode = query.getString(implUniqueCodeIndex);
                }
                widgetInfoEntity.cellX = query.getInt(cellXIndex);
                widgetInfoEntity.cellY = query.getInt(cellYIndex);
                widgetInfoEntity.spanX = query.getInt(spanXIndex);
                widgetInfoEntity.spanY = query.getInt(spanYIndex);
                if (query.isNull(lightPreviewUrlIndex)) {
                    widgetInfoEntity.lightPreviewUrl = null;
                } else {
                    widgetInfoEntity.lightPreviewUrl = query.getString(lightPreviewUrlIndex);
                }
                if (query.isNull(darkPreviewUrlIndex)) {
                    widgetInfoEntity.darkPreviewUrl = null;
                } else {
                    widgetInfoEntity.darkPreviewUrl = query.getString(darkPreviewUrlIndex);
                }
                if (query.isNull(titleIndex)) {
                    widgetInfoEntity.title = null;
                } else {
                    widgetInfoEntity.title = query.getString(titleIndex);
                }
                if (query.isNull(appDownloadUrlIndex)) {
                    widgetInfoEntity.appDownloadUrl = null;
                } else {
                    widgetInfoEntity.appDownloadUrl = query.getString(appDownloadUrlIndex);
                }
                widgetInfoEntity.itemType = query.getInt(itemTypeIndex);
                widgetInfoEntity.status = query.getInt(statusIndex);
                widgetInfoEntity.user = query.getLong(userIndex);
                if (query.isNull(appPackageNameIndex)) {
                    widgetInfoEntity.appPackageName = null;
                } else {
                    widgetInfoEntity.appPackageName = query.getString(appPackageNameIndex);
                }
                if (query.isNull(appNameIndex)) {
                    widgetInfoEntity.appName = null;
                } else {
                    widgetInfoEntity.appName = query.getString(appNameIndex);
                }
                widgetInfoEntity.appVersionCode = query.getInt(appVersionCodeIndex);
                if (query.isNull(appIconUrlIndex)) {
                    widgetInfoEntity.appIconUrl = null;
                } else {
                    widgetInfoEntity.appIconUrl = query.getString(appIconUrlIndex);
                }
                widgetInfoEntity.appWidgetId = query.getInt(appWidgetIdIndex);
                if (query.isNull(providerIndex)) {
                    widgetInfoEntity.provider = null;
                } else {
                    widgetInfoEntity.provider = query.getString(providerIndex);
                }
                if (query.isNull(maMlTagIndex)) {
                    widgetInfoEntity.maMlTag = null;
                } else {
                    widgetInfoEntity.maMlTag = query.getString(maMlTagIndex);
                }
                if (query.isNull(productIdIndex)) {
                    widgetInfoEntity.productId = null;
                } else {
                    widgetInfoEntity.productId = query.getString(productIdIndex);
                }
                widgetInfoEntity.versionCode = query.getInt(versionCodeIndex);
                widgetInfoEntity.mtzSizeInKb = query.getLong(mtzSizeInKbIndex);
                if (query.isNull(maMlDownloadUrlIndex)) {
                    widgetInfoEntity.maMlDownloadUrl = null;
                } else {
                    widgetInfoEntity.maMlDownloadUrl = query.getString(maMlDownloadUrlIndex);
                }
                widgetInfoEntity.defaultSource = query.getInt(defaultSourceIndex);
                if (query.isNull(extensionIndex)) {
                    widgetInfoEntity.extension = null;
                } else {
                    widgetInfoEntity.extension = query.getString(extensionIndex);
                }
                widgetInfoEntity.stackId = query.getInt(stackIdIndex);
                widgetInfoEntity.orderInStack = query.getInt(orderInStackIndex);
                widgetInfoEntity.stackSource = query.getInt(stackSourceIndex);
            } else {
                // No matching row gives null rather than an empty entity, so callers must check
                // for null before reading fields.
                widgetInfoEntity = null;
            }
            return widgetInfoEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public int getWidgetCount(int itemType) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select count(*) from  t_entity_widget_info where t_entity_widget_info.itemType=?", 1);
        acquire.bindLong(1, itemType);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int count = 0;
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public long storeOne(WidgetInfoEntity widgetInfoEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // With an entity id of 0 this is the id given to the new row, and with a nonzero id it
            // is that id after any clashing row has been replaced.
            long insertAndReturnId = this.__insertionAdapterOfWidgetInfoEntity.insertAndReturnId(widgetInfoEntity);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public int updateMany(List<WidgetInfoEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int handleMultiple = this.__updateAdapterOfWidgetInfoEntity.handleMultiple(list);
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.database.dao.WidgetInfoDao
    public int updateOne(WidgetInfoEntity widgetInfoEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the entity through the update adapter's bind and runs the statement
            // once; rows that OR REPLACE deletes because of a clash are not included in the count.
            int handle = this.__updateAdapterOfWidgetInfoEntity.handle(widgetInfoEntity);
            this.__db.setTransactionSuccessful();
            return handle;
        } finally {
            this.__db.endTransaction();
        }
    }
}
