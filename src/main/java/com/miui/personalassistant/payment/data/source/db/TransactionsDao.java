/*
 * Static helpers that write, edit, soft-delete and read rows of the "transactions" table, and keep
 * the per-day totals kept by DayTotalDao in step with each row change. Each write opens a database
 * transaction, changes the row and calls the matching DayTotalDao "WithoutDbTransaction" method
 * inside it, so a failure in either step rolls back both. Rows are never removed one by one:
 * deletion sets the deleted flag and deleted_time and subtracts the row from its day total. Reads
 * go through one SQLiteQueryBuilder path that uses TRANSACTIONS_PROJECTION, sorts newest edited
 * time first and turns each cursor row into a TransactionItem.
 */
package com.miui.personalassistant.payment.data.source.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.ui.edit.EditData;
import com.miui.personalassistant.payment.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

class TransactionsDao {
    private static final String TAG = "TransactionsDao";

    /**
     * Indices are positions in TRANSACTIONS_PROJECTION, not in the table, which also has
     * formatted_amount, create_time, update_time and raw_data; reordering the projection means
     * renumbering these.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_AMOUNT = 1;
    private static final int COLUMN_AMOUNT_EDIT = 2;
    private static final int COLUMN_CURRENCY_CODE = 3;
    private static final int COLUMN_AMOUNT_CNY = 4;
    private static final int COLUMN_CATEGORY = 5;
    private static final int COLUMN_CATEGORY_EDIT = 6;
    private static final int COLUMN_METHOD_CODE = 7;
    private static final int COLUMN_METHOD_CODE_EDIT = 8;
    private static final int COLUMN_METHOD_DESC = 9;
    private static final int COLUMN_COMMENT = 10;
    private static final int COLUMN_TRANSACTION_TIME = 11;
    private static final int COLUMN_TRANSACTION_TIME_EDIT = 12;
    private static final int COLUMN_TRANSACTION_TYPE = 13;
    private static final int COLUMN_CREATE_SOURCE = 14;
    private static final int COLUMN_TRANSACTION_ID = 15;
    private static final int COLUMN_DELETED = 16;
    private static final int COLUMN_DELETED_TIME = 17;

    /**
     * Both selections bind the row's _id as the single argument, so each update or delete touches
     * at most one row.
     */
    private static final String UPDATE_SINGLE_TRANSACTION = "_id=?";

    private static final String DELETE_TRANSACTIONS = "_id=?";

    /**
     * Names must match createTable exactly, including the "methode_code_edit" spelling, or queries
     * fail on an unknown column.
     */
    private static final String[] TRANSACTIONS_PROJECTION =
        { "_id", "amount", "amount_edit", "currency_code",
                "amount_CNY", "category", "category_edit",
                "method_code", "methode_code_edit", "method_desc",
                "comment", "transaction_time", "transaction_time_edit",
                "transaction_type", "create_source", "transaction_id",
                "deleted", "deleted_time" };

    public static void createTable(SQLiteDatabase database) {
        // Original values (amount, category, method_code, transaction_time) sit beside "_edit"
        // copies; edits change only the copies and day totals are built from them. create_time and
        // update_time are NOT NULL, so any insert must supply both.
        database.execSQL("CREATE TABLE transactions(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                + "amount REAL NOT NULL, amount_edit REAL NOT NULL, "

                + "formatted_amount TEXT NOT NULL, currency_code TEXT, "

                + "amount_CNY REAL NOT NULL, "

                + "category INTEGER, category_edit INTEGER, "

                + "method_code INTEGER NOT NULL, "
                + "methode_code_edit INTEGER NOT NULL, method_desc TEXT, "

                + "comment TEXT, "

                + "transaction_time INTEGER, "
                + "transaction_time_edit INTEGER, "

                + "transaction_id TEXT, transaction_type INTEGER NOT NULL DEFAULT 0, "

                + "deleted INTEGER NOT NULL DEFAULT 0, deleted_time INTEGER, "

                + "create_source INTEGER, "

                + "create_time INTEGER NOT NULL, update_time INTEGER NOT NULL, "

                + "raw_data TEXT " + ");");
    }

