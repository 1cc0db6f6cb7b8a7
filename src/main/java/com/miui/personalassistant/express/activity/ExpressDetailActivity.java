/*
 * Shows the tracking history of one shipment. For a VIEW intent with a uri, parseIntent forwards
 * to another page and finishes, and onCreate then stops before building any views. Otherwise it
 * reads an ExpressEntry from the "express" JSON extra. For company code "SF" entries with no
 * phone, a verification dialog collects a code first; all other entries are queried at once. The
 * repository response is parsed into an ExpressInfo, kept in mResponseInfo and rendered into the
 * header, provider line and detail list, while onDestroy dismisses the dialog and calls cancel on
 * the shared repository.
 */
package com.miui.personalassistant.express.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.ExpressRepository;
import com.miui.personalassistant.express.adapter.ExpressDetailAdapter;
import com.miui.personalassistant.express.bean.DetailEntry;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.express.bean.ExpressState;
import com.miui.personalassistant.service.express.util.CodeConverter;
import com.miui.personalassistant.express.util.ExpressProviderUtil;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.express.view.VerificationCodeView;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;

import miui.app.ActionBar;
import miui.app.AlertDialog;

public class ExpressDetailActivity extends BaseActivity {
    private static final String TAG = "ExpressDetailActivity";

    private ExpressDetailAdapter mAdapter;

    /**
     * Set only in showExpressDetail(ExpressInfo), just before updateData, which relies on it being
     * non-null.
     */
    private ExpressInfo mResponseInfo;
    private AlertDialog mVerifyDialog;
    private LinearLayout mLoadingView;
    private LinearLayout mContentView;
    private TextView mStateView;
    private TextView mNumberView;
    private TextView mProviderView;
    private TextView mEmptyView;
    private ExpressEntry mExpress;
    private Button mPositiveButton;
    private VerificationCodeView mCodeView;
    /**
     * Code typed into the verification view; when set, showExpressDetail sends it in place of the
     * entry's phone.
     */
    private String mInputString;
    private ListView mList;
    /**
     * This is cleared whenever a VIEW intent carries a uri. In that case parseIntent has already
     * started the detail or search page and finished this activity.
     */
    private boolean hasData = true;

