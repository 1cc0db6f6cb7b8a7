/*
 * Shows tracking details for one parcel. onViewCreated parses an ExpressEntry from JSON inside the
 * "extra_intent" argument, sets the title, binds the views, restores any saved ExpressInfo, then
 * calls loadData. When the company code is "SF" and the entry has no phone, a dialog first asks
 * for a code, and its positive button is enabled only after complete input. Otherwise the details
 * come from preset data, a saved response or ExpressRepository. A response with no details on a
 * non-kuaiDi100 channel is requested once more through kuaiDi100, and the final response fills the
 * state line, order number, provider banner and detail list.
 */
package com.miui.personalassistant.service.express.fragment;

import android.content.Context;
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
import com.miui.personalassistant.service.express.util.ExpressProviderUtil;
import com.miui.personalassistant.service.express.view.VerificationCodeView;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.RecyclerViewUtils;
import com.miui.personalassistant.utils.ToastUtils;

import miuix.appcompat.app.AlertDialog;

import app.preset.PresetData;
import app.preset.PresetUtil;

public class ExpressDetailFragment extends BasicExpressFragment {

    private static final String TAG = "ExpressDetailFragment";

    /**
     * Bundle key under which the last shown response is saved as Gson JSON; onViewCreated reads it
     * back.
     */
    private static final String RESPONSE_INFO = "responseInfo";

    private LinearLayout mContentView;
    private LinearLayout mLoadingView;
    private TextView mEmptyView;
    private TextView mProviderView;
    private TextView mStateView;
    private TextView mNumberView;
    private RecyclerView mRecyclerView;

    private ExpressDetailAdapter mExpressDetailAdapter;
    /**
     * Holds the last response shown or restored from saved state. When it is non-null at load
     * time, it is displayed without any request.
     */
    private ExpressInfo mResponseInfo;
    /**
     * Parsed from the arguments, then replaced by a new ExpressEntry built from each shown
     * response. Many methods dereference it unchecked; they are reached only after loadData has
     * found it non-null.
     */
    private ExpressEntry mExpress;

    private VerificationCodeView mCodeView;

    private AlertDialog mVerifyDialog;
    private Button mPositiveButton;

    /**
     * Code typed in the verification dialog. When set, it is sent instead of the entry's phone.
     */
    private String mInputString;

    private String title;

    private VerificationCodeView.InputListener mInputListener = new VerificationCodeView.InputListener() {
        @Override
        public void onInputComplete(String string) {
            // Completing the code enables the confirm button. The null check covers input arriving
            // before the dialog has fetched its button.
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(true);
            }
            mInputString = string;
        }

