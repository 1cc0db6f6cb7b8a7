/*
 * Last step of revoking CTA: it hides the progress dialog and tears the app down.
 */
package privacy.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.MiuiSettings;

import androidx.core.util.Consumer;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.q0_2;

public final class RevokeCtaConsumer implements Consumer {
    public final q0_2 dialog;
    public final AppCompatActivity activity;

    public RevokeCtaConsumer(q0_2 progressDialog, AppCompatActivity appCompatActivity) {
        this.dialog = progressDialog;
        this.activity = appCompatActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The value must be a Boolean or the cast throws; it is not otherwise used, so teardown
        // happens whatever it is.
        Boolean bool = (Boolean) obj;
        this.dialog.hide();
        AppCompatActivity appCompatActivity = this.activity;
        // The secure setting is written and the activities finished before user data is cleared
        // and the process is killed; nothing runs after killProcess.
        MiuiSettings.Secure.putBoolean(appCompatActivity.getContentResolver(), "com.miui.personalassistant.preferences.".concat("key_cta_welcome"), true);
        appCompatActivity.finishAffinity();
        ActivityManager activityManager = (ActivityManager) appCompatActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.clearApplicationUserData();
        }
        Process.killProcess(Process.myPid());
    }
}
