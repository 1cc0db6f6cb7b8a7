/*
 * Hosts the express home screen: a search box that opens ExpressSearchActivity, a scan button, the
 * shipment history fragment and a floating send button. A scan feeds its order number into
 * mQueryExpress and opens the company picker. The picked code and name complete mQueryExpress,
 * which then opens the detail page. Only the order number survives activity recreation, and the
 * history fragment's action mode hides the send button while it is active.
 */
package com.miui.personalassistant.express.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ActionModeListener;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.fragment.ExpressHistoryFragment;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;
import miui.widget.FloatingActionButton;

public class ExpressMainActivity extends BaseActivity implements ActionModeListener {

    private static final String TAG = "Express:MainActivity";
    /**
     * Request codes that tell the scanner's result apart from the company picker's result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_COMPANY = 1;
    private static final String KEY_SCANNED_ORDER_NUMBER = "scanned_order_number";

    /**
     * Collects one manual query across the scan step and the company-pick step.
     */
    private ExpressEntry mQueryExpress;

    private FloatingActionButton mSendingButton;
    private AlertDialog mScanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_express_activity_main);
        // mQueryExpress must exist before the saved order number can be restored into it.
        initData();
        if (savedInstanceState != null) {
            mQueryExpress.setOrderNumber(savedInstanceState.getString(KEY_SCANNED_ORDER_NUMBER));
        }
        initViews();
        showSingleFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Company code and name are not saved. If the activity is recreated while the picker is
        // open, the picked company can still be joined with the restored number.
        outState.putString(KEY_SCANNED_ORDER_NUMBER, mQueryExpress.getOrderNumber());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the install prompt through Util.dismissQuietly if it is still on screen.
        if (mScanDialog != null && mScanDialog.isShowing()) {
            Util.dismissQuietly(mScanDialog);
        }
    }

    private void initData() {
        mQueryExpress = new ExpressEntry();
    }

    private void initViews() {
        initManualQueryView();
        initFloatingActionButton();
    }

    private void initManualQueryView() {
        final View searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(searchViewClick -> {
            final Intent intent = new Intent(this, ExpressSearchActivity.class);
            ExpressStatUtil.recordSearchBoxClick();
            startActivity(intent);
        });

        final TextView searchInput = (TextView) findViewById(android.R.id.input);
        searchInput.setHint(R.string.app_express_manual_query_hint);

        final ImageView scanBtn = (ImageView) findViewById(R.id.iv_express_scan);
        scanBtn.setOnClickListener(scanBtnClick -> {
            final Intent intent = new Intent("miui.intent.action.scanbarcode");
            intent.putExtra("isBackToThirdApp", true);
            intent.putExtra("miref", "PersonalAssistant");
            // The scanner is launched only when some activity resolves the intent; otherwise a
            // dialog asks the user to install the scan app.
            if (IntentUtil.canResolveIntent(this, intent)) {
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            } else {
                showAlertDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            final String orderNumber = data.getStringExtra("result");
            // The number is stored even when empty, but the company picker opens only for a
            // non-empty one, with "manual query" as the source.
            mQueryExpress.setOrderNumber(orderNumber);
            if (!TextUtils.isEmpty(orderNumber)) {
                ExpressIntentUtils.gotoCompanySelectPage(this, orderNumber, "manual query", REQUEST_CODE_COMPANY);
            }
        } else if (requestCode == REQUEST_CODE_COMPANY && resultCode == RESULT_OK) {
            // These are the keys set by ExpressCompanySelectActivity.onItemClick.
            final String companyCode = data.getStringExtra("code");
            final String companyName = data.getStringExtra("name");
            mQueryExpress.setCompanyCode(companyCode);
            mQueryExpress.setCompanyName(companyName);
            ExpressIntentUtils.gotoExpressDetailPage(
                    this,
                    mQueryExpress,
                    false,
                    true);
        }
    }

    private void initFloatingActionButton() {
        mSendingButton = (FloatingActionButton) (Object) findViewById(R.id.fab_express_sending);
        mSendingButton.setOnClickListener(sendingButtonClick -> {
            ExpressStatUtil.recordSendButtonClick("home_floating_send_button");
            ExpressIntentUtils.gotoExpressSendPage(
                    ExpressMainActivity.this,
                    false);
        });
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }

    private void showSingleFragment() {
        final FragmentManager manager = getFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // Uses replace rather than add, so a fragment that the manager restores into the container
        // on recreation is swapped out instead of stacked. The new fragment is given this
        // activity, which implements ActionModeListener.
        transaction.replace(R.id.fl_express_history,
                new ExpressHistoryFragment(this));
        transaction.commit();

        ExpressStatUtil.recordClickEvent("express_tab_query_show");
    }

    private void showAlertDialog() {
        mScanDialog = new AlertDialog.Builder(this)
                .setTitle(com.miui.personalassistant.R.string.scan_app)
                .setMessage(R.string.app_express_install_scan_toast)
                .setPositiveButton(com.miui.personalassistant.R.string.express_i_known, null)
                .show();
    }

    @Override
    public void onEnterActionMode() {
        // Hides the send button while action mode is active; onExitActionMode shows it again.
        PALog.v(TAG, "onEnterActionMode: enter");
        if (mSendingButton != null) {
            mSendingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExitActionMode() {
        PALog.v(TAG, "onExitActionMode: exit");
        if (mSendingButton != null) {
            mSendingButton.setVisibility(View.VISIBLE);
        }
    }
}
