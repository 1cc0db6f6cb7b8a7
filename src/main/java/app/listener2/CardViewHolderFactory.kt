package app.listener2

import android.view.ViewGroup
import app.picker.card3.RecyclerItemHolder

/**
 * 根据 viewType 创建 ViewHolder 的工厂。
 */
interface CardViewHolderFactory<T, E> {
    /**
     * viewType comes from the adapter. CardAdapter passes Card.cardType, or -1 for a missing item.
     */
    fun createViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerItemHolder<T, E>
}
