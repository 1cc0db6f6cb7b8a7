/*
 * Helpers for the privacy settings. One opens the system permission editor for this package. The
 * other shows a progress dialog, then runs a privacy revoke task whose result goes to a consumer
 * holding that dialog and the activity.
 */
package app.privacy2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.ResultConsumer;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.DebugLog;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.n0_2;

public final class PrivacyUtil {
     public static void startPermissionManager(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // Any exception from startActivity, such as no activity handling the action, is logged and
        // dropped.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            boolean debug = DebugLog.DEBUG;
            Log.e("PrivacyUtil", "start permission manager error :", e);
        }
    }

     public static void revokePrivacy(AppCompatActivity activity) {
        n0_2 progressDialog = new n0_2(activity);
        progressDialog.setMessage(activity.getString(R.string.pa_setting_privacy_revoke_loading_wait));
        progressDialog.f(100);
        progressDialog.show();
        // The task gets only the application context, while the activity reaches only the result
        // consumer.
        DeferredTask.of(new PrivacyRevokeTask(activity.getApplicationContext(), 0))
                .subscribe(new ResultConsumer(1, progressDialog, activity), null);
    }

}
