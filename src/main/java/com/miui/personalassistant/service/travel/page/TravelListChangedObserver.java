/*
 * Forwards each LiveData value unchanged to the list-state callback, so that callback is
 * responsible for its own type checks.
 */
package com.miui.personalassistant.service.travel.page;

import androidx.lifecycle.Observer;

public final class TravelListChangedObserver implements Observer {

    public final TravelListStateObserver callback;

    public TravelListChangedObserver(TravelListStateObserver callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = TravelListActivity.REQUEST_CODE_EDIT;
        this.callback.invoke(obj);
    }
}
