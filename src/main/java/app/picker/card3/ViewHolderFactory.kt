package app.picker.card3

import android.view.ViewGroup
import viewholder.BannerCardBinder

/**
 * Builds a binder for the given view type inside parent.
 */
interface ViewHolderFactory<T,E> {
    fun createViewHolder(parent: ViewGroup, viewType: Int): BannerCardBinder
}
