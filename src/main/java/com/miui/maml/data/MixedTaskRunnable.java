/*
 * Runs one of five unrelated actions chosen by `caseIndex`, with `target` cast to the type that
 * case needs. It starts an alarm task or refreshes a search adapter's key through static helpers.
 * It can also send a click-tracking event for a shopping product page's settings element, attach
 * two observers to a travel repository's LiveData, or set a touch listener from a
 * floating-activity helper.
 */
package com.miui.maml.data;

import shopping.card.ShoppingCardV3;

import app.track2.AnalyticsTracker;


import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchResultDelegate;
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ShoppingPageUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import miuix.appcompat.app.floatingactivity.helper.TabletFloatingActivityHelper;
import miuix.appcompat.app.floatingactivity.helper.i_2;

public final class MixedTaskRunnable implements Runnable {
    public final int caseIndex;
    public final Object target;

    public MixedTaskRunnable(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseIndex;
        Object obj = this.target;
        switch (i) {
            case 0:
                MamlAlarmManager.runAlarmTask((MamlAlarmManager) obj);
                return;
            case 1:
                PickerSearchResultDelegate.updateAdapterSearchKey((PickerSearchResultDelegate) obj);
                return;
            case 2:
                ShoppingProductFragment shoppingProductFragment = (ShoppingProductFragment) obj;
                // The same source id feeds both the raw card type and the widget type derived from
                // it, which together select the card built by the factory.
                int cardType = shoppingProductFragment.getShoppingViewModel().sourceId;
                int cardTypeSecondVersion = WidgetTypeUtils.getWidgetType(shoppingProductFragment.getShoppingViewModel().sourceId);
                int defaultType = ShoppingCardV3.DEFAULT_TYPE;
                HashMap cardInfo = null;
                ShoppingCardV3 trackParams = ShoppingCardV3.ShoppingCardFactory.create(cardType, cardTypeSecondVersion, null, null);
                // The string is stored as the value under the "click_element_type" key.
                trackParams.put("设置", "click_element_type");
                trackParams.dispatchScene(2);
                HashMap params = trackParams.getReportData();
                // If the card reports no data, `cardInfo` stays null and that null is both logged
                // and passed to the tracker.
                if (params != null) {
                    cardInfo = params;
                }
                DebugLog.logDebug("ShoppingTracker", "trackShoppingProductItemClick: pos --> null, params --> " + cardInfo);
                AnalyticsTracker.trackClickCommon(cardInfo);
                return;
            case 3:
                TravelDataRepository travelDataRepository = (TravelDataRepository) obj;
                // Posted from the repository's init: both listeners start observing the travel
                // info, for the life of the repository.
                travelDataRepository.getTravelInfoLiveData().observeForever(travelDataRepository.getTravelEventListener());
                travelDataRepository.getTravelInfoLiveData().observeForever(travelDataRepository.getRecentTravelInfoListener());
                return;
            // Any index not matched above, including negative ones, ends up here. A new listener
            // object is created on each run.
            default:
                TabletFloatingActivityHelper helper = (TabletFloatingActivityHelper) obj;
                helper.f.setOnTouchListener(new i_2(helper));
                return;
        }
    }
}
