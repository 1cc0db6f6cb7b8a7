/*
 * Shows the tracking details of one parcel whose entry arrives as JSON in the fragment arguments.
 * On view creation it parses the entry, sets the action bar title, restores any saved response and
 * then either shows a cached response or asks ExpressRepository for one. An entry with company
 * code "SF" and no phone first needs a code typed into a verification dialog. Each response goes
 * through showExpressDetail(Context, ExpressInfo), which rebuilds mExpress from it and refreshes
 * the state header, provider banner and details list. mResponseInfo is the shared state: it
 * short-circuits later loads and is saved across recreation as JSON.
 */
package com.miui.personalassistant.service.express.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.adapter.ExpressDetailAdapter;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.service.express.util.ExpressProviderUtil;
import com.miui.personalassistant.service.express.view.VerificationCodeView;
import com.miui.personalassistant.utils.CollectionUtils2;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.ViewUtils2;

import miuix.appcompat.app.AlertDialog;

import state.ActivityResultCallback;
import state.AccountHelper;

/**
 * 物流详情页
 */
public class ExpressDetailFragment extends BasicExpressFragment {

    private static final String TAG = "ExpressDetailFragment";
    /**
     * Bundle key under which mResponseInfo is stored as JSON in onSaveInstanceState and read back
     * in onViewCreated.
     */
    private static final String RESPONSE_INFO = "responseInfo";

    private LinearLayout mContentView;
    private LinearLayout mLoadingView;
    private TextView mStateView;
    private TextView mNumberView;
    private TextView mProviderView;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;

    private ExpressDetailAdapter mExpressDetailAdapter;

    /**
     * Entry parsed from the arguments; each displayed response replaces it with a new ExpressEntry
     * built from that response.
     */
    private ExpressEntry mExpress;
    /**
     * Last response shown on screen; while non-null, showExpressDetail() reuses it instead of
     * starting a request.
     */
    private ExpressInfo mResponseInfo;

    private VerificationCodeView mCodeView;
    /**
     * Code typed into the verification view; once set, requests send it in place of the entry's
     * phone.
     */
    private String mInputString;
    private AlertDialog mVerifyDialog;
    /**
     * Kept so the input listener can enable the button only while a complete code is present.
     */
    private Button mPositiveButton;

    private String title;

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pa_express_activity_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseIntent must run first because initActionBar and loadData read mExpress, and
        // initViews must run before initAdapter, which uses mRecyclerView.
        parseIntent();
        initActionBar();
        initViews(view);
        initAdapter();
        // Restoring before loadData lets a recreated fragment redisplay the saved response without
        // a new request.
        if (savedInstanceState != null) {
            String responseInfoString = savedInstanceState.getString(RESPONSE_INFO, null);
            if (!TextUtils.isEmpty(responseInfoString)) {
                mResponseInfo = new Gson().fromJson(responseInfoString, ExpressInfo.class);
            }
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the verification dialog so it does not outlive the fragment.
        dismissDialog();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the first response nothing is saved, so a later restore finds no string and
        // leaves mResponseInfo null.
        if (mResponseInfo != null) {
            Gson gson = new Gson();
            outState.putString(RESPONSE_INFO, gson.toJson(mResponseInfo));
        }
    }

