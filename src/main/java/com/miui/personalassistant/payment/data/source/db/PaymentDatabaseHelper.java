/*
 * Opens and versions the SQLCipher-encrypted payment database, and creates the day-total and
 * transactions tables through their DAOs. onUpgrade runs its steps in order. From version 1 it
 * builds the new tables, copies the non-deleted records out of the old payment tables, then drops
 * those tables. Below version 5 it rebuilds the transactions rows inside one transaction, reading
 * them from a renamed copy. encryptOldData is separate from that path: it re-keys the whole
 * database file by exporting it into a temporary encrypted file and swapping that file in.
 */
package com.miui.personalassistant.payment.data.source.db;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.VisibleForTesting;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.PaymentPrefs;
import com.miui.personalassistant.payment.data.TransactionItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class PaymentDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PaymentDatabaseHelper";
    public static final String DATABASE_NAME = "payment.db";
    private static PaymentDatabaseHelper sSingleton = null;

    /**
     * Lazily creates one shared helper under the class lock; only the context passed on the first
     * call is used, and later contexts are ignored.
     */
    public static synchronized PaymentDatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new PaymentDatabaseHelper(context, DATABASE_NAME);
        }
        return sSingleton;
    }

    protected PaymentDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Opens the database with the stored password, retrying with a fallback key if that throws,
     * then hands the handle to both DAOs so each clears its own data.
     */
    @VisibleForTesting
    public void dropDBData() {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase(PaymentPrefs.getDatabasePassword(Application.getAppContext()));
        } catch (Exception e) {
            PALog.e(TAG, "dropDBData", e);
            db = getWritableDatabase("");
        }
        DayTotalDao.dropAllData(db);
        TransactionsDao.dropAllData(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    private void createAllTables(SQLiteDatabase db) {
        DayTotalDao.createTable(db);
        TransactionsDao.createTable(db);
    }

    /**
     * Raising this makes onUpgrade run on existing installs, and onUpgrade throws unless its steps
     * reach this value, so each bump needs a matching step there.
     */
    private static final int DATABASE_VERSION = 5;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.i(TAG, "start upgrade from %s to %s", oldVersion, newVersion);

        // version tracks how far the steps got. Example: oldVersion 1 runs the version-2 step, so
        // version becomes 2, then the version-5 step; if that step returns false, version stays 2,
        // below newVersion 5, and the throw below aborts the open.
        int version = oldVersion;
        if (version < 2) {
            upgradeToVersion2(db);
            version++;
        }
        // One step covers old versions 2 to 4 together; it reports failure by returning false
        // rather than throwing, so its result alone decides whether version advances.
        if (version < 5 && upgradeToVersion5(db)) {
            version = 5;
        }
        // An exception thrown here propagates out of getWritableDatabase, so a database left at an
        // older schema is not handed to callers.
        if (version < newVersion) {
            throw new IllegalStateException("error upgrading the database to version " + newVersion);
        }
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.i(TAG, "start downgrade from %s to %s", newVersion, oldVersion);
    }

    /**
     * New tables are created before migrating so migrateDataFromVersion1 has somewhere to write. A
     * failed migration is only logged; the old tables are dropped either way, and the upgrade
     * continues with whatever rows were copied.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        createAllTables(db);
        try {
            migrateDataFromVersion1(db);
        } catch (Exception e) {
            PALog.e(TAG, "migrateDataFromVersion1 failed", e);
        }
        dropTable(db, OldTables.PAYMENT_RECORD);//删除旧表
        dropTable(db, OldTables.PAYMENT_METHOD);//删除旧表
        dropTable(db, OldTables.MONTH_TOTAL_RECORD);//删除旧表
        dropTable(db, OldTables.MONTH_RECORD);//删除旧表
        dropTable(db, OldTables.MONTH_CATEGORY_RECORD);//删除旧表
        dropTable(db, OldTables.DAY_TOTAL_RECORD);//删除旧表
        dropTable(db, OldTables.DAY_RECORD);//删除旧表
    }

    /**
     * The whole rebuild runs in one transaction. It is marked successful only after every row is
     * re-saved and the temporary table dropped, so an exception or a failed save makes
     * endTransaction roll back the rename too, and the method returns false.
     */
    private boolean upgradeToVersion5(SQLiteDatabase db) {
        boolean isSucceed = false;
        final String dbTemp = "transactions_temp";
        Cursor cursorTemp = null;
        db.beginTransaction();
        try {
            // Renaming keeps the existing rows under transactions_temp, where the loop below reads
            // them back after the DAOs clear their data.
            db.execSQL("ALTER TABLE transactions RENAME TO " + dbTemp);//修改旧表名称
            DayTotalDao.dropAllData(db);
            TransactionsDao.dropAllData(db);
            cursorTemp = db.rawQuery("select * from " + dbTemp, null);
            if (cursorTemp != null) {
                while (cursorTemp.moveToNext()) {
                    TransactionItem item = new TransactionItem();
                    // Each *_edit field starts as a copy of the original value from the old row,
                    // so edited and original values agree until one of them is changed.
                    item.setAmount(cursorTemp.getDouble(cursorTemp.getColumnIndex("amount")));
                    item.setAmountEdit(cursorTemp.getDouble(cursorTemp.getColumnIndex("amount")));
                    item.setCurrencyCode(cursorTemp.getString(cursorTemp.getColumnIndex("currency_code")));
                    item.setCategory(cursorTemp.getInt(cursorTemp.getColumnIndex("category")));
                    item.setCategoryEdit(cursorTemp.getInt(cursorTemp.getColumnIndex("category")));
                    item.setComment(cursorTemp.getString(cursorTemp.getColumnIndex("comment")));
                    item.setMethod(cursorTemp.getInt(cursorTemp.getColumnIndex("method_code")));
                    item.setMethodEdit(cursorTemp.getInt(cursorTemp.getColumnIndex("method_code")));
                    item.setMethodDesc(cursorTemp.getString(cursorTemp.getColumnIndex("method_desc")));
                    item.setTransactionTime(cursorTemp.getLong(cursorTemp.getColumnIndex("transaction_time")));
                    // getColumnIndex returns -1 for a missing column, which is how tables without
                    // the edit-time column are told apart here.
                    final int indexEditTime = cursorTemp.getColumnIndex("transaction_time_edit");
                    if (indexEditTime >= 0) {
                        item.setTransactionTimeEdit(cursorTemp.getLong(indexEditTime));
                    } else {
                        // older tables have no edit time column, fall back to the original time
                        item.setTransactionTimeEdit(cursorTemp.getLong(cursorTemp.getColumnIndex("transaction_time")));
                    }
                    item.setTransactionType(cursorTemp.getInt(cursorTemp.getColumnIndex("transaction_type")));
                    item.setTransactionId(cursorTemp.getString(cursorTemp.getColumnIndex("transaction_id")));
                    item.setCreateSource(cursorTemp.getInt(cursorTemp.getColumnIndex("create_source")));
                    // deleted is stored as an integer, and only 1 counts as deleted.
                    item.setDeleted(cursorTemp.getInt(cursorTemp.getColumnIndex("deleted")) == 1);
                    item.setDeletedTime(cursorTemp.getLong(cursorTemp.getColumnIndex("deleted_time")));
                    // A non-positive save result ends the migration early; returning inside try
                    // still runs finally, which closes the cursor and rolls back the unmarked
                    // transaction.
                    if (TransactionsDao.saveTransactionsItem(db, item) <= 0) {
                        return false;
                    }
                }
            }
            db.execSQL("DROP TABLE  IF EXISTS " + dbTemp);//删除旧表
            db.setTransactionSuccessful();
            isSucceed = true;
        } catch (Exception e) {
            PALog.e(TAG, "upgradeToVersion5(add new column) failed", e);
        } finally {
            if (cursorTemp != null) {
                cursorTemp.close();
            }
            db.endTransaction();
        }
        return isSucceed;
    }


    /**
     * Returns true when no database file exists yet, since there is nothing to re-key. Otherwise
     * it opens the file with oldPassword, exports every table into a fresh temp file keyed with
     * newPassword, then deletes the original and renames the temp file into its place.
     */
    public boolean encryptOldData(Context context, String oldPassword, String newPassword) {
        final File dbPath = context.getDatabasePath(DATABASE_NAME);
        boolean isSuccess = true;
        if (dbPath.exists()) {
            File databaseTmp = null;
            try {
                // The temp file lives in the cache directory; if it can't be created, the method
                // gives up before touching the database.
                databaseTmp = File.createTempFile("sql", ".db", context.getCacheDir());
            } catch (IOException e) {
                PALog.e(TAG, null, e);
            }
            if (databaseTmp == null) {
                PALog.w(TAG, "create temp database failed");
                return false;
            }
            // The SQLCipher native libraries must be loaded before any openDatabase call below.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            //加密旧数据库
            net.sqlcipher.database.SQLiteDatabase db = null;
            try {
                db = net.sqlcipher.database.SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), oldPassword, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                final String sql = String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", databaseTmp.getAbsolutePath(), newPassword);
                db.rawExecSQL(sql);
                // sqlcipher_export copies the schema and rows of the open database into the
                // attached encrypted one.
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");
                // The version is read from the source and written to the copy, so once the copy is
                // swapped in, the open helper sees the same version as before.
                int version = db.getVersion();
                db.close();
                db = net.sqlcipher.database.SQLiteDatabase.openDatabase(databaseTmp.getAbsolutePath(), newPassword, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                db.setVersion(version);
                db.close();
                // The temp file is renamed over the original only after the delete succeeds; the
                // rename result is only logged.
                if (dbPath.delete()) {
                    PALog.i(TAG, "encrypt database %s", databaseTmp.renameTo(dbPath));
                }
            } catch (SQLiteException e) {
                isSuccess = false;
                PALog.e(TAG, "encrypt database failed", e);
                // The SQL steps that can throw all run before the original file is deleted, so on
                // failure only the partial temp file is removed.
                databaseTmp.delete();
            } finally {
                // Closes a handle that is still open when an exception struck between an open and
                // its close.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return isSuccess;
    }


    /**
     * IF EXISTS lets the version-2 step finish even when some of the old tables were never
     * created.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
    }

    /**
     * Names of the version-1 tables, used only to read their rows during migration and then to
     * drop them.
     */
    public static final class OldTables {
        public static final String PAYMENT_RECORD = "PAYMENT_RECORD";
        public static final String PAYMENT_METHOD = "PAYMENT_METHOD";
        public static final String MONTH_TOTAL_RECORD = "MONTH_TOTAL_RECORD";
        public static final String MONTH_RECORD = "MONTH_RECORD";
        public static final String MONTH_CATEGORY_RECORD = "MONTH_CATEGORY_RECORD";
        public static final String DAY_TOTAL_RECORD = "DAY_TOTAL_RECORD";
        public static final String DAY_RECORD = "DAY_RECORD";
    }

    /**
     * Reads every version-1 record with IS_DELETE=0, joined to its payment method, and saves each
     * one as a transaction item. The LEFT OUTER JOIN keeps records whose method row is missing;
     * their CODE and DESC columns come back null.
     */
    private void migrateDataFromVersion1(SQLiteDatabase db) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(OldTables.PAYMENT_RECORD + " LEFT OUTER JOIN " + OldTables.PAYMENT_METHOD
                + " ON " + OldTables.PAYMENT_RECORD + ".PAYMENT_METHOD_ID" + "=" + OldTables.PAYMENT_METHOD + "._id");
        String selection = " IS_DELETE=0 ";
        Cursor cursor = null;
        List<TransactionItem> itemList = new ArrayList<>();
        try {
            cursor = builder.query(db, null, selection, null, null, null, null);
            if (cursor == null) {
                return;
            } else if (cursor.moveToFirst()) {
                do {
                    TransactionItem item = new TransactionItem();
                    double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                    item.setAmount(amount);
                    final String currencyCode = cursor.getString(cursor.getColumnIndex("CURRENCY_CODE"));
                    item.setCurrencyCode(currencyCode);
                    int category = cursor.getInt(cursor.getColumnIndex("PAYMENT_CATEGORY_CODE"));
                    item.setCategory(category);
                    long transactionTime = cursor.getLong(cursor.getColumnIndex("PAYMENT_TIME"));
                    item.setTransactionTime(transactionTime);
                    final String comment = cursor.getString(cursor.getColumnIndex("COMMENT"));
                    item.setComment(comment);
                    int source = cursor.getInt(cursor.getColumnIndex("SOURCE"));
                    item.setCreateSource(source);
                    int methodCode = cursor.getInt(cursor.getColumnIndex("CODE"));
                    item.setMethod(methodCode);
                    String methodDesc = cursor.getString(cursor.getColumnIndex("DESC"));
                    item.setMethodDesc(methodDesc);
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Rows are collected first and written only after the cursor is closed, so no insert runs
        // while the query cursor is open; save results are not checked.
        if (itemList.isEmpty()) {
            return;
        }
        for (TransactionItem item : itemList) {
            TransactionsDao.saveTransactionsItem(db, item);
        }
    }
}
