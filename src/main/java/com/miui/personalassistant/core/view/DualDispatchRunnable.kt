/*
 * Runs one of two deferred actions chosen by type: pushing RemoteViews into a widget host view, or
 * appending a full-width spacer to an edit fragment's root view. The spacer's height is the
 * content top margin plus, in most layouts, the navigation bar height.
 */
package com.miui.personalassistant.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.Space
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.FenriLiaFragment
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.NavBarHelper

/**
 * type 0 casts extra to RemoteViews. Any other type needs target to be a FenriLiaFragment and
 * extra to be a View, whose context is used.
 */
class DualDispatchRunnable(
    val type: Int,
    val target: Any,
    val extra: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> WidgetHostView.postAppWidgetUpdate(target as WidgetHostView, extra as RemoteViews)
            else -> (target as FenriLiaFragment).apply {
                // No navigation bar gap is needed when the virtual keyboard navigation is shown,
                // or when a large pad is re-editing, so only the margin remains.
                val spaceHeight = if (isShowVirtualKeyBoardNav || (DeviceUtils2.isLargePad() && isReEdit)) {
                    0
                } else {
                    // The navigation bar height is refreshed before it is read, so the gap
                    // reflects the current bar state.
                    NavBarHelper.getInstance((extra as View).context).apply {
                        updateNavBarHeight()
                    }.navBarHeight
                }
                // The Space is appended last, with height margin plus gap; for example, a 40 px
                // margin and a 120 px bar give 160 px. With no fragment context the margin counts
                // as 0.
                mEditRoot.addView(
                    Space((extra as View).context),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (context?.resources?.getDimensionPixelSize(
                        R.dimen.pa_edit_maml_content_margin_top
                    ) ?: 0) + spaceHeight
                )
            }
        }
    }
}
