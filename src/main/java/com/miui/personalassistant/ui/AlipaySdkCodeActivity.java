/*
 * Shows an Alipay payment-code screen that is kept out of screenshots by FLAG_SECURE and raises
 * screen brightness while it is visible. On create it shows AlipayCodeFragment. If no user info is
 * stored, it hides the content, shows a loading dialog and fetches user info with the auth code
 * from the intent, or, when there is no auth code, clears the info, finishes and restarts the
 * Alipay SDK flow through AlipayController. Two self-rescheduling messages on mHandler drive the
 * work: one regenerates the pay code every 60 s and one polls the pay result every 2 s. The same
 * handler is passed to AlipayUtil, and its cases 5 and 7 read a "key_code" result from the message
 * data. When a non-null pay result arrives, both loops stop and AlipayCodePayedFragment is shown;
 * OTP_INVALID triggers a logout. onPause clears all messages and finishes, so the screen exists
 * only while it is in the foreground.
 */
package com.miui.personalassistant.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alipay.android.phone.inside.commonbiz.model.ResultCodeEnum;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.AlipayPayResult;
import com.miui.personalassistant.model.AlipayUserInfo;
import com.miui.personalassistant.ui.fragment.AlipayCodeFragment;
import com.miui.personalassistant.ui.fragment.AlipayCodePayedFragment;
import com.miui.personalassistant.util.AlipayController;
import com.miui.personalassistant.util.AlipayUtil;
import com.miui.personalassistant.util.BrightnessUtil;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ToastUtil;

import miui.app.Activity;

/**
 * 支付宝付款码的Activity
 */