        @Override
        public void onDeleteContent() {
            // Deleting disables confirm again, but mInputString keeps the previous complete code
            // until the next complete input.
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
        }
    };

    private void dismissDialog() {
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            mVerifyDialog.dismiss();
        }
    }

    private void initActionBar() {
        if (getView() == null) {
            return;
        }
        ActionBar actionBar = getActionBar();
        if (null == actionBar) {
            return;
        }
        // parseIntent must run first for the company name to be available. With no entry or no
        // name, the generic inquiry string is used.
        title = mExpress != null ? mExpress.getCompanyName() : null;
        if (title == null) {
            title = getString(R.string.pa_express_inquiry);
        }
        actionBar.setTitle(title);
    }

    private void initAdapter() {
        if (getContext() == null) {
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mExpressDetailAdapter = new ExpressDetailAdapter();
        mRecyclerView.setAdapter(mExpressDetailAdapter);
    }

    private void initViews(View rootView) {
        mContentView = rootView.findViewById(R.id.ll_content_view);
        mLoadingView = rootView.findViewById(R.id.ll_loading_view);

        mStateView = rootView.findViewById(R.id.tv_express_state);
        mNumberView = rootView.findViewById(R.id.tv_express_number);
        mProviderView = rootView.findViewById(R.id.tv_express_provider);
        mEmptyView = rootView.findViewById(R.id.app_express_detail_list_empty);
        mRecyclerView = rootView.findViewById(R.id.app_express_detail_list);
        RecyclerViewUtils.setGroupInsetsListener(rootView, mRecyclerView);
    }

    /**
     * Repository callbacks check this so they touch no views once the view is gone or the fragment
     * is leaving.
     */
    private boolean isActivated() {
        return getView() != null && !isDetached() && !isRemoving();
    }

    private void loadData() {
        if (mExpress == null) {
            return;
        }
        // Example: company code "SF" with an empty phone opens the verification dialog. "SF" with
        // a phone, or any other code, goes straight to showExpressDetail.
        if ("SF".equals(mExpress.getCompanyCode()) && TextUtils.isEmpty(mExpress.getPhone())) {
            showVerifyDialog();
        } else {
            showExpressDetail();
        }
    }

    private void parseIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Intent intent = bundle.getParcelable("extra_intent");
        if (intent == null) {
            return;
        }
        final String expressJson = intent.getStringExtra("express");
        // A missing "express" extra gives a null JSON string, for which Gson returns null.
        // mExpress then stays null and loadData does nothing.
        mExpress = JsonUtils.gson.fromJson(expressJson, ExpressEntry.class);
        Log.i(TAG, "mExpress = " + mExpress);
    }

    private void requestExpressDetails(@NonNull Context context) {
        // A code entered in the dialog takes priority over the phone stored on the entry.
        String phone = mInputString;
        if (phone == null) {
            phone = mExpress.getPhone();
        }

        ExpressRepository.getInstance(context.getApplicationContext()).requestExpressSingle(mExpress, phone, mExpress.getSource(),
            new ExpressRepository.ResponseListener() {
                @Override
                public void failed() {
                    if (!isActivated()) {
                        return;
                    }
                    // On failure, a minimal ExpressInfo carrying only the company code, order
                    // number and provider is shown. This hides the loading view and fills the
                    // header instead of leaving the screen on loading.
                    ExpressInfo responseInfo = new ExpressInfo();
                    responseInfo.setCompanyCode(mExpress.getCompanyCode());
                    responseInfo.setOrderNumber(mExpress.getOrderNumber());
                    responseInfo.setProvider(mExpress.getProvider());
                    showExpressDetail(context, responseInfo);
                }

                @Override
                public void success(Object data) {
                    // Data that is not an ExpressInfo is dropped, which leaves the loading view
                    // visible.
                    if (!isActivated() || !(data instanceof ExpressInfo)) {
                        return;
                    }
                    ExpressInfo info = (ExpressInfo) data;
                    // When a retry has started, this response is not shown; the retried response
                    // returns through this same listener.
                    if (!shouldRequestAgain(context, mExpress, info)) {
                        showExpressDetail(context, info);
                    }
                }
            });
    }

    // retries through kuaiDi100 when the current channel returned no details
    private boolean shouldRequestAgain(Context context, ExpressEntry express, ExpressInfo responseInfo) {
        if (!"kuaiDi100".equals(express.getQueryChannel())
                && CommonUtils.isListEmpty(responseInfo.details)) {
            Log.i(TAG, "express.detail is empty");
            // Setting the channel on the entry before re-requesting is what ends the retries: the
            // second response sees kuaiDi100 and is shown even if its details are still empty.
            express.setQueryChannel("kuaiDi100");
            requestExpressDetails(context);
            return true;
        } else {
            return false;
        }
    }

    private void showExpressDetail() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // In preset mode, the first preset response, or null, always overwrites mResponseInfo,
        // including any value restored from saved state. Null leads to a network request.
        if (PresetData.isPreset) {
            mResponseInfo = PresetData.sExpressResponse != null
                    && !CommonUtils.isListEmpty(PresetData.sExpressResponse.infos) ?
                    PresetData.sExpressResponse.infos.get(0) : null;
        }
        if (mResponseInfo != null) {
            showExpressDetail(context, mResponseInfo);
        } else {
            // The loading view is shown before the request and hidden again at the start of the
            // two-argument showExpressDetail.
            mLoadingView.setVisibility(View.VISIBLE);
            requestExpressDetails(context);
        }
    }

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pa_express_activity_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the verification dialog so it is not left showing after the fragment is
        // destroyed.
        dismissDialog();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mResponseInfo != null) {
            // Only a response already shown or restored is saved. An entry that is still loading
            // is requested again after recreation.
            outState.putString(RESPONSE_INFO, new Gson().toJson(mResponseInfo));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initActionBar needs mExpress from parseIntent, and loadData needs the
        // views and adapter from initViews and initAdapter, because it may show the loading view
        // or fill the list.
        parseIntent();
        initActionBar();
        initViews(view);
        initAdapter();

        if (savedInstanceState != null) {
            String infoJson = savedInstanceState.getString(RESPONSE_INFO, null);
            // The restored response must be set before loadData so that loadData displays it
            // instead of requesting again.
            if (!TextUtils.isEmpty(infoJson)) {
                mResponseInfo = new Gson().fromJson(infoJson, ExpressInfo.class);
            }
        }
        loadData();
    }

    private void showVerifyDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            return;
        }
        // A fresh code view is inflated for each dialog. mCodeView is kept so that a failed
        // verification can clear its input.
        mCodeView = (VerificationCodeView) getLayoutInflater().inflate(R.layout.pa_express_layout_shunfeng_dialog_view, null);
        mCodeView.setInputListener(mInputListener);

        AlertDialog.a_2 builder = new AlertDialog.a_2(getActivity(), R.style.AlertDialog_Theme_DayNight);
        builder.y(R.string.pa_express_shunfeng_verify_dialog_title)
                .j(R.string.pa_express_shunfeng_verify_dialog_message)
                .B(mCodeView)
                .d(false)
                .m(android.R.string.cancel, (dialog, which) -> {
                    // Cancelling leaves this screen instead of loading details without a code.
                    if (getView() != null) {
                        Navigation.findNavController(getView()).navigateUp();
                    }
                })
                .u(R.string.pa_express_shunfeng_verify_dialog_ok, null);
        mVerifyDialog = builder.C();
        // A listener set directly on the positive button runs showExpressDetail. The dialog is
        // dismissed only when a non-error SF response arrives, and the button starts disabled
        // until the code is complete.
        mPositiveButton = mVerifyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(false);
        mPositiveButton.setOnClickListener(view -> showExpressDetail());
    }


    private void showExpressDetail(@NonNull Context context, ExpressInfo responseInfo) {
        mLoadingView.setVisibility(View.GONE);

        // For SF the verification outcome is handled first. A null response toasts service
        // unavailable and then hits the null return below. Error code 1 toasts a failed check,
        // clears the typed code and keeps the dialog open. Any other response closes the dialog.
        if ("SF".equals(mExpress.getCompanyCode())) {
            if (responseInfo == null) {
                ToastUtils.showToastRes(R.string.pa_express_setting_service_unavailable, context);
            } else if (responseInfo.getErrorCode() == 1) {
                ToastUtils.showToastRes(R.string.pa_express_shunfeng_verify_failed, context);
                if (mCodeView != null) {
                    mCodeView.clearEditText();
                }
                return;
            } else {
                dismissDialog();
            }
        }

        if (responseInfo == null) {
            Log.i(TAG, "showExpressDetail: info is null");
            return;
        }

        mContentView.setVisibility(View.VISIBLE);
        mResponseInfo = responseInfo;

        // The old entry's state and latest time are read before it is replaced, because the new
        // entry is built only from the response.
        int state = mExpress.getState();
        String time = mExpress.getLatestTime();

        mExpress = new ExpressEntry(responseInfo);
        // Example: an old entry in state 107 keeps 107 whatever state the response carries. Any
        // other old state is replaced by the response's state.
        if (state == 107) {
            mExpress.setState(state);
        }

        // An empty latest time in the response falls back to the time of the previous entry.
        if (TextUtils.isEmpty(mExpress.getLatestTime())) {
            mExpress.setLatestTime(time);
        }

        updateData(context);
    }

    private void updateData(@NonNull Context context) {
        updateTitle(context);
        updateProvider(context);
        updateDetail();
    }

    private void updateDetail() {
        if (mResponseInfo == null) {
            return;
        }
        // Only a null details list selects the empty view; an empty but non-null list still shows
        // the RecyclerView.
        if (mResponseInfo.getDetails() == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mExpressDetailAdapter.updateData(mResponseInfo);
    }

    private void updateProvider(@NonNull Context context) {
        // While preset data is ready, the provider banner stays hidden whatever the response
        // holds.
        if (PresetUtil.isPresetReady()) {
            mProviderView.setVisibility(View.GONE);
            return;
        }
        if (mResponseInfo == null) {
            return;
        }
        // Provider text from the response wins. Otherwise, the banner is formatted with the
        // company name looked up from the response's provider and company code.
        String text = mResponseInfo.getProviderCopyWriting();
        if (!TextUtils.isEmpty(text)) {
            mProviderView.setText(text);
        } else {
            text = context.getString(R.string.pa_express_provider_banner,
                ExpressProviderUtil.getProviderCompanyName(context.getApplicationContext(),
                    mResponseInfo.getProvider(), mResponseInfo.getCompanyCode()));
            mProviderView.setText(text);
        }

        if (mProviderView.getVisibility() != View.VISIBLE) {
            mProviderView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(@NonNull Context context) {
        if (mResponseInfo == null) {
            return;
        }
        // The response's numeric state is turned into an ExpressState through valueOf, and that
        // state's string resource labels the state line.
        ExpressState state = ExpressState.valueOf(mResponseInfo.getStateNum());
        mStateView.setText(state.stringRes());

        final String numberStr = context.getString(R.string.pa_express_detail_order_number_prefix, mResponseInfo.getOrderNumber());
        mNumberView.setText(numberStr);
    }

}
