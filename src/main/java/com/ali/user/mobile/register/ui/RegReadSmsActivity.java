/*
 * Shows a countdown screen during registration that waits for the SMS code to be read
 * automatically, then sends it to the registration action center for verification. onCreate starts
 * the progress countdown first and the SMS reader only if the countdown started. If either step
 * fails, it moves to the manual SMS step. When the reader delivers a code, OnAutoReadSms sends a
 * verify request and closes the screen. handleStateChange sends failed verify results (code -2) to
 * manual entry. The shared RegisterSession action center links all these paths.
 */
package com.ali.user.mobile.register.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.config.ConfigStore;
import com.ali.user.mobile.log.BehaviorLogger;
import com.ali.user.mobile.log.ExceptionLogger;
import com.ali.user.mobile.log.Logger2;
import com.ali.user.mobile.register.RegTracker;
import com.ali.user.mobile.register.RegisterSession;
import com.ali.user.mobile.register.action.RegActionCenter;
import com.ali.user.mobile.register.callback.RegCallbackBinder;
import com.ali.user.mobile.register.callback.SmsReadListener;
import com.ali.user.mobile.register.model.RegStepResult;
import com.ali.user.mobile.register.model.RegVerifyRequest;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.SmsAutoReader;
import com.ali.user.mobile.ui.widget.SmsReadCallback;

