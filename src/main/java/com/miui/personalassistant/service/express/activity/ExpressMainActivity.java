/*
 * Hosts the parcel home screen: a search bar that opens ExpressSearchActivity, a scan icon, a
 * floating button to the sending page, and an ExpressHistoryFragment placed in the history
 * container. Scanning is a chain of two results. The scanner returns an order number under
 * REQUEST_CODE_SCAN, which opens the company picker under REQUEST_CODE_COMPANY, and that result
 * completes mQueryExpress and opens the detail page. The scanned number is saved across
 * recreation, so the chain can finish after the activity is rebuilt. As the fragment's
 * ActionModeListener, the activity hides the floating button during action mode and shows it again
 * on exit.
 */
package com.miui.personalassistant.service.express.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.IntentUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ActionModeListener;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.fragment.ExpressHistoryFragment;

import com.miui.personalassistant.utils.Logger;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import miuix.miuixbasewidget.widget.FloatingActionButton;

/**
 * ExpressMainActivity displays the main ui of express.
 * It consists of a manual query widget and a {@link ExpressHistoryFragment}.
 */
public class ExpressMainActivity extends AppCompatActivity implements ActionModeListener {
    public static final String TAG = "Express:MainActivity";

    /**
     * Request codes that tell onActivityResult which step of the scan chain has returned.
     */
    public static final int REQUEST_CODE_SCAN = 0;
    public static final int REQUEST_CODE_COMPANY = 1;

    public FloatingActionButton mSendingButton;

    public AlertDialog mScanDialog;

    /**
     * Entry assembled across the scan and company-pick results. It is created in initData before
     * any saved state is applied.
     */
    public ExpressEntry mQueryExpress;

    private static final String KEY_SCANNED_ORDER_NUMBER = "scanned_order_number";

    /**
     * Only the order number survives recreation. The company fields are filled in later from the
     * picker result.
     */
    private String mScannedOrderNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_express_activity_main);
        initData();
        // initData must run first, because the restored number is written into the fresh
        // mQueryExpress.
        if (savedInstanceState != null) {
            mScannedOrderNumber = savedInstanceState.getString(KEY_SCANNED_ORDER_NUMBER);
            mQueryExpress.setOrderNumber(mScannedOrderNumber);
        }
        initViews();
        showSingleFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SCANNED_ORDER_NUMBER, mScannedOrderNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the scan-missing dialog so it does not outlive the activity.
        if (mScanDialog != null && mScanDialog.isShowing()) {
            mScanDialog.dismiss();
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return mAppDelegate.b(callback);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        mAppDelegate.d = mode;
    }

    @Override
    public void onEnterActionMode() {
        Logger.d(TAG, "onEnterActionMode: enter");
        // hide sending button when enter action mode
        if (mSendingButton != null) {
            mSendingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExitActionMode() {
        Logger.d(TAG, "onExitActionMode: exit");
        // show sending button.
        if (mSendingButton != null) {
            mSendingButton.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        mQueryExpress = new ExpressEntry();
    }

    private void initViews() {
        initManualQueryView();
        initFloatingActionButton();
    }

    private void showAlertDialog() {
        mScanDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.pa_scan_app)
                .setMessage(R.string.pa_express_install_scan_toast)
                .setPositiveButton(R.string.pa_express_i_known, null)
                .show();
    }

    private void initFloatingActionButton() {
        mSendingButton = (FloatingActionButton) findViewById(R.id.fab_express_sending);
        mSendingButton.setOnClickListener(v -> {
            // go to the sending page
            ExpressIntentUtils.gotoExpressSendPage(this, false);
        });
    }

    private void initManualQueryView() {
        // initial manual search view
        View searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(v -> {
            // go to the search page
            Intent intent = new Intent(this, ExpressSearchActivity.class);
            startActivity(intent);
        });

        TextView hintView = (TextView) findViewById(android.R.id.input);
        hintView.setHint(R.string.pa_express_manual_query_hint);

        ImageView scanImage = (ImageView) findViewById(R.id.iv_express_scan);
        scanImage.setOnClickListener(v -> {
            Intent scanIntent = new Intent("miui.intent.action.scanbarcode");
            scanIntent.putExtra("isBackToThirdApp", true);
            scanIntent.putExtra("miref", "PersonalAssistant");
            // When no activity handles the scanbarcode action, a dialog asks the user to install a
            // scanner instead of launching one.
            if (IntentUtils.isIntentAvailable(this, scanIntent)) {
                startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
            } else {
                showAlertDialog();
            }
        });
    }

    private void showSingleFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final Fragment fragment = new ExpressHistoryFragment(this);
        // Using replace rather than add means running this again after recreation leaves a single
        // history fragment in the container.
        transaction.replace(R.id.fl_express_history, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or results that are not OK, are ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // scan the code and get orderNumber, continue the logic
            String orderNumber = data.getStringExtra("result");
            mQueryExpress.setOrderNumber(orderNumber);
            mScannedOrderNumber = orderNumber;
            // An empty scan result is still stored, but the chain stops here without opening the
            // company picker.
            if (!TextUtils.isEmpty(orderNumber)) {
                ExpressIntentUtils.gotoCompanySelectPage(this, orderNumber,
                        "manual query", REQUEST_CODE_COMPANY);
            }
        } else if (requestCode == REQUEST_CODE_COMPANY && resultCode == Activity.RESULT_OK) {
            // The picker returns code and name extras. Together with the number from the scan
            // step, the entry is complete and is passed to the detail page.
            String companyCode = data.getStringExtra("code");
            String companyName = data.getStringExtra("name");
            mQueryExpress.setCompanyCode(companyCode);
            mQueryExpress.setCompanyName(companyName);
            ExpressIntentUtils.gotoExpressDetailPage(this, mQueryExpress, false, true);
        }
    }
}
