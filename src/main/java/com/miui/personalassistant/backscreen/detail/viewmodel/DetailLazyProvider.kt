/*
 * A no-argument function selected by kind: 0 builds a BackScreenDetailRepository from the view
 * model's application, and any other value looks up the view_btn TextView in a View.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.data.repository.BackScreenDetailRepository

class DetailLazyProvider(private val target: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // The target must match kind, or this cast throws ClassCastException, for example if
            // kind 0 is paired with a View.
            val vm: BackScreenDetailViewModel = target as BackScreenDetailViewModel
            BackScreenDetailRepository(vm.getApplication())
        }

        else -> (target as View).findViewById<TextView>(R.id.view_btn)
    }
}
