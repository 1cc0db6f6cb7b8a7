/*
 * When a readiness signal arrives, clears the owning ColdLaunchHelper's initialization field and
 * then lays out the given ScrollCellLayout through it.
 */
package com.miui.personalassistant.homepage.utils;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;

public final class ScrollLayoutReadyConsumer implements Consumer {
    public final ColdLaunchHelper owner;
    public final ScrollCellLayout cellLayout;

    public ScrollLayoutReadyConsumer(ColdLaunchHelper coldLaunchHelper, ScrollCellLayout scrollCellLayout) {
        this.owner = coldLaunchHelper;
        this.cellLayout = scrollCellLayout;
    }

    @Override
    public final void accept(Object obj) {
        Boolean loaded = (Boolean) obj;
        ColdLaunchHelper coldLaunchHelper = this.owner;
        // initialization is set to null before initLayout runs, so initLayout sees it already
        // cleared.
        coldLaunchHelper.initialization = null;
        coldLaunchHelper.initLayout(this.cellLayout);
    }
}
