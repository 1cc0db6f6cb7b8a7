/*
 * Runnable that performs one of three deferred actions picked by kind: relaying a local id bind
 * change to a BasicEditItemView, reporting an app change to ServiceDeliveryCapability, or
 * recording a widget card exposure through the tracking helpers. The target and payload fields are
 * untyped and are cast only in run, so each constructor call must pair the kind with matching
 * object types or the task fails when it runs.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.util.Log;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import stack.widget.StackTracker;
import app.track2.TrackHelper;
import app.track2.WidgetCardTrackDelegate;
import app.track2.WidgetTracker;

public final class EditItemActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public EditItemActionTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    /**
     * Fixes kind at 1 and stores the first string as payload and the second as target, so run
     * passes them to handleAppChanged in the same order they were given here.
     */
    public EditItemActionTask(String str, String str2) {
        this.kind = 1;
        this.payload = str;
        this.target = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                BasicEditItemView.relayLocalIdBindRelationChanged((BasicEditItemView) obj2, (String) obj);
                return;
            case 1:
                ServiceDeliveryCapability.handleAppChanged((String) obj, (String) obj2);
                return;
            default:
                WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) obj2;
                widgetCardTrackDelegate.getClass();
                WidgetCardView widgetCardView = (WidgetCardView) obj;
                ItemInfo itemInfo = widgetCardView.getItemInfo();
                // Stack cards only get their stack location tracked and then return early; no card
                // exposure or broadcast is sent for them.
                if (itemInfo instanceof StackItemInfo) {
                    StackTracker.trackStackWidgetLocation((StackItemInfo) itemInfo);
                    return;
                }
                WidgetTracker.trackCardExpose(widgetCardView, widgetCardTrackDelegate.getWidgetIndex());
                // A placeholder card is still counted by the exposure tracking above, but it skips
                // the exposure broadcast.
                if (widgetCardView.isPlaceHolder()) {
                    boolean debug = DebugLog.DEBUG;
                    Log.i("TrackHelper", "not send, WidgetCard is placeholder");
                    return;
                } else {
                    TrackHelper.sendExposureBroadcast(widgetCardView.getItemInfo());
                    return;
                }
        }
    }
}
