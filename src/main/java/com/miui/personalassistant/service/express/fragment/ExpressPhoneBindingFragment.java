/*
 * Binds a phone number to the express service in two requests: send a code, then verify it.
 * onSendCodeClicked rejects numbers already stored as bound, switches the shared input field to
 * code entry, starts the CodeVerifyView's countdown and sends the register request.
 * onVerifyCodeClicked sends the verify request. Both requests go through bindingPhone, which runs
 * the network call in the background and then handles the response code. On a successful verify it
 * publishes the number to the activity's view model, saves it, refreshes the widget and navigates
 * back. On view creation, a user with no Xiaomi account is sent to the account screen.
 */
package com.miui.personalassistant.service.express.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.CodeVerifyView;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.RemoteRequestManager;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.service.express.widget.model.ExpressResultData;
import com.miui.personalassistant.utils.AsyncTaskRunner;
import com.miui.personalassistant.utils.ActivityLauncher;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.RecyclerViewUtils;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

/**
 * Receives the send, verify and timer-finish callbacks from CodeVerifyView, which also supplies
 * the phone number, the code and the countdown timer.
 */
public class ExpressPhoneBindingFragment extends BasicExpressFragment implements CodeVerifyView.VerifyCodeListener {
    private static final String TAG = "Express:ExpressPhoneBindingFragment";
    /**
     * Request types passed to bindingPhone. Both the background task and the result handler switch
     * on them.
     */
    private static final int REQUEST_PHONE_REGISTER = 0;
    private static final int REQUEST_PHONE_VERIFY = 1;

