/*
 * Loads transaction records, today's total and the current month's total, and deletes records,
 * handing each result to a home view held through a WeakReference. Each repository query is
 * composed with RxUtil.subscribeOnIoObserveOnMain and then subscribed. Each Disposable is stored
 * in its own field so unsubscribe can cancel all four kinds of request. Call subscribe before any
 * load, because a callback reaches the view only while mHomeView is set and its referent is still
 * alive. Results that arrive after unsubscribe, or after the view is collected, are logged and
 * dropped.
 */
package com.miui.personalassistant.payment.ui.home;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.data.source.TransactionRepository;
import com.miui.personalassistant.payment.rx.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomePresenterImpl implements HomePresenter {

    private static final String TAG = "HomePresenter";

    /**
     * Held weakly so a pending query does not keep the view alive. unsubscribe sets it to null,
     * and every callback checks for that before use.
     */
    private WeakReference<HomeViewInteraction> mHomeView;

    /**
     * There is one Disposable per kind of request. Starting the same kind again replaces the
     * stored one, and unsubscribe disposes whatever each field holds at that moment.
     */
    private Disposable mDeleteDisposable;
    private Disposable mRecordsDisposable;
    private Disposable mTodayTotalDisposable;
    private Disposable mCurrentMonthTotalDisposable;

    @Override
    public void subscribe(HomeViewInteraction viewInteraction) {
        // Replaces any earlier view, so later results go only to this one.
        mHomeView = new WeakReference<>(viewInteraction);
    }

    @Override
    public void unsubscribe() {
        // The reference is cleared first, so any callback that still runs takes the "view
        // unsubscribe" branch instead of touching the view.
        mHomeView = null;
        dispose(mDeleteDisposable);
        dispose(mRecordsDisposable);
        dispose(mTodayTotalDisposable);
        dispose(mCurrentMonthTotalDisposable);
    }

    /**
     * Tolerates null, so unsubscribe works for requests that were never started; already disposed
     * ones are skipped.
     */
    private static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void loadAllRecords() {
        // Passes -1 for both start and limit; how the repository treats these values is decided by
        // its query.
        loadRecords(-1, -1);
    }

    @Override
    public void loadRecords(int start, int limit) {
        // The first argument is limit and the second is limit times start, e.g. start 2 with limit
        // 20 gives 40. A failure is only logged, so the view gets no call.
        mRecordsDisposable = TransactionRepository.getInstance().queryTransactionsWithRx(limit, limit * start)
                .compose(RxUtil.subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<List<TransactionItem>>() {
                    @Override
                    public void accept(@NonNull List<TransactionItem> items) throws Exception {
                        onLoadAllRecordsComplete(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        PALog.e(TAG, "loadAllRecords failed", throwable);
                    }
                });
    }

    /**
     * Shared by paged and full loads; setRecords receives the list exactly as delivered.
     */
    private void onLoadAllRecordsComplete(List<TransactionItem> items) {
        PALog.d(TAG, "onLoadAllRecordsComplete");
        if (mHomeView != null && mHomeView.get() != null) {
            mHomeView.get().setRecords(items);
        } else {
            PALog.d(TAG, "onLoadAllRecordsComplete: view unsubscribe");
        }
    }

    @Override
    public void loadTodayTotal() {
        // On error only a log line is written, and the view keeps whatever total it had.
        mTodayTotalDisposable = TransactionRepository.getInstance().queryTodayTransactionsTotalWithRx()
                .compose(RxUtil.subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<TransactionTotal>() {
                    @Override
                    public void accept(@NonNull TransactionTotal transactionTotal) throws Exception {
                        onLoadTodayTotalComplete(transactionTotal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        PALog.e(TAG, "loadCurrentDayRecord failed", throwable);
                    }
                });
    }

    private void onLoadTodayTotalComplete(TransactionTotal item) {
        PALog.d(TAG, "onLoadTodayTotalComplete");
        if (mHomeView != null && mHomeView.get() != null) {
            mHomeView.get().setTodayTotal(item);
        } else {
            PALog.d(TAG, "onLoadTodayTotalComplete: view unsubscribe");
        }
    }

    @Override
    public void loadCurrentMonthTotal() {
        // Follows the same pattern as today's total but for the current month; an error is only
        // logged.
        mCurrentMonthTotalDisposable = TransactionRepository.getInstance().queryCurrentMonthTransactionsTotalWithRx()
                .compose(RxUtil.subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<TransactionTotal>() {
                    @Override
                    public void accept(@NonNull TransactionTotal transactionTotal) throws Exception {
                        onLoadCurrentMonthTotalComplete(transactionTotal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        PALog.e(TAG, "loadCurrentMonthRecord failed", throwable);
                    }
                });
    }

    private void onLoadCurrentMonthTotalComplete(TransactionTotal item) {
        PALog.d(TAG, "onLoadCurrentMonthTotalComplete");
        if (mHomeView != null && mHomeView.get() != null) {
            mHomeView.get().setCurrentMonthTotal(item);
        } else {
            PALog.d(TAG, "onLoadCurrentMonthTotalComplete: view unsubscribe");
        }
    }

    @Override
    public void deleteRecords(List<Long> objectIds) {
        // A null or empty list returns at once without a request, so the view gets no
        // onDeleteResult call in that case.
        if (objectIds != null && objectIds.size() > 0) {
            mDeleteDisposable = TransactionRepository.getInstance().deleteTransactionsWithRx(objectIds)
                    .compose(RxUtil.subscribeOnIoObserveOnMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean result) throws Exception {
                            if (mHomeView != null && mHomeView.get() != null) {
                                mHomeView.get().onDeleteResult(result);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // An error reaches the view as a failed delete, the same as a false
                            // result.
                            if (mHomeView != null && mHomeView.get() != null) {
                                mHomeView.get().onDeleteResult(false);
                            }
                        }
                    });
        }
    }
}
