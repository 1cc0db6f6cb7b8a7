/*
 * Dispatches a view click by an int type set at construction: 0 retries loading in the list
 * fragment, 1 starts a download on a card view, and any other value opens the full trip list from
 * a travel card.
 */
package com.miui.personalassistant.picker.business.list;

import android.content.Intent;
import android.view.View;

import app.travelcard.TravelCardClickListener;

import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea;
import com.miui.personalassistant.homepage.travel.view.TravelCardView;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import java.lang.ref.WeakReference;

public final class NearAllTripClickListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 all reach the travel card branch, so an unexpected code casts
     * target to TravelCardView.
     */
    public final int type;

    public final Object target;

    public NearAllTripClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PickerListFragment.handleRetryClick((PickerListFragment) obj, view);
                return;
            case 1:
                NeedDownloadCardView.onClickDownloadListener((NeedDownloadCardView) obj, view);
                return;
            default:
                WeakReference<TravelCardClickListener> weakReference = TravelCardView.attachedCardRef;
                TravelCardView travelCardView = (TravelCardView) obj;
                // The top near area is reported to the card first, then the trip list activity is
                // started from the card's own context.
                travelCardView.onAreaClicked(TravelCardClickArea.NEAR_AREA_TOP);
                IntentUtils2.startActivityNewClearTask(travelCardView.getContext(), new Intent(travelCardView.getContext(), TravelListActivity.class));
                return;
        }
    }
}
