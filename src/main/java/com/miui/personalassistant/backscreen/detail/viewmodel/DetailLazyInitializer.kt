/*
 * Kind 0 builds a repository from the view model's application. Any other kind clears the travel
 * card's foldAnimating flag and returns Unit. The owner must match the kind, or the cast fails.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import com.miui.personalassistant.backscreen.detail.data.repository.BackScreenDetailRepository
import com.miui.personalassistant.homepage.travel.view.TravelCardView

// Shared initializer; `kind` selects which owner and action apply.
class DetailLazyInitializer(
    private val owner: Any,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val viewModel = owner as BackScreenDetailViewModel
                return BackScreenDetailRepository(viewModel.getApplication())
            }
            else -> {
                val holder = owner as TravelCardView
                holder.foldAnimating = false
                return Unit
            }
        }
    }
}
