/*
 * Base activity that gives subclasses three opt-in services: a status bar colour change when
 * forced dark applies, stay-time reporting between onStart and onStop, and network connectivity
 * callbacks. To turn on stay-time reporting, a subclass overrides needRecordStayTime and
 * getStayEventKey, and it may add entries through supplyStayTimeParams. Connectivity broadcasts
 * are checked on a background thread, and the result is then handed to onNetworkConnected on the
 * main thread, so overrides may touch views. checkLogin can show a login prompt, and onDestroy
 * dismisses it.
 */
package com.miui.personalassistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.DetachClickListener;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.XiaomiAccount;

import java.util.HashMap;

import miui.app.Activity;
import miui.app.AlertDialog;

public class BaseActivity extends Activity {
    /**
     * Login prompt built by checkLogin; it stays null until a prompt is shown, and onDestroy
     * passes it to Util.dismissQuietly.
     */
    private AlertDialog mLoginDialog;
    /**
     * Wall-clock time of the latest onStart; recordStayTime subtracts it from the time at onStop,
     * so a start at 1000 ms and a stop at 6000 ms reports stay_millis 5000, and each restart
     * begins a new span.
     */
    private long mPageStartTime;
    /**
     * Created on the first registerConnectivityReceiver call and reused by later calls.
     */
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;
    /**
     * Computed once in onCreate and exposed through needForceDark(), so subclasses need not repeat
     * the DisplayUtil check.
     */
    private boolean mNeedForceDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedForceDark = DisplayUtil.needForceDark(this);
        if (mNeedForceDark) {
            StatusBarUtil.changeStatusBarColor(this, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPageStartTime = System.currentTimeMillis();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The base returns false, so nothing is recorded unless a subclass opts in, and it should
        // then supply a key through getStayEventKey.
        if (needRecordStayTime()) {
            recordStayTime(getStayEventKey());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.dismissQuietly(mLoginDialog);
    }

    /**
     * Each call registers the receiver again, so each call should be paired with one
     * unregisterConnectivityReceiver call.
     */
    protected void registerConnectivityReceiver() {
        if (mNetworkConnectivityReceiver == null) {
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkConnectivityReceiver, filter);
    }

    /**
     * Must follow registerConnectivityReceiver; Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    protected void unregisterConnectivityReceiver() {
        unregisterReceiver(mNetworkConnectivityReceiver);
    }

    /**
     * Called on the main thread after every connectivity broadcast with the current state; the
     * base ignores it.
     */
    protected void onNetworkConnected(boolean connected) {
        // do nothing
    }

    /**
     * The prompt is shown only until the user answers it once: either button stores
     * key_check_login as true, and every later call then returns at the first check. It is also
     * skipped when the user is already logged in or the activity is finishing.
     */
    protected void checkLogin(final Activity activity) {
        // 如果用户已经记录确保已经登录,就不再检查
        if (PAPreference.getBoolean(activity, "key_check_login", false)) {
            return;
        }
        if (activity != null && !XiaomiAccount.hasLogin(activity) && !activity.isFinishing()) {
            // The positive button starts login and the negative button only records the answer, so
            // both stop the prompt from coming back.
            DetachClickListener detachPositive =
                    DetachClickListener.wrap(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XiaomiAccount.login(activity, null);
                            PAPreference.setBoolean(activity, "key_check_login", true);
                        }
                    });

            DetachClickListener detachNegative =
                    DetachClickListener.wrap(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PAPreference.setBoolean(activity, "key_check_login", true);
                        }
                    });

            mLoginDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.login_dialog_title))
                    .setMessage(activity.getString(R.string.login_dialog_body))
                    .setNegativeButton(activity.getString(R.string.cta_dialog_negative),
                            detachNegative)
                    .setPositiveButton(activity.getString(R.string.cta_dialog_positive),
                            detachPositive).create();
            mLoginDialog.show();
            detachPositive.clearOnDetach(mLoginDialog);
            detachNegative.clearOnDetach(mLoginDialog);
        }
    }

    /**
     * Moves the connectivity query off the main thread, then posts the result back so that
     * onNetworkConnected runs on the main thread.
     */
    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver {
        @Override
            public void onReceive(Context context, Intent intent) {
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the current state instead of the broadcast extras, so the value
                        // reflects the network at the time of this check.
                        final boolean connected = NetworkUtils.isNetWorkConnected(BaseActivity.this);
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkConnected(connected);
                            }
                        });
                    }
                });
            }
    };

    private void recordStayTime(String key) {
        HashMap<String, String> stayTimeParams = new HashMap<>();
        stayTimeParams.put("stay_millis", String.valueOf(System.currentTimeMillis()-mPageStartTime));
        // Called after stay_millis is stored, so a subclass that writes the same key replaces the
        // measured value.
        supplyStayTimeParams(stayTimeParams);
        // Reported as a count event with a null category under the subclass key.
        MiStatUtil.recordCountEvent(null, key, stayTimeParams);
    }

    protected void supplyStayTimeParams(@NonNull HashMap<String, String> stayTimeParams) {
        // do nothing
    }

    protected boolean needRecordStayTime() {
        return false;
    }

    /**
     * Only consulted when needRecordStayTime returns true.
     */
    protected String getStayEventKey() {
        return null;
    }

    protected boolean needForceDark() {
        return mNeedForceDark;
    }
}
