/*
 * Dispatches one of four unrelated actions chosen by `caseIndex`, with `target` cast to the type
 * that case needs. Case 0 passes the target to `AONBinder.a`. Case 1 confirms an
 * `EditAppWidgetFragment` edit. Case 2 records a package name in a JSON list kept under
 * "authPackageNameKey". Any other index calls `i()` on a `FilterSortView2`.
 */
package com.miui.maml.data;

import android.text.TextUtils;
import android.util.Log;

import data.auth.AuthStatusStore;

import com.google.gson.Gson;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.edit.EditAppWidgetFragment;

import java.util.ArrayList;
import java.util.List;

import miuix.miuixbasewidget.widget.FilterSortView2;
import miuix.theme.token.MaterialDayNightToken;

import prefs.DataStoreWriter;

public final class DispatchRunnable implements Runnable {
    public final int caseIndex;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseIndex;
        Object obj = this.target;
        switch (i) {
            case 0:
                AONBinder.a((AONBinder) obj);
                return;
            case 1:
                ((EditAppWidgetFragment) obj).confirmEdit();
                return;
            case 2:
                String packageName = (String) obj;
                // Locking on the store class keeps two runs of this case from interleaving the
                // read of the list with its write, so neither append is lost.
                synchronized (AuthStatusStore.class) {
                    // An empty or null name is only logged, and nothing is written.
                    if (TextUtils.isEmpty(packageName)) {
                        boolean debug = DebugLog.DEBUG;
                        Log.e("MaMlLocalDataStore", "saveAuthPackageName packageName is null");
                    } else {
                        List<String> savedPackageName = AuthStatusStore.getAuthPackageNames();
                        if (savedPackageName == null) {
                            savedPackageName = new ArrayList<>();
                        }
                        // Duplicates are skipped. For example, the saved list ["a"] plus "b" is
                        // stored as ["a","b"], while ["a"] plus "a" stays ["a"].
                        if (!savedPackageName.contains(packageName)) {
                            savedPackageName.add(packageName);
                        }
                        // The list is rewritten as a Gson JSON array even when nothing was added.
                        DataStoreWriter.putString("authPackageNameKey", new Gson().toJson(savedPackageName));
                    }
                }
                return;
            // Any index other than 0, 1 and 2 ends up here.
            default:
                MaterialDayNightToken materialDayNightToken = FilterSortView2.m;
                ((FilterSortView2) obj).i();
                return;
        }
    }
}
