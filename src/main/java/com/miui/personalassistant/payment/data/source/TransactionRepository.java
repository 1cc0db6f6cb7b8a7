/*
 * Sits between callers and a TransactionDBSource, forwarding every read and write to it. After
 * each write that reports success, it sends the in-process local broadcast "payment.RECORD_CHANGE"
 * so listeners can refresh. Each *WithRx method wraps the matching synchronous call in
 * Observable.fromCallable, so the work runs only on subscription and on whatever scheduler the
 * subscriber picks. Day and month totals are never handed back as null; an empty total for the
 * requested time takes their place. One shared instance is built lazily through getInstance.
 */
package com.miui.personalassistant.payment.data.source;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.data.source.db.TransactionDBSource;
import com.miui.personalassistant.payment.ui.edit.EditData;
import com.miui.personalassistant.payment.utils.DateUtil;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.database.SQLiteDatabase;

public class TransactionRepository implements TransactionDataSource {
    private Context mAppCtx;

    /**
     * Created once under the class lock in getInstance and never cleared here, so every
     * getInstance caller shares the same database source.
     */
    private static TransactionRepository sInstance;

    private TransactionDBSource mDBSource;

    public static TransactionRepository getInstance() {
        return getInstance(Application.getAppContext());
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored
     * and the existing instance is returned.
     */
    public static TransactionRepository getInstance(Context appContext) {
        synchronized (TransactionRepository.class) {
            if (null == sInstance) {
                sInstance = new TransactionRepository(appContext);
            }
        }
        return sInstance;
    }

    private TransactionRepository(Context appContext) {
        this(TransactionDBSource.getInstance(appContext));
    }

    /**
     * A public entry point that takes a ready-made source and bypasses the singleton. It still
     * uses the global application context, not one derived from dbSource, for library loading and
     * broadcasts.
     */
    public TransactionRepository(TransactionDBSource dbSource) {
        mAppCtx = Application.getAppContext();
        // SQLCipher's native libraries must be loaded before any encrypted database is opened, so
        // this runs before the source can be used through this repository.
        SQLiteDatabase.loadLibs(mAppCtx);
        mDBSource = dbSource;
    }

    /**
     * LocalBroadcastManager delivers only inside this process. Receivers must register for exactly
     * this action string, or they will miss write notifications.
     */
    private void notifyTransactionsChanged() {
        LocalBroadcastManager.getInstance(mAppCtx).
                sendBroadcast(new Intent("payment.RECORD_CHANGE"));
    }

    /**
     * Nothing is saved when the Observable is created; each subscription performs a separate
     * insert. An exception from the source reaches the subscriber as onError.
     */
    public Observable<Long> saveTransactionsWithRx(final TransactionItem recordItem) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return saveTransactionItem(recordItem);
            }
        });
    }

    @Override
    public long saveTransactionItem(TransactionItem recordItem) {
        long id = mDBSource.saveTransactionItem(recordItem);
        // A non-positive id counts as a failed insert, so no change broadcast is sent and the
        // caller receives that id unchanged.
        if (id > 0) {
            notifyTransactionsChanged();
        }
        return id;
    }

    public Observable<Boolean> updateTransactionsDataWithRx(final EditData item) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return updateTransactionItem(item);
            }
        });
    }

    public Observable<Boolean> updateTransactionsDataWithRx(final long id, final int category,
                                                            final String note) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return updateTransactionItem(id, category, note);
            }
        });
    }

    @Override
    public boolean updateTransactionItem(long id, int editContent, String note) {
        // The notification depends on the source's success flag; a false result leaves listeners
        // unaware, which is correct when nothing changed.
        boolean success = mDBSource.updateTransactionItem(id, editContent, note);
        if (success) {
            notifyTransactionsChanged();
        }
        return success;
    }


    /**
     * Not part of TransactionDataSource; it lets an EditData carry the edit. It follows the same
     * rule: broadcast only when the source reports success.
     */
    public boolean updateTransactionItem(EditData item) {
       boolean success = mDBSource.updateTransactionItem(item);
       if(success) {
           notifyTransactionsChanged();
       }

        return success;
    }

    public Observable<Boolean> deleteTransactionsWithRx(final long id){
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteTransactionItem(id);
            }
        });
    }
    public Observable<Boolean> deleteTransactionsWithRx(final List<Long> ids){
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteTransactionItems(ids);
            }
        });
    }

    @Override
    public boolean deleteTransactionItem(long id) {
        boolean success = mDBSource.deleteTransactionItem(id);
        if(success) {
            notifyTransactionsChanged();
        }
        return success;
    }

    @Override
    public boolean deleteTransactionItems(List<Long> items) {
        // The whole batch shares one success flag from the source, so at most one broadcast is
        // sent per batch, not one per id.
        boolean success = mDBSource.deleteTransactionItems(items);
        if(success) {
            notifyTransactionsChanged();
        }
        return success;
    }




    public Observable<Boolean> deleteAllTransactionsWithRx(){
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteAllTransactionItems();
            }
        });
    }

    @Override
    public boolean deleteAllTransactionItems() {
        boolean success = mDBSource.deleteAllTransactionItems();
        if(success) {
            notifyTransactionsChanged();
        }
        return success;
    }

    public Observable<List<TransactionItem>> queryTransactionsWithRx(final int limit,
                                                                      final int offset) {
        return Observable.fromCallable(new Callable<List<TransactionItem>>() {
            @Override
            public List<TransactionItem> call() throws Exception {
                return queryTransactionItems(limit, offset);
            }
        });

    }

    @Override
    public List<TransactionItem> queryTransactionItems(int limit, int offset) {
        // Plain paging pass-through. For example, limit 20 with offset 40 asks the source for the
        // third page of 20.
        return mDBSource.queryTransactionItems(limit, offset);
    }

    @Override
    public TransactionItem queryNewestTransactionItem() {
        return mDBSource.queryNewestTransactionItem();
    }

    @Override
    public TransactionItem queryTransactionItem(long id) {
        return  mDBSource.queryTransactionItem(id);
    }

    @Override
    public List<TransactionItem> queryTransactionItems(double amount, long startTime, long endTime) {
        return mDBSource.queryTransactionItems(amount, startTime, endTime);
    }





    public Observable<List<TransactionItem>> queryMonthTransactionsByCategoryWithRx(final long time,
                                                                                     final int[] category) {
        return Observable.fromCallable(new Callable<List<TransactionItem>>() {
            @Override
            public List<TransactionItem> call() throws Exception {
                return queryMonthTransactionByCategory(time, category);
            }
        });

    }

    @Override
    public List<TransactionItem> queryMonthTransactionByCategory(long time, int[] category) {
       return mDBSource.queryMonthTransactionByCategory(time, category);
    }


    public Observable<TransactionTotal> queryTodayTransactionsTotalWithRx(){
        return Observable.fromCallable(new Callable<TransactionTotal>() {
            @Override
            public TransactionTotal call() throws Exception {
                // Computed inside call(), so the day is fixed at subscription time, not when the
                // Observable was built. Re-subscribing after midnight therefore queries the new
                // day.
                long today = DateUtil.getDayDate(System.currentTimeMillis()).getTime();
                return queryDayTransactionTotal(today);
            }
        });
    }

    @Override
    public TransactionTotal queryDayTransactionTotal(long time) {
        TransactionTotal result = mDBSource.queryDayTransactionTotal(time);
        // Substituting an empty total matters: RxJava's fromCallable reports a
        // NullPointerException through onError when the callable returns null.
        if (result == null) {
            result = TransactionTotal.createEmptyTransactionsTotal(time);
        }
        return result;
    }

    public Observable<TransactionTotal> queryCurrentMonthTransactionsTotalWithRx() {
        return Observable.fromCallable(new Callable<TransactionTotal>() {
            @Override
            public TransactionTotal call() throws Exception {
                // As with the daily total, the month is taken from the clock at subscription, then
                // passed to queryMonthTransactionTotal.
                long month = DateUtil.getMonthDate(System.currentTimeMillis()).getTime();
                return queryMonthTransactionTotal(month);
            }
        });

    }

    @Override
    public TransactionTotal queryMonthTransactionTotal(long time) {
        TransactionTotal result = mDBSource.queryMonthTransactionTotal(time);
        // Same null fallback as the day total, so the current-month Observable emits a value even
        // for a month with no records.
        if (result == null) {
            result = TransactionTotal.createEmptyTransactionsTotal(time);
        }
        return result;
    }

    public Observable<List<TransactionTotal>> queryAllMonthAmountTotalWithRx() {
        return Observable.fromCallable(new Callable<List<TransactionTotal>>() {
            @Override
            public List<TransactionTotal> call() throws Exception {
                return queryAllMonthAmountTotal();
            }
        });

    }

    @Override
    public List<TransactionTotal> queryAllMonthAmountTotal() {
        return mDBSource.queryAllMonthAmountTotal();
    }

    public Observable<TransactionTotal> queryMonthStatementWithRx(final long time) {
        return Observable.fromCallable(new Callable<TransactionTotal>() {
            @Override
            public TransactionTotal call() throws Exception {
                // Unlike the day and month totals, no empty fallback is applied here. A null
                // statement from the source surfaces as an onError NullPointerException, not as an
                // emitted value.
                return queryMonthStatement(time);
            }
        });
    }

    @Override
    public TransactionTotal queryMonthStatement(long time) {
        // The source's result is returned as is, with no empty-total substitution.
        return  mDBSource.queryMonthStatement(time);
    }


    public void destroyInstance() {
    }

}
