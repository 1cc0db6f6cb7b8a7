/*
 * Binds a phone number to the express feature in two steps that share one text field: the user
 * enters a phone number to request a verification code, then types that code to confirm it.
 * mInputMode controls how the text watcher checks input and what the enabled button does, and it
 * switches from phone to code after a send. Each server call runs in a BindingTask off the main
 * thread, which reports the outcome by toast. A 60-second CountDownTimer blocks resending until it
 * finishes. After a successful verification the number is saved, returned to the caller in a
 * "phone" extra, and the page closes.
 */
package com.miui.personalassistant.express.activity;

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

import com.miui.home.launcher.assistant.transition.service.express.model.response.ExpressResultData;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.express.util.ExpressUtils;
import com.miui.personalassistant.express.util.PersonalAssistantUtil;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.service.express.util.RegexUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.XiaomiAccount;

import miui.app.ActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressPhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Express:PhoneBindingActivity";
    private EditText mEditText;
    private Button mButtonEnabled;
    private Button mButtonDisabled;
    private TextView mCountDownView;
    private CountDownTimer mTimer;

    private static final int COUNT_DOWN_ALL_TIME = 60000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private static final int MODE_INPUT_PHONE = 0;
    private static final int MODE_INPUT_CODE = 1;
    /**
     * Holds MODE_INPUT_PHONE or MODE_INPUT_CODE. It starts in phone mode and flips to code mode
     * only in onSendCodeClicked; nothing in this class switches it back.
     */
    private int mInputMode;
    /**
     * Both values are assigned only when the typed text passes the matching RegexUtils check, so
     * they keep the last valid entry even after the user edits the field.
     */
    private String mPhoneNumber;
    private String mVerifyCode;

    /**
     * Request code for the LoginActivity launch, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN_CODE = 1;

    /**
     * Task types passed to BindingTask.execute and switched on in doInBackground.
     */
    private static final int REQUEST_PHONE_REGISTER = 0;
    private static final int REQUEST_PHONE_VERIFY = 1;
    private static final int REQUEST_BINDING_PHONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. If no account is signed in, LoginActivity is started for
        // a result while this page still builds its views underneath.
        checkLogin();
        setContentView(R.layout.app_express_activity_phone_binding);
        initActionBar();
        initViews();
        showSoftInput();
        mInputMode = MODE_INPUT_PHONE;
        // The retry label is read once and captured by the timer, which appends the remaining
        // seconds to it on each tick.
        final String countDownStr = getResources().getString(R.string.app_express_phone_binding_retry);
        mTimer = new CountDownTimer(COUNT_DOWN_ALL_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds, so 59500 ms remaining is shown as the
                // label followed by "(59)".
                String countDown = countDownStr + "(" + millisUntilFinished / 1000 + ")";
                mCountDownView.setText(countDown);
                // Removing the listener during the countdown keeps the resend text from being
                // tapped until onFinish puts it back.
                mCountDownView.setOnClickListener(null);
            }

            @Override
            public void onFinish() {
                mCountDownView.setText(countDownStr);
                mCountDownView.setOnClickListener(ExpressPhoneBindingActivity.this);
            }
        };
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_express_phone_binding_title);
            actionBar.setSubtitle(R.string.app_express_settings_subtitle);
        }
    }

    private void initViews() {

        mEditText = findViewById(R.id.et_phone_number);
        mButtonDisabled = findViewById(R.id.btn_disable);
        mButtonEnabled = findViewById(R.id.btn_enable);
        mButtonEnabled.setOnClickListener(this);
        mButtonDisabled.setOnClickListener(this);
        mCountDownView = findViewById(R.id.tv_count_down_timer);
        // The view is already clickable before any countdown. onSendCodeClicked makes it visible
        // on the first send.
        mCountDownView.setOnClickListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                PALog.v(TAG, "beforeTextChanged: " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PALog.v(TAG, "onTextChanged: " + s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same field is checked against the phone rule or the code rule depending on
                // the current mode. Invalid text always swaps in the disabled button.
                String msg = editable.toString();
                PALog.d(TAG, "afterTextChanged: " + editable.toString());
                if (isPhoneMode()) {
                    if (RegexUtils.isPhoneNumber(msg)) {
                        showEnableButton();
                        mPhoneNumber = msg;
                    } else {
                        showDisableButton();
                    }
                } else {
                    if (RegexUtils.isVerifyCode(msg)) {
                        showEnableButton();
                        mVerifyCode = msg;
                        // Once a valid code is typed, the enabled button is relabelled with the
                        // platform OK string for the confirm step.
                        mButtonEnabled.setText(android.R.string.ok);
                    } else {
                        showDisableButton();
                    }
                }
            }
        });
    }


    private void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            Util.showSoftInput(mEditText);
        }
    }

    private boolean isPhoneMode() {
        return mInputMode == MODE_INPUT_PHONE;
    }

    private void showEnableButton() {
        if (mButtonEnabled != null) {
            mButtonEnabled.setVisibility(View.VISIBLE);
        }
        if (mButtonDisabled != null) {
            mButtonDisabled.setVisibility(View.GONE);
        }
    }

    private void showDisableButton() {
        if (mButtonEnabled != null) {
            mButtonEnabled.setVisibility(View.GONE);
        }
        if (mButtonDisabled != null) {
            mButtonDisabled.setVisibility(View.VISIBLE);
        }
    }

    private void checkLogin() {
        if (!XiaomiAccount.hasLogin(this)) {
            startActivityForResult(new Intent(this, LoginActivity.class),
                    REQUEST_LOGIN_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN_CODE) {
            // Only a cancelled login closes this page; any other result leaves the binding form
            // open.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating mCountDownView after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One enabled button serves both steps, and the mode decides whether it sends a code or
        // verifies one.
        if (id == R.id.btn_enable) {
            if (isPhoneMode()) {
                ExpressStatUtil.recordManualBindClick("send_code_button");
                onSendCodeClicked();
            } else {
                ExpressStatUtil.recordManualBindClick("verify_code_button");
                onVerifyCodeClicked();
            }
        } else if (id == R.id.tv_count_down_timer) {
            ExpressStatUtil.recordManualBindClick("resend_code_text");
            onSendCodeClicked();
        }
    }

    private void onSendCodeClicked() {
        // Numbers already kept in ExpressPreferences are rejected with a toast, and the mode stays
        // on phone input.
        if (!isPhoneDuplicate(mPhoneNumber)) {
            showDisableButton();
            // In the code step the greyed-out button reads "next step" until a valid code is
            // typed.
            mButtonDisabled.setText(R.string.app_express_phone_binding_next_step);
            mEditText.setHint(R.string.app_express_phone_binding_input_verifacation_code);
            mCountDownView.setVisibility(View.VISIBLE);
            mTimer.start();
            new BindingTask().execute(REQUEST_PHONE_REGISTER);
            mInputMode = MODE_INPUT_CODE;
        } else {
            ToastUtil.show(this, getString(com.miui.personalassistant.R.string.express_setting_number_already_add));
        }
        // Clearing the field fires afterTextChanged. After a send the mode is already code, so the
        // empty text is checked against the code rule. In the duplicate case it is checked against
        // the phone rule.
        mEditText.setText(null);
    }

    private void onVerifyCodeClicked() {
        new BindingTask().execute(REQUEST_PHONE_VERIFY);
    }

    private boolean isPhoneDuplicate(String phoneNumber) {
        for (String phone : ExpressPreferences.getBindedPhones(this)) {
            if (TextUtils.equals(phone, phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each execute call uses a new instance, so its fields describe a single request.
     * doInBackground stores the request objects and result, and onPostExecute reads them back on
     * the main thread.
     */
    private class BindingTask extends AsyncTask<Integer, Void, Integer> {
        private ExpressResultData mResultData;
        private JSONRequest mJSONRequest;
        private HttpPostRequest mPostRequest;
        private int mRequestType;

        @Override
        protected Integer doInBackground(Integer... params) {
            mRequestType = params[0];
            switch (mRequestType) {
                case REQUEST_PHONE_REGISTER:
                    mJSONRequest = RemoteRequestManager.getPhoneRegisterRequest(
                            getApplicationContext(), mPhoneNumber);
                    // For registration only the request status is returned. The response body is
                    // parsed later in onPostExecute through parseJSONResponse.
                    return mJSONRequest.getStatus();
                case REQUEST_PHONE_VERIFY:
                    mPostRequest = RemoteRequestManager
                            .getPhoneVerifyRequest(getApplicationContext(), mPhoneNumber, mVerifyCode);
                    // The verify response is mapped to ExpressResultData here on the background
                    // thread, and onPostExecute checks its success and errorMsg.
                    mResultData = mPostRequest.request(ExpressResultData.class);
                    return mPostRequest.getStatusCode();
                default:
                    break;
            }
            // An unknown type returns -1, which falls to the last else branch in onPostExecute and
            // shows the verify-failed message.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer code) {
            PALog.i(TAG, "action type = %s, response code = %s", mRequestType, code);
            String msg = "";
            // Only status 0 reads the response. Status 1 and 2 show the network-unavailable and
            // service-unavailable messages, and any other value shows verify-failed.
            if (code == 0) {
                switch (mRequestType) {
                    case REQUEST_PHONE_REGISTER:
                        JSONObject object = parseJSONResponse();
                        // A body that is missing or cannot be parsed ends here with no toast.
                        if (object == null) {
                            return;
                        }
                        // {"success": true}
                        boolean result = object.optBoolean("success", false);
                        if (result) {
                            msg = getString(R.string.app_express_phone_binding_send_ok, mPhoneNumber);
                        } else {
                            String errorMsg = object.optString("errorMsg");
                            // The server's errorMsg is appended to the localized failure text.
                            // optString yields an empty string when the key is missing.
                            msg = getString(com.miui.personalassistant.R.string.express_setting_verification_code_failed) + errorMsg;
                        }
                        break;
                    case REQUEST_PHONE_VERIFY:
                        boolean saved = mResultData != null && mResultData.success;
                        if (saved) {
                            msg = getString(com.miui.personalassistant.R.string.express_setting_verify_success);
                            // The result is set before finish so the caller receives the bound
                            // number in the "phone" extra.
                            ExpressPhoneBindingActivity.this.setResult(RESULT_OK, new Intent().putExtra("phone", mPhoneNumber));
                            savePhone(mPhoneNumber);
                            ExpressStatUtil.recordCountEvent("express_phone_subscribe", "manual_bind");
                            // The card refresh is handed to a background thread because the
                            // activity finishes right after.
                            ThreadDispatcher.runInBackground(()
                                    -> PersonalAssistantUtil.getInstance(ExpressPhoneBindingActivity.this).updateExpressCard());
                            finish();
                        } else if (mResultData != null) {
                            msg = mResultData.errorMsg;
                        }
                        break;
                    default:
                        break;
                }
            } else if (code == 1) {
                msg = getString(com.miui.personalassistant.R.string.express_setting_network_unavailable);
            } else if (code == 2) {
                msg = getString(com.miui.personalassistant.R.string.express_setting_service_unavailable);
            } else {
                msg = getString(com.miui.personalassistant.R.string.express_setting_verify_failed);
            }
            // Empty messages are skipped so silent outcomes produce no toast.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(ExpressPhoneBindingActivity.this, msg);
            }
        }

        private void savePhone(String phone) {
            ExpressUtils.savePhone(getApplicationContext(), phone);
        }

        /**
         * Returns null when there is no register request or its data is not valid JSON. Parse
         * errors are logged rather than thrown.
         */
        private JSONObject parseJSONResponse() {
            if (mJSONRequest == null) {
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mJSONRequest.getData());
            } catch (JSONException e) {
                PALog.e(TAG, "parseJSONResponse error: " + e);
            }

            return jsonObject;
        }
    }
}
