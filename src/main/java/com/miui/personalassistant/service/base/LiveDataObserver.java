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
        // Type 0 goes through the slide-distance helper. Every other type passes the value
        // straight on, and callback must be a LiveDataCallback.
        switch (type) {
            case 0:
                WidgetPreviewCompatActivity.invokeSlideDistanceCallback((LiveDataCallback) callback, o);
                break;
            case 1:
                ((LiveDataCallback) callback).invoke(o);
                break;
            default:
                ((LiveDataCallback) callback).invoke(o);
                break;
        }
    }
}
