/*
 * Keeps per-package authorization state in preferences and clears it when a package's data is
 * wiped or the package is uninstalled. Authorized package names are read back from a stored JSON
 * string list. Each package has an OAID flag and a user-id flag under keys built by buildAuthKey,
 * and clearing writes 0 to both. The class receives package changes as a PackageInstallReceiver
 * listener, and SingletonHolder holds a shared instance.
 */
package authdata;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appfunctions.internal.m_2;
import androidx.appfunctions.y_2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.PackageInstallReceiver;

import torrolix.DataStoreWriter;
import app.privacy.PreferenceStore;

import java.util.List;

public final class LocalDataStore implements PackageInstallReceiver.OnPackageChangeListener {

    /**
     * The instance is created when this holder class is first loaded.
     */
    public static final class SingletonHolder {
        public static final LocalDataStore instance = new LocalDataStore();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON, so
     * callers must handle null rather than expect an empty list.
     */
    public static List<String> getAuthPackageNames() {
        String string = PreferenceStore.prefs.getString("authPackageNameKey", "");
        AppLog2.debugLog("MaMlLocalDataStore", "authPackageNames:" + string);
        if (!TextUtils.isEmpty(string)) {
            try {
                return (List) new Gson().fromJson(string, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                Log.e("MaMlLocalDataStore", "saveAuthPackageName", e);
                return null;
            }
        }
        return null;
    }

    @Override
    public final void onAppChanged(String action, String packageName, Bundle bundle, boolean extraFlag) {
        // Clearing an app's data resets its auth flags without looking at the extras.
        if ("android.intent.action.PACKAGE_DATA_CLEARED".equals(action)) {
            clearAuthStatus(packageName);
            return;
        }
        if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            // When there are no extras, the removal is treated as a full uninstall and the flags
            // are cleared.
            if (bundle != null) {
                boolean replacing = bundle.getBoolean("android.intent.extra.REPLACING", false);
                AppLog2.debugLog("MaMlLocalDataStore", "package :" + packageName + "replacing" + replacing);
                // an update removes and re-adds the package, so its auth state is kept
                if (replacing) {
                    return;
                }
            }
            clearAuthStatus(packageName);
        }
    }

    public static void clearAuthStatus(String packageName) {
        Log.i("MaMlLocalDataStore", y_2.a("cleanAuthStatus packageName:", packageName));
        DataStoreWriter.putInt(buildAuthKey(packageName, "OAIDAuth"), 0);
        DataStoreWriter.putInt(buildAuthKey(packageName, "UserIdAuth"), 0);
    }

    public static String buildAuthKey(@NonNull String packageName, @NonNull String authType) {
        return m_2.a(packageName, "_", authType);
    }
}
