/*
 * Lifecycle observer that casts each changed value to Boolean and forwards it to the
 * LoginStateListener given at construction.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page;

import androidx.lifecycle.Observer;

public final class AnniversaryChangeObserver implements Observer {

    public final LoginStateListener handler;

    public AnniversaryChangeObserver(LoginStateListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object p0) {
        handler.invoke((Boolean) p0);
    }
}
