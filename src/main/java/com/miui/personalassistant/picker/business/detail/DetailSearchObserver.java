package com.miui.personalassistant.picker.business.detail;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchResultDelegate;
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.PickerSearchResultRecord;

/**
 * LiveData observer chosen by id. Id 0 passes the change to initViewPagerCallback with a
 * DetailResponseFunction target. Any other id hands a PickerSearchResultRecord to the search
 * result delegate.
 */
public final class DetailSearchObserver implements Observer {
    public final int id;
    public final Object target;

    public DetailSearchObserver(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                // The target must be a DetailResponseFunction here, unlike DetailLiveDataObserver,
                // which passes a PickerCallbackLambda to the same-named method.
                PickerDetailFragment.initViewPagerCallback((DetailResponseFunction) this.target, obj);
                return;
            default:
                PickerSearchResultDelegate.onSearchRecordObserved((PickerSearchResultDelegate) this.target, (PickerSearchResultRecord) obj);
                return;
        }
    }
}