    /**
     * The positive button is enabled only while the code view reports complete input. On delete
     * the button is disabled, but the last complete code stays in mInputString.
     */
    private VerificationCodeView.InputListener mInputListener = new VerificationCodeView.InputListener() {
        @Override
        public void onInputComplete(String content) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(true);
            }
            mInputString = content;
        }

        @Override
        public void onDeleteContent() {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        // The activity is already finishing at this point, so no layout is set and nothing is
        // loaded.
        if (!hasData) {
            return;
        }
        setContentView(R.layout.app_express_activity_detail);
        initActionBar();
        initViews();
        initAdapter();
        loadData();
    }

    private void loadData() {
        // Null when a VIEW intent arrived without a uri, since parseIntent then returns without
        // building an entry or finishing.
        if (mExpress == null) {
            return;
        }
        // An "SF" shipment with an empty phone is queried only after a code has been entered in
        // the dialog.
        if ("SF".equals(mExpress.getCompanyCode()) && TextUtils.isEmpty(mExpress.getPhone())) {
            showVerifyDialog();
        } else {
            showExpressDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Goes through the same shared repository instance that showExpressDetail() uses for its
        // request.
        ExpressRepository.getInstance(this).cancel();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                PALog.w(TAG, "parseIntent: uri data is null");
                return;
            }
            String orderNumber = uri.getQueryParameter("number");
            // The uri's company code passes through CodeConverter before it is stored, while the
            // name is taken as is.
            String companyCode = CodeConverter.getInstance().convertCode(uri.getQueryParameter("company_code"));
            String companyName = uri.getQueryParameter("company_name");
            // With a number, the entry is handed to the detail page; without one, the search page
            // opens instead. In both cases this activity finishes below.
            if (!TextUtils.isEmpty(orderNumber)) {
                mExpress = new ExpressEntry();
                mExpress.setOrderNumber(orderNumber);
                mExpress.setCompanyCode(companyCode);
                mExpress.setCompanyName(companyName);
                ExpressStatUtil.recordCountEvent(
                        "express_page_detail_show",
                        "mms");
                ExpressIntentUtils.gotoExpressDetailPage(this, mExpress, false, true);
                hasData = false;
            } else {
                hasData = false;
                intent = new Intent(this, ExpressSearchActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            // The "express" extra holds an ExpressEntry serialised as JSON, and "from" is recorded
            // as the stats source, whereas uri launches record "mms".
            final String json = intent.getStringExtra("express");
            mExpress = JSON.parseObject(json, ExpressEntry.class);
            ExpressStatUtil.recordCountEvent(
                    "express_page_detail_show",
                    intent.getStringExtra("from"));
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            String title = mExpress != null ? mExpress.getCompanyName() : null;
            // Only a null company name falls back to the generic title; an empty name is used as
            // is.
            if (title == null) {
                title = getString(com.miui.personalassistant.R.string.express_inquiry);
            }
            actionBar.setTitle(title);
        }
    }

    private void initViews() {
        mContentView = (LinearLayout) findViewById(R.id.ll_content_view);
        mLoadingView = (LinearLayout) findViewById(R.id.ll_loading_view);
        mStateView = (TextView) findViewById(R.id.tv_express_state);
        mNumberView = (TextView) findViewById(R.id.tv_express_number);
        mProviderView = (TextView) findViewById(R.id.tv_express_provider);
        mEmptyView = (TextView) findViewById(R.id.app_express_detail_list_empty);
        mList = (ListView) findViewById(R.id.app_express_detail_list);
    }

    private void initAdapter() {
        mAdapter = new ExpressDetailAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmptyView);
    }

    private void updateTitle() {
        if (mResponseInfo == null) {
            return;
        }
        // The numeric state in the response selects an ExpressState, whose description resource
        // becomes the header text.
        final ExpressState state = ExpressState.valueOf(mResponseInfo.getStateNum());
        mStateView.setText(state.getDescriptionRes());
        String orderString = getString(com.miui.personalassistant.R.string.express_detail_order_number_prefix,
                mResponseInfo.getOrderNumber());
        mNumberView.setText(orderString);
    }

    private void updateProvider() {
        if (mResponseInfo == null) {
            return;
        }
        final String providerCopyWriting = mResponseInfo.getProviderCopyWriting();
        // The response's own provider text takes priority; otherwise a banner is formatted with a
        // company name looked up from the provider and company code.
        if (!TextUtils.isEmpty(providerCopyWriting)) {
            mProviderView.setText(providerCopyWriting);
        } else {
            final String provider = mResponseInfo.getProvider();
            final String companyCode = mResponseInfo.getCompanyCode();
            final Resources resources = getResources();
            final String providerCompanyName = ExpressProviderUtil.getProviderCompanyName(this, provider, companyCode);
            mProviderView.setText(resources
                    .getString(com.miui.personalassistant.R.string.express_provider_banner, providerCompanyName));
        }
    }

    private void updateDetail() {
        final ArrayList<DetailEntry> entries = DetailEntry.buildEntries(
                mResponseInfo.getDetails(),
                mResponseInfo.getStateNum());
        // For most companies, an extra closing entry is appended that repeats the time of
        // entries[0] and is flagged last, so 3 entries become 4. For "JDKD" the existing final
        // entry is flagged instead. An empty list gets neither.
        if (entries.size() > 0) {
            if (!"JDKD".equals(mResponseInfo.getCompanyCode())) {
                final DetailEntry lastEntry = new DetailEntry();
                lastEntry.setTime(entries.get(0).getTime());
                lastEntry.setLast(true);
                entries.add(lastEntry);
            } else {
                final int index = entries.size() - 1;
                entries.get(index).setLast(true);
            }
        }
        mAdapter.setExpressInfo(mResponseInfo);
        mAdapter.updateData(entries);
    }

    private void showVerifyDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            return;
        }
        mCodeView = (VerificationCodeView) getLayoutInflater().inflate(
                R.layout.app_express_layout_shunfeng_dialog_view, null);
        mCodeView.setInputListener(mInputListener);
        // The dialog is not cancelable, so it can only be left through its buttons, and cancel
        // finishes the activity. The positive button gets no listener here; it is wired after
        // show().
        mVerifyDialog = new AlertDialog.Builder(this, 8)
                .setTitle(R.string.app_express_shunfeng_verify_dialog_title)
                .setMessage(R.string.app_express_shunfeng_verify_dialog_message)
                .setView(mCodeView)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(R.string.app_express_shunfeng_verify_dialog_ok, null).show();
        // The button is fetched from the dialog once it has been shown, and it starts disabled
        // until the code is complete. Its listener runs the query, and dismissDialog closes the
        // dialog only after a response arrives without error code 1.
        mPositiveButton = mVerifyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(false);
        mPositiveButton.setOnClickListener(v -> showExpressDetail());
    }

    private void showExpressDetail() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Sends the typed code if there is one, and otherwise the entry's stored phone.
        ExpressRepository.getInstance(this).requestExpressSingle(
                mExpress,
                mInputString != null ? mInputString.toString() : mExpress.getPhone(),
                mExpress.getSource(),
                new ExpressRepository.ResponseListener() {
                    @Override
                    public void success(String result) {
                        // Both callbacks lead into showExpressDetail(ExpressInfo), and a failure
                        // passes null.
                        final ExpressInfo expressInfo = JSON.parseObject(result, ExpressInfo.class);
                        showExpressDetail(expressInfo);
                    }

                    @Override
                    public void failed(Throwable e) {
                        PALog.e(TAG, "failed: ", e);
                        showExpressDetail(null);
                    }
                });
    }

    private void showExpressDetail(ExpressInfo expressInfo) {
        mLoadingView.setVisibility(View.GONE);
        // For "SF", a null result shows a service-unavailable toast and then returns at the null
        // check below. Error code 1 means the code was rejected, so the input is cleared and the
        // dialog stays open. Any other result closes the dialog. Other companies get no error-code
        // check.
        if ("SF".equals(mExpress.getCompanyCode())) {
            if (expressInfo == null) {
                ToastUtil.show(this, com.miui.personalassistant.R.string.express_setting_service_unavailable);
            } else {
                if (expressInfo.getErrorCode() == 1) {
                    ToastUtil.show(this, R.string.app_express_shunfeng_verify_failed);
                    if (mCodeView != null) {
                        mCodeView.clearEditText();
                    }
                    return;
                } else {
                    dismissDialog();
                }
            }
        }
        // A failed request stops here, leaving mResponseInfo, mExpress and the views as they were.
        if (expressInfo == null) {
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
        mResponseInfo = expressInfo;
        // The old state and latest time are captured before mExpress is rebuilt from the response.
        // A previous state of 107 overrides the response's state, and an empty latest time in the
        // response falls back to the old one.
        int state = mExpress.getState();
        final String latestTime = mExpress.getLatestTime();
        mExpress = new ExpressEntry(expressInfo);
        if (state == 107) {
            mExpress.setState(state);
        }
        if (TextUtils.isEmpty(mExpress.getLatestTime())) {
            mExpress.setLatestTime(latestTime);
        }
        updateData();
    }

    private void updateData() {
        updateTitle();
        updateProvider();
        updateDetail();
    }

    private void dismissDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            Util.dismissQuietly(mVerifyDialog);
        }
    }
}
