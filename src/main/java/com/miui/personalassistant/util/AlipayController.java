/*
 * Opens the Alipay payment-code screen, running an Alipay authorization first when no user info is
 * stored. startGoAlipaySdk picks the path. With saved user info it opens AlipaySdkCodeActivity
 * directly. Otherwise it clears the saved user info and pay code and calls AlipayUtil.doAuth with
 * a main-looper handler. That handler receives message 3 carrying an OperationResult, and on a
 * SUCCESS code it extracts the auth code and opens the same activity with the code as an extra.
 */
package com.miui.personalassistant.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.phone.inside.commonbiz.model.ResultCodeEnum;
import com.alipay.android.phone.inside.model.OperationResult;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.AlipayUserInfo;
import com.miui.personalassistant.ui.AlipaySdkCodeActivity;

public class AlipayController {
    public static final String KEY_AUTH_CODE = "key_auth_code";
    private static final String TAG = "AlipayController";
    /**
     * Created lazily under a lock in getInstance; only the first caller's context is kept.
     */
    private static AlipayController mInstance;
    private Context mContext;
    /**
     * Bound to the main looper, so the auth result is handled and the activity launched on the UI
     * thread, whatever thread the result is posted from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 3 is handled and other messages are ignored; a null result or any
            // non-SUCCESS code launches nothing.
            if (msg.what == 3) {
                try {
                    OperationResult opResult = (OperationResult) msg.obj;
                    PALog.d(AlipayController.TAG, "WHAT_DO_AUTH result=" + opResult);
                    if (opResult != null && opResult.getCode() == ResultCodeEnum.SUCCESS) {
                        String authCode = AlipayUtil.getAuthCode(opResult.getResult());
                        PALog.d(AlipayController.TAG, "WHAT_DO_AUTH authCode=" + authCode);
                        AlipayController.this.gotoAlipaySdkActivity(authCode);
                    }
                } catch (Exception e) {
                    // Exceptions, such as a failed cast of msg.obj, are logged and not rethrown,
                    // so the handler keeps running.
                    PALog.e(AlipayController.TAG, "Exception", e);
                }
            }
        }
    };

    public static AlipayController getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AlipayController.class) {
                if (mInstance == null) {
                    mInstance = new AlipayController(context);
                }
            }
        }
        return mInstance;
    }

    private AlipayController(Context context) {
        // Stores the context exactly as passed in; it is used later for preferences, the intent
        // and the PendingIntent.
        this.mContext = context;
    }

    public void startGoAlipaySdk() {
        String str = TAG;
        // Saved user info decides the path: without it, authorization must run before the code
        // screen opens.
        if (isDataEmpty()) {
            PALog.i(str, "startGoAlipaySdk isDataEmpty=true mHandler=" + this.mHandler + ", doAuth prepare");
            // Clears both the stored user info and the cached pay code before the new
            // authorization starts.
            AlipayUserInfo.saveUserInfo(this.mContext, null);
            PAPreference.setString(this.mContext, "key_alipay_paycode", null);
            AlipayUtil.doAuth(this.mContext, this.mHandler);
            return;
        }
        PALog.i(str, "startGoAlipaySdk isDataEmpty=false to AlipaySdkCodeActivity");
        // Passes a null auth code because stored user info already exists.
        gotoAlipaySdkActivity(null);
    }

    private boolean isDataEmpty() {
        return AlipayUserInfo.readUserInfo(this.mContext) == null;
    }

    private void gotoAlipaySdkActivity(String authCode) {
        Intent intent = new Intent(this.mContext, AlipaySdkCodeActivity.class);
        // The literal key equals KEY_AUTH_CODE; the value is null when the screen is opened
        // without a fresh authorization.
        intent.putExtra("key_auth_code", authCode);
        PALog.d(TAG, "gotoAlipaySdkActivity authCode=" + authCode);
        intent.setFlags(268468224);
        // Launched through a PendingIntent with request code 0; if it has been cancelled, the
        // failure is only logged and the screen does not open.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, 268468224);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            PALog.e(TAG, "PendingIntent.CanceledException", e);
        }
    }
}