    private void dismissDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            mVerifyDialog.dismiss();
        }
    }

    private void initActionBar() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // Falls back to the generic inquiry text when there is no entry or it has no company name.
        String name = null;
        if (mExpress != null) {
            name = mExpress.getCompanyName();
        }
        if (name == null) {
            name = getString(R.string.pa_express_inquiry);
        }
        title = name;
        actionBar.j(name);
    }

    private void initAdapter() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mExpressDetailAdapter = new ExpressDetailAdapter();
        mRecyclerView.setAdapter(mExpressDetailAdapter);
    }

    private void initViews(View view) {
        mContentView = view.findViewById(R.id.ll_content_view);
        mLoadingView = view.findViewById(R.id.ll_loading_view);

        mStateView = view.findViewById(R.id.tv_express_state);
        mNumberView = view.findViewById(R.id.tv_express_number);
        mProviderView = view.findViewById(R.id.tv_express_provider);
        mEmptyView = view.findViewById(R.id.app_express_detail_list_empty);
        mRecyclerView = view.findViewById(R.id.app_express_detail_list);

        ViewUtils2.setupAccessibilityGroup(view, mRecyclerView);
    }

    private boolean isActivated() {
        // Repository callbacks arrive asynchronously, so they check this before touching views
        // that may already be gone.
        return getView() != null && !isDetached() && !isRemoving();
    }

    /**
     * Its signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; cancelling verification leaves the screen instead of showing details.
     */
    private void navigateUpOnCancel(DialogInterface dialog, int which) {
        View view = getView();
        if (view != null) {
            NavController navController = Navigation.findNavController(view);
            navController.navigateUp();
        }
    }

    private void loadData() {
        // Without a parsed entry nothing is requested and the loading view stays hidden.
        if (mExpress == null) {
            return;
        }
        // 顺丰快递未带手机号时需先验证
        if ("SF".equals(mExpress.getCompanyCode()) && TextUtils.isEmpty(mExpress.getPhone())) {
            showVerifyDialog();
        } else {
            showExpressDetail();
        }

    }

    private void parseIntent() {
        if (getArguments() != null) {
            Intent intent = getArguments().getParcelable("extra_intent");
            if (intent != null) {
                String json = intent.getStringExtra("express");
                // A missing "express" extra gives a null string, for which Gson returns null,
                // leaving mExpress null.
                mExpress = JsonUtils.gson.fromJson(json, ExpressEntry.class);
                Log.i(TAG, "mExpress = " + mExpress);
            }
        }
    }

    private void requestExpressDetails(@NonNull Context context) {
        ExpressRepository repository = ExpressRepository.getInstance(context.getApplicationContext());
        String phone;
        // A code entered in the verification dialog takes priority over the phone stored in the
        // entry.
        if (mInputString == null) {
            phone = mExpress.getPhone();
        } else {
            phone = mInputString;
        }
        repository.requestExpressSingle(mExpress, phone, mExpress.getSource(), new ExpressRepository.ResponseListener() {
            @Override
            public void success(@NonNull Object obj) {
                if (!isActivated()) {
                    return;
                }
                if (obj instanceof ExpressInfo) {
                    ExpressInfo info = (ExpressInfo) obj;
                    // When a retry is started, this response is dropped and only the retry's
                    // result is shown.
                    if (!shouldRequestAgain(context, mExpress, info)) {
                        showExpressDetail(context, info);
                    }
                }
            }

            @Override
            public void failed() {
                if (!isActivated()) {
                    return;
                }
                // A failed request still builds a placeholder holding only company code, order
                // number and provider, so the header shows and the empty details switch to the
                // empty view.
                ExpressInfo info = new ExpressInfo();
                info.setCompanyCode(mExpress.getCompanyCode());
                info.setOrderNumber(mExpress.getOrderNumber());
                info.setProvider(mExpress.getProvider());
                showExpressDetail(context, info);
            }

        });
    }

    private boolean shouldRequestAgain(Context context, ExpressEntry express, ExpressInfo info) {
        // Example: a response from another channel with no details switches the entry to
        // "kuaiDi100" and requests again; the second empty response is then shown, because the
        // channel already equals "kuaiDi100", which ends the retries.
        if (!"kuaiDi100".equals(express.getQueryChannel()) && CollectionUtils2.isListEmpty(info.details)) {
            Log.i(TAG, "express.detail is empty");
            express.setQueryChannel("kuaiDi100");
            requestExpressDetails(context);
            return true;
        }
        return false;
    }

    private void showExpressDetail() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // When the shared flag is set, the first info of the shared query-all response replaces
        // any restored response; an absent or empty list sets it to null and forces a request.
        if (ActivityResultCallback.useQueryAllResponse) {
            QueryAllResponse response = ActivityResultCallback.queryAllResponse;
            mResponseInfo = response != null && !CollectionUtils2.isListEmpty(response.infos)
                    ? ActivityResultCallback.queryAllResponse.infos.get(0) : null;
        }
        if (mResponseInfo != null) {
            showExpressDetail(context, mResponseInfo);
        } else {
            // The loading view is hidden again in showExpressDetail(Context, ExpressInfo) when
            // either callback delivers.
            mLoadingView.setVisibility(View.VISIBLE);
            requestExpressDetails(context);
        }

    }

    private void showVerifyDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Prevents stacking a second dialog when loadData runs while one is already showing.
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            return;
        }
        mCodeView = (VerificationCodeView) getLayoutInflater().inflate(R.layout.pa_express_layout_shunfeng_dialog_view, null);
        mCodeView.setInputListener(mInputListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Theme_DayNight);
        builder.y(R.string.pa_express_shunfeng_verify_dialog_title);
        builder.j(R.string.pa_express_shunfeng_verify_dialog_message);
        builder.B(mCodeView);
        builder.d(false);
        builder.m(android.R.string.cancel, this::navigateUpOnCancel);
        // The positive button starts disabled and its click goes straight to showExpressDetail();
        // the dialog is closed there only after a response that is not error code 1.
        builder.u(R.string.pa_express_shunfeng_verify_dialog_ok, null);
        mVerifyDialog = builder.C();
        mPositiveButton = mVerifyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(false);
        mPositiveButton.setOnClickListener(v -> showExpressDetail());
    }

    /**
     * Keeps the positive button in step with the code view: deleting input disables it, and
     * completing the code enables it and stores the code for the request.
     */
    private VerificationCodeView.InputListener mInputListener = new VerificationCodeView.InputListener() {
        @Override
        public void onDeleteContent() {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
        }

        @Override
        public void onInputComplete(String code) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(true);
            }
            mInputString = code;
        }
    };

    private void showExpressDetail(@NonNull Context context, ExpressInfo info) {
        mLoadingView.setVisibility(View.GONE);
        // For "SF" entries, error code 1 is treated as a failed verification: the input is cleared
        // and the dialog stays open for another try, while any other non-null response closes it.
        if ("SF".equals(mExpress.getCompanyCode())) {
            if (info == null) {
                // 顺丰服务不可用
                ToastUtils.showToastById(R.string.pa_express_setting_service_unavailable, context);
            } else if (info.getErrorCode() == 1) {
                // 顺丰快递验证失败，需重试！
                ToastUtils.showToastById(R.string.pa_express_shunfeng_verify_failed, context);
                if (mCodeView != null) {
                    mCodeView.clearEditText();
                }
                return;
            } else {
                // 顺丰快递输入成功，关闭遮罩！
                dismissDialog();
            }
        }
        // A null info for an "SF" entry has already shown the unavailable toast and ends here too.
        if (info == null) {
            Log.i(TAG, "showExpressDetail: info is null");
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
        mResponseInfo = info;
        // The old state and latest time are read before mExpress is replaced. Example: an old
        // entry in state 107 keeps 107 whatever the response reports, and an empty latest time in
        // the response keeps the old value.
        int state = mExpress.getState();
        String latestTime = mExpress.getLatestTime();
        mExpress = new ExpressEntry(info);
        if (state == 107) {
            mExpress.setState(state);
        }
        if (TextUtils.isEmpty(mExpress.getLatestTime())) {
            mExpress.setLatestTime(latestTime);
        }

        updateData(context);
    }

    private void updateData(@NonNull Context context) {
        updateTitle(context);
        updateProvider(context);
        updateDetail();
    }

    private void updateTitle(@NonNull Context context) {
        if (mResponseInfo == null) {
            return;
        }
        // The numeric state from the response picks the ExpressState whose string resource labels
        // the header.
        ExpressState state = ExpressState.valueOf(mResponseInfo.getStateNum());
        mStateView.setText(state.stringRes());
        mNumberView.setText(context.getString(R.string.pa_express_detail_order_number_prefix, mResponseInfo.getOrderNumber()));
    }

    private void updateProvider(@NonNull Context context) {
        // When AccountHelper asks to hide the provider, the banner is hidden and no text is set.
        if (AccountHelper.shouldHideProvider()) {
            mProviderView.setVisibility(View.GONE);
            return;
        }
        if (mResponseInfo != null) {
            // Response-supplied provider text wins; otherwise the banner is formatted from the
            // company name resolved by provider and company code.
            String providerCopyWriting = mResponseInfo.getProviderCopyWriting();
            if (!TextUtils.isEmpty(providerCopyWriting)) {
                mProviderView.setText(providerCopyWriting);
            } else {
                String provider = mResponseInfo.getProvider();
                String code = mResponseInfo.getCompanyCode();
                providerCopyWriting = context.getString(R.string.pa_express_provider_banner,
                        ExpressProviderUtil.getProviderCompanyName(context.getApplicationContext(), provider, code));
                mProviderView.setText(providerCopyWriting);
            }
            // With no response the banner keeps its current text and visibility.
            if (mProviderView.getVisibility() != View.VISIBLE) {
                mProviderView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDetail() {
        if (mResponseInfo == null) {
            return;
        }
        // A null or empty details list switches to the empty view; otherwise the details are
        // handed to the list.
        if (CollectionUtils2.isListEmpty(mResponseInfo.getDetails())) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter gets the whole response even when the list itself is hidden.
        mExpressDetailAdapter.updateData(mResponseInfo);
    }
}
