/*
 * Draws one column per month in a RecyclerView, scaling each column by that month's total divided
 * by the largest monthly total. setData replaces the focused index, the maximum and the list
 * together and redraws every row. Each row's progress bar and the padding under its amount text
 * are set from the same weight, and the focused row's bar and label are marked selected. A tap on
 * a row hands that month's date to the focus listener given to the constructor.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionTotal;

import java.util.List;

/**
 * Adapter for column chart in monthly statement layout
 */
public class MonthColumnChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lower bound for a non-zero weight, so a very small month still shows a sliver: 10 against a
     * maximum of 2000 gives 0.005, which is raised to 0.01.
     */
    private static final float MIN_WEIGHT = 0.01f;

    private static final int MIN_MONTH_ITEMS = 6;

    /**
     * Index of the row drawn as selected; it is compared against each bound position.
     */
    private int mFocusPosition;

    private LayoutInflater mLayoutInflater;

    List<TransactionTotal> mTransactionsTotalList;

    /**
     * Divisor for every column's weight; when it is 0 or less, every column gets weight 0.
     */
    private double mMaxMonthAmountTotal = 0;

    private MonthStatementLayout.MonthFocusChangedListener mMonthFocusChangedListener;

    public MonthColumnChartAdapter(Context context,
                                   MonthStatementLayout.MonthFocusChangedListener monthFocusChangedListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mMonthFocusChangedListener = monthFocusChangedListener;
    }

    public void setData(int focusedPos, double maxMonthAmountTotal,
                        List<TransactionTotal> transactionTotalList) {
        mFocusPosition = focusedPos;
        mMaxMonthAmountTotal = maxMonthAmountTotal;
        mTransactionsTotalList = transactionTotalList;
        // The focus, the maximum and the list all change together, so every row is rebound rather
        // than only the changed ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTransactionsTotalList == null ? 0 : mTransactionsTotalList.size();
    }

    private ColumnChartVH.ColumnChartVHClickListener mVHClickListener
            = new ColumnChartVH.ColumnChartVHClickListener() {
        @Override
        public void onItemClicked(int position) {
            // getAdapterPosition can return NO_POSITION (-1) for a row not bound to the adapter,
            // so the position is range-checked before the list lookup.
            if (mMonthFocusChangedListener != null
                    && position >= 0 && position < getItemCount()) {
                // The month's date is reported rather than the position, so the receiver does not
                // depend on this list's order.
                long monthSt = mTransactionsTotalList.get(position).getDate();
                mMonthFocusChangedListener.onMonthFocusChanged(monthSt);
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        View chartView = mLayoutInflater.inflate(
                R.layout.payment_monthly_column_chart_item, viewGroup, false);
        return new ColumnChartVH(chartView, mVHClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The adapter creates only ColumnChartVH, so this check only guards the cast.
        if (viewHolder instanceof ColumnChartVH) {
            TransactionTotal transactionTotal = mTransactionsTotalList.get(position);
            ((ColumnChartVH) viewHolder).bindData(
                    transactionTotal,
                    position == mFocusPosition, mMaxMonthAmountTotal);
        }
    }

    private static class ColumnChartVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        ProgressBar mProgressBar;

        TextView mLabelText;

        TextView mValueText;

        private int mBarHeight;

        private int mValueTextMargin;

        private Context mContext;

        private ColumnChartVHClickListener mClickListener;

        public ColumnChartVH(View itemView, ColumnChartVHClickListener clickListener) {
            super(itemView);
            mClickListener = clickListener;
            mProgressBar = itemView.findViewById(R.id.column_chart_progress_bar);
            mLabelText = itemView.findViewById(R.id.column_chart_label_text);
            mValueText = itemView.findViewById(R.id.column_chart_value_text);

            mContext = itemView.getContext();
            Resources resources = mContext.getResources();
            // Pixel height of a full column, used to lift the amount text to the top of the bar.
            mBarHeight = resources.getDimensionPixelSize(
                    R.dimen.monthly_column_chart_bar_height);
            mValueTextMargin = resources.getDimensionPixelSize(
                    R.dimen.monthly_column_chart_value_margin_bottom);

            itemView.setOnClickListener(this);
        }

        public void bindData(TransactionTotal transactionTotal, boolean isFocused,
                             double maxMonthAmountTotal) {
            double weight;
            // Dividing only by a positive maximum avoids division by zero when no month has any
            // amount.
            if (Double.compare(maxMonthAmountTotal, 0) > 0) {
                weight = transactionTotal.getAmountCNYTotal() / maxMonthAmountTotal;
            } else {
                weight = 0;
            }

            // only set min weight when weight > 0.
            if (weight > 0 && weight < MIN_WEIGHT) {
                weight = MIN_WEIGHT;
            }


            // If the bar's maximum is 100, a weight of 0.25 (500 of 2000) sets progress to 25; the
            // cast truncates any fraction.
            mProgressBar.setProgress((int) (mProgressBar.getMax() * weight));

            // Only the abbreviated month name is shown; the year and day are left out.
            String month = DateUtils.formatDateTime(
                    mContext,
                    transactionTotal.getDate(),
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NO_MONTH_DAY
                            | DateUtils.FORMAT_ABBREV_MONTH);
            mLabelText.setText(month);

            mValueText.setText(String.valueOf(transactionTotal.getFormattedAmountTotal()));
            // The bottom padding grows with the weight, so the amount sits just above the bar's
            // top; with weight 0.25 and a 200 px bar, 50 px plus the margin.
            mValueText.setPadding(0, 0, 0, (int) (mBarHeight * weight) + mValueTextMargin);

            // mark the focused month as selected
            if (isFocused) {
                // Both views are set on every bind, because a recycled holder may still carry the
                // selected state from another row.
                mProgressBar.setSelected(true);
                mLabelText.setSelected(true);
            } else {
                mProgressBar.setSelected(false);
                mLabelText.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // Reports the position the adapter currently holds for this row, which may be
                // NO_POSITION.
                mClickListener.onItemClicked(getAdapterPosition());
            }
        }

        public interface ColumnChartVHClickListener {
            void onItemClicked(int position);
        }
    }

}
