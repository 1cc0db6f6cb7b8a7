/*
 * Forwards each LiveData value to the list-views callback. The cast checks only that the value is
 * a List, so a value of any other type throws ClassCastException.
 */
package com.miui.personalassistant.service.travel.page;

import androidx.lifecycle.Observer;

public final class TravelChangedObserver implements Observer {

    public final TravelListViewsObserver callback;

    public TravelChangedObserver(TravelListViewsObserver callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        int i = TravelListActivity.REQUEST_CODE_EDIT;
        this.callback.invoke((java.util.List<android.view.View>) value);
    }
}
