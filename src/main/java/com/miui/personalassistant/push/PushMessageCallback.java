/*
 * Forwards each handler message to the push receiver companion and returns its handled flag.
 */
package com.miui.personalassistant.push;

import android.os.Handler;
import android.os.Message;

public final class PushMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        return PAPushMessageReceiver.Companion.handlePushMessage(message);
    }
}
