/*
 * Forwards each LiveData value to CountDownLoginCallback as a Boolean; a value of another type
 * throws ClassCastException, and null is passed on as null.
 */
package com.miui.personalassistant.service.zalneza.countdown.page;

import androidx.lifecycle.Observer;

public final class CountDownObserver implements Observer {

    public final CountDownLoginCallback callback;

    @Override
    public final void onChanged(Object value) {
        callback.invoke((Boolean) value);
    }

    public CountDownObserver(CountDownLoginCallback callback) {
        this.callback = callback;
    }
}
