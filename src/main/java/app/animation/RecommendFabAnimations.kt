/*
 * Shows and hides the recommend floating button with a Folme visibility animation that scales
 * between 0.8 when hidden and 1.0 when shown.
 */
package app.animation

import android.view.View
import com.miui.personalassistant.picker.business.home.fab.RecommendFabAnimHelper
import miuix.animation.Folme
import miuix.animation.IVisibleStyle
import miuix.animation.base.AnimConfig

/*
 * 推荐快捷按钮显示隐藏动画
 */

internal fun showRecommendFab(view: View?, helper: RecommendFabAnimHelper?) {
    // Show starts after a 100 ms delay; hide has no delay and a smaller last ease argument.
    val initAnimConfig = AnimConfig().setEase(-2, 0.9f, 0.3f).setDelay(100L)
    // When a helper is given, it receives this animation's listener callbacks.
    if (helper != null) {
        initAnimConfig.addListeners(helper)
    }
    Folme.useAt(view).visible().setScale(1.0f, IVisibleStyle.VisibleType.SHOW).setScale(0.8f, IVisibleStyle.VisibleType.HIDE).show(initAnimConfig)
}

internal fun hideRecommendFab(view: View?, helper: RecommendFabAnimHelper?) {
    val initAnimConfign = AnimConfig().setEase(-2, 0.9f, 0.2f)
    if (helper != null) {
        initAnimConfign.addListeners(helper)
    }
    Folme.useAt(view).visible().setScale(1.0f, IVisibleStyle.VisibleType.SHOW).setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(initAnimConfign)
}
