/*
 * Shows one month's statement: a header with the month and its total, a horizontal column chart of
 * totals, and a category breakdown. It creates a MonthPresenterImpl and subscribes itself as the
 * view, so loads go out through the presenter and results come back through the three bind
 * methods. mHeaderFocusMonth, set when the header is bound, is the base from which the previous
 * and next buttons step one month. Tapping a chart column loads that column's month.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionTotal;

import java.util.Calendar;
import java.util.List;

/**
 * @Description: layout of statements of a month
 */

public class MonthStatementLayout extends LinearLayout implements View.OnClickListener, MonthViewInteraction {

    private TextView mHeaderDateView;
    private TextView mHeaderAmountView;
    private RecyclerView mColumnChartView;
    private MonthColumnChartAdapter mColumnChartAdapter;
    private LinearLayoutManager mColumnChartLayoutManager;
    private MonthCategoryDetailLayout mCategoryDetailLayout;

    private MonthPresenter mPresenter;

    /**
     * The month currently shown in the header; the month buttons step from this value.
     */
    private long mHeaderFocusMonth;

    private Calendar mCalendar;

    public MonthStatementLayout(Context context) {
        this(context, null);
    }

    public MonthStatementLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthStatementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPresenter = new MonthPresenterImpl();
        // Registering itself as the presenter's view is what lets load results reach the bind
        // methods.
        mPresenter.subscribe(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderDateView = (TextView) findViewById(R.id.monthly_date_text);
        mHeaderAmountView = (TextView) findViewById(R.id.monthly_amount_text);
        findViewById(R.id.previous_month_btn).setOnClickListener(this);
        findViewById(R.id.next_month_btn).setOnClickListener(this);
        mColumnChartView = (RecyclerView) findViewById(R.id.column_chart_recycler_view);
        mColumnChartLayoutManager = new LinearLayoutManager(getContext());
        mColumnChartLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A reversed horizontal layout puts adapter position 0 at the right edge and later
        // positions to its left.
        mColumnChartLayoutManager.setReverseLayout(true);
        mColumnChartView.setLayoutManager(mColumnChartLayoutManager);
        mCategoryDetailLayout = (MonthCategoryDetailLayout) findViewById(R.id.monthly_category_detail_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_month_btn:
                onMonthChanged(-1);
                break;
            case R.id.next_month_btn:
                onMonthChanged(1);
                break;
        }
    }

    /**
     * Steps by the given number of months from the header month; for example, -1 from March loads
     * February.
     */
    private void onMonthChanged(int amount) {
        long focusMonth = mHeaderFocusMonth;
        focusMonth = calculateMonth(focusMonth, amount);
        loadMonthStatement(focusMonth);
    }

    private long calculateMonth(long focusMonth, int amount) {
        if (null == mCalendar) {
            mCalendar = Calendar.getInstance();
        }

        // A single Calendar is reused, and add clamps the day, so going back one month from 31
        // March gives 28 or 29 February at the same time of day.
        mCalendar.setTimeInMillis(focusMonth);
        mCalendar.add(Calendar.MONTH, amount);
        return mCalendar.getTimeInMillis();
    }

    public void loadDefaultMonthStatement() {
        if (null != mPresenter) {
            mPresenter.loadDefaultMonthStatement();
        }
    }

    private void loadMonthStatement(long changeToMonth) {
        if (null != mPresenter) {
            mPresenter.loadMonthStatement(changeToMonth);
        }
    }

    @Override
    public void bindStatementHeader(long focusMonth, TransactionTotal totalAmount) {
        setHeaderData(focusMonth, totalAmount);
    }

    public void setHeaderData(long focusDate, final TransactionTotal totalAmount) {
        mHeaderFocusMonth = focusDate;
        setHeaderDateView(mHeaderFocusMonth);
        // When there is no total, the header shows "0.00".
        String amount = "0.00";
        if (null != totalAmount) {
            amount = totalAmount.getFormattedAmountTotal();
        }
        mHeaderAmountView.setText(amount);
    }

    private void setHeaderDateView(long monthDate) {
        String date = DateUtils.formatDateTime(getContext(), monthDate,
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_SHOW_YEAR);
        mHeaderDateView.setText(date);
    }

    @Override
    public void bindStatementColumnChart(int focusYear, double maxColumnAmount, List<TransactionTotal> columnDataList) {
        // The adapter and its listener are created on the first bind only; later binds just
        // replace its data.
        if (null == mColumnChartAdapter) {
            mColumnChartAdapter = new MonthColumnChartAdapter(getContext(), new MonthFocusChangedListener() {
                @Override
                public void onMonthFocusChanged(long monthDate) {
                    // Tapping a column loads that month through the presenter, the same way the
                    // month buttons do.
                    loadMonthStatement(monthDate);
                }
            });
            mColumnChartView.setAdapter(mColumnChartAdapter);
        }
        mColumnChartAdapter.setData(focusYear, maxColumnAmount, columnDataList);
        mColumnChartLayoutManager.scrollToPosition(focusYear);
    }

    @Override
    public void bindStatementCategoryDetail(long defaultMonth, TransactionTotal monthlyTransactionTotal) {
         mCategoryDetailLayout.setMonthCategoryDetailData(monthlyTransactionTotal);
    }

    /**
     * Implemented above to load whichever month the column chart adapter reports.
     */
    public interface MonthFocusChangedListener {
        public void onMonthFocusChanged(long date);
    }
}
