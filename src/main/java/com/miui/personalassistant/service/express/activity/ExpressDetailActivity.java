/*
 * Shows the tracking detail of one parcel. The entry arrives either as JSON in the "express" extra
 * or, for a VIEW intent, as URI query parameters that are passed on to a fresh detail page before
 * this instance finishes. With an entry in hand, onCreate inflates the layout, builds the list
 * adapter and loads data. For company code "SF" with no stored phone, a non-cancelable dialog
 * first collects a code through VerificationCodeView. The request goes through ExpressRepository,
 * and both its success and failure paths end in showExpressDetail(ExpressInfo), which rebuilds
 * mExpress from the response, keeps it as mResponseInfo and refreshes the state, number, provider
 * and list views.
 */
package com.miui.personalassistant.service.express.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.personalassistant.utils.ToastUtils;

import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.Logger;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.adapter.ExpressDetailAdapter;
import com.miui.personalassistant.service.express.bean.DetailEntry;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.util.CodeConverter;
import com.miui.personalassistant.service.express.util.ExpressProviderUtil;
import com.miui.personalassistant.service.express.view.VerificationCodeView;

import java.util.ArrayList;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

/**
 * ExpressDetailActivity displays express operation detail.
 *
 * 显示快递信息的Activity。
 */
public class ExpressDetailActivity extends AppCompatActivity {
    public static final String TAG = "ExpressDetailActivity";

    /**
     * Parcel being shown: parsed from the intent, then replaced by an entry rebuilt from each
     * response. It stays null when the JSON extra is absent, and loadData then does nothing.
     */
    public ExpressEntry mExpress;

    public ExpressDetailAdapter mAdapter;

    public AlertDialog mVerifyDialog;
    public VerificationCodeView mCodeView;
    /**
     * Digits entered in the verification view. Once set, they are sent instead of the stored phone
     * on every later request.
     */
    public String mInputString;
    public Button mPositiveButton;
    /**
     * Set false only for VIEW intents that carry a URI and are redirected. onCreate then skips the
     * layout, so no view work happens on a finishing activity.
     */
    public boolean hasData = true;

    public LinearLayout mContentView;
    public LinearLayout mLoadingView;
    public TextView mStateView;
    public TextView mNumberView;
    public TextView mProviderView;
    public ListView mList;
    public TextView mEmptyView;

