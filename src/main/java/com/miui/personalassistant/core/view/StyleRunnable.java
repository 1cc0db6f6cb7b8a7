/*
 * Runs one of three styling actions, picked by the type set at construction. Type 0 resets stray
 * translation on a BaseWidgetCardView, type 1 gives an AutoSizeTitleBar item the theme's action
 * bar item background, and any other type reapplies a collapsing title's text size.
 */
package com.miui.personalassistant.core.view;

import app.ui.titlebar.AutoSizeTitleBar;
import app.ui.titlebar.CollapsingTitleBar;

import com.miui.personalassistant.utils.ThemeUtils;

import miuix.appcompat.internal.app.widget.ActionBarView;

public final class StyleRunnable implements Runnable {
    public final int type;
    public final Object target;

    public StyleRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BaseWidgetCardView.resetStrayTranslation((BaseWidgetCardView) this.target);
                return;
            case 1: {
                AutoSizeTitleBar autoSizeTitleBar = (AutoSizeTitleBar) this.target;
                autoSizeTitleBar.itemView.setBackground(ThemeUtils.resolveDrawable(android.R.attr.actionBarItemBackground, autoSizeTitleBar.mContext));
                return;
            }
            // Unit 0 in setTextSize is TypedValue.COMPLEX_UNIT_PX, so the resolved size is applied
            // in raw pixels. An ActionBarView whose m0 is null is left untouched.
            default: {
                CollapsingTitleBar collapsingTitleBar = ((ActionBarView) this.target).m0;
                if (collapsingTitleBar != null) {
                    float titleTextSize = collapsingTitleBar.resolveTitleTextSize();
                    collapsingTitleBar.titleView.setTextSize(0, titleTextSize);
                }
                return;
            }
        }
    }
}
