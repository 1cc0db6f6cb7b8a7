/*
 * Implements the transaction data source on the encrypted payment database by handing each call to
 * TransactionsDao or DayTotalDao. One shared instance holds the shared PaymentDatabaseHelper, and
 * every call asks that helper for the writable database keyed with the stored password. Item
 * queries are built with TransactionQueryBuilder starting from a deleted=0 condition, so
 * soft-deleted rows are left out of results. Update and delete calls turn the DAO's numeric result
 * into a boolean.
 */
package com.miui.personalassistant.payment.data.source.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.PaymentPrefs;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.data.source.TransactionDataSource;
import com.miui.personalassistant.payment.ui.edit.EditData;
import com.miui.personalassistant.payment.utils.DateUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TransactionDBSource implements TransactionDataSource {
    private static final String TAG = "TransactionDBSource";

    private PaymentDatabaseHelper mDBHelper;
    private static TransactionDBSource sInstance = null;

    /**
     * Synchronized lazy singleton: the context from the first call is used to get the helper, and
     * later contexts are ignored.
     */
    public static synchronized TransactionDBSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TransactionDBSource(context);
        }
        return sInstance;
    }

    private TransactionDBSource(@NonNull Context context) {
        mDBHelper = PaymentDatabaseHelper.getInstance(context);
    }

    /**
     * If opening with the stored password throws, the error is logged and the open is retried with
     * a fallback key; an exception from that retry reaches the caller.
     */
    private SQLiteDatabase getDatabase() {
        try {
            return mDBHelper.getWritableDatabase(PaymentPrefs.getDatabasePassword(Application.getAppContext()));
        } catch (Exception e) {
            PALog.e(TAG, "getDatabase", e);
            return mDBHelper.getWritableDatabase("");
        }
    }

    @VisibleForTesting
    public void dropDB() {
        mDBHelper.dropDBData();
    }

    @Override
    public long saveTransactionItem(TransactionItem item) {
        return TransactionsDao.saveTransactionsItem(getDatabase(), item);
    }

    /**
     * A DAO result of 0 also counts as success; only a negative result returns false. The delete
     * methods below use the same rule.
     */
    @Override
    public boolean updateTransactionItem(long rowId, int category, String comment) {
        return TransactionsDao.updateTransactionsItem(getDatabase(), rowId, category, comment) >= 0;
    }

    public boolean updateTransactionItem(EditData data) {
        return TransactionsDao.updateTransactionsItem(getDatabase(), data) >= 0;
    }

    @Override
    public boolean deleteTransactionItem(long rowId) {
        return TransactionsDao.deleteTransactionsItem(getDatabase(), rowId) >= 0;
    }

    @Override
    public boolean deleteTransactionItems(List<Long> ids) {
        return TransactionsDao.deleteTransactionsItems(getDatabase(), ids) >= 0;
    }

    @Override
    public boolean deleteAllTransactionItems() {
        return TransactionsDao.deleteAllTransactions(getDatabase()) >= 0;
    }

    @Override
    public TransactionItem queryNewestTransactionItem() {
        List<TransactionItem> items = queryTransactionItems(1, 0);
        if (items != null && !items.isEmpty()) {
            return items.get(0);
        }
        return null;
    }

    @Override
    public TransactionItem queryTransactionItem(long rowId) {
        // The default deleted=0 filter stays in place, so the id of a soft-deleted row yields
        // null.
        List<TransactionItem> list = queryTransactionItems(createDefaultTransactionQueryBuilder().equalToId(rowId));
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Override
    public List<TransactionItem> queryTransactionItems(double amount, long time, long timeThreshold) {
        // Matches the exact amount within an inclusive time window; for example, time 10000 and
        // threshold 500 select transaction_time from 9500 to 10500.
        return queryTransactionItems(createDefaultTransactionQueryBuilder()
                                             .equalToAmount(amount)
                                             .greaterThanOrEqualToTransactionTime(time - timeThreshold)
                                             .lessThanOrEqualToTransactionTime(time + timeThreshold));
    }

    @Override
    public List<TransactionItem> queryMonthTransactionByCategory(long time, int[] categories) {
        // The month window on transaction_time_edit is half-open: the begin value is included and
        // the next month's value is excluded. Categories filter category_edit, and an empty array
        // adds no filter, so every category is returned.
        long beginTime = DateUtil.getMonthSubstituteTime(time);
        long endTime = DateUtil.getNextMonthSubstituteTime(time);
        return queryTransactionItems(createDefaultTransactionQueryBuilder()
                                             .greaterThanOrEqualToTransactionTimeEdit(beginTime)
                                             .lessThanTransactionTimeEdit(endTime)
                                             .inCategoies(categories));
    }

    @Override
    public List<TransactionItem> queryTransactionItems(int limit, int offset) {
        // The builder drops a limit or offset of zero or less, so queryTransactionItems(0, 0)
        // returns all non-deleted items.
        TransactionQueryBuilder queryBuilder = createDefaultTransactionQueryBuilder();
        queryBuilder.setLimit(limit);
        queryBuilder.setOffset(offset);
        return queryTransactionItems(queryBuilder);
    }

    private TransactionQueryBuilder createDefaultTransactionQueryBuilder() {
        TransactionQueryBuilder queryBuilder = new TransactionQueryBuilder();
        // Every query built here starts with deleted=0, and later conditions are ANDed onto it.
        queryBuilder.equalToDeleted(false);
        return queryBuilder;
    }

    private List<TransactionItem> queryTransactionItems(QueryBuilder queryBuilder) {
        return TransactionsDao.queryTransactionsItem(getDatabase(), queryBuilder);
    }

    /**
     * Totals come straight from DayTotalDao rather than being summed from transaction rows here.
     */
    @Override
    public TransactionTotal queryDayTransactionTotal(long time) {
        return DayTotalDao.queryDayAmountTotal(getDatabase(), time);
    }

    @Override
    public TransactionTotal queryMonthTransactionTotal(long time) {
        return DayTotalDao.queryMonthAmountTotal(getDatabase(), time);
    }

    @Override
    public List<TransactionTotal> queryAllMonthAmountTotal() {
        return DayTotalDao.queryAllMonthAmountTotal(getDatabase());
    }

    @Override
    public TransactionTotal queryMonthStatement(long time) {
        return DayTotalDao.queryMonthReport(getDatabase(), time);
    }
}
