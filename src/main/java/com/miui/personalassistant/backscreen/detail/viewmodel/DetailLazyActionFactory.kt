/*
 * A no-argument function whose result depends on kind: 0 returns a PresetParser for a
 * BackScreenDetailViewModel target, and any other value runs the PickerNavigator delegate's
 * action.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import app.backscreen.preset.PresetParser
import com.miui.personalassistant.picker.util.PickerNavigator

class DetailLazyActionFactory(private val target: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                (target as BackScreenDetailViewModel)
                    .application
                    .let { PresetParser() }
            }

            else -> {
                (target as PickerNavigator).delegate.onAction()
                // Unit is returned so the action branch still yields a non-null Any.
                Unit
            }
        }
}
