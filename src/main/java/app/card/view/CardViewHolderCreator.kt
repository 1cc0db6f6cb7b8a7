/*
 * Adapts CardViewHolderFactory to the ViewHolderFactory interface for Card items. The inflater is
 * built once from the context, and every createViewHolder call reuses it with noAttach false, so
 * widget layouts always inflate against the given parent.
 */
package app.card.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.card3.ViewHolderFactory
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

class CardViewHolderCreator(context: Context) : ViewHolderFactory<Card, CardExtension> {
    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BannerCardBinder<Card, CardExtension> {
        return CardViewHolderFactory.createViewHolder(inflater, parent, viewType, false) as BannerCardBinder<Card, CardExtension>
    }
}
