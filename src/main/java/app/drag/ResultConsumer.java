package app.drag;

import android.os.Bundle;

import androidx.core.util.Consumer;

import app.message.Message2;

public final class ResultConsumer implements Consumer {
    public final Message2 message;

    public ResultConsumer(Message2 message2) {
        this.message = message2;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Bundle bundle = (Bundle) obj;
        Message2.Callback callback;
        Message2 message2 = this.message;
        // A null message or a null callback drops the result silently. A null reply is passed on
        // as null.
        if (message2 != null && (callback = message2.callback) != null) {
            callback.onResult(bundle);
        }
    }
}
