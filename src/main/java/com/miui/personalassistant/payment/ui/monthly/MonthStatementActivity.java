/*
 * Hosts MonthStatementLayout and records a count event when the screen is created. Each time the
 * screen resumes, it asks the layout to load the default month statement.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.utils.StatUtil;
import com.miui.personalassistant.ui.BaseActivity;

/**
 * @Description: display statements of a month
 */
public class MonthStatementActivity extends BaseActivity {

    private static final String TAG = "MonthStatementActivity";

    private MonthStatementLayout mStatementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_monthly_statement);
        mStatementLayout = (MonthStatementLayout) findViewById(R.id.monthly_report_page);

        StatUtil.recordCountEvent("finance_report_click");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMonthStatement();
    }

    // load this month's statement on display by default
    private void loadMonthStatement() {
        PALog.d(TAG, "loadMonthStatement");
        // The layout hands this call to its presenter, so every resume reloads the default month
        // and replaces whatever month the user had moved to.
        mStatementLayout.loadDefaultMonthStatement();
    }
}
