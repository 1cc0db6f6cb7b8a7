/*
 * Routes one Consumer result to one of two actions, chosen by the type fixed at construction. Type
 * 0 passes the result, read as a Long, to AssistContentView.persistAddedWidget along with the
 * stored view and ItemInfo.
 */
package com.miui.personalassistant.core.view;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class CellResultConsumer implements Consumer {
    public final int type;
    public final Object target;
    public final Object arg;

    public CellResultConsumer(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object result) {
        // Any nonzero type takes this branch and ignores the result. Here target must be a
        // ColdLaunchHelper and arg a ScrollCellLayout, or the casts throw ClassCastException.
        if (this.type != 0) {
            ColdLaunchHelper coldLaunchHelper = (ColdLaunchHelper) this.target;
            coldLaunchHelper.setInitializationTask(null);
            coldLaunchHelper.setupLayout((ScrollCellLayout) this.arg);
            return;
        }
        AssistContentView.persistAddedWidget((AssistContentView) this.target, (ItemInfo) this.arg, (Long) result);
    }
}
