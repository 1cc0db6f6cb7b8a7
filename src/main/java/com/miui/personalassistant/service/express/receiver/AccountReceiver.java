/*
 * Reacts to account-change broadcasts. On a logout update with no local account left, it unbinds
 * the user's phones from the express backend in the background. On a password change it removes a
 * stored auth token. onReceive saves the context in a field that UnsubscribeTask reads later,
 * after onReceive has returned. The task reports 0 on success and 5 on failure, and only success
 * refreshes the widget and deletes the locally stored bound phones.
 */
package com.miui.personalassistant.service.express.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.miui.personalassistant.database.repository.LogMessages;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.service.express.widget.model.ExpressRequestManager;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

public class AccountReceiver extends BroadcastReceiver {

    private static final String TAG = "AccountReceiver";

    /**
     * This is the value of "extra_update_type" for a password change; the value 1 is handled as a
     * logout.
     */
    private static final int TYPE_PASS_WORD_CHANGED = 3;

    /**
     * Set on every onReceive and read by UnsubscribeTask in both its background step and its
     * main-thread step.
     */
    private Context mContext;

    private void clearZalnezaToken() {
        // A failure to remove the preference is logged and swallowed, so the receiver does not
        // throw.
        try {
            PreferenceUtils.preferences.remove("zalneza_auth_token");
        } catch (Exception e) {
            Log.e(TAG, LogMessages.formatError("clearZalnezaToken fail: ", e));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")) {
            // A missing extra gives -1, which matches no case, so nothing happens.
            int type = intent.getIntExtra("extra_update_type", -1);
            DebugLog.logInfo(TAG, "receive broadcast from account, action = %s, type = %s", action, type);
            switch (type) {
                case 1:
                    // Account logged out: skip unbinding while the local account is still logged in
                    boolean hasAccountLoggedIn = XiaomiAccountUtil.hasXiaomiAccount(context);
                    if (hasAccountLoggedIn) {
                        Log.w(TAG, "Received account logout broadcast but local account is still logged in, skipping unbind process");
                        return;
                    }

                    // The unbind request runs on an AsyncTask worker thread rather than inside
                    // onReceive.
                    new UnsubscribeTask().execute();
                    break;
                case TYPE_PASS_WORD_CHANGED:
                    clearZalnezaToken();
                    break;
            }
        }
    }

    public class UnsubscribeTask extends AsyncTask<Void, Void, Integer> {

        private UnsubscribeTask() {

        }

        @Override
        public Integer doInBackground(Void... voids) {
            DebugLog.logDebug(TAG, "doInBackground: unsubscribe phone");
            int status;
            // The boolean result becomes a status code: true gives 0 and false gives 5.
            if (ExpressRequestManager.tryExecuteCleanBoundPhones(mContext)) {
                status = 0;
            } else {
                status = 5;
            }
            Log.i(TAG, "doInBackground, status: " + status);
            return status;
        }

        @Override
        public void onPostExecute(Integer status) {
            // Runs on the main thread. Local bound-phone data is deleted only when the server-side
            // unbind succeeded, so a failed request keeps the local binding.
            if (status == 0) {
                ExpressWidgetProvider.notifyMiuiWidgetUpdate(mContext);

                Log.i(TAG, "onPostExecute: unsubscribe success");
                ExpressPreferences.deleteBindedPhones(mContext);
            } else {
                Log.w(TAG, "onPostExecute: request failed, errorCode = " + status);
            }
        }
    }
}