    /**
     * Last response shown. updateTitle and updateProvider return early while it is null, and
     * updateDetail relies on it being set.
     */
    public ExpressInfo mResponseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // process intent first
        // 先处理intent才能决定是否需要加载xml
        parseIntent();
        if (!hasData) {
            return;
        }
        setContentView(R.layout.pa_express_activity_detail);
        initActionBar();
        initViews();
        initAdapter();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the verification dialog so it does not outlive the activity window.
        dismissDialog();
    }

    /**
     * The title prefers the entry's company name and falls back to the generic inquiry string when
     * the entry or its name is null.
     */
    private void initActionBar() {
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            String title = null;
            if (mExpress != null) {
                title = mExpress.getCompanyName();
            }
            if (title == null) {
                title = getString(R.string.pa_express_inquiry);
            }
            actionBar.setTitle(title);
        }
    }

    /**
     * Must run after initViews, because mList and mEmptyView are looked up there. The empty view
     * shows while the adapter has no rows.
     */
    private void initAdapter() {
        mAdapter = new ExpressDetailAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmptyView);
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

    private void loadData() {
        // With no parsed entry the layout stays up, but no request is made.
        if (mExpress == null) {
            return;
        }
        // if the express has no phone yet, need to verify
        // 如果商家是顺丰，且没有输入过信息
        if ("SF".equals(mExpress.getCompanyCode()) && TextUtils.isEmpty(mExpress.getPhone())) {
            showVerifyDialog();
        } else {
            showExpressDetail();
        }
    }

    /**
     * parse intent and get orderNumber and other data.
     * if the activity is opened by a view intent, then gather the uri string passed in,
     * else get the real data from intent.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data == null) {
                Logger.e(TAG, "parseIntent: uri data is null");
                return;
            }
            // The company code from the URI goes through CodeConverter before it is stored, while
            // the company name is stored as given.
            String number = data.getQueryParameter("number");
            String code = data.getQueryParameter("company_code");
            String convertedCode = CodeConverter.getInstance().convertCode(code);
            String companyName = data.getQueryParameter("company_name");
            // With a number, the entry is forwarded to a new detail page and this instance acts
            // only as a relay. Without one, the search page opens instead. Both paths clear
            // hasData and finish.
            if (!TextUtils.isEmpty(number)) {
                mExpress = new ExpressEntry();
                mExpress.setOrderNumber(number);
                mExpress.setCompanyCode(convertedCode);
                mExpress.setCompanyName(companyName);

                ExpressIntentUtils.gotoExpressDetailPage(this, mExpress, false, true);
                hasData = false;
            } else {
                // if failed.bring to search page
                hasData = false;
                Intent searchIntent = new Intent(this, ExpressSearchActivity.class);
                startActivity(searchIntent);
            }
            finish();
        } else {
            // Gson yields null for a missing extra, which leaves mExpress null so loadData returns
            // early.
            String jsonExpress = intent.getStringExtra("express");
            mExpress = JsonUtils.gson.fromJson(jsonExpress, ExpressEntry.class);
        }
    }

    private void dismissDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            mVerifyDialog.dismiss();
        }
    }

    /**
     * Shows the loading view and requests this single parcel. The phone argument is the
     * verification input when one was entered, otherwise the entry's stored phone.
     */
    private void showExpressDetail() {
        mLoadingView.setVisibility(View.VISIBLE);
        ExpressRepository.getInstance(this)
                .requestExpressSingle(mExpress,
                        mInputString != null ? mInputString.toString() : mExpress.getPhone(),
                        mExpress.getSource(),
                        new ExpressRepository.ResponseListener() {

                            @Override
                            public void success(Object object) {
                                // Results that are not ExpressInfo are ignored, so in that case
                                // the loading view stays visible.
                                if (object instanceof ExpressInfo) {
                                    showExpressDetail((ExpressInfo) object);
                                }
                            }

                            @Override
                            public void failed(Throwable throwable) {
                                Logger.e(TAG, "failed: ", throwable);
                                // On failure, a minimal info carrying only the company code, order
                                // number and provider is shown. The page then leaves the loading
                                // view and renders its header from the known entry.
                                ExpressInfo info = new ExpressInfo();
                                info.setCompanyCode(mExpress.getCompanyCode());
                                info.setOrderNumber(mExpress.getOrderNumber());
                                info.setProvider(mExpress.getProvider());
                                showExpressDetail(info);
                            }
                        });
    }

    private void showExpressDetail(ExpressInfo info) {
        // set the loading view gone
        mLoadingView.setVisibility(View.GONE);
        // For SF, the verification step decides what happens next. A null info shows a
        // service-unavailable toast and falls through to the null check below. Error code 1 keeps
        // the dialog open for another try. Any other result closes it.
        if ("SF".equals(mExpress.getCompanyCode())) {
            if (info == null) {
                ToastUtils.showToastRes(R.string.pa_express_setting_service_unavailable, this);
            } else if (info.getErrorCode() == 1) {
                // verification failed,show a error toast
                // and clear the code view,input the code again
                ToastUtils.showToastRes(R.string.pa_express_shunfeng_verify_failed, this);
                if (mCodeView != null) {
                    mCodeView.clearEditText();
                }
                return;
            } else {
                dismissDialog();
            }
        }
        if (info == null) {
            Logger.w(TAG, "showExpressDetail: info is null");
            return;
        }
        // set content view visible
        mContentView.setVisibility(View.VISIBLE);
        mResponseInfo = info;
        // update the displayed data
        // keep the original latest time when the response has none
        int originalState = mExpress.getState();
        String originalLatestTime = mExpress.getLatestTime();
        mExpress = new ExpressEntry(info);
        if (originalState == 107) {
            mExpress.setState(originalState);
        }
        if (TextUtils.isEmpty(mExpress.getLatestTime())) {
            mExpress.setLatestTime(originalLatestTime);
        }
        updateData();
    }

    /**
     * Returns early if a verification dialog is already showing, so two dialogs never stack.
     */
    private void showVerifyDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            return;
        }

        // The inflated code view reports completion through mInputListener, which toggles the
        // positive button.
        mCodeView = (VerificationCodeView) getLayoutInflater().inflate(R.layout.pa_express_layout_shunfeng_dialog_view, null);
        mCodeView.setInputListener(mInputListener);
        // Non-cancelable, so back and outside taps do nothing. The user either confirms or
        // cancels, and cancel finishes the activity.
        mVerifyDialog = new AlertDialog.Builder(this, R.style.AlertDialog_Theme_DayNight)
                .setTitle(R.string.pa_express_shunfeng_verify_dialog_title)
                .setMessage(R.string.pa_express_shunfeng_verify_dialog_message)
                .setView(mCodeView)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    finish();
                })
                .setPositiveButton(R.string.pa_express_shunfeng_verify_dialog_ok, null)
                .show();
        mPositiveButton = mVerifyDialog.c.a(DialogInterface.BUTTON_POSITIVE);
        // Disabled until the code view reports a complete input.
        mPositiveButton.setEnabled(false);
        // The button gets its own click listener instead of a dialog listener. Each click sends a
        // new request with the current mInputString. The dialog is closed later by
        // showExpressDetail on an SF result that is not a verification failure.
        mPositiveButton.setOnClickListener(v -> {
            // input phone is given to shunfeng api, then get the response data.
            showExpressDetail();
        });
    }

    /**
     * Confirmation is enabled only while the input is complete. Deleting a digit disables it
     * again, but the previous mInputString is kept until the next completion overwrites it.
     */
    public VerificationCodeView.InputListener mInputListener = new VerificationCodeView.InputListener() {
        @Override
        public void onInputComplete(String input) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(true);
            }
            mInputString = input;
        }

        @Override
        public void onDeleteContent() {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
        }
    };

    /**
     * Refreshes the header, provider banner and list from mResponseInfo. It is called only from
     * showExpressDetail after that field is set.
     */
    private void updateData() {
        updateTitle();
        updateProvider();
        updateDetail();
    }

    private void updateProvider() {
        if (mResponseInfo == null) {
            return;
        }
        // Copy text supplied by the server wins. Otherwise the banner is formatted around the
        // provider company name resolved from the provider and company code.
        String copyWriting = mResponseInfo.getProviderCopyWriting();
        if (!TextUtils.isEmpty(copyWriting)) {
            mProviderView.setText(copyWriting);
        } else {
            String provider = mResponseInfo.getProvider();
            String code = mResponseInfo.getCompanyCode();
            String providerCompany = ExpressProviderUtil.getProviderCompanyName(this, provider, code);
            String providerData = getResources().
                    getString(R.string.pa_express_provider_banner, providerCompany);
            mProviderView.setText(providerData);
        }
    }

    private void updateTitle() {
        if(mResponseInfo == null) {
            return;
        }
        int stateNumber = mResponseInfo.getStateNum();
        // The numeric state maps to an ExpressState, whose description resource becomes the status
        // text.
        ExpressState state = ExpressState.valueOf(stateNumber);
        mStateView.setText(state.getDescriptionRes());

        String number = getString(R.string.pa_express_detail_order_number_prefix,
                mResponseInfo.getOrderNumber());
        mNumberView.setText(number);
    }

    private void updateDetail() {
        // There is no null guard here, so this relies on updateData running only after
        // mResponseInfo is assigned.
        int state = mResponseInfo.getStateNum();
        ArrayList<DetailEntry> entrys = DetailEntry.buildEntries(mResponseInfo.getDetails(),
                state);
        // With no entries nothing is marked or added, the list stays empty and mEmptyView is
        // shown.
        if (entrys.size() > 0) {
            // For company JDKD or provider Miguo or MiMall, the existing final row is flagged as
            // last. For any other company, an extra row is appended carrying entry 0's time. For
            // example, three built entries become four, and the fourth is stamped with the first
            // entry's time.
            if ("JDKD".equals(mResponseInfo.getCompanyCode())
                    || "Miguo".equals(mResponseInfo.getProvider())
                    || "MiMall".equals(mResponseInfo.getProvider())) {
                // mark the existing last entry as the last status
                int itemCount = entrys.size();
                DetailEntry last = entrys.get(itemCount - 1);
                last.setLast(true);
            } else {
                // add the last status later.
                DetailEntry lastEntry = new DetailEntry();
                lastEntry.setTime(entrys.get(0).getTime());
                lastEntry.setLast(true);
                entrys.add(lastEntry);
            }
        }
        // The adapter receives the response before the rows that it renders.
        mAdapter.setExpressInfo(mResponseInfo);
        mAdapter.updateData(entrys);
    }

}
