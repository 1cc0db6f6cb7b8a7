/*
 * Lazily builds and keeps at most one child card holder per slot for one parent container, so
 * repeated binds reuse the same inflated view. Each obtain method returns the cached holder if it
 * is set. Otherwise it asks CardViewHolderFactory for a holder of a fixed card type, and only when
 * the result has the expected class does it run onViewHolderCreated, mark it created and store it.
 */
package app.picker.card

import android.view.LayoutInflater
import android.view.ViewGroup
import app.card.view.CardViewHolderFactory

/**
 * 缓存容器类，用于维护子卡片 ViewHolder 的实例
 *
 * inflater 和 parentGroup 用于卡片的动态创建
 */
class CardHolderCache(val inflater: LayoutInflater,
                      val parentGroup: ViewGroup
) {

    var smallBannerCard: SmallBannerCardHolder? = null

    var largeBannerCard: RegularWidgetCardHolder? = null

    /**
     * This slot and the type 32 slot below are filled by DoubleColumnCardHolder.bindChildCard, not
     * by a method here.
     */
    var typeThirtyCard: SuitCardHolder? = null

    var typeThirtyTwoCard: BannerGroupCardHolder? = null

    fun obtainSmallBannerCard(): SmallBannerCardHolder? {

        if (smallBannerCard != null) {
            return smallBannerCard
        }
        val cardHolder = CardViewHolderFactory.createViewHolder(inflater, parentGroup, 5, false)
        if (cardHolder is SmallBannerCardHolder) {
            val smallCard = cardHolder
            smallCard.onViewHolderCreated(smallCard.itemView)
            smallCard.isViewHolderCreated = true
            // The holder is stored only after creation succeeds, so a factory result of another
            // class leaves the slot null and the next call tries again.
            smallBannerCard = smallCard
        }

        return smallBannerCard

    }

    fun obtainLargeBannerCard(): RegularWidgetCardHolder? {
        if (largeBannerCard != null) {
            return largeBannerCard
        }
        val cardHolder = CardViewHolderFactory.createViewHolder(inflater, parentGroup, 9, false)
        if (cardHolder is RegularWidgetCardHolder) {
            val largeCard = cardHolder
            largeCard.onViewHolderCreated(largeCard.itemView)
            largeCard.isViewHolderCreated = true
            largeBannerCard = largeCard
        }

        return largeBannerCard

    }
}
