/*
 * Keeps the day_total table, which holds one running aggregate row per day, currency and category,
 * and reads it back as totals. Writes are incremental: an add first tries to adjust the matching
 * row and inserts only when none exists. A removal subtracts from the row and deletes it once both
 * amounts reach zero. A category change moves an amount from one row to another. Each adjustment
 * reads the row through a cursor, closes it, then writes by _id; no transaction is opened here, so
 * a read and write happen together only if the caller wraps them in one. Reads merge the filtered
 * rows into a single TransactionTotal, or sum CNY per month.
 */
package com.miui.personalassistant.payment.data.source.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.utils.DateUtil;
import com.miui.personalassistant.payment.utils.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

class DayTotalDao {
    /**
     * The COLUMN_* indices below are positions in this array. Reordering or inserting an entry
     * silently shifts which column each getter reads.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "date",
            "month_date",
            "amount_total",
            "currency_code",
            "amount_total_CNY",
            "category"
    };
    /**
     * Used only for the grouped per-month query; COLUMN_MONTH_AMOUNT_TOTAL_* index into this
     * two-column projection, not into PROJECTIONS.
     */
    public static final String[] MONTH_AMOUNT_TOTAL_PROJECTIONS = new String[] {
            "month_date",
            "sum(amount_total_CNY)"
    };
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_DATE = 1;
    private static final int COLUMN_MONTH_DATE = 2;
    private static final int COLUMN_AMOUNT_TOTAL = 3;
    private static final int COLUMN_CURRENCY_CODE = 4;
    private static final int COLUMN_AMOUNT_TOTAL_CNY = 5;
    private static final int COLUMN_AMOUNT_CATEGORY = 6;
    private static final int COLUMN_MONTH_AMOUNT_TOTAL_DATE = 0;
    private static final int COLUMN_MONTH_AMOUNT_TOTAL_CNY = 1;
    /**
     * Every write addresses a row by primary key, located first through a filtered query.
     */
    private static final String UPDATE_WHERE = "_id=?";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE day_total(" +
                "_id" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "date" +
                " INTEGER NOT NULL, " +
                "month_date" +
                " INTEGER NOT NULL, " +
                "amount_total" +
                " REAL NOT NULL, " +
                "currency_code" +
                " TEXT NOT NULL DEFAULT 'CNY', " +
                "amount_total_CNY" +
                " REAL NOT NULL, " +
                "category" +
                " INTEGER );"
        );
        // The unique index allows at most one row per date, currency and category. This is why
        // updates are tried before inserts; inserting a duplicate fails, and db.insert returns -1.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS UNI_DATE_CURRENCY_CATEGORY ON "
                + "day_total"
                + '('
                + "date"
                + ',' + "currency_code" + ',' + "category"
                + ");");

    }

    public static void dropAllData(SQLiteDatabase db) {
        // Dropping the table also drops its index, so createTable rebuilds both and leaves an
        // empty table.
        db.execSQL("DROP TABLE  IF EXISTS day_total");
        createTable(db);
    }

    public static boolean updateDayTotalWithoutDbTransaction(SQLiteDatabase db, long date, double amount,
                                                             double amountCNY, String currencyCode, int oldCategory, int newCategory) {

        // An unchanged category needs no move; it returns true without touching the table.
        if (oldCategory == newCategory) {
            return true;
        }

        // The amount leaves the old category's row first, then joins the new one. The result is
        // true even if either step affected no row.
        DayTotalDao.deleteDayTotalWithoutDbTransaction(db, date, amount, amountCNY, currencyCode, oldCategory);
        DayTotalDao.addDayTotalWithoutDbTransaction(db, date, amount, amountCNY, currencyCode, newCategory);

        return true;
    }

    public static boolean deleteDayTotalWithoutDbTransaction(SQLiteDatabase db, long date, double minusAmount,
                                                             double minusAmountCNY, String currencyCode, int category) {
        // Returns false if no row exists for that date, currency and category; nothing is inserted
        // on removal.
        return updateDayStatement(db, date, minusAmount, minusAmountCNY, currencyCode, category, false);

    }

    public static boolean addDayTotalWithoutDbTransaction(SQLiteDatabase db, long date, double addAmount,
                                                          double addAmountCNY, String currencyCode, int category) {
        // The short circuit means an insert happens only when no existing row could be updated.
        // For example, a first expense of the day creates the row, and the second adds to it.
        return updateDayStatement(db, date, addAmount, addAmountCNY, currencyCode, category, true)
                || insertDayStatement(db, date, addAmount, currencyCode, addAmountCNY, category);

    }

    private static boolean updateDayStatement(SQLiteDatabase db, long date, double amountOffset,
                                              double amountCNYOffset, String currencyCode, int category, boolean isAdd) {
        Cursor cursor = null;
        long rowId;
        double amount;
        double amountCNY;
        try {
            cursor = queryDayStatement(db, date, currencyCode, category);
            // Any of these cases means no aggregate row exists yet, which tells the add path to
            // fall back to an insert.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return false;
            }
            rowId = cursor.getLong(COLUMN_ID);
            double oldAmount = cursor.getDouble(COLUMN_AMOUNT_TOTAL);
            double oldAmountCNY = cursor.getDouble(COLUMN_AMOUNT_TOTAL_CNY);
            if (isAdd) {
                amount = MathUtil.add(oldAmount, amountOffset);
                amountCNY = MathUtil.add(oldAmountCNY, amountCNYOffset);
            } else {
                // Worked example: a row at 30.5 with 10 removed becomes 20.5. Removing 30.5 gives
                // 0, which deletes the row in the overload below.
                amount = MathUtil.subtract(oldAmount, amountOffset);
                amountCNY = MathUtil.subtract(oldAmountCNY, amountCNYOffset);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateDayStatement(db, rowId, amount, amountCNY);
    }

    private static boolean updateDayStatement(SQLiteDatabase db, long rowId, double totalAmount,
                                              double totalAmountCNY) {
        int deleteCount = 0;
        // The row is removed only when both the native and the CNY totals are exactly zero. If one
        // is zero and the other is not, for example 0 and 0.01, the row stays.
        if (totalAmount == 0 && totalAmountCNY == 0) {
            deleteCount += db.delete("day_total", UPDATE_WHERE, new String[]{String.valueOf(rowId)});
        } else {
            ContentValues values = new ContentValues();
            // A negative result from over-subtraction, such as 5 minus 8, is stored as 0.0, so the
            // table never holds a negative total.
            values.put("amount_total", Math.max(0.0, totalAmount));
            values.put("amount_total_CNY", Math.max(0.0, totalAmountCNY));
            deleteCount += db.update("day_total", values, DayTotalDao.UPDATE_WHERE, new String[]{String.valueOf(rowId)});
        }
        // Despite its name, deleteCount counts rows affected by either the delete or the update.
        return deleteCount > 0;
    }

    private static boolean insertDayStatement(SQLiteDatabase db, long date, double amount,
                                              String currencyCode, double amountCNY, int category) {
        // The row stores the day and month values that DateUtil derives from the given time, not
        // the raw time, and month_date is derived from the day value.
        long realDate = DateUtil.getDayDate(date).getTime();
        long realMonthDate = DateUtil.getMonthDate(realDate).getTime();
        ContentValues totalValues = new ContentValues();
        totalValues.put("date", realDate);
        totalValues.put("month_date", realMonthDate);
        totalValues.put("amount_total", Math.max(0.0, amount));
        totalValues.put("currency_code", currencyCode);
        totalValues.put("amount_total_CNY", Math.max(0.0, amountCNY));
        totalValues.put("category", category);
        long insertedId = db.insert("day_total", null, totalValues);
        // A failed insert, including a unique-index conflict, returns -1 and therefore false.
        return insertedId > 0;
    }

    private static Cursor queryDayStatement(SQLiteDatabase db, long date,
                                                          String currencyCode, int category) {
        TotalQueryBuilder builder = new TotalQueryBuilder()
                .equalToDay(date)
                .equalToCurrency(currencyCode)
                .equalToCategory(category);
        // Uses the full PROJECTIONS, so COLUMN_ID and the amount indices used by the caller are
        // valid on this cursor.
        return queryTransactionTotals(db, builder);
    }

    public static TransactionTotal queryDayAmountTotal(SQLiteDatabase db, long date) {
        TotalQueryBuilder builder = new TotalQueryBuilder();
        builder.equalToDay(date);
        Cursor cursor = queryTransactionTotals(db, builder);
        // Merges every currency and category row for the day into one total. It returns null when
        // the day has no rows.
        return loadSingleTransactionsTotal(cursor, TransactionTotal.TYPE_DAY_TOTAL, false);
    }

    public static TransactionTotal queryMonthAmountTotal(SQLiteDatabase db, long monthDate) {
        TotalQueryBuilder builder = new TotalQueryBuilder();
        builder.equalToMonth(monthDate);
        Cursor cursor = queryTransactionTotals(db, builder);
        return loadSingleTransactionsTotal(cursor, TransactionTotal.TYPE_MONTH_TOTAl, false);
    }

    public static TransactionTotal queryMonthReport(SQLiteDatabase db, long monthDate) {
        TotalQueryBuilder builder = new TotalQueryBuilder();
        builder.equalToMonth(monthDate);
        Cursor cursor = queryTransactionTotals(db, builder);
        // Same rows as queryMonthAmountTotal, but it also builds the per-category CNY breakdown.
        return loadSingleTransactionsTotal(cursor, TransactionTotal.TYPE_MONTH_TOTAl, true);
    }

    public static List<TransactionTotal> queryAllMonthAmountTotal(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            TotalQueryBuilder builder = new TotalQueryBuilder();
            builder.setGroupBy("month_date");
            // Produces one row per month_date with its summed CNY amount; native per-currency
            // amounts are not included.
            cursor = queryTransactionTotals(db, MONTH_AMOUNT_TOTAL_PROJECTIONS, builder);
            if (cursor == null) {
                // A null cursor yields an empty, immutable list rather than null.
                return Collections.emptyList();
            }
            List<TransactionTotal> monthTotalList = new ArrayList<>(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    long date = cursor.getLong(COLUMN_MONTH_AMOUNT_TOTAL_DATE);
                    double totalAmountCNY = cursor.getDouble(COLUMN_MONTH_AMOUNT_TOTAL_CNY);
                    TransactionTotal total = new TransactionTotal();
                    total.setDate(date);
                    total.setAmountCNYTotal(totalAmountCNY);
                    // Each monthly entry carries only the date, CNY total and type; no currency or
                    // category maps are set.
                    total.setTotalType(TransactionTotal.TYPE_MONTH_TOTAl);
                    monthTotalList.add(total);
                } while (cursor.moveToNext());
            }
            return monthTotalList;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private static Cursor queryTransactionTotals(SQLiteDatabase db, QueryBuilder builder) {
        return queryTransactionTotals(db, PROJECTIONS, builder);
    }

    private static Cursor queryTransactionTotals(SQLiteDatabase db, String[] projections, QueryBuilder builder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("day_total");
        // Selection arguments are null, so any filter values must already be inside the string
        // returned by buildQuery. Rows come back newest date first.
        return qb.query(db,
                projections,
                builder.buildQuery(),
                null,
                builder.getGroupBy(),
                null,
                "date DESC ", //sortOrder
                builder.getLimitAndOffset()
        );
    }



    private static TransactionTotal loadSingleTransactionsTotal(Cursor cursor, int type, boolean needCategoryTotal) {
        try {
            // The finally block closes the cursor on every path, including these early null
            // returns.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The date comes from the first row, which is the newest given the date DESC ordering.
            // Day totals use the date column; other types use month_date.
            long date = type == TransactionTotal.TYPE_DAY_TOTAL
                    ? cursor.getLong(COLUMN_DATE) : cursor.getLong(COLUMN_MONTH_DATE);
            double totalAmountCNY = 0.0D;
            Map<String, Double> currencyTotal = new HashMap<>();
            Map<Integer, Double> categoryTotal = new HashMap<>();

            do {
                double currentAmountCNY = cursor.getDouble(COLUMN_AMOUNT_TOTAL_CNY);
                totalAmountCNY = MathUtil.add(totalAmountCNY, currentAmountCNY);

                double currentAmount = cursor.getDouble(COLUMN_AMOUNT_TOTAL);
                String currencyCode = cursor.getString(COLUMN_CURRENCY_CODE);
                // Native amounts are summed per currency code, because amounts in different
                // currencies cannot be added together. CNY amounts, by contrast, go into one
                // overall total.
                if (currencyTotal.containsKey(currencyCode)) {
                    Double last = currencyTotal.get(currencyCode);
                    currencyTotal.put(currencyCode, MathUtil.add(currentAmount, last.doubleValue()));
                } else {
                    currencyTotal.put(currencyCode, currentAmount);
                }
                if (needCategoryTotal) {
                    int category = cursor.getInt(COLUMN_AMOUNT_CATEGORY);
                    if (categoryTotal.containsKey(category)) {
                        Double last = categoryTotal.get(category);
                        // Category totals sum CNY amounts. Example: rows (USD 10 = 70 CNY, cat 1),
                        // (CNY 20, cat 1) and (USD 5 = 35 CNY, cat 2) give an overall total of
                        // 125, USD 15 and CNY 20, and categories 1 = 90 and 2 = 35.
                        categoryTotal.put(category, MathUtil.add(currentAmountCNY, last.doubleValue()));
                    } else {
                        categoryTotal.put(category, currentAmountCNY);
                    }
                }
            } while (cursor.moveToNext());

            TransactionTotal total = new TransactionTotal();
            total.setDate(date);
            total.setTotalType(type);
            total.setAmountCNYTotal(totalAmountCNY);
            total.setCurrencyTotal(currencyTotal);
            // The category map is attached only for a report, so in plain day or month totals it
            // keeps whatever TransactionTotal sets by default.
            if (needCategoryTotal) {
                total.setCategoryTotal(categoryTotal);
            }

            return total;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
