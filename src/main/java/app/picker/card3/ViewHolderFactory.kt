/*
 * Narrows CardViewHolderFactory so that createViewHolder returns a RecyclerItemHolder, which is
 * imported under the alias BannerCardBinder.
 */
package app.picker.card3

import android.view.ViewGroup
import app.listener2.CardViewHolderFactory
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

interface ViewHolderFactory<T,E> : CardViewHolderFactory<T, E> {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): BannerCardBinder<T, E>
}