    private CodeVerifyView mCodeVerifyView;
    private EditText mEditText;
    private TextView mCountDownView;
    private Button mButtonDisabled;
    private CountDownTimer mTimer;
    private String mPhoneNumber;
    private String mVerifyCode;
    /**
     * Written by the background task and read by the result handler to pick a server error
     * message.
     */
    private ExpressResultData mResultData;
    /**
     * Set before a request starts and cleared only in the result handler's attached branch, so at
     * most one request is in flight.
     */
    private boolean mIsRequesting;

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pa_express_activity_phone_binding, container, false);
        initActionBar();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the keyboard is shown. With no account, it navigates away to the account
        // fragment.
        checkLogin(view);
        showSoftInput();
    }

    private void initViews(View view) {
        mCodeVerifyView = view.findViewById(R.id.code_verify_view);
        mEditText = view.findViewById(R.id.phone_number);
        mButtonDisabled = view.findViewById(R.id.btn_disable);
        mCountDownView = view.findViewById(R.id.count_down_timer);
        mCodeVerifyView.setCodeVierifyAction(this);
        // The timer belongs to CodeVerifyView. This fragment starts it on send and cancels it when
        // the view is destroyed.
        mTimer = mCodeVerifyView.getCountDownTimer();
        RecyclerViewUtils.setWindowInsetsType(view.getPaddingBottom(), view);
    }

    private void checkLogin(View view) {
        if (getContext() != null && !XiaomiAccountUtil.hasXiaomiAccount(getContext())) {
            Navigation.findNavController(view).navigate(R.id.fragment_express_mi_account);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(R.string.pa_express_phone_binding_title);
        actionBar.show();
        RecyclerViewUtils.makeActionBarSubtitleAccessible(getView(),
                getString(R.string.pa_express_setting),
                getString(R.string.pa_express_settings_subtitle));
    }

    private void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            ActivityLauncher.showSoftInput(mEditText);
        }
    }

    @Override
    public void onSendCodeClicked() {
        mPhoneNumber = mCodeVerifyView.getInputPhoneNumber();
        // The number is compared with the stored bound phones. Only a new number moves the screen
        // to code entry and sends the register request.
        if (!isPhoneDuplicate(mPhoneNumber)) {
            mCodeVerifyView.showDisableButton();
            mButtonDisabled.setText(R.string.pa_express_phone_binding_next_step);
            mEditText.setHint(R.string.pa_express_phone_binding_input_verifacation_code);
            mCountDownView.setVisibility(View.VISIBLE);
            mTimer.start();
            bindingPhone(REQUEST_PHONE_REGISTER);
            mCodeVerifyView.setInputMode(1);
        } else if (getContext() != null) {
            ToastUtils.showToast(getContext(),
                    getString(R.string.pa_express_setting_number_already_add));
        }
        // Runs in both branches. It empties the field for the verify code, or for a new number
        // after the duplicate toast.
        mEditText.setText(null);
    }

    @Override
    public void onVerifyCodeClicked() {
        bindingPhone(REQUEST_PHONE_VERIFY);
    }

    @Override
    public void onTimerFinish() {
        // When the countdown ends, the whole send flow runs again: the number is reread and
        // rechecked, the timer restarts and another register request goes out.
        onSendCodeClicked();
    }

    private void bindingPhone(int requestType) {
        mPhoneNumber = mCodeVerifyView.getInputPhoneNumber();
        mVerifyCode = mCodeVerifyView.getVerifyCode();
        // These fields are refreshed before this check, so a call made during a pending request
        // still overwrites them. It only logs and does not send.
        if (mIsRequesting) {
            AppLogger.logDebug(TAG, "requesting");
            return;
        }
        mIsRequesting = true;
        AsyncTaskRunner.create(() -> {
            Context context = getContext();
            if (context == null) {
                // With no context the task returns -1. The handler treats -1 like 5 and shows a
                // failure tip.
                return -1;
            }
            // 0 on success, 5 when the server rejects the request
            int code = -1;
            switch (requestType) {
                case REQUEST_PHONE_REGISTER:
                    mResultData = RemoteRequestManager.getPhoneRegisterRequest(
                            context.getApplicationContext(), mPhoneNumber);
                    // Any result whose success flag is false becomes code 5, and a successful one
                    // becomes 0. The handler only tests for zero.
                    if (!mResultData.success) {
                        code = 5;
                    } else {
                        code = 0;
                    }
                    break;
                case REQUEST_PHONE_VERIFY:
                    mResultData = RemoteRequestManager.getPhoneVerifyRequest(
                            context.getApplicationContext(), mPhoneNumber, mVerifyCode);
                    if (!mResultData.success) {
                        code = 5;
                    } else {
                        code = 0;
                    }
                    break;
                default:
                    break;
            }
            return code;
        }).runInBackground(responseCode -> {
            Context context = getContext();
            View fragmentView = getView();
            // UI work happens only if the fragment still has a context and a view and is neither
            // detached nor being removed.
            if (context != null && fragmentView != null && !isDetached() && !isRemoving()) {
                Resources res = context.getResources();
                String tips = null;
                mIsRequesting = false;
                AppLogger.logInfo(TAG, "action type = %s, response code = %s", requestType,
                        responseCode);
                // On failure, a non-empty errorMsg from the server wins. Otherwise the generic
                // verify-failed string is shown.
                if (responseCode != 0) {
                    if (mResultData != null && !TextUtils.isEmpty(mResultData.errorMsg)) {
                        tips = mResultData.errorMsg;
                    } else {
                        tips = res.getString(R.string.pa_express_setting_verify_failed);
                    }
                } else {
                    switch (requestType) {
                        case REQUEST_PHONE_REGISTER:
                            // mask the middle digits of the phone number
                            String tel = mPhoneNumber.substring(0, 3) + "****"
                                    + mPhoneNumber.substring(7);
                            tips = getString(R.string.pa_express_phone_binding_send_ok, tel);
                            break;
                        case REQUEST_PHONE_VERIFY:
                            tips = res.getString(R.string.pa_express_setting_verify_success);
                            // The bound number is handed to the activity's view model as an Intent
                            // with a "phone" extra. Observers of getPhoneBindingResult receive it.
                            if (getActivity() instanceof ExpressActivity) {
                                ((ExpressActivity) getActivity()).getViewModel().getPhoneBindingResult()
                                        .setValue(new Intent().putExtra("phone", mPhoneNumber));

                            }
                            // The number is saved and the widget refreshed before navigateUp, so
                            // both are done before the screen leaves.
                            savePhone(mPhoneNumber);
                            ExpressWidgetProvider.notifyMiuiWidgetUpdate(context);
                            Navigation.findNavController(fragmentView).navigateUp();
                            break;
                        default:
                            break;
                    }
                }
                // Tips stays null only for an unknown request type, and then no toast is shown.
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.showToast(context, tips);
                }
            } else {
                // Nothing is shown on this path, and mIsRequesting is left unchanged.
                Log.w(TAG, "bindingPhone fragment is detached");
            }
        }, null);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        if (getActivity() != null) {
            Activity activity = getActivity();
            // peekDecorView returns null if the window's decor has not been created. In that case
            // no window token exists and the keyboard is not hidden.
            View view = activity.getWindow().peekDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Cancelling stops onTimerFinish from re-running the send flow, which touches views, after
        // they are gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void savePhone(String phone) {
        if (getContext() != null) {
            ExpressUtils.savePhone(getContext().getApplicationContext(), phone);
        }
    }

    private boolean isPhoneDuplicate(String phone) {
        if (getContext() != null) {
            // TextUtils.equals treats two nulls as equal. With no context the method returns
            // false, so the send goes ahead without the check.
            for (String bindedPhone : ExpressPreferences.getBindedPhones(getContext().getApplicationContext())) {
                if (TextUtils.equals(bindedPhone, phone)) {
                    return true;
                }
            }
        }
        return false;
    }
}
