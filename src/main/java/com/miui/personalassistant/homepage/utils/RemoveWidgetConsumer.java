/*
 * Forwards a list of widgets to the owner's controller for removal, and skips the call when the
 * list is empty.
 */
package com.miui.personalassistant.homepage.utils;

import com.miui.personalassistant.utils.CommonUtils;

import java.util.List;

public final class RemoveWidgetConsumer implements androidx.core.util.Consumer {
    public final ColdLaunchHelper owner;

    public RemoveWidgetConsumer(ColdLaunchHelper coldLaunchHelper) {
        this.owner = coldLaunchHelper;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object widgets) {
        List list = (List) widgets;
        ColdLaunchHelper coldLaunchHelper = this.owner;
        // getClass() throws NullPointerException on a null owner, before the list is even checked.
        coldLaunchHelper.getClass();
        if (CommonUtils.isListEmpty(list)) {
            return;
        }
        coldLaunchHelper.getController().removeWidget(list);
    }
}
