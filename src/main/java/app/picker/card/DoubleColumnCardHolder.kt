/*
 * Shows two child cards side by side for card type 102, each in its own container with its own
 * CardHolderCache, so the left and right sides never share a holder instance. onViewHolderCreated
 * must run first, because it finds both containers and builds the caches. bindPending can be
 * called repeatedly to pre-create cached holders ahead of binding. bindContent sets visibility and
 * margins, then bindChildCard picks a holder by the child's card type, moves its view into the
 * container if needed and binds it with this holder's extension and scroll state.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.view.ViewGroup
import anim.AnimationState
import app.card.view.CardViewHolderFactory
import app.picker.card3.CardViewHolder
import app.prewarm.ReusableCardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.utils.ViewUtil
import widget.util.hideInvisible
import widget.util.showVisible

/**
 * Double Column 卡片 ViewHolder
 *
 * 左右两个容器各承载一个子卡片，子卡片 ViewHolder 通过 {@link CardHolderCache} 复用。
 */
class DoubleColumnCardHolder(view: View) : CardViewHolder<DoubleColumnEntity, CardExtension>(view), ReusableCardViewHolder {

    override val logTag = "DoubleColumnCard"

    /**
     * Only a DoubleColumnEntity payload is accepted for binding.
     */
    override fun isContentValid(data: Any): Boolean {
        return data is DoubleColumnEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 102
    }


    /**
     * 左侧视图容器
     */
    lateinit var mLeftContainer: ViewGroup

    /**
     * Null until onViewHolderCreated runs; the same holds for rightCardCache.
     */
    var leftCardCache: CardHolderCache? = null

