/*
 * Reacts to an account-change broadcast whose update type is 1 by unsubscribing every phone stored
 * in ExpressPreferences on a background AsyncTask. onReceive saves the context in a field, and the
 * task reads it both on the worker thread and in onPostExecute. Only a fully successful run
 * deletes the stored phones and marks cloud sync item "10" as unsynced. A run that ends with
 * status 0 but no success is retried once, guarded by mRetried; nonzero codes are only logged.
 */
package com.miui.personalassistant.express.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.miui.home.launcher.assistant.transition.service.express.model.response.ExpressResultData;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.CloudServiceUtil;

import java.util.List;

public class AccountReceiver extends BroadcastReceiver {

    private static final String TAG = "AccountReceiver";
    /**
     * Set on the first retry, so onPostExecute starts a new task at most once for this receiver
     * instance.
     */
    private boolean mRetried = false;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved before the null check because UnsubscribeTask reads this field, not a parameter.
        mContext = context;
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")) {
            // If the extra is missing, -1 is returned, and that never starts an unsubscribe.
            int type = intent.getIntExtra("extra_update_type", -1);
            PALog.i(TAG, "receive broadcast from account, action = %s, type = %s", action, type);
            // only update type 1 unsubscribes the binded phones
            if (type == 1)
                new UnsubscribeTask().execute();
        }

    }

    /**
     * Returns 3 when no phone is bound, or the first nonzero status code. It returns 0 after every
     * phone's request succeeded, or at the first status 0 with an unsuccessful result.
     */
    private class UnsubscribeTask extends AsyncTask<Void, Void, Integer> {

        private HttpPostRequest mJSONRequest;
        private ExpressResultData mResultData;

        @Override
        protected Integer doInBackground(Void... voids) {
            PALog.d(TAG, "doInBackground: unsubscribe phone");
            // When no phone is bound, the method returns 3 with this still null.
            mResultData = null;

            // try to unsubscribe all binded phones
            List<String> bindedPhones = ExpressPreferences.getBindedPhones(mContext);
            int size = bindedPhones.size();
            if (size == 0) {
                return 3;
            }
            for (String phone : bindedPhones) {


                mJSONRequest = RemoteRequestManager.getPhoneSubscribeRequest(mContext, phone,
                        3);
                // The loop stops at the first unsuccessful response, so onPostExecute sees success
                // only when every phone succeeded.
                mResultData = mJSONRequest.request(ExpressResultData.class);
                // The code reads the status after request() returns, and it treats any nonzero
                // value as the error code for the whole run.
                int statusCode = mJSONRequest.getStatusCode();
                // One event is recorded per attempted phone, whatever the outcome.
                ExpressStatUtil.recordCountEvent("express_phone_unsubscribe", "account_unbind");
                // Example: phones A and B. A gives status 0 and success, and B gives status 0 with
                // success false, so the result is 0 with B's failed data kept. onPostExecute then
                // retries. If B gave status 5 instead, the result would be 5 and no retry happens.
                if (statusCode != 0 || mResultData == null || !mResultData.success) {
                    return statusCode;
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (errorCode == 0) {
                if (mResultData != null && mResultData.success) {
                    PALog.i(TAG, "onPostExecute: unsubscribe success");
                    // The stored list is deleted only after all phones succeed, so after a partial
                    // failure the retry sends the request for every phone again, including ones
                    // already unsubscribed.
                    ExpressPreferences.deleteBindedPhones(mContext);
                    CloudServiceUtil.setUnSync(mContext, "10");
                } else {
                    if (!mRetried) {
                        PALog.i(TAG, "onPostExecute: unsubscribe failed, try again!");
                        mRetried = true;
                        // A new task instance is needed because an AsyncTask can execute only
                        // once.
                        new UnsubscribeTask().execute();
                    } else {
                        PALog.w(TAG, "onPostExecute: unsubscribe failed, errorMsg = " + (mResultData == null ? ""
                                : mResultData.errorMsg));
                    }
                }
            } else {
                // Reached for 3 (no bound phones) and for any nonzero status code; neither case is
                // retried.
                PALog.w(TAG, "onPostExecute: request failed, errorCode = " + errorCode);
            }
        }

    }

}
