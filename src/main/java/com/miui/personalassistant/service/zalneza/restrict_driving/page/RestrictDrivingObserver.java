/*
 * Observer that routes each change by type. Type 0 forwards the value to a FragmentActionHandler.
 * Any other type casts the value to an Intent and passes it, with the ResultView target, to
 * ExpressSearchFragment.ResultView.handlePageResult.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.business.home.pages.FragmentActionHandler;
import com.miui.personalassistant.service.express.search.ExpressSearchFragment;

public final class RestrictDrivingObserver implements Observer {
    public final int type;
    public final Object callback;

    public RestrictDrivingObserver(Object obj, int type) {
        this.type = type;
        this.callback = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                int defaultZero = RestrictDrivingFragment.DEFAULT_ZERO;
                ((FragmentActionHandler) this.callback).invoke(obj);
                return;
            default:
                // The values seen here must be Intents or null, or the cast throws
                // ClassCastException.
                ExpressSearchFragment.ResultView.handlePageResult((ExpressSearchFragment.ResultView) this.callback, (Intent) obj);
                return;
        }
    }
}
