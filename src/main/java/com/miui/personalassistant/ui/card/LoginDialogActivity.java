/*
 * Shows a login prompt only when no account is logged in, and otherwise finishes at once. The
 * negative button, the positive button and cancelling all finish the activity, and the positive
 * button first starts the account login from this activity. The activity refers to itself through
 * a weak reference held in mReference.
 */
package com.miui.personalassistant.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.XiaomiAccount;

import java.lang.ref.WeakReference;

import miui.app.AlertDialog;

public class LoginDialogActivity extends Activity {
    /**
     * Weak reference to this activity, set in onCreate before checkLogin reads it.
     */
    private WeakReference<Context> mReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);

        mReference = new WeakReference<>(this);
        checkLogin();
    }

    public void checkLogin() {
        // Finishes without showing any dialog when the reference has been cleared.
        if (mReference.get() == null) {
            finish();
            return;
        }

        // The dialog is built on this activity and shown, but it is not kept in a field.
        if (!XiaomiAccount.hasLogin(mReference.get())) {
            new AlertDialog.Builder(mReference.get())
                    .setTitle(mReference.get().getString(R.string.login_dialog_title))
                    .setMessage(mReference.get().getString(R.string.login_dialog_body))
                    .setNegativeButton(
                            mReference.get().getString(R.string.cta_dialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setPositiveButton(mReference.get().getString(R.string.cta_dialog_positive),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cast holds because onCreate points the reference at this
                                    // activity.
                                    XiaomiAccount.login((Activity) mReference.get(), null);
                                    finish();
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }else {
            finish();
        }
    }

}
