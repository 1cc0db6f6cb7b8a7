/*
 * Lets other apps record, through the provider's call method, whether they authorise OAID or
 * user-id use. call resolves the caller's first package name from its binder uid and stores 1 or 0
 * under a key built from that package and the auth type. It then posts a DispatchRunnable for that
 * package and returns the outcome as the updateResult boolean. MaMlRequestInfo reads these stored
 * ints when it builds its cache key.
 */
package com.miui.personalassistant.maml.expand.local;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.y_2;

import com.miui.maml.data.DispatchRunnable;
import com.miui.personalassistant.maml.expand.BaseMaMlProvider;

import data.auth.AuthStatusStore;

import app.task2.TaskScheduler;

import prefs.DataStoreWriter;

public class MaMlLocalProvider extends BaseMaMlProvider {
    @Nullable
    @Override
    public final Bundle call(@NonNull String method, @Nullable String args, @Nullable Bundle extras) {
        Bundle resultBundle = new Bundle();
        // Any other method name gets an empty Bundle with no updateResult entry.
        if (TextUtils.equals("updateOAIDAuth", method)
                || TextUtils.equals("updateUserIdAuth", method)) {
            // The package whose flag is written comes from the binder calling uid, not from args
            // or extras. With a shared uid the first listed package is used, and an unresolved uid
            // leaves the package name empty.
            int uid = Binder.getCallingUid();
            PackageManager packageManager = getContext().getPackageManager();
            String clientPackageName = "";
            String[] pSNs = packageManager.getPackagesForUid(uid);
            if (pSNs != null && pSNs.length > 0) {
                clientPackageName = pSNs[0];
            }
            boolean result;
            if (TextUtils.equals("updateOAIDAuth", method)) {
                result = updateOAIDAuth(clientPackageName, extras);
            } else if (TextUtils.equals("updateUserIdAuth", method)) {
                result = updateUserIdAuth(clientPackageName, extras);
            } else {
                result = false;
                Log.e("MaMlLocalDataStore", y_2.a(
                        "not find method:", method));
            }
            resultBundle.putBoolean("updateResult", result);
        }
        return resultBundle;
    }

    private boolean updateUserIdAuth(String clientPackageName, Bundle extras) {
        boolean result = false;
        // A null extras writes nothing and reports false. A missing isAuthorize key reads as false
        // and stores 0.
        if (extras != null) {
            String key = AuthStatusStore.buildKey(clientPackageName, "UserIdAuth");
            boolean value = extras.getBoolean("isAuthorize");
            Log.i("MaMlLocalDataStore", "package:" + clientPackageName + "updateUserAuthorization:" + value);
            DataStoreWriter.putInt(key, value ? 1 : 0);
            // The runnable is posted only when a value was written.
            TaskScheduler.post(new DispatchRunnable(clientPackageName, 2));
            result = true;
        }
        return result;
    }

    private boolean updateOAIDAuth(String clientPackageName, Bundle extras) {
        boolean result = false;
        if (extras != null) {
            // Same rule as the user-id update: no extras means no write and a false result.
            boolean value = extras.getBoolean("isAuthorize", false);
            Log.i("MaMlLocalDataStore", "package:" + clientPackageName + "updateDeviceAuthorization:" + value);
            DataStoreWriter.putInt(
                    AuthStatusStore.buildKey(clientPackageName, "OAIDAuth"),
                    value ? 1 : 0);
            TaskScheduler.post(new DispatchRunnable(clientPackageName, 2));
            result = true;
        }
        return result;
    }
}
