/*
 * Header row of the home list that shows today's and this month's totals, each as an amount text
 * and a currency-unit text, and opens the monthly statement screen on tap. The adapter binds both
 * totals and then picks one shared text size from the lengths of both formatted amounts. Last, it
 * sets the multi-choice flag, which decides whether taps on the report entry are ignored.
 */
package com.miui.personalassistant.payment.ui.home.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.monthly.MonthStatementActivity;
import com.miui.personalassistant.payment.utils.ActivityUtils;
import com.miui.personalassistant.payment.utils.NumberFormatUtil;

public class HomeHeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView mTodayTotalAmount;

    private TextView mTodayTotalAmountUnit;

    private TextView mMonthTotalAmount;

    private TextView mMonthTotalAmountUnit;

    /**
     * Set on each bind; while true, taps on the monthly report entry do nothing.
     */
    private boolean mIsMultiChoice;

    public HomeHeaderVH(View itemView) {
        super(itemView);

        mTodayTotalAmount = itemView.findViewById(R.id.total_today_amount);
        mTodayTotalAmountUnit = itemView.findViewById(R.id.total_today_amount_unit);
        mMonthTotalAmount = itemView.findViewById(R.id.total_month_amount);
        mMonthTotalAmountUnit = itemView.findViewById(R.id.total_month_amount_unit);

        View monthEntry = itemView.findViewById(R.id.monthly_report_entry);

        // Only the report entry gets this listener, so onClick checks that id alone.
        monthEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.monthly_report_entry) {
            if (!mIsMultiChoice) {
                onMonthlyReportClicked();
            }
        }
    }

    private void onMonthlyReportClicked() {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, MonthStatementActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    public void bindTodayTotal(TransactionTotal total) {
        bindTotalViews(total, mTodayTotalAmount, mTodayTotalAmountUnit);
    }

    public void bindMonthTotal(TransactionTotal total) {
        bindTotalViews(total, mMonthTotalAmount, mMonthTotalAmountUnit);
    }

    private void bindTotalViews(TransactionTotal total, TextView amountText, TextView unitText) {
        Context context = itemView.getContext();
        // Null, zero and negative totals all show the empty-amount string. NaN compares greater
        // than 0 under Double.compare, so it goes to the formatted branch. The unit is the default
        // currency in both branches.
        if (total == null || Double.compare(total.getAmountCNYTotal(), 0) <= 0) {
            amountText.setText(context.getString(R.string.payment_amount_empty));
            unitText.setText(NumberFormatUtil.getCurrencyUnit(context, NumberFormatUtil.getDefaultCurrencyCode()));
        } else {
            amountText.setText(total.getFormattedAmountTotal());
            unitText.setText(NumberFormatUtil.getCurrencyUnit(context, NumberFormatUtil.getDefaultCurrencyCode()));
        }
    }

    /**
     * Both amounts get the same size so the two figures match. If either total or either formatted
     * amount is missing, nothing changes and the size from an earlier bind stays.
     */
    public void setSuitableTextSize(TransactionTotal todayTotal, TransactionTotal monthTotal) {
        if (todayTotal == null || monthTotal == null) {
            return;
        }

        String todayAmount = todayTotal.getFormattedAmountTotal();
        String monthAmount = monthTotal.getFormattedAmountTotal();

        if (TextUtils.isEmpty(todayAmount) || TextUtils.isEmpty(monthAmount)) {
            return;
        }

        Context context = itemView.getContext();
        float textSize;
        // Thresholds are checked largest first. A 12-character amount such as "1,234,567.89" is
        // over 10 but not over 12, so it gets the medium size; 13 or more characters gets the
        // small one.
        if (todayAmount.length() > 12 || monthAmount.length() > 12) {
            textSize = context.getResources().getDimension(R.dimen.total_amount_text_size_small);
        } else if (todayAmount.length() > 10 || monthAmount.length() > 10) {
            textSize = context.getResources().getDimension(R.dimen.total_amount_text_size_medium);
        } else {
            textSize = context.getResources().getDimension(R.dimen.total_amount_text_size);
        }

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        mTodayTotalAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mMonthTotalAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setMultiChoice(boolean isMultiChoice) {
        mIsMultiChoice = isMultiChoice;
    }
}