    /**
     * 右侧视图容器
     */
    lateinit var mRightContainer: ViewGroup
    var rightCardCache: CardHolderCache? = null

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        mLeftContainer = findViewById(R.id.left_container) as ViewGroup
        mRightContainer = findViewById(R.id.right_container) as ViewGroup
        // The non-null assertion throws if no inflater is available when the holder is created.
        leftCardCache = CardHolderCache(layoutInflater!!, mLeftContainer)
        rightCardCache = CardHolderCache(layoutInflater!!, mRightContainer)
        mAnimStates = AnimationState()
    }

    /**
     * Creates at most one child holder per call, in the order left large, left small, right large,
     * right small. It returns true when it attempted a creation and false once all four slots are
     * filled. For example, the first call on a fresh holder fills only the left large slot and
     * returns true.
     */
    override fun bindPending(): Boolean {
        leftCardCache?.let {
            if (it.largeBannerCard == null) {
                it.obtainLargeBannerCard()
                return true
            }
            if (it.smallBannerCard == null) {
                it.obtainSmallBannerCard()
                return true
            }
        }
        rightCardCache?.let {
            if (it.largeBannerCard == null) {
                it.obtainLargeBannerCard()
                return true
            }
            if (it.smallBannerCard == null) {
                it.obtainSmallBannerCard()
                return true
            }
        }
        return false
    }

    /**
     * onBindViewHolder(),绑定DoubleColumnEntity数据
     *
     * @param card 未使用
     * @param content DoubleColumnEntity
     * @param pos 位置
     * @return true=视图已经更新,false=不处理
     */
    override fun bindContent(card: Card, content: DoubleColumnEntity, pos: Int): Boolean {
        val leftCard = content.leftCard
        val rightCard = content.rightCard
        // A missing left card hides both sides and reports no update, even when a right card
        // exists. A missing right card on its own keeps the left side visible and still binds the
        // left card.
        if (leftCard == null) {
            mLeftContainer.hideInvisible()
            mRightContainer.hideInvisible()
            Log.e(logTag, "onViewHolderBind: leftCard is null")
            return false
        } else if (rightCard == null) {
            mLeftContainer.showVisible()
            mRightContainer.hideInvisible()
            Log.w(logTag, "onViewHolderBind: rightCard is null")
        } else {
            mLeftContainer.showVisible()
            mRightContainer.showVisible()
        }

        // The inner double margin is used only for an inner layout that is not also wide; every
        // other combination uses the regular horizontal margin.
        val marginRes =
            if (GridSizeUtils.isInnerLayout && !GridSizeUtils.isWideLayout) R.dimen.pa_picker_card_double_margin_horizontal_inner
            else R.dimen.pa_picker_card_margin_horizontal
        ViewUtil.setMarginsRes(itemView, marginRes, -1, marginRes, -1)

        // The last argument becomes the child holder's lastViewType: 0 for the left column and 1
        // for the right.
        bindChildCard(pos, leftCard, mLeftContainer, leftCardCache, 0)
        if (rightCard != null) {
            bindChildCard(pos, rightCard, mRightContainer, rightCardCache, 1)
        }
        return true
    }

    /**
     * 按卡片类型取出（必要时创建）子卡片 holder，放入容器并绑定数据
     */
    fun bindChildCard(pos: Int, card: Card, parentContainer: ViewGroup, cardHolderCache: CardHolderCache?, smallCardHolderIndexForProfile: Int) {
        // Stays null when the cache is null or the card type is not 5, 9, 30 or 32, and the
        // container is then cleared below.
        var holder: CardViewHolder<*, CardExtension>? = null
        Log.i(logTag, "bindSmallCard: card type " + card.cardType)

        if (cardHolderCache != null) {
            val cardType = card.cardType
            if (cardType == 5) {
                holder = cardHolderCache.obtainSmallBannerCard()
            } else if (cardType == 9) {
                holder = cardHolderCache.obtainLargeBannerCard()
            } else {
                // Types 30 and 32 are cached the same way as 5 and 9, but their creation steps run
                // inline here and write straight into the cache fields.
                val container = cardHolderCache.parentGroup // 使用父视图作为临时容器
                val inflater = cardHolderCache.inflater
                if (cardType == 30) {
                    holder = cardHolderCache.typeThirtyCard
                    if (holder == null) {
                        val factoryHolder = CardViewHolderFactory.createViewHolder(inflater, container, 30, false)
                        // If the factory returns another class, the slot stays null and holder
                        // also ends up null.
                        if (factoryHolder is SuitCardHolder) {
                            factoryHolder.onViewHolderCreated(factoryHolder.itemView)
                            factoryHolder.isViewHolderCreated = true
                            cardHolderCache.typeThirtyCard = factoryHolder
                        }
                        holder = cardHolderCache.typeThirtyCard
                    }
                } else if (cardType == 32) {
                    holder = cardHolderCache.typeThirtyTwoCard
                    if (holder == null) {
                        val factoryHolder = CardViewHolderFactory.createViewHolder(inflater, container, 32, false)
                        if (factoryHolder is BannerGroupCardHolder) {
                            factoryHolder.onViewHolderCreated(factoryHolder.itemView)
                            factoryHolder.isViewHolderCreated = true
                            cardHolderCache.typeThirtyTwoCard = factoryHolder
                        }
                        holder = cardHolderCache.typeThirtyTwoCard
                    }
                }
            }
        }

        // Clearing the container keeps a child view from an earlier bind from staying on screen.
        if (holder == null) {
            parentContainer.removeAllViews()
            return
        }

        // Stores the column index so the child can report it; SmallBannerCardHolder's click
        // tracking reads lastViewType as the column.
        holder.lastViewType = smallCardHolderIndexForProfile
        // 用这个  如果本身就是对的  就不重复处理逻辑
        val memCardView = holder.itemView
        // Skips moving the view when the container already holds exactly this view, so rebinding
        // the same card type does not trigger a new layout request.
        if (parentContainer.childCount != 1 || parentContainer.getChildAt(0) !== memCardView) {
            parentContainer.removeAllViews()
            // 处理从其他parent移除view
            val oldGroup = memCardView.parent as? ViewGroup
            // An Android View can have only one parent, so addView would throw if the cached view
            // were still attached to another group.
            if (oldGroup != null && oldGroup !== parentContainer) {
                oldGroup.removeView(memCardView)
            }
            parentContainer.addView(memCardView)
            parentContainer.requestLayout()
        }

        // The child receives the current extension and scroll state before binding, so its bind
        // sees up-to-date values.
        holder.setExtension(extension)
        holder.scrollState = scrollState
        holder.bindViewHolder(card, pos)
    }

}
