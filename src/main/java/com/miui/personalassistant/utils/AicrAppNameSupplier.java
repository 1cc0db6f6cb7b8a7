/*
 * Supplies the display label of one fixed application package, read through the PackageManager of
 * the context given at construction. A null context or a missing package gives an empty string,
 * with an error logged under tag n1.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.function.Supplier;

public final class AicrAppNameSupplier implements Supplier {
    public final Context context;

    public AicrAppNameSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Context context = this.context;
        try {
            if (context == null) {
                boolean debug = AppLogger.debugEnabled;
                Log.e("n1", "getAppNameOnBackground context is null");
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            // The label is whatever loadLabel returns for that package's ApplicationInfo, turned
            // into a String.
            return packageManager.getApplicationInfo("com.xiaomi.aicr", 128).loadLabel(packageManager).toString();
        }
        catch (PackageManager.NameNotFoundException unused) {
            boolean debug = AppLogger.debugEnabled;
            Log.e("n1", "NameNotFound com.xiaomi.aicr");
            return "";
        }
    }
}
