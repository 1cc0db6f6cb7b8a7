package com.miui.personalassistant.homepage.stack.view

import android.view.View
import com.miui.personalassistant.core.view.WidgetCardView
import miuix.animation.property.FloatProperty

class ExpandedAlphaProperty(name: String) : FloatProperty<View>(name) {

    /**
     * A WidgetCardView reports its host view's alpha, because setValue keeps the card itself at 1;
     * without a host it reports its faded children's alpha, falling back to the card when it has
     * none. A null view reads as fully opaque.
     */
    override fun getValue(view: View?): Float {
        if (view == null) {
            return 1f
        }
        if (view !is WidgetCardView) {
            return view.alpha
        }
        val hostView = view.hostView as? View
        return hostView?.alpha
            ?: (view.findViewWithTag<View>("delete_badge") ?: view.getChildAt(0))?.alpha
            ?: view.alpha
    }

    /** Makes [view] fully opaque again, as it is outside the expanded page. */
    fun resetAlpha(view: View) {
        setValue(view, 1f)
    }

    override fun setValue(view: View, value: Float) {
        if (view !is WidgetCardView) {
            view.alpha = value
            return
        }
        // The card is pinned at 1 so the value applies once instead of compounding with the host
        // view's alpha.
        view.alpha = 1f
        val hostView = view.hostView as? View
        if (hostView != null) {
            hostView.alpha = value
        } else {
            // Without a host view every child except the badge fades, and the badge is set just
            // below.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child.tag != "delete_badge") {
                    child.alpha = value
                }
            }
        }
        // Also set alpha for delete badge if present
        val deleteBadge = view.findViewWithTag<View>("delete_badge")
        deleteBadge?.alpha = value
    }
}
