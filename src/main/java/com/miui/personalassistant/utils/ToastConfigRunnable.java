/*
 * Runs one of two jobs chosen by kind. Kind 0 shows a short toast of the value, read as a String,
 * in the target Context. Any other kind takes the target as a miuix appcompat delegate and
 * refreshes the window info of the activity that delegate holds. It then works out a floating flag
 * and passes that flag, the Configuration's uiMode and the default theme to delegate.G.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import miuix.appcompat.app.AppCompatActivity;

import theme.ThemeConstants;

public final class ToastConfigRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Comparable value;

    public ToastConfigRunnable(int kind, Comparable value, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        Comparable comparable = this.value;
        switch (i) {
            case 0:
                Toast.makeText((Context) target, (String) comparable, 0).show();
                return;
            default:
                miuix.appcompat.app.n_2 delegate = (miuix.appcompat.app.n_2) target;
                AppCompatActivity appCompatActivity = delegate.a;
                miuix.core.util.WindowInfo windowInfo = appCompatActivity.getWindowInfo();
                boolean floating = true;
                miuix.core.util.WindowUtils.updateWindowInfo(appCompatActivity, windowInfo, null, true);
                // A stored Boolean in T decides the flag; when T is null, the flag is true only if
                // V exists and V.h() returns true.
                Boolean bool = delegate.T;
                if (bool == null) {
                    miuix.appcompat.app.floatingactivity.helper.a_2 floatingHelper = delegate.V;
                    if (floatingHelper == null || !floatingHelper.h()) {
                        floating = false;
                    }
                } else {
                    floating = bool.booleanValue();
                }
                delegate.G(((Configuration) comparable).uiMode, floating, ThemeConstants.DEFAULT_THEME);
                return;
        }
    }
}
