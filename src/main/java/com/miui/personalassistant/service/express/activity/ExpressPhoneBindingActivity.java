/*
 * Runs a two-step phone binding screen: the user enters a phone number and asks for a code, then
 * enters that code to confirm the number. One EditText serves both steps, and mInputMode decides
 * whether afterTextChanged checks for a phone number or a code, and whether the enabled button
 * sends or verifies. Each network request runs in a BindingTask off the main thread. Only a
 * successful verify saves the phone, returns it to the caller with RESULT_OK, refreshes the widget
 * and closes the screen. If no account is signed in, LoginActivity is launched first, and a
 * cancelled login closes this screen.
 */
package com.miui.personalassistant.service.express.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.Logger;
import com.miui.personalassistant.utils.ToastUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.RemoteRequestManager;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.util.RegexUtils;
import com.miui.personalassistant.service.express.util.XiaomiAccount;
import com.miui.personalassistant.service.express.widget.ExpressWidgetManager;
import com.miui.personalassistant.service.express.widget.model.ExpressResultData;

import miuix.appcompat.app.AppCompatActivity;

public class ExpressPhoneBindingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "Express:PhoneBindingActivity";

    /**
     * The resend countdown ticks once per 1000 ms for 60000 ms, and each tick shows
     * millisUntilFinished / 1000 as whole seconds left.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    public static final int COUNT_DOWN_ALL_TIME = 60 * 1000;
    public static final int REQUEST_BINDING_PHONE = 0;
    public static final int MODE_INPUT_PHONE = 0;
    public static final int MODE_INPUT_CODE = 1;
    /**
     * REQUEST_PHONE_REGISTER and REQUEST_PHONE_VERIFY are BindingTask arguments;
     * REQUEST_LOGIN_CODE is the request code passed to startActivityForResult.
     */
    public static final int REQUEST_PHONE_REGISTER = 0;
    public static final int REQUEST_PHONE_VERIFY = 1;
    public static final int REQUEST_LOGIN_CODE = 1;

    /**
     * The two buttons swap visibility, so after showEnableButton or showDisableButton exactly one
     * of them is shown.
     */
    public Button mButtonEnabled;
    public Button mButtonDisabled;
    public TextView mCountDownView;

    /**
     * Starts as MODE_INPUT_PHONE and becomes MODE_INPUT_CODE once a code is requested for a number
     * not already bound; no shown code switches it back.
     */
    public int mInputMode;
    public EditText mEditText;

    public CountDownTimer mTimer;
    /**
     * Both values are written only when the input passes validation, so each keeps its last valid
     * value even if the field is later edited to something invalid.
     */
    public String mVerifyCode;
    public String mPhoneNumber;

    /**
     * Each instance sends one request. doInBackground returns 0 on success, 5 on a failed response
     * and -1 for an unhandled request type; onPostExecute only checks for zero or non-zero.
     */
    private class BindingTask extends AsyncTask<Integer, Void, Integer> {

        public int mRequestType;
        public ExpressResultData mResultData; // 网络请求返回结果data

        @Override
        public Integer doInBackground(Integer... integers) {
            Integer result = -1;
            mRequestType = integers[0];
            switch (mRequestType) {
                case REQUEST_PHONE_REGISTER:
                    mResultData = RemoteRequestManager.getPhoneRegisterRequest(getApplicationContext(),
                            mPhoneNumber);
                    result = mResultData.success ? 0 : 5;
                    break;
                case REQUEST_PHONE_VERIFY:
                    mResultData = RemoteRequestManager.getPhoneVerifyRequest(getApplicationContext(),
                            mPhoneNumber, mVerifyCode);
                    result = mResultData.success ? 0 : 5;
                    break;
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer responseCode) {
            DebugLog.logInfo(TAG, "action type = %s, response code = %s", mRequestType, responseCode);
            String errorMsg = "";

            // On failure the server's errorMsg is preferred and the generic verify-failed text is
            // the fallback. On success the message depends on which request ran.
            if (responseCode != 0) {
                if (mResultData != null && !TextUtils.isEmpty(mResultData.errorMsg)) {
                    errorMsg = mResultData.errorMsg;
                } else {
                    errorMsg = getString(R.string.pa_express_setting_verify_failed);
                }
            } else {
                switch (mRequestType) {
                    case REQUEST_PHONE_REGISTER:
                        errorMsg = getString(R.string.pa_express_phone_binding_send_ok, mPhoneNumber);
                        break;
                    case REQUEST_PHONE_VERIFY:
                        errorMsg = getString(R.string.pa_express_setting_verify_success);
                        // setResult must come before finish so the caller's onActivityResult
                        // receives RESULT_OK with the "phone" extra.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("phone", mPhoneNumber));
                        savePhone(mPhoneNumber);
                        ExpressWidgetManager.INSTANCE.notifyMiuiWidgetUpdate(ExpressPhoneBindingActivity.this);
                        finish();
                        break;
                }
            }

            // errorMsg also carries the success text, so a toast is shown for either outcome
            // unless the chosen message is empty.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(ExpressPhoneBindingActivity.this, errorMsg);
            }
        }

        private void savePhone(String phone) {
            ExpressUtils.savePhone(getApplicationContext(), phone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting LoginActivity does not stop the rest of onCreate, so the layout and timer are
        // still built underneath the login screen.
        checkLogin();
        setContentView(R.layout.pa_express_activity_phone_binding);

        initActionBar();
        initViews();
        showSoftInput();

        mInputMode = MODE_INPUT_PHONE;

        final String countDownStr = getResources().getString(R.string.pa_express_phone_binding_retry);
        // The timer is created once and reused. Each start() from onSendCodeClicked restarts the
        // full countdown; for example, with 42500 ms left the label reads the retry text followed
        // by "(42)".
        mTimer = new CountDownTimer(COUNT_DOWN_ALL_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                String disableBtText = countDownStr + "(" + millisUntilFinished / 1000 + ")";
                mCountDownView.setText(disableBtText);
                // While counting down, taps on the resend label are ignored; onFinish attaches the
                // activity as listener again, so a tap then goes to onClick and resends the code.
                mCountDownView.setOnClickListener(null);
            }

            @Override
            public void onFinish() {
                mCountDownView.setText(countDownStr);
                mCountDownView.setOnClickListener(ExpressPhoneBindingActivity.this);
            }
        };
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.et_phone_number);
        mButtonDisabled = (Button) findViewById(R.id.btn_disable);
        mButtonEnabled = (Button) findViewById(R.id.btn_enable);
        mButtonEnabled.setOnClickListener(this);
        mButtonDisabled.setOnClickListener(this);

        mCountDownView = (TextView) findViewById(R.id.tv_count_down_timer);
        mCountDownView.setOnClickListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d(TAG, "beforeTextChanged: " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d(TAG, "onTextChanged: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation follows the current mode. A match stores the input and shows the
                // enabled button, and in code mode that button's label becomes OK.
                String input = s.toString();
                Logger.d(TAG,"afterTextChanged: " + s.toString());

                if (isPhoneMode()) {
                    if (RegexUtils.isPhoneNumber(input)) {
                        showEnableButton();
                        mPhoneNumber = input;
                    } else {
                        showDisableButton();
                    }
                } else {
                    if (RegexUtils.isVerifyCode(input)) {
                        showEnableButton();
                        mVerifyCode = input;
                        mButtonEnabled.setText(android.R.string.ok);
                    } else {
                        showDisableButton();
                    }
                }
            }
        });
    }

    private void initActionBar() {
        ActionBar actionBar = getAppCompatActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.pa_express_phone_binding_title);
            actionBar.setSubtitle(R.string.pa_express_settings_subtitle);
        }
    }

    /**
     * Scans the saved bound phones one by one. TextUtils.equals also treats two nulls as equal.
     */
    private boolean isPhoneDuplicate(String phone) {
        for (String p : ExpressPreferences.getBindedPhones(this)) {
            if (TextUtils.equals(p, phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached from the enabled button in phone mode and from the resend label in code mode; either
     * way it sends the stored mPhoneNumber. A duplicate only shows a toast and leaves the mode
     * unchanged.
     */
    private void onSendCodeClicked() {
        if (isPhoneDuplicate(mPhoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.pa_express_setting_number_already_add));
        } else {
            showDisableButton();
            mButtonDisabled.setText(R.string.pa_express_phone_binding_next_step);
            mEditText.setHint(R.string.pa_express_phone_binding_input_verifacation_code);
            mCountDownView.setVisibility(View.VISIBLE);
            mTimer.start();

            new BindingTask().execute(REQUEST_PHONE_REGISTER);

            // Setting the mode after execute is still in time, because onPostExecute runs later on
            // the main thread.
            mInputMode = MODE_INPUT_CODE;
        }
        // Runs in both branches; clearing the field fires afterTextChanged again under the mode
        // that is now current.
        mEditText.setText(null);
    }

    private void onVerifyCodeClicked() {
        // Sends the mPhoneNumber and mVerifyCode that the text watcher captured.
        new BindingTask().execute(REQUEST_PHONE_VERIFY);
    }

    @Override
    public void onClick(View v) {
        // btn_disable also has this listener, but it has no case here, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.btn_enable:
                if (isPhoneMode()) {
                    onSendCodeClicked();
                } else {
                    onVerifyCodeClicked();
                }
                break;
            case R.id.tv_count_down_timer:
                onSendCodeClicked();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled login closes this screen; any other result leaves it open.
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    private boolean isPhoneMode() {
        return mInputMode == MODE_INPUT_PHONE;
    }

    private void showEnableButton() {
        if (null != mButtonEnabled) {
            mButtonEnabled.setVisibility(View.VISIBLE);
        }
        if (null != mButtonDisabled) {
            mButtonDisabled.setVisibility(View.GONE);
        }
    }

    private void showDisableButton() {
        if (null != mButtonEnabled) {
            mButtonEnabled.setVisibility(View.GONE);
        }
        if (null != mButtonDisabled) {
            mButtonDisabled.setVisibility(View.VISIBLE);
        }
    }

    private void showSoftInput() {
        if (null != mEditText) {
            mEditText.requestFocus();
            CommonUtils.showSoftInput(mEditText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Cancelling stops onTick and onFinish from updating views after the activity is
            // destroyed.
            mTimer.cancel();
        }
    }

    private void checkLogin() {
        if (!XiaomiAccount.hasLogin(this)) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_CODE);
        }
    }
}
