/*
 * Forwards each LiveData value, cast to Boolean, to LoginObserver's invoke; any other type throws
 * ClassCastException before the callback runs.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import androidx.lifecycle.Observer;

public final class MedicineObserver implements Observer {

    public final LoginObserver callback;

    public MedicineObserver(LoginObserver loginObserver) {
        this.callback = loginObserver;
    }

    @Override
    public final void onChanged(Object value) {
        int start = MedicineFragment.DEFAULT_STATE;
        callback.invoke((Boolean) value);
    }
}
