/*
 * Binds a card of type 102 that shows up to two sub-cards side by side. Creation finds the left
 * and right containers and gives each one its own CardHolderCache. bindData sets container
 * visibility and horizontal margins, then bindSubCard picks or creates a cached holder by sub-card
 * type, attaches that holder's view to the container when needed, and binds it. As a Prefetchable,
 * loadPending fills the caches ahead of time, one holder per call. onViewHolderCreated must run
 * before bindData because the containers are lateinit and the caches start as null.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.listener2.CardViewHolder
import app.picker.cards.CardViewHolderFactory
import app.picker.state.LiveData2Delegate
import app.prefetch.Prefetchable
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.WidgetSizeUtils
import com.miui.personalassistant.utils.ViewUtils2
import ui.ext.setInvisible
import ui.ext.setVisible

/**
 * 双列 Holder
 */
class DoubleColumnCardHolder(itemView: View) : CardViewHolder<DoubleColumnEntity, CardExtension>(
    itemView
), Prefetchable {

    private val tag = "DoubleColumnCard"

    /**
     * Assigned in onViewHolderCreated; reading it before then throws.
     */
    lateinit var mLeftContainer: ViewGroup

    lateinit var mRightContainer: ViewGroup

    /**
     * Null until onViewHolderCreated runs. While it is null, bindSubCard finds no holder and
     * empties the container.
     */
    private var leftHolders: CardHolderCache? = null

    private var rightHolders: CardHolderCache? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 102
    }

    override fun isContentValid(content: Any): Boolean {
        return content is DoubleColumnEntity
    }

    /**
     * A missing left card hides both sides and returns false. A missing right card leaves only the
     * left side visible. Example: leftCard present and rightCard null gives a visible left side
     * and an invisible right side, and only the left card is bound, with subPosition 0.
     */
    override fun bindData(card: Card, content: DoubleColumnEntity, holderPosition: Int): Boolean {
        val leftCard = content.leftCard
        val rightCard = content.rightCard
        if (leftCard == null) {
            mLeftContainer.setInvisible()
            mRightContainer.setInvisible()
            Log.e(tag, "onViewHolderBind: leftCard is null")
            return false
        }
        if (rightCard == null) {
            mLeftContainer.setVisible()
            mRightContainer.setInvisible()
            Log.w(tag, "onViewHolderBind: rightCard is null")
        } else {
            mLeftContainer.setVisible()
            mRightContainer.setVisible()
        }

        // The inner double-column margin is used only when compact layout is on and foldable mode
        // is off; otherwise the regular horizontal card margin applies to both sides.
        val margin = if (WidgetSizeUtils.sCompactLayoutEnabled && !WidgetSizeUtils.sFoldableMode)
            R.dimen.pa_picker_card_double_margin_horizontal_inner
        else
            R.dimen.pa_picker_card_margin_horizontal
        ViewUtils2.setMarginsRes(itemView, margin, -1, margin, -1)

        // The subPosition is 0 for the left card and 1 for the right card. It becomes the child
        // holder's lastPosition, which SmallBannerCardHolder reports as the column when it tracks
        // a click.
        bindSubCard(holderPosition, leftCard, mLeftContainer, leftHolders, 0)
        if (rightCard != null) {
            bindSubCard(holderPosition, rightCard, mRightContainer, rightHolders, 1)
        }
        return true
    }

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        mLeftContainer = findViewById(R.id.left_container) as ViewGroup
        mRightContainer = findViewById(R.id.right_container) as ViewGroup
        // Each side gets its own cache, so the left and right sub-cards never share a holder or a
        // view. layoutInflater!! throws if no inflater is set at this point.
        leftHolders = CardHolderCache(layoutInflater = layoutInflater!!, container = mLeftContainer)
        rightHolders = CardHolderCache(layoutInflater = layoutInflater!!, container = mRightContainer)

        animationState = LiveData2Delegate(this)
    }

    private fun bindSubCard(
        holderPosition: Int,
        card: Card,
        container: ViewGroup,
        holders: CardHolderCache?,
        subPosition: Int
    ) {
        Log.i(tag, "bindSmallCard: card type ${card.cardType}")
        // Types 5 and 9 go through the cache getters. Types 30 and 32 use the same create-once
        // pattern inline here. Any other type, or a null cache, yields null.
        val holder = when (holders) {
            null -> {
                null
            }

            else -> {
                when (card.cardType) {
                    5 -> {
                        holders.getSmallBannerHolder()
                    }

                    9 -> {
                        holders.getType9Holder()
                    }

                    else -> {
                        val parent = holders.container
                        val inflater = holders.layoutInflater
                        when (card.cardType) {
                            30 -> {
                                // Creation is tried only while the field is null. If the factory
                                // returns another class, nothing is cached and the next bind of
                                // this type tries again.
                                if (holders.type30Holder == null) {
                                    val created = CardViewHolderFactory.createViewHolder(inflater, parent, 30, false)
                                    if (created is SuitCardHolder) {
                                        created.onViewHolderCreated(created.itemView)
                                        created.setViewHolderCreated(true)
                                        holders.type30Holder = created
                                    }
                                }
                                holders.type30Holder
                            }

                            32 -> {
                                if (holders.type32Holder == null) {
                                    val created = CardViewHolderFactory.createViewHolder(inflater, parent, 32, false)
                                    if (created is BannerGroupCardHolder) {
                                        created.onViewHolderCreated(created.itemView)
                                        created.setViewHolderCreated(true)
                                        holders.type32Holder = created
                                    }
                                }
                                holders.type32Holder
                            }
                            else -> null
                        }
                    }
                }
            }
        }
        when (holder) {
            // With no holder for this type, the container is emptied so that a sub-card from an
            // earlier bind does not stay on screen.
            null -> container.removeAllViews()
            else -> {
                holder.lastPosition = subPosition
                val itemView = holder.itemView
                // The view is re-attached only when the container does not already hold exactly
                // this view as its single child. Binding the same type again on the same side
                // skips the detach and attach work.
                if (container.childCount != 1 || container.getChildAt(0) !== itemView) {
                    // The container is cleared first, and then the view is detached from any other
                    // parent, because addView throws when the view still has a parent.
                    container.removeAllViews()
                    (itemView.parent as? ViewGroup)?.let { it ->
                        if (it !== container) {
                            it.removeView(itemView)
                        }
                    }
                    container.addView(itemView)
                    container.requestLayout()
                }
                (holder as CardViewHolder<*, BaseCardExt>).setExtension(extension)
                // Like the extension set just before it, the parent's scroll state is passed down
                // before bindViewHolder so that the child binds with the parent's current state.
                holder.setScrollState(scrollState)
                holder.bindViewHolder(card = card, holderPosition = holderPosition)
            }
        }
    }

    // 每次只预创建一个子 Holder，创建后返回 true
    override fun loadPending(): Boolean {
        // Fill order is left type 9, left type 5, right type 9, then right type 5. Once all four
        // slots are filled, the method returns false. Types 30 and 32 are never prefetched; they
        // are created on first bind.
        leftHolders?.let {
            if (it.type9Holder == null) {
                it.getType9Holder()
                return true
            } else if (it.smallBannerHolder == null) {
                it.getSmallBannerHolder()
                return true
            }
        }
        rightHolders?.let {
            if (it.type9Holder == null) {
                it.getType9Holder()
                return true
            } else if (it.smallBannerHolder == null) {
                it.getSmallBannerHolder()
                return true
            }
        }
        return false
    }
}
