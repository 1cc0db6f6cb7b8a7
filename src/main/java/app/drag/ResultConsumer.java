/*
 * Passes a reply Bundle to the callback of the held Message2, and does nothing when the message or
 * its callback is null. A reply that is not a Bundle fails the cast.
 */
package app.drag;

import android.os.Bundle;

import androidx.core.util.Consumer;

import app.message.Message2;

public final class ResultConsumer implements Consumer {
    public final Message2 message;

    public ResultConsumer(Message2 message) {
        this.message = message;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object reply) {
        Bundle bundle = (Bundle) reply;
        Message2.Callback callback;
        Message2 message = this.message;
        if (message != null && (callback = message.callback) != null) {
            callback.onResult(bundle);
        }
    }
}