public class AlipaySdkCodeActivity extends Activity {
    private static final String TAG = "AlipaySdkCodeActivity";
    //限时动作的时间间距
    private static final long TIME_INTERVAL_QUERY = 2 * 1000;
    /**
     * These are fractions of the 0–255 scale: (int)(0.85 * 255) = 216 normally and (int)(0.55 *
     * 255) = 140 in dark mode.
     */
    private static final float MAX_BRIGHTNESS_PERCENT = 0.85f;
    private static final float MAX_BRIGHTNESS_PERCENT_DARK = 0.55f;
    /**
     * Chosen so they cannot collide with the result codes 5 and 7, which the same switch in
     * mHandler handles.
     */
    private static final int WHAT_QUERY_PAY_RESULT = 0x1002;
    private static final int TIME_UPDATE_QR_CODE_INTERVAL = 60 * 1000;
    private static final int WHAT_UPDATE_QR_CODE = 0x1003;
    /**
     * Captured on each resume and used only to decide whether to raise brightness; restoring does
     * not use it.
     */
    private int mSystemBrightness = 0;
    /**
     * True only between onResume and onPause. A message handled while this is false returns before
     * re-posting itself, so that loop ends.
     */
    private boolean isAlive = false;
    /**
     * Created lazily by showLoadingDialog and set back to null after a dismiss, so the next show
     * builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    private View mViewRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PALog.i(TAG, "onCreate");
        // Called before super.onCreate, like the same call in AlipayXspaceResolverActivity.
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the pay code is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_alipay_sdk);
        initView();
        replaceFragment(new AlipayCodeFragment(), null);
        sendUpdateMinusScreenAnimation(true);
        // True when no user info is stored, meaning the user still has to be set up with the auth
        // code before a code can be generated.
        if (checkNeedToShowDialog()) {
            // The content stays hidden until user info is fetched; the callback below makes it
            // visible again.
            mViewRoot.setVisibility(View.INVISIBLE);
            showLoadingDialog(true);
            Intent intent = getIntent();
            String authCode = intent.getStringExtra("key_auth_code");
            PALog.i(TAG, "authCode empty=" + TextUtils.isEmpty(authCode));
            if (!TextUtils.isEmpty(authCode)) {
                //登录成功后获取用户信息
                AlipayUtil.getUserInfo(this, authCode, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        PALog.i(TAG, "getUserInfo SUCCESS dismiss loadingDialog");
                        showLoadingDialog(false);
                        // The fragment is replaced again now that user info exists, so it is
                        // rebuilt after the fetch.
                        replaceFragment(new AlipayCodeFragment(), null);
                        mViewRoot.setVisibility(View.VISIBLE);
                        AlipayUtil.generatePayCode(Application.getAppContext(), mHandler);
                        //需要定时更新付款码
                        mHandler.sendEmptyMessage(WHAT_UPDATE_QR_CODE);
                        // The first pay-result query runs immediately; later ones are re-posted by
                        // the handler every 2 s.
                        mHandler.sendEmptyMessage(WHAT_QUERY_PAY_RESULT);
                    }
                });
            } else {
                PALog.i(TAG, "authCode is null, return to AlipayController");
                // Clearing the stored info before restarting the SDK flow means the next entry
                // again takes the user-info path.
                AlipayUserInfo.saveUserInfo(this,null);
                finish();
                AlipayController.getInstance(this).startGoAlipaySdk();
            }
        } else {//已经授权过
            PALog.i(TAG, "not showLoadingDialog");
            //需要定时更新付款码
            AlipayUtil.generatePayCode(this, mHandler);
            mHandler.sendEmptyMessage(WHAT_UPDATE_QR_CODE);
            mHandler.sendEmptyMessage(WHAT_QUERY_PAY_RESULT);
        }
    }

    private void initView() {
        mViewRoot = findViewById(R.id.alipay_sdk_background);
    }

    @Override
    protected void onResume() {
        PALog.i(TAG, "onResume");
        super.onResume();
        isAlive = true;
        //update brightness
        updateScreenBrightness(true);
    }

    @Override
    protected void onPause() {
        PALog.i(TAG, "onPause");
        super.onPause();
        isAlive = false;
        // Removing every message stops both the query and the regenerate loops; because the
        // activity also finishes, they are never restarted here.
        mHandler.removeCallbacksAndMessages(null);
        //restore brightness
        updateScreenBrightness(false);
        // Leaving the screen ends it, so every new entry goes through onCreate and generates a new
        // code.
        finish();
    }

    @Override
    protected void onDestroy() {
        PALog.i(TAG, "onDestroy");
        // Dismissing the dialog here keeps it from staying attached to a destroyed activity.
        showLoadingDialog(false);
        super.onDestroy();
    }

    /**
     * 更改屏幕亮度 当在支付宝付款界面时,若系统屏幕亮度低于目标亮度(深色模式为55%，否则为85%的最大亮度)，则调到目标亮度。
     * 离开时将屏幕亮度恢复到系统默认亮度
     *
     * @param isArriving 是否到达支付宝界面
     */
    private void updateScreenBrightness(boolean isArriving) {
        if (isArriving) {
            boolean isDarkMode = DisplayUtil.isDarkMode(this);
            mSystemBrightness = BrightnessUtil.getScreenBrightness(this);
            // Example: in dark mode the target is 140; if the system brightness reads 100, the
            // window is set to 140, and if it reads 200, nothing changes. Brightness is only ever
            // raised here, never lowered.
            int targetBrightness = (int) ((isDarkMode ? MAX_BRIGHTNESS_PERCENT_DARK : MAX_BRIGHTNESS_PERCENT) * 255);
            PALog.i(TAG, "initAlipay mSystemBrightness = " + mSystemBrightness + " ,targetBrightness = " + targetBrightness);
            if (targetBrightness > mSystemBrightness) {
                BrightnessUtil.setScreenBrightness(getWindow(), targetBrightness);
            }
        } else {
            // Restoring uses the fixed value -1.0f rather than the brightness captured in
            // mSystemBrightness.
            BrightnessUtil.setScreenBrightness(getWindow(), -1.0f);
        }
    }

