package com.miui.personalassistant.service.zalneza.park_asst.page;

import androidx.lifecycle.Observer;

/**
 * Passes every LiveData change to MiteTroCallback; which branch runs depends on that callback's
 * mode.
 */
public final class MiteTroObserver implements Observer {

    public final MiteTroCallback callback;

    @Override
    public final void onChanged(Object value) {
        callback.invoke(value);
    }

    public MiteTroObserver(MiteTroCallback miteTroCallback) {
        this.callback = miteTroCallback;
    }
}
