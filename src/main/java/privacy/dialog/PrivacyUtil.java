/*
 * Two privacy helpers. openPermissionManager launches the system app-permission editor for this
 * package and only logs a failure to start it. revokeCtaWithProgress shows a dialog with a waiting
 * message, then hands RevokeCtaSupplier and RevokeCtaConsumer to AsyncTaskRunner. The supplier is
 * built with the application context. The consumer, which expects the Boolean the supplier
 * returns, hides that dialog and ends the app.
 */
package privacy.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AsyncTaskRunner;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.q0_2;

public final class PrivacyUtil {
    public static void openPermissionManager(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("PrivacyUtil", "start permission manager error :", e);
        }
    }

    public static void revokeCtaWithProgress(AppCompatActivity appCompatActivity) {
        q0_2 progressDialog = new q0_2(appCompatActivity);
        progressDialog.setMessage(appCompatActivity.getString(R.string.pa_setting_privacy_revoke_loading_wait));
        progressDialog.f(100);
        progressDialog.show();
        Context applicationContext = appCompatActivity.getApplicationContext();
        AsyncTaskRunner.create(new RevokeCtaSupplier(applicationContext)).runInBackground(new RevokeCtaConsumer(progressDialog, appCompatActivity), null);
    }
}
