/*
 * Lazily creates and keeps one holder per supported card type for a single container, so a
 * double-column row can reuse sub-card views across binds. Each getter returns the cached holder
 * if one is set. Otherwise it asks the factory for that type, runs the creation callbacks, and
 * caches the result only when it has the expected class.
 */
package app.picker.card2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.picker.cards.CardViewHolderFactory

/**
 * 双列卡片 ViewHolder 缓存
 */
class CardHolderCache(
    val layoutInflater: LayoutInflater,
    val container: ViewGroup
) {

    @JvmField
    var type9Holder: SmallWidgetViewHolder? = null

    @JvmField
    var smallBannerHolder: SmallBannerCardHolder? = null

    @JvmField
    var type30Holder: SuitCardHolder? = null

    @JvmField
    var type32Holder: BannerGroupCardHolder? = null

    fun getType9Holder(): SmallWidgetViewHolder? {
        type9Holder?.let { return it }
        val holder = CardViewHolderFactory.createViewHolder(layoutInflater, container, 9, false)
        if (holder is SmallWidgetViewHolder) {
            holder.onViewHolderCreated(holder.itemView)
            holder.setViewHolderCreated(true)
            type9Holder = holder
        }
        // This is null when the factory result is not a SmallWidgetViewHolder; nothing is cached
        // then, so the next call tries creation again.
        return type9Holder
    }

    fun getSmallBannerHolder(): SmallBannerCardHolder? {
        smallBannerHolder?.let { return it }
        val holder = CardViewHolderFactory.createViewHolder(layoutInflater, container, 5, false)
        if (holder is SmallBannerCardHolder) {
            holder.onViewHolderCreated(holder.itemView)
            holder.setViewHolderCreated(true)
            smallBannerHolder = holder
        }
        return smallBannerHolder
    }

}
