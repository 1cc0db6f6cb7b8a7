/*
 * Message2 callback that writes an autoFinish log line under the ActivityAutoExitHelper tag when a
 * result arrives.
 */
package com.miui.personalassistant.picker.util;

import android.util.Log;

import app.message.Message2;

public final class AutoFinishCallback implements Message2.Callback {
    @Override
    public final void onResult(Object object) {
        // A result that is not a Boolean makes this cast throw ClassCastException, while a null
        // result passes.
        Boolean value = (Boolean) object;
        Log.i("ActivityAutoExitHelper", "autoFinish");
    }
}
