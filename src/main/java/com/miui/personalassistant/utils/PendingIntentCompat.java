/*
 * Adds a mutability flag to PendingIntent flags when SystemInfo.ATLEAST_S is true, and otherwise
 * returns them unchanged.
 */
package com.miui.personalassistant.utils;

import android.app.PendingIntent;

public class PendingIntentCompat {

    /**
     * The single-argument form defaults to mutable.
     */
    public static int getCompatFlag(int flag) {
        return getCompatFlag(flag, true);
    }

    public static int getCompatFlag(int flag, boolean mutable) {
        if (SystemInfo.ATLEAST_S) {
            flag = flag | (mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE);
        }
        return flag;
    }
}
