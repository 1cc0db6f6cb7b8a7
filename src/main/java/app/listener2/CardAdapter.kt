/*
 * Adapts a list of Card items for RecyclerView, using each card's cardType as its view type and,
 * when hasStableIds is set, the card's hash code as its item id.
 */
package app.listener2

import android.content.Context
import app.picker.card3.RecyclerListAdapter
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 常规 Card 的通用 RecyclerView Adapter.
 */
open class CardAdapter(
    private val mContext: Context,
    private var mPosition: Int = 0,
    private val mViewHolderFactory: CardViewHolderFactory<Card, CardExtension>,
    private val isNestedAdapter: Boolean = false,
    private val hasStableIds: Boolean = false
) :
    RecyclerListAdapter<Card, CardExtension>(mContext, mPosition, mViewHolderFactory, isNestedAdapter) {

    init {
        setHasStableIds(hasStableIds)
    }

    override fun getItemId(position: Int): Long {
        return if (hasStableIds) {
            // Equal cards get equal ids, and a null item maps to id 0.
            getItem(position)?.hashCode()?.toLong() ?: 0L
        } else {
            super.getItemId(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item yields view type -1.
        return getItem(position)?.cardType ?: -1
    }
}
