/*
 * Each job either reports a click or adjusts one view. The report mirrors ShoppingItemClickTask
 * but is for the settings entry; the other jobs restore a title bar's themed background, reapply a
 * collapsing title's text size, or end a list's running item animations.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import miuix.appcompat.internal.app.widget.ActionBarView;
import actionbar.TitleTextHolder;
import app.ui.titlebar.AutoSizeTitleBar;
import theme.ThemeUtils;
import app.report.ComponentReporter;
import shopping.track.ProductTrack;
import app.track2.TrackReporter;

/**
 * kind selects the job and the target type: 0 takes a ShoppingProductFragment, 1 an AutoSizeTitleBar, 2 an
 * ActionBarView, and any other value a RecyclerView. A target of the wrong type throws
 * ClassCastException.
 */
public final class ShoppingViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;

    public ShoppingViewUpdateTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap map;
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                int sourceId = ((ShoppingProductFragment) obj).getShoppingViewModel().sourceId;
                int widgetType = WidgetTypeUtils.getWidgetType(((ShoppingProductFragment) obj).getShoppingViewModel().sourceId);
                int defaultValue = ProductTrack.DEFAULT_VALUE;
                // Position and product are null because this click is on the settings entry, not a
                // list item; the log line shows pos as null for the same reason.
                ComponentReporter product_click = ProductTrack.Builder.create(sourceId, widgetType, null, null);
                product_click.put("设置", "click_element_type");
                product_click.dispatchScene(2);
                map = product_click.getReportData();
                if (map == null) {
                    map = null;
                }
                AppLog2.debugLog("ShoppingTracker", "trackShoppingProductItemClick: pos --> " + ((Object) null) + ", params --> " + map);
                TrackReporter.trackClickGeneral(map);
                return;
            case 1:
                ((AutoSizeTitleBar) obj).container.setBackground(ThemeUtils.resolveDrawable(android.R.attr.actionBarItemBackground, ((AutoSizeTitleBar) obj).context));
                return;
            case 2:
                TitleTextHolder collapsingTitleBar = ((ActionBarView) obj).n0;
                // With no title holder there is nothing to resize and the job ends.
                if (collapsingTitleBar != null) {
                    float textSize = collapsingTitleBar.getTitleTextSize();
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from getTitleTextSize is
                    // set back as raw pixels with no further scaling.
                    collapsingTitleBar.titleView.setTextSize(0, textSize);
                    return;
                }
                return;
            default:
                RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) obj).getItemAnimator();
                if (itemAnimator != null) {
                    // endAnimations moves every running item animation to its end state; a list
                    // with no animator is left as it is.
                    itemAnimator.endAnimations();
                    return;
                }
                return;
        }
    }
}
