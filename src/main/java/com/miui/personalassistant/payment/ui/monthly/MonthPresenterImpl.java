/*
 * Keeps a list of monthly keys, newest first, starting from the current month, at least twelve
 * long and extended back to the oldest month that has data. The first load fetches every monthly
 * total in the background, rebuilds the list, fills in the totals, finds the largest, binds the
 * header and the column chart, and queries the focused month's category detail. Once that has
 * happened, choosing another month only rebinds the cached totals and queries the new month's
 * detail. Every bind is skipped while no view is subscribed, so results that arrive after
 * unsubscribe are dropped.
 */
package com.miui.personalassistant.payment.ui.monthly;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.data.source.TransactionRepository;
import com.miui.personalassistant.payment.rx.RxUtil;
import com.miui.personalassistant.payment.utils.DateUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPresenterImpl implements MonthPresenter {

    private static final String TAG = "MonthPresenterImpl";
    private static final int MAX_SHOW_MONTH_NUMBER = 12;

    private MonthViewInteraction mViewInteraction;

    /**
     * Only grows, when stored data reaches further back than the current count.
     */
    private int mMaxShowMonthCount = MAX_SHOW_MONTH_NUMBER;

    private List<Long> mMonthList;
    private List<TransactionTotal> mMonthAmountTotalList;
    private double mMaxMonthAmountTotal;

    /**
     * When false, the next load first fetches all monthly totals; loadDefaultMonthStatement clears
     * it to force a refresh.
     */
    private boolean hasLoadAllMonthAmountTotal = false;

    /**
     * Index into the month list, 0 being the current month.
     */
    private int mFocusMonthIndex = 0;

    public MonthPresenterImpl() {
        initMonthTotalList();
    }

    private void initMonthTotalList() {
        Calendar calendar = Calendar.getInstance();
        // Both lists are rebuilt together, so the same index refers to the same month in each.
        mMonthList = new ArrayList<>(mMaxShowMonthCount);
        mMonthAmountTotalList = new ArrayList<>(mMaxShowMonthCount);

        for (int i = 0; i < mMaxShowMonthCount; i++) {
            // Each month becomes a key from DateUtil; the same conversion is applied to incoming
            // times and totals, so indexOf can match them.
            long monthSt = DateUtil.getMonthSubstituteTime(calendar);
            mMonthList.add(monthSt);
            // An empty total stands in for every month, so every index holds a value even when a
            // month has no data.
            mMonthAmountTotalList.add(
                    TransactionTotal.createEmptyTransactionsTotal(monthSt));
            calendar.add(Calendar.MONTH, -1);
        }
        // Reset so that setupMonthAmountTotal recomputes the maximum from the rebuilt list.
        mMaxMonthAmountTotal = 0;
    }

    private void getMonthTotalInterval(List<TransactionTotal> amountTotalList) {
        if (amountTotalList == null || amountTotalList.size() <= 0) {
            return;
        }
        // Takes the last entry's date as the earliest month that has data.
        long firstTotalMonth = amountTotalList.get(
                amountTotalList.size() - 1).getDate();
        int interval = DateUtil.getMonthInterval(firstTotalMonth);
        if (interval > mMaxShowMonthCount) {
            mMaxShowMonthCount = interval;
        }
    }

    @Override
    public void subscribe(@NonNull MonthViewInteraction viewInteraction) {
        mViewInteraction = viewInteraction;
    }

    @Override
    public void unsubscribe() {
        mViewInteraction = null;
    }


    @Override
    public void loadDefaultMonthStatement() {
        hasLoadAllMonthAmountTotal = false;
        // Reuses the last focused index; on first use this is the current month.
        loadMonthStatement(getFocusMonth(mFocusMonthIndex));
    }

    @Override
    public void loadMonthStatement(long monthTime) {
        // The time is turned into a month key so that any moment inside a month finds that month's
        // entry.
        long cutOffMonth = DateUtil.getMonthSubstituteTime(monthTime);
        int index = getFocusMonthIndex(cutOffMonth);
        if (index < 0) { // cutOffMonth is not contained in mMonthList.
            return;
        }

        mFocusMonthIndex = index;
        if (hasLoadAllMonthAmountTotal) {
            bindMonthAccountTotal();
            loadMonthCategoryDetail();
        } else {
            loadAllMonthAccountTotal();
        }
    }

    private int getFocusMonthIndex(long monthSt) {
        return mMonthList.indexOf(monthSt);
    }

    private long getFocusMonth(int index) {
        return mMonthList.get(index);
    }

    /**
     * Get the account total information of the all month
     */
    private void loadAllMonthAccountTotal() {
        TransactionRepository
                .getInstance()
                .queryAllMonthAmountTotalWithRx()
                .compose(RxUtil.<List<TransactionTotal>>subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<List<TransactionTotal>>() {
                    @Override
                    public void accept(List<TransactionTotal> amountTotalList) throws Exception {
                        // The list length is adjusted before the list is rebuilt, so the rebuilt
                        // list covers the oldest month with data.
                        MonthPresenterImpl.this.getMonthTotalInterval(amountTotalList);
                        MonthPresenterImpl.this.initMonthTotalList();
                        // get the max value in all month account totals.
                        MonthPresenterImpl.this.setupMonthAmountTotal(amountTotalList);
                        MonthPresenterImpl.this.loadMonthCategoryDetail();
                        // Set after the detail query starts and before the bind, so later loads
                        // take the cached path.
                        hasLoadAllMonthAmountTotal = true;
                        bindMonthAccountTotal();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PALog.e(TAG, "load month total failed", throwable);
                        // On failure the placeholder totals are bound and the detail is bound as
                        // null.
                        MonthPresenterImpl.this.bindMonthAccountTotal();
                        MonthPresenterImpl.this.bindMonthCategoryDetail(null);
                    }
                });
    }

    private void setupMonthAmountTotal(List<TransactionTotal> amountTotalList) {
        if (amountTotalList == null || amountTotalList.isEmpty()) {
            return;
        }

        for (TransactionTotal transactionTotal : amountTotalList) {
            // Each fetched total replaces the placeholder for its month by matching its date
            // against the month keys.
            int index = getFocusMonthIndex(transactionTotal.getDate());
            if (index < 0) { // Ignore months outside the shown range
                continue;
            }
            mMonthAmountTotalList.set(index, transactionTotal);
        }

        // The maximum is taken over the shown months only, placeholders counted as their own
        // amounts.
        for (TransactionTotal transactionTotal : mMonthAmountTotalList) {
            double amountCNYTotal = transactionTotal.getAmountCNYTotal();
            if (Double.compare(amountCNYTotal, mMaxMonthAmountTotal) > 0) {
                mMaxMonthAmountTotal = amountCNYTotal;
            }
        }
    }

    /**
     * Get the statement of the special month and it's categories detail.
     */
    private void loadMonthCategoryDetail() {
        TransactionRepository
                .getInstance()
                .queryMonthStatementWithRx(getFocusMonth(mFocusMonthIndex))
                .compose(RxUtil.<TransactionTotal>subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<TransactionTotal>() {
                    @Override
                    public void accept(TransactionTotal transactionTotal) throws Exception {
                        bindMonthCategoryDetail(transactionTotal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PALog.e(TAG, "load month statement failed", throwable);
                        MonthPresenterImpl.this.bindMonthCategoryDetail(null);
                    }
                });
    }

    private void bindMonthAccountTotal() {
        if (mViewInteraction != null) {
            TransactionTotal transactionTotal = mMonthAmountTotalList.get(mFocusMonthIndex);
            mViewInteraction.bindStatementHeader(getFocusMonth(mFocusMonthIndex),
                    transactionTotal);
            // The chart receives the focus, the maximum and the whole list together.
            mViewInteraction.bindStatementColumnChart(mFocusMonthIndex,
                    mMaxMonthAmountTotal, mMonthAmountTotalList);
        }
    }

    private void bindMonthCategoryDetail(TransactionTotal monthFullDetail) {
        if (mViewInteraction != null) {
            long monthSt = getFocusMonth(mFocusMonthIndex);
            // A null detail is passed on when the query failed.
            mViewInteraction.bindStatementCategoryDetail(monthSt, monthFullDetail);
        }
    }
}
