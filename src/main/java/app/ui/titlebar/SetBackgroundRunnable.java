/*
 * When run, sets the title bar container's background to the drawable the theme gives for action
 * bar items, resolved with the title bar's context.
 */
package app.ui.titlebar;

import com.miui.personalassistant.utils.ThemeUtils;

public final class SetBackgroundRunnable implements Runnable {
    public final CollapsingTitleBar titleBar;

    public SetBackgroundRunnable(CollapsingTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void run() {
        CollapsingTitleBar titleBar = this.titleBar;
        titleBar.container.setBackground(ThemeUtils.resolveDrawable(android.R.attr.actionBarItemBackground, titleBar.context));
    }
}
