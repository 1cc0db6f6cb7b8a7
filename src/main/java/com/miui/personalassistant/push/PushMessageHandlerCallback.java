/*
 * Adapts Handler.Callback to PAPushMessageReceiver's companion, which decides for each Message
 * whether it was handled.
 */
package com.miui.personalassistant.push;

import android.os.Handler;
import android.os.Message;

public final class PushMessageHandlerCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        return PAPushMessageReceiver.Companion.handlePushMessage(msg);
    }
}
