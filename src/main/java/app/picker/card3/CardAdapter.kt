/*
 * Adapts Card lists for a RecyclerView on top of RecyclerListAdapter, optionally enabling stable
 * ids in init so that ids derive from each card's hashCode. View types come from the card's
 * renderViewType or, when that is -1, its cardType.
 */
package app.picker.card3

import android.content.Context
import app.picker.card3.RecyclerListAdapter as CardListAdapter
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

open class CardAdapter(
    private val mContext: Context,
    private var mPosition: Int = 0,
    private val mViewHolderFactory: ViewHolderFactory<Card, CardExtension>,
    private val isNestedAdapter: Boolean = false,
    private val hasStableIds: Boolean = false
): CardListAdapter<Card, CardExtension> (
    mContext,
    mPosition,
    mViewHolderFactory,
    isNestedAdapter
) {
    //Inicializace
    init {
        setHasStableIds(hasStableIds)
    }

    //override funkce pro ziskani ID
    override fun getItemId(position: Int): Long {
        // Stable ids are the card's hashCode, so cards with equal hashes share an id; a missing
        // item gets 0.
        if (hasStableIds) {
            val item = getItem(position)
            return if (item != null) {
                item.hashCode().toLong()
            } else {
                0L
            }
        }
        return super.getItemId(position)
    }

    // override funkce pro ziskani Typu View
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A missing item maps to view type -1.
        return if (item == null) {
            -1
        } else {
            //Kdyz renderViewType neni -1, vrati ho, jinak vrati typ karty
            if (item.renderViewType != -1) {
                item.renderViewType
            } else {
                item.cardType
            }
        }
    }
}