    /**
     * Only this table is dropped and recreated empty; the day totals held by DayTotalDao are not
     * touched here.
     */
    public static void dropAllData(SQLiteDatabase database) {
        database.execSQL("DROP TABLE  IF EXISTS transactions");
        createTable(database);
    }

    public static long saveTransactionsItem(SQLiteDatabase database, TransactionItem item) {
        // A null item gives -1, the same result as a rejected amount or a failed insert.
        if (item == null) { return -1; }
        return saveTransactionsItem(database, item.getAmount(), item.getAmountEdit(), item.getCurrencyCode(),
                item.getCategoryCode(), item.getCategoryEditCode(), item.getComment(), item.getMethodCode(),
                item.getMethodEditCode(), item.getMethodDesc(), item.getTransactionTime(), item.getTransactionTimeEdit(),
                item.getTransactionType(), item.getTransactionId(), item.getCreateSource(), item.isDeleted(), item.getDeletedTime());
    }

    public static long saveTransactionsItem(SQLiteDatabase database, double amount, double amountEdit, String currencyCode,
            int category, int categoryEdit, String comment, int methodCode, int methodCodeEdit, String methodDesc,
            long transactionTime, long transactionTimeEdit, int transactionType, String transactionId, int createSource,
            boolean deleted, long deletedTime) {
        // Double.compare puts -0.0 below 0.0, so -0.0 and every negative amount are rejected and
        // logged, while 0.0 is accepted.
        if (!validAmount(amount) || !validAmount(amountEdit)) {
            PALog.i(TAG, "invalid amount");
            return -1;
        }
        // The display string comes from the original amount, not from amountEdit.
        String formattedAmount = NumberFormatUtil.getFormattedAmount(amount);
        category = checkCategory(category);
        categoryEdit = checkCategory(categoryEdit);
        methodCode = checkMethodCode(methodCode);
        methodCodeEdit = checkMethodCode(methodCodeEdit);
        // A time of zero or less becomes the current time; deletedTime goes through the same
        // check, so passing 0 for a row that is not deleted still stores the current time in
        // deleted_time.
        transactionTime = checkTransactionTime(transactionTime);
        transactionTimeEdit = checkTransactionTime(transactionTimeEdit);
        transactionType = checkTransactionType(transactionType);
        createSource = checkCreateSource(createSource);
        deletedTime = checkTransactionTime(deletedTime);
        // One timestamp is taken so create_time and update_time are equal on a new row.
        long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("amount", amount);
        values.put("amount_edit", amountEdit);
        values.put("formatted_amount", formattedAmount);
        values.put("currency_code", currencyCode);
        // amount_CNY receives amountEdit as it is; no conversion from currency_code happens here.
        values.put("amount_CNY", amountEdit);
        values.put("category", category);
        values.put("category_edit", categoryEdit);
        values.put("method_code", methodCode);
        values.put("methode_code_edit", methodCodeEdit);
        values.put("method_desc", methodDesc);
        values.put("comment", comment);
        values.put("transaction_time", transactionTime);
        values.put("transaction_time_edit", transactionTimeEdit);
        values.put("transaction_type", transactionType);
        values.put("transaction_id", transactionId);
        values.put("create_source", createSource);
        values.put("create_time", now);
        values.put("update_time", now);
        // Stored as 1 or 0; reads turn it back with deleted == 1.
        values.put("deleted", deleted ? 1 : 0);
        values.put("deleted_time", deletedTime);
        return insertTransactions(database, values);
    }

    /**
     * Accepts zero and positive amounts only.
     */
    private static boolean validAmount(double amount) {
        return Double.compare(amount, 0) >= 0;
    }

    /**
     * Zero or negative times fall back to now; for example 0 or -5 becomes
     * System.currentTimeMillis(), while a positive time is kept.
     */
    private static long checkTransactionTime(long time) {
        if (time <= 0) { return System.currentTimeMillis(); }
        return time;
    }

