/*
 * Deferred task whose type code picks one of two jobs: type 0 scrolls a scroll cell layout so a
 * widget's frame comes into view, and any other type forwards its four held objects to
 * ShoppingWidgetProvider.handleReceive. The generic fields are cast per case, so what each holds
 * depends on the type.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider;
import com.miui.personalassistant.widget.entity.ItemInfo;

final public class CellRunnable implements Runnable {
    final public Object target;
    final public Object context;
    final public Object view;
    final public Object extra;
    final public int type;

    public CellRunnable(Object object, Object object2, Object object3, Object object4, int n) {
        this.type = n;
        this.target = object;
        this.context = object2;
        this.view = object3;
        this.extra = object4;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                ShoppingWidgetProvider.handleReceive((Intent) this.target, (Context) this.context, (ShoppingWidgetProvider) this.view, (PAApplication) this.extra);
                break;
            }
            case 0: {
                ScrollCellLayout scrollCellLayout = (ScrollCellLayout) this.target;
                // getClass() throws NullPointerException here if the layout is null, before any
                // view is touched.
                scrollCellLayout.getClass();
                Rect visibleRect = new Rect();
                ItemInfo itemInfo = (ItemInfo) this.context;
                View frameLayout = (View) this.view;
                // Wrapped widgets are scaled through their parent
                View scaledView = frameLayout;
                if (itemInfo.shouldWrap) {
                    scaledView = (View) frameLayout.getParent();
                }
                // Scale is reset on whichever view carries it before the frame's on-screen rect is
                // measured.
                scaledView.setScaleX(1.0f);
                scaledView.setScaleY(1.0f);

                if (frameLayout.getGlobalVisibleRect(visibleRect)) {
                    // Hidden height of a partly visible frame: height 300 with visible top 100 and
                    // bottom 250 gives 150, so the layout scrolls down 150; a fully visible frame
                    // gives 0 and no scroll.
                    int delta = frameLayout.getHeight() - (visibleRect.bottom - visibleRect.top);
                    if (delta > 0) {
                        scrollCellLayout.scrollBy(0, delta);
                        break;
                    }
                } else {
                    // A frame with no visible part scrolls by its height plus the rect's top minus
                    // the extra rect's bottom, e.g. 300 + 900 − 1000 = 200.
                    Rect rect = (Rect) this.extra;
                    int delta = frameLayout.getHeight() + visibleRect.top - rect.bottom;
                    scrollCellLayout.scrollBy(0, delta);
                }
            }
        }
    }
}
