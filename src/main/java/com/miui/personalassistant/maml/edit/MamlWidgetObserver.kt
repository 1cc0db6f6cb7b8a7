package com.miui.personalassistant.maml.edit

import androidx.lifecycle.Observer
import com.miui.maml.widget.edit.MamlWidget

/**
 * Hands each MaML widget the edit page's view model loads to [onLoaded]; an empty value (nothing
 * loaded) is not passed on.
 */
class MamlWidgetObserver(private val onLoaded: (MamlWidget) -> Any?) : Observer<MamlWidget?> {

    override fun onChanged(value: MamlWidget?) {
        if (value != null) {
            onLoaded(value)
        }
    }
}