public class RegReadSmsActivity extends BaseActivity implements SmsReadListener,
        SmsReadCallback {
    private static final String     sTag        = "Reg_AutoSms";
    private SmsAutoReader           mAutoReadSmsCheckCode;
    /**
     * A zero duration means "no countdown": startCountDown returns false for it, and the screen
     * switches to manual SMS entry.
     */
    private static final long       sDefaultDuration = 0;
    /**
     * The animator runs from 0 to this value and the progress bar's max is set to the same value,
     * so animated values map one to one onto bar progress.
     */
    private static final int        sMaxProgress = 1000;
    ProgressBar                     mProgress;
    ValueAnimator                   mCountDown;
    /**
     * Set in onCreate after the views are built, and forwarded as the "start" extra when switching
     * to the manual step.
     */
    private long                    mUpTime     = 0L;
    private boolean                 mNeedFinishOnRestart   = false;
    /**
     * Set to true once a verify request has been sent; volatile so that reads on other threads see
     * the write.
     */
    volatile boolean                mIsVerifying = false;
    /**
     * Created once with a reference to this activity, so each countdown attaches the same listener
     * instances.
     */
    private ValueAnimator.AnimatorUpdateListener mUpdater = new ProgressUpdateListener(this);
    private Animator.AnimatorListener mEndListner = new CountDownEndListener(this);
    /**
     * Moves the flow to the manual SMS step through the session's action center; with no action
     * center it only logs and leaves this screen open.
     */
    final void goManualSms() {
        // go to manual sms
        RegActionCenter actionCenter = RegisterSession.getInstance().actionCenter;
        if (null == actionCenter) {
            Logger2.debug(sTag, "animation end, null action center");
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("start", mUpTime);
            actionCenter.navigate("ms", bundle);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_activity_read_sms);
        initView();
        mUpTime = SystemClock.uptimeMillis();
        
        // Short-circuit order matters: with a zero duration, startRead never runs, so neither the
        // permission check nor the reader start happens.
        if (startCountDown() && startRead()) {
            BehaviorLogger.log("", "RegReadSmsActivity", "login",  "");
            RegTracker.track("UC-ZC-161225-04", "zcmessagego");
        } else {
            goManualSms();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds on every resume so registration callbacks reach this instance again after it
        // returns to the foreground.
        RegCallbackBinder.bind(this);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.info(sTag, "restart " + mNeedFinishOnRestart);
        if (mNeedFinishOnRestart) {
            finish();
        }
    }
    
    @Override
    protected void setAppId() {
        mAppId = "20000009";
    }
    
    @Override
    public void startActivity(Intent intent) {
        Logger2.info(sTag, "start activity override");
        super.startActivity(intent);
        // Any launch from this screen is followed by finishing it.
        mNeedFinishOnRestart = true;
        finish();
    }
    
    @Override
    public void finish() {
        runOnUiThread(new FinishUiRunnable(this));
        // Stopping the reader here keeps codes from being delivered after the screen is closing.
        if (mAutoReadSmsCheckCode != null) {
            mAutoReadSmsCheckCode.stop();
        }
        super.finish();
        mNeedFinishOnRestart = false;
    }

    @Override
    public boolean handleStateChange(RegStepResult result) {
        // Only code -2 is handled. A null response goes to manual entry and returns true. A
        // missing status counts as -1, so it goes to manual entry like any non-200 status but
        // returns false. Status 200 and every other code also return false.
        if (null != result && -2 == result.code) {
            if (null == result.response) {
                goManualSms();
                return true;
            } else {
                int resultStatus = null == result.response.resultStatus ? -1
                        : result.response.resultStatus;
                if (200 != resultStatus) {
                    goManualSms();
                }
            }
        }
        return false;
    }

    protected boolean startRead() {
        // Without READ_SMS it returns false and the caller falls back to manual entry.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            Logger2.debug(sTag, "no permission");
            return false;
        }
        // The reader is reused; a previous run is stopped before it restarts.
        if (null == mAutoReadSmsCheckCode) {
            mAutoReadSmsCheckCode = new SmsAutoReader(this.getApplicationContext(), this);
        } else {
            mAutoReadSmsCheckCode.stop();
        }
        
        ExceptionLogger.report("UC-ZC-161215-01", "start", null, null, null, null);
        // The pattern captures a run of four to six digits, so a message containing "code 4821"
        // yields 4821.
        mAutoReadSmsCheckCode.start("(\\d{4,6})", 1, System.currentTimeMillis(), 60, "", "12345");
        return true;
    }
    
    protected void stopRead() {
        if (null != mAutoReadSmsCheckCode) {
            mAutoReadSmsCheckCode.stop();
        }
    }
    
    private boolean startCountDown() {
        // start animation
        mCountDown = ValueAnimator.ofInt(0, sMaxProgress);
        long duration = sDefaultDuration;
        try {
            // The config value is read as milliseconds, so "30000" gives a 30-second bar. A
            // missing or non-numeric value throws, the exception is swallowed, and the duration
            // stays 0.
            duration = Long.valueOf(ConfigStore.getString(getApplicationContext(),
                    "read_sms_duration"));
            Logger2.info(sTag, "got loading duration " + duration);
        } catch (Throwable t) {
            // ignore
        }
        
        // The animator has been created but is not started in this case.
        if (sDefaultDuration == duration) {
            return false;
        }
        mCountDown.setDuration(duration);
        // A linear interpolator makes the bar's progress proportional to elapsed time.
        mCountDown.setInterpolator(new LinearInterpolator());
        mCountDown.addUpdateListener(mUpdater);
        mCountDown.addListener(mEndListner);
        mCountDown.start();
        return true;
    }
    
    private void initView() {
        initPhone();
        initProgress();
    }
    
    private void initProgress() {
        mProgress = (ProgressBar) findViewById(R.id.reg_read_progress);
        mProgress.setMax(sMaxProgress);
    }
    
    /**
     * Shows the display form of the current step's account. Without an action center, step or
     * account, the view keeps its layout text and only a log is written.
     */
    private void initPhone() {
        TextView phoneView = (TextView) findViewById(R.id.reg_read_phone);
        RegisterSession session = RegisterSession.getInstance();
        if (null != session.actionCenter) {
            RegStepResult result = session.actionCenter.currentStep();
            if (null != result && null != result.getAccount()) {
                phoneView.setText(result.getAccount().accountForDisplay());
                return;
            }
        }
        Logger2.debug(sTag, "no phone for display");
    }
    
    @Override
    public void OnAutoReadSms(String msg) {
        // An empty message is only reported; the screen stays open and no navigation happens.
        if (TextUtils.isEmpty(msg)) {
            Logger2.debug(sTag, "auto read empty sms");
            ExceptionLogger.report(new RuntimeException("auto read empty sms"));
        } else {
            ExceptionLogger.report("UC-ZC-161215-02", "success", null, null, null, null);
            RegActionCenter actionCenter = RegisterSession.getInstance().actionCenter;
            if (null != actionCenter) {
                // create request
                RegVerifyRequest request = new RegVerifyRequest();
                // No loading indicator is shown, and the verify call is given a 3000 ms timeout.
                request.showLoading = false;
                request.smsCode = msg;
                request.timeoutMillis = 3000;
                request.action = "verifySms";
                
                // do verify
                actionCenter.verify(request, this);
                // The flag is set and the screen finished straight after dispatch; the result
                // comes back through this instance as the callback.
                mIsVerifying = true;
                finish();
            }
        }
    }
    
    @Override
    public void afterDialog() {
        
    }

    @Override
    public BaseActivity getActivity() {
        // Hands the outer activity to callers that need a BaseActivity for this callback.
        return RegReadSmsActivity.this;
    }
    
    public void handleVerifySuccess(String sid) {
    }
    
    @Override
    public void onBackPressed() {
        // do nothing 
    }

}
