/*
 * Dispatches one of three deferred actions by type: 0 replaces AppGrid items for a package name, 1
 * reports a MaML edit result to a FenriLiaFragment, and any other value labels a widget card as
 * removed from a stack by shortcut and logs it through StackTracker.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.maml.edit.FenriLiaFragment;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import stack.widget.StackTracker;

public final class WidgetRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public WidgetRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        // The roles of payload and target depend on type; in case 1 the target is the item info
        // and the payload is the fragment.
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (this.type) {
            case 0:
                AppGrid.replaceByPackage((AppGrid) obj2, (String) obj);
                return;
            case 1:
                FenriLiaFragment.notifyEditResult((MaMlItemInfo) obj2, (FenriLiaFragment) obj);
                return;
            default:
                BaseWidgetCardView widgetCardView = (WidgetCardView) obj2;
                // Both delete-way fields get the same label before the item info is passed to the
                // tracking call.
                widgetCardView.getItemInfo().stackDeleteWay = "shortcut移出";
                widgetCardView.getItemInfo().deleteWay = "shortcut移出";
                // Here the payload is the stack host, whose item info is cast to StackItemInfo.
                StackTracker.trackWidgetDeleteFromStack((StackItemInfo) ((StackHostView) obj).getItemInfo(), widgetCardView.getItemInfo());
                return;
        }
    }
}
