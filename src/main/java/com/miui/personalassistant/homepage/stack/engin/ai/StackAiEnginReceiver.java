/*
 * Broadcast receiver whose onReceive throws UnsupportedOperationException for every intent, so no
 * broadcast is handled here.
 */
package com.miui.personalassistant.homepage.stack.engin.ai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StackAiEnginReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
