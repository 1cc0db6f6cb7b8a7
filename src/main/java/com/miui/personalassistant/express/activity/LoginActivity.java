/*
 * Asks the user to sign in through XiaomiAccount and reports the result to the caller as RESULT_OK
 * or RESULT_CANCELED. A managed dialog offers the login, and its button starts the account login
 * with a CallBack. The callback finishes with RESULT_OK once an account is signed in, or shows the
 * dialog again if there still is none. Cancelling the dialog ends the activity with
 * RESULT_CANCELED, which ExpressPhoneBindingActivity treats as a signal to close.
 */
package com.miui.personalassistant.express.activity;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.XiaomiAccount;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private static final int DIALOG_LOGIN = 0;
    /**
     * Weak reference to this activity, checked before the login dialog is built.
     */
    private WeakReference<LoginActivity> mReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReference = new WeakReference<>(this);
        login();
    }

    private void login() {
        // Uses the activity-managed dialog mechanism, so the dialog is created through
        // onCreateDialog.
        showDialog(DIALOG_LOGIN);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_LOGIN:
                return createLoginDialog();
            default:
                // Unknown dialog ids produce no dialog.
                return null;
        }
    }

    private Dialog createLoginDialog() {
        // If the referenced activity is gone, no dialog is returned.
        if (mReference != null && mReference.get() != null) {
            final LoginActivity activity = mReference.get();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.login_before_use)
                    .setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XiaomiAccount.login(activity, new CallBack(activity));
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling is reported as RESULT_CANCELED, so the calling page can
                            // close itself too.
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
            return builder.create();
        }
        return null;
    }

    private class CallBack implements AccountManagerCallback<Bundle> {
        private LoginActivity activity;

        public CallBack(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // The callback re-reads the sign-in state instead of reading the future's result, and
            // repeats the prompt while no account is signed in.
            if (!XiaomiAccount.hasLogin(activity)) {
                // Skipped once the activity is finishing, so no dialog is shown on a closing
                // screen.
                if (!activity.isFinishing()) {
                    activity.login();
                }
            } else { // login success, finish LoginActivity
                if (!activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }
}
