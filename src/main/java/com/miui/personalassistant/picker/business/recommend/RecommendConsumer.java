/*
 * Consumer that sends each accepted value to one of two handlers, chosen by classId. With 0, the
 * target is a RecommendEntrance and the value a Boolean, both passed to
 * RecommendEntrance.onEnterResult. Otherwise, the target is a WidgetController2 and the value a
 * List, handed to OfflineWidgetUtil.removeWidgets.
 */
package com.miui.personalassistant.picker.business.recommend;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil;

import java.util.List;

import widget.WidgetController2;

public final class RecommendConsumer implements Consumer {
    public final int classId;
    public final Object target;

    public RecommendConsumer(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                // The value must be a Boolean here; any other type fails the cast with
                // ClassCastException.
                RecommendEntrance.onEnterResult(
                        (RecommendEntrance) this.target,
                        (Boolean) obj);
                return;
            default:
                // The value must be a List of widgets to remove; the raw List type carries no
                // element check.
                OfflineWidgetUtil.removeWidgets(
                        (WidgetController2) this.target,
                        (List) obj);
                return;
        }
    }
}