    /**
     * Returns early on a null fragment and sets arguments only when they are given. Any exception
     * from the transaction, such as committing after the state is saved, is logged instead of
     * thrown.
     */
    private void replaceFragment(Fragment fragment, Bundle args) {
        try {
            PALog.i(TAG, "replaceFragment fragment=" + fragment);
            if (null == fragment) {
                return;
            }
            if (null != args) {
                fragment.setArguments(args);
            }
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * that thread's looper. It handles both the AlipayUtil result codes and the two self-posted
     * loop messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (!isAlive) {//只有在Activity展现出来的时候才处理请求
                    return;
                }
                switch (msg.what) {
                    // result of generating the pay code
                    case 5:
                        // When user info is already stored, the first generate result is what
                        // reveals the content; the dialog dismiss does nothing if no dialog is
                        // showing.
                        if (!checkNeedToShowDialog()) {
                            showLoadingDialog(false);
                            mViewRoot.setVisibility(View.VISIBLE);
                        }
                        Bundle bundle = msg.getData();
                        String generateCode = bundle.getString("key_code");
                        PALog.d(TAG, "WHAT_GENERATE_PAY_CODE generateCode=" + generateCode);
                        if (TextUtils.equals(generateCode, ResultCodeEnum.SUCCESS.toString())) {
                            //弹出付款码界面
                            replaceFragment(new AlipayCodeFragment(), null);
                        } else if (TextUtils.equals(generateCode, ResultCodeEnum.OTP_INVALID.toString())) {
                            doLogoutAction();
                        } else {
                            PALog.w(TAG, "failed to generatePayCode, generateCode = " + generateCode);
                        }
                        break;
                    // result of querying the pay result
                    case 7:
                        Bundle bundle1 = msg.getData();
                        String resultCode = bundle1.getString("key_code");
                        // Only a SUCCESS code with a non-null result object ends polling; a
                        // SUCCESS with a null obj leaves both loops running.
                        if (TextUtils.equals(resultCode, ResultCodeEnum.SUCCESS.toString())) {
                            AlipayPayResult payResult = (AlipayPayResult) msg.obj;
                            PALog.d(TAG, "WHAT_QUERY_PAY_RESUTL payResult=" + payResult);
                            if (payResult != null) {
                                // Stops both loops before switching fragments, so no later
                                // generate result can replace the paid screen with a new code
                                // fragment.
                                mHandler.removeCallbacksAndMessages(null);
                                Bundle args = new Bundle();
                                args.putSerializable("key_pay_result", payResult);
                                replaceFragment(new AlipayCodePayedFragment(), args);
                                // Stored as an empty string rather than removed, which matches the
                                // "" default the query loop reads.
                                PAPreference.setString(AlipaySdkCodeActivity.this, "key_alipay_paycode", "");
                            }
                        } else if (TextUtils.equals(resultCode, ResultCodeEnum.OTP_INVALID.toString())) {
                            doLogoutAction();
                        } else {
                            PALog.w(TAG, "query pay_result, resultCode = " + resultCode);
                        }
                        break;
                    case WHAT_QUERY_PAY_RESULT:
                        PALog.i(TAG, "WHAT_QUERY_PAY_RESULT");
                        // Falls back to "" when nothing is stored under "key_alipay_paycode", and
                        // that empty value is still passed to the query.
                        String payCode = PAPreference.getString(AlipaySdkCodeActivity.this, "key_alipay_paycode", "");
                        //调用查询付款结果
                        AlipayUtil.queryPayResult(AlipaySdkCodeActivity.this, payCode, mHandler);
                        // The next query is scheduled 2 s after this one is issued, whether or not
                        // its result has arrived.
                        sendEmptyMessageDelayed(WHAT_QUERY_PAY_RESULT, TIME_INTERVAL_QUERY);
                        break;
                    case WHAT_UPDATE_QR_CODE:
                        PALog.i(TAG, "WHAT_UPDATE_QR_CODE");
                        AlipayUtil.generatePayCode(AlipaySdkCodeActivity.this, mHandler);
                        // If generatePayCode throws, this line is skipped and the regenerate loop
                        // stops; the same applies to the query loop above.
                        sendEmptyMessageDelayed(WHAT_UPDATE_QR_CODE, TIME_UPDATE_QR_CODE_INTERVAL);
                        break;
                }
            } catch (Exception e) {
                PALog.e(TAG, "handleMessage", e);
            }
        }
    };

    /**
     * Shows the timeout toast, clears the stored user info, restarts the SDK flow with the
     * application context, then finishes.
     */
    private void doLogoutAction() {
        PALog.i(TAG, "doLogoutAction:" + getString(R.string.alipay_sdk_tiemout));
        ToastUtil.show(Application.getAppContext(), R.string.alipay_sdk_tiemout);
        AlipayUserInfo.saveUserInfo(Application.getAppContext(), null);
        AlipayController.getInstance(Application.getAppContext()).startGoAlipaySdk();
        finish();
    }

    /**
     * A null stored user info is the only case that counts as needing the loading dialog.
     */
    private boolean checkNeedToShowDialog() {
        AlipayUserInfo userInfo = AlipayUserInfo.readUserInfo(this);
        return userInfo == null;
    }

    /**
     * The dialog is non-cancelable, so only code can dismiss it. A hide request does nothing
     * unless the dialog is showing, and in that case the reference is kept.
     */
    private void showLoadingDialog(boolean show) {
        PALog.i(TAG, "showLoadingDialog..." + show);
        if (show) {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getString(R.string.alipay_init));
                mProgressDialog.setCancelable(false);
            }
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    PALog.e(TAG, "Exception", e);
                }
                mProgressDialog = null;
            }
        }
    }

    /**
     * Send Mi-Ui broadcast to update minusScreen.
     */
    private void sendUpdateMinusScreenAnimation(boolean hideCards) {
        // Called only with true here, from onCreate; the broadcast goes out before any user-info
        // check.
        PALog.i(TAG, "sendUpdateMinusScreenAnimation hideCards=" + hideCards);
        Intent i = new Intent();
        i.setAction("miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION");
        i.putExtra("hideCards", hideCards);
        sendBroadcast(i);
    }
}
