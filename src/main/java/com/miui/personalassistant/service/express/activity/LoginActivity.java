/*
 * Asks the user to sign in and reports the outcome to the activity that started it. onCreate shows
 * a managed dialog whose positive button starts the account login flow with a CallBack. Cancelling
 * the dialog returns RESULT_CANCELED and finishes. When the login flow reports back, CallBack
 * finishes with RESULT_OK if an account is now signed in; otherwise it shows the dialog again, so
 * the prompt stays until the user signs in or cancels.
 */
package com.miui.personalassistant.service.express.activity;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.util.XiaomiAccount;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    public static final String TAG = "LoginActivity";

    public static final int DIALOG_LOGIN = 0;

    /**
     * A weak reference to this same activity; if it has been cleared, createLoginDialog returns
     * null and no dialog is built.
     */
    public WeakReference<LoginActivity> mReference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReference = new WeakReference<LoginActivity>(this);
        login();
    }

    private void login() {
        // Managed dialog: onCreateDialog builds it on the first showDialog call, and the framework
        // reuses it on later calls with the same id.
        showDialog(DIALOG_LOGIN);
    }

    private Dialog createLoginDialog() {
        if (mReference == null || mReference.get() == null) {
            return null;
        }
        final LoginActivity activity = mReference.get();
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.pa_login_before_use)
                .setPositiveButton(R.string.pa_login_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XiaomiAccount.login(activity, new CallBack(activity));
                            }
                        })
                .setOnCancelListener((DialogInterface.OnCancelListener) dialogInterface -> {
                        // RESULT_CANCELED is set before finish so a caller such as
                        // ExpressPhoneBindingActivity sees the cancellation in onActivityResult
                        // and closes.
                        setResult(RESULT_CANCELED);
                        finish();
                })
                .create();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_LOGIN produces no dialog.
        switch (id) {
            case DIALOG_LOGIN:
                return createLoginDialog();
        }
        return null;
    }

    private class CallBack implements AccountManagerCallback<Bundle> {

        /**
         * Holds a strong reference to the activity for use when the login flow calls back.
         */
        public LoginActivity activity;

        public CallBack(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // Signed in and not finishing ends with RESULT_OK. Signed in or not, an activity that
            // is already finishing is left alone. Not signed in and still active shows the dialog
            // again.
            if (XiaomiAccount.hasLogin(activity) || activity.isFinishing()) {
                if (!activity.isFinishing()) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            } else {
                activity.showDialog(DIALOG_LOGIN);
            }
        }
    }
}
