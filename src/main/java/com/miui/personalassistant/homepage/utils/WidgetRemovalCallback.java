/*
 * Forwards a list of widgets to the ColdLaunchHelper's controller for removal, doing nothing when
 * MiscUtils reports the list empty.
 */
package com.miui.personalassistant.homepage.utils;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.MiscUtils;

import java.util.List;

public final class WidgetRemovalCallback implements Consumer<List> {

    public final ColdLaunchHelper delegate;

    public WidgetRemovalCallback(ColdLaunchHelper coldLaunchHelper) {
        this.delegate = coldLaunchHelper;
    }

    @Override
    public final void accept(List list) {
        ColdLaunchHelper coldLaunchHelper = this.delegate;
        // Empty input is ignored, so removeWidget is never called with nothing to remove.
        if (!MiscUtils.isListEmpty(list)) {
            coldLaunchHelper.controller.removeWidget(list);
        }
    }
}
