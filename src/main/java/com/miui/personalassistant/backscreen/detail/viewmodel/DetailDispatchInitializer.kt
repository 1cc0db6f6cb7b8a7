/*
 * Produces a value on demand by casting owner to the type that kind implies and acting on it. If
 * owner and kind do not match, a ClassCastException is thrown.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationPermissionCheckFragment
import expose.ExposeTracker
import expose.ExposeTrackerListener
import app.backscreen.preset.PresetParser

// Shared initializer; `kind` selects which owner and action apply.
class DetailDispatchInitializer(
    private val owner: Any,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            // Kind 0 ignores owner entirely.
            0 -> {
                return PresetParser()
            }
            1 -> return NestedPickerDetailScrollView.createDelegate(owner as NestedPickerDetailScrollView)
            2 -> {
                val fragment = owner as RecommendationPermissionCheckFragment
                fragment.checkCtaState()
                // This branch runs only for its side effect, so it returns Unit.
                return Unit
            }
            else -> {
                val tracker = owner as ExposeTracker
                val holder = tracker.gridCardHolder
                return ExposeTrackerListener(holder)
            }
        }
    }
}
