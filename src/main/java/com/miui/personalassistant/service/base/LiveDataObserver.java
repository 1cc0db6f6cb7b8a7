package com.miui.personalassistant.service.base;

import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {

    public final int type;
    public final LiveDataCallback callback;

    public LiveDataObserver(int type, LiveDataCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onChanged(Object o) {
        // Every type passes the value straight on (type 0, the slide distance, reaches the
        // activity through CallbackDispatcher type 0); callback must be a LiveDataCallback.
        switch (type) {
            case 0:
                callback.invoke(o);
                break;
            case 1:
                callback.invoke(o);
                break;
            default:
                callback.invoke(o);
                break;
        }
    }
}
