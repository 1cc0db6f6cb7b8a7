/*
 * Keeps per-package OAID and user-id authorization flags, and resets them when a package's data is
 * cleared or the package is removed. The flags live under keys built by buildKey and are written
 * through DataStoreWriter. onAppChanged, the package-change callback, decides when to call
 * clearAuthStatus. getAuthPackageNames separately reads a JSON list of authorized package names
 * from PreferenceUtils.
 */
package data.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appfunctions.internal.m_2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.PackageInstallReceiver;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.List;

import prefs.DataStoreWriter;

/**
 * 存储各应用是否开启oaid权限、userId权限的状态
 */
public final class AuthStatusStore implements PackageInstallReceiver.OnPackageChangeListener {

    private static final String KEY_AUTH_OAID = "OAIDAuth";
    private static final String KEY_AUTH_USER_ID = "UserIdAuth";

    //当前有权限的package
    private static final String KEY_PREFERENCE_AUTH_PACKAGE_NAMES = "authPackageNameKey";

    private static final String TAG = "MaMlLocalDataStore";

    /**
     * Holder class whose INSTANCE is created when SingletonHolder is first initialized, giving one
     * shared store.
     */
    public static final class SingletonHolder {
        public static final AuthStatusStore INSTANCE = new AuthStatusStore();
    }

    /**
     * Writes 0 to both flags rather than removing them; for package "pkg.a" the keys are
     * "pkg.a_OAIDAuth" and "pkg.a_UserIdAuth".
     */
    public static void clearAuthStatus(String packageName) {
        Log.i(TAG, "cleanAuthStatus packageName:" + packageName);
        String oaidFlag = buildKey(packageName, KEY_AUTH_OAID);
        String userIdFlag = buildKey(packageName, KEY_AUTH_USER_ID);
        DataStoreWriter.putInt(oaidFlag, 0);
        DataStoreWriter.putInt(userIdFlag, 0);

    }

    /**
     * Returns null when the stored string is empty or is not valid JSON for a list of strings, so
     * callers must handle null as well as an empty list.
     */
    public static List<String> getAuthPackageNames() {
        String authPackageNames = PreferenceUtils.preferences.getString(KEY_PREFERENCE_AUTH_PACKAGE_NAMES, "");
        AppLogger.logDebug(TAG, "authPackageNames:" + authPackageNames);
        if (!TextUtils.isEmpty(authPackageNames)) {
            try {
                List<String> list = new Gson().fromJson(authPackageNames, new TypeToken<List<String>>() {
                }.getType());
                return list;
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "saveAuthPackageName", e);
            }
        }
        return null;
    }

    public static String buildKey(@NonNull String dbName, @NonNull String suffix) {
        return dbName + "_" + suffix;
    }

    @Override
    public final void onAppChanged(String action, String packageName, Bundle bundle, boolean isSystemApp) {
        if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            clearAuthStatus(packageName);
            return;
        }
        // A missing extras bundle counts as a real removal. When EXTRA_REPLACING is true the
        // package is being updated in place, so its flags are kept. Any other action is ignored.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (bundle != null) {
                boolean isReplacing = bundle.getBoolean(Intent.EXTRA_REPLACING, false);
                AppLogger.logDebug(TAG, "package :" + packageName + "replacing" + isReplacing);
                if (isReplacing) {
                    return;
                }
            }
            clearAuthStatus(packageName);
        }
    }
}
