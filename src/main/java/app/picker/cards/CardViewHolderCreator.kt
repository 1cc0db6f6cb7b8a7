/*
 * Adapts CardViewHolderFactory to the ViewHolderCreator interface for Card items, using one
 * LayoutInflater made at construction and always non-compact mode.
 */
package app.picker.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import app.listener2.ViewHolderCreator

class CardViewHolderCreator(context: Context) : ViewHolderCreator<Card, CardExtension> {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolderFactory.createViewHolder(inflater, parent, viewType, false)
}