    /**
     * Inserts the row and adds it to its day total inside one transaction; if DayTotalDao throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back too. Returns
     * the new row id, or -1 when insert fails.
     */
    private static long insertTransactions(SQLiteDatabase database, ContentValues values) {
        long result = -1;
        database.beginTransaction();
        try {
            result = database.insert("transactions", null, values);
            // insert returns -1 on failure, so day totals change only for a row that was actually
            // written.
            if (result > 0) {
                // Totals use the edited time, amount and category, read back from the values just
                // inserted; all these keys were put as primitives, so unboxing sees no null.
                long time = values.getAsLong("transaction_time_edit");
                double amountCNY = values.getAsDouble("amount_CNY");
                double amountEdit = values.getAsDouble("amount_edit");
                String currencyCode = values.getAsString("currency_code");
                int category = values.getAsInteger("category_edit");
                boolean deleted = values.getAsInteger("deleted") == 1;
                // A row saved already deleted is stored but never counted in a day total.
                if (!deleted) {
                    DayTotalDao.addDayTotalWithoutDbTransaction(database, time, amountEdit, amountCNY, currencyCode, category);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * Changes category and comment of one row, writing the new category to both the original and
     * the edited column. The row is read first to learn its current edited category; returns the
     * number of rows updated, or -1 when id is not positive or no row has that id.
     */
    public static int updateTransactionsItem(SQLiteDatabase database, long id, int category, String comment) {
        if (id <= 0) { return -1; }

        int result = -1;
        Cursor c = null;
        try {
            c = queryTransactionsItem(database, id);
            if (c != null && c.moveToFirst()) {
                int currentCategory = c.getInt(COLUMN_CATEGORY_EDIT);
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("comment", comment);
                    values.put("category", category);
                    values.put("category_edit", category);
                    result = database.update("transactions", values, UPDATE_SINGLE_TRANSACTION, new String[] {
                        String.valueOf(id)
                    });
                    // Day totals move only when the category changes; for example an item in
                    // category 3 moved to 5 is taken off category 3 and added to category 5 for
                    // its edited day, while an unchanged category leaves totals alone.
                    if (currentCategory != category) {
                        double amountEdit = c.getDouble(COLUMN_AMOUNT_EDIT);
                        double amountCNY = c.getDouble(COLUMN_AMOUNT_CNY);
                        String currencyCode = c.getString(COLUMN_CURRENCY_CODE);
                        long transactionTimeEdit = c.getLong(COLUMN_TRANSACTION_TIME_EDIT);
                        DayTotalDao.updateDayTotalWithoutDbTransaction(database, transactionTimeEdit, amountEdit, amountCNY,
                                currencyCode, currentCategory, category);
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Applies a full edit to the "_edit" columns, amount_CNY, currency, method description and
     * comment, leaving the original columns as they were. Values go in as EditData holds them,
     * without the amount and time checks used on insert. Returns rows updated, or -1 when the
     * record id is not positive or no row matches.
     */
    public static int updateTransactionsItem(SQLiteDatabase database, EditData data) {
        if (data.getRecordId() <= 0) { return -1; }
        int result = -1;
        Cursor c = null;
        try {
            c = queryTransactionsItem(database, data.getRecordId());
            if (c != null && c.moveToFirst()) {
                // The old edited values are captured before the update so the old day-total
                // contribution can be removed afterwards.
                int currentCategory = c.getInt(COLUMN_CATEGORY_EDIT);
                double currentAmount = c.getDouble(COLUMN_AMOUNT_EDIT);
                double currentAmountCNY = c.getDouble(COLUMN_AMOUNT_CNY);
                String currentCurrencyCode = c.getString(COLUMN_CURRENCY_CODE);
                long currentTransactionTime = c.getLong(COLUMN_TRANSACTION_TIME_EDIT);
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("amount_edit", data.getAmount());
                    values.put("amount_CNY", data.getAmount());
                    values.put("currency_code", data.getCurrencyCode());
                    values.put("category_edit", data.getCategoryCode());
                    values.put("transaction_time_edit", data.getEditTime());
                    values.put("methode_code_edit", data.getMethodCode());
                    values.put("method_desc", data.getMethodDesc());
                    values.put("comment", data.getComment());

                    result = database.update("transactions", values, UPDATE_SINGLE_TRANSACTION, new String[] {
                        String.valueOf(data.getRecordId())
                    });
                    // Removing the old contribution and adding the new one covers any mix of
                    // changed amount, day, currency or category; for example 20.0 on day A edited
                    // to 25.0 on day B takes 20.0 off day A and adds 25.0 to day B.
                    DayTotalDao.deleteDayTotalWithoutDbTransaction(database, currentTransactionTime, currentAmount,
                            currentAmountCNY, currentCurrencyCode, currentCategory);
                    DayTotalDao.addDayTotalWithoutDbTransaction(database, data.getEditTime(), data.getAmount(), data.getAmount(),
                            data.getCurrencyCode(), data.getCategoryCode());

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Soft-deletes one row: its edited amount is taken off its day total, then deleted is set to 1
     * with the current time. The row stays in the table; returns rows updated, or -1 for a
     * non-positive id or a missing row.
     */
    public static int deleteTransactionsItem(SQLiteDatabase database, long id) {
        if (id <= 0) { return -1; }

        int result = -1;
        Cursor c = null;
        try {
            c = queryTransactionsItem(database, id);
            if (c != null && c.moveToFirst()) {
                database.beginTransaction();
                try {
                    // Values are read from the cursor before the row is changed, so the
                    // subtraction uses what was counted.
                    int category = c.getInt(COLUMN_CATEGORY_EDIT);
                    long time = c.getLong(COLUMN_TRANSACTION_TIME_EDIT);
                    double amountEdit = c.getDouble(COLUMN_AMOUNT_EDIT);
                    double amountCNY = c.getDouble(COLUMN_AMOUNT_CNY);
                    String currencyCode = c.getString(COLUMN_CURRENCY_CODE);
                    DayTotalDao.deleteDayTotalWithoutDbTransaction(database, time, amountEdit, amountCNY, currencyCode, category);

                    ContentValues values = new ContentValues();
                    values.put("deleted", 1);
                    values.put("deleted_time", System.currentTimeMillis());
                    result = database.update("transactions", values, DELETE_TRANSACTIONS, new String[] {
                        String.valueOf(id)
                    });
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Soft-deletes each id in turn inside one outer transaction, so each single delete's own
     * transaction nests within it. Returns -1 for a null or empty list.
     */
    public static int deleteTransactionsItems(SQLiteDatabase database, List<Long> ids) {
        if (ids == null || ids.size() <= 0) { return -1; }
        database.beginTransaction();
        try {
            int count = -1;
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                int result = deleteTransactionsItem(database, ids.get(i));
                // A result of 0 or -1 returns at once without setTransactionSuccessful, so ending
                // the outer transaction rolls back every delete already made in this batch.
                if (result <= 0) { return result; }
                count += result;
            }
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Marks every row deleted, including rows already deleted, whose deleted_time is overwritten.
     * Day totals are cleared wholesale by DayTotalDao.dropAllData rather than subtracted row by
     * row; returns the number of rows updated.
     */
    public static int deleteAllTransactions(SQLiteDatabase database) {
        int result = -1;
        database.beginTransaction();
        try {
            // mark all transactions as deleted
            ContentValues values = new ContentValues();
            values.put("deleted", 1);
            values.put("deleted_time", System.currentTimeMillis());
            result = database.update("transactions", values, null, null);

            // delete all day total
            DayTotalDao.dropAllData(database);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * A null or empty cursor yields Collections.emptyList(), which cannot be added to; otherwise
     * one item per row, in cursor order. The cursor is not closed here.
     */
    private static List<TransactionItem> loadTransactionsItems(Cursor c) {
        if (c == null || c.getCount() == 0) { return Collections.emptyList(); }

        List<TransactionItem> items = new ArrayList<TransactionItem>(c.getCount());
        if (c.moveToFirst()) {
            do {
                TransactionItem item = loadCurrentTransactionsItem(c);
                items.add(item);
            } while (c.moveToNext());
        }
        return items;
    }

    /**
     * Reads the current cursor row by COLUMN_* position; the cursor must come from
     * TRANSACTIONS_PROJECTION and be on a valid row.
     */
    private static TransactionItem loadCurrentTransactionsItem(Cursor c) {
        long id = c.getLong(COLUMN_ID);
        double amount = c.getDouble(COLUMN_AMOUNT);
        double amountEdit = c.getDouble(COLUMN_AMOUNT_EDIT);
        String currencyCode = c.getString(COLUMN_CURRENCY_CODE);
        int category = c.getInt(COLUMN_CATEGORY);
        int categoryEdit = c.getInt(COLUMN_CATEGORY_EDIT);
        String comment = c.getString(COLUMN_COMMENT);
        long timeInMillis = c.getLong(COLUMN_TRANSACTION_TIME);
        long timeInMillisEdit = c.getLong(COLUMN_TRANSACTION_TIME_EDIT);
        int transactionType = c.getInt(COLUMN_TRANSACTION_TYPE);
        int createSource = c.getInt(COLUMN_CREATE_SOURCE);
        int methodCode = c.getInt(COLUMN_METHOD_CODE);
        int methodCodeEdit = c.getInt(COLUMN_METHOD_CODE_EDIT);
        String methodDesc = c.getString(COLUMN_METHOD_DESC);
        String transactionId = c.getString(COLUMN_TRANSACTION_ID);
        int deleted = c.getInt(COLUMN_DELETED);
        long deletedTime = c.getLong(COLUMN_DELETED_TIME);
        return new TransactionItem(id, amount, amountEdit, currencyCode, category, categoryEdit, methodCode, methodCodeEdit,
                methodDesc, timeInMillis, timeInMillisEdit, transactionType, transactionId, comment, createSource, deleted == 1,
                deletedTime);
    }

    /**
     * Returns an open cursor for the row with this id; the caller must close it.
     */
    private static Cursor queryTransactionsItem(SQLiteDatabase database, long id) {
        return queryTransactionsItemInternal(database, new TransactionQueryBuilder().equalToId(id));
    }

    /**
     * Selection comes only from builder.buildQuery() with no selection arguments, so any values
     * must already be in that string; getLimitAndOffset() fills the limit slot and rows come
     * newest edited time first.
     */
    private static Cursor queryTransactionsItemInternal(SQLiteDatabase database, QueryBuilder builder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("transactions");
        Cursor cursor = queryBuilder.query(database, TRANSACTIONS_PROJECTION, builder.buildQuery(), null, null, null,
                "transaction_time_edit DESC ", builder.getLimitAndOffset());
        return cursor;
    }

    /**
     * Each row is copied into a TransactionItem before the cursor is closed in finally, so the
     * list stays usable after return.
     */
    public static List<TransactionItem> queryTransactionsItem(SQLiteDatabase database, QueryBuilder builder) {
        Cursor cursor = null;
        try {
            cursor = queryTransactionsItemInternal(database, builder);
            return loadTransactionsItems(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Passes any category code through unchanged.
     */
    private static int checkCategory(int category) {
        return category;
    }

    /**
     * Only types 0 and 1 are kept; any other value, such as 5, is stored as 0.
     */
    private static int checkTransactionType(int transactionType) {
        if (transactionType == 0 || transactionType == 1) { return transactionType; }
        return 0;
    }

    /**
     * Only sources 1 and 2 are kept; any other value, such as 0, is stored as 1.
     */
    private static int checkCreateSource(int createSource) {
        if (createSource == 1 || createSource == 2) { return createSource; }
        return 1;
    }

    /**
     * Passes any method code through unchanged.
     */
    private static int checkMethodCode(int methodCode) {
        return methodCode;
    }
}
