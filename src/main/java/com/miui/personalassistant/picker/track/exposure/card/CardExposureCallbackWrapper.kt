/*
 * Extends the base exposure callback wrapper and routes each exposed RecyclerView holder by its
 * card type: grid cards, horizontal scroll cards and their child items, app group cards, and
 * everything else. The grid and app group wrappers come from lazy fields, built only if
 * gridCallback or appGroupCallback is already set the first time they are read. A callback
 * assigned after that is not picked up. clearExposureCache empties the base cache and the
 * exposed-item sets of the child wrappers.
 */
package com.miui.personalassistant.picker.track.exposure.card

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.cards.AppGroupViewHolder
import com.miui.personalassistant.picker.cards.CardItem
import com.miui.personalassistant.picker.cards.GridCard
import com.miui.personalassistant.picker.cards.GridCompactCard
import com.miui.personalassistant.picker.cards.GridLargeCard
import com.miui.personalassistant.picker.cards.GridMediumCard
import com.miui.personalassistant.picker.cards.GridRoundCard
import com.miui.personalassistant.picker.cards.GridSmallCard
import com.miui.personalassistant.picker.cards.GridSquareCard
import com.miui.personalassistant.picker.cards.GridTallCard
import com.miui.personalassistant.picker.cards.GridWideCard
import com.miui.personalassistant.picker.cards.HorizontalScrollCard
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.PALog
import q8.ExposureCallback
import u5.AppGroupCallback
import u5.AppGroupCallbackWrapper
import u5.HorizontalScrollCallbackWrapper
import v5.GridCallback
import v5.GridCallbackWrapperFactory
import v5.GridCompactCallbackWrapper
import v5.GridLargeCallbackWrapper
import v5.GridMediumCallbackWrapper
import v5.GridRoundCallbackWrapper
import v5.GridSmallCallbackWrapper
import v5.GridSquareCallbackWrapper
import v5.GridTallCallbackWrapper
import v5.GridWideCallbackWrapper
import v8.ExposureCallbackWrapper

/**
 * 分发设置回调并对外暴露部分方法
 */
class CardExposureCallbackWrapper(realCallback: ExposureCallback) :
    ExposureCallbackWrapper(realCallback) {
    // 水平弹窗卡片
    private val horizontalScrollCallbackWrapper by lazy { HorizontalScrollCallbackWrapper(realCallback)  }

    // 组合卡片
    var appGroupCallback: AppGroupCallback? = null
    /**
     * Evaluated once. If appGroupCallback is still null at the first read, this stays null for the
     * wrapper's lifetime, even after the callback is set.
     */
    private val appGroupCallbackWrapper by lazy { appGroupCallback?.let { AppGroupCallbackWrapper(it) } }
    /**
     * Turns app group child reporting on or off. When it is off, the card itself still goes
     * through the base check.
     */
    var appGroupExposureEnabled = true

    // list数据为 GridXXXData的卡片 (GridCard)
    var gridCallback: GridCallback? = null
    /**
     * Follows the same once-only rule: it is null for good if gridCallback is unset at the first
     * read.
     */
    private val gridCallbackWrapperFactory by lazy { gridCallback?.let { GridCallbackWrapperFactory(it) } }


    /**
     * Reading the lazy fields here creates them, so gridCallback and appGroupCallback must be set
     * before the first clear. Only the current grid child wrapper is cleared.
     */
    override fun clearExposureCache() {
        super.clearExposureCache()
        horizontalScrollCallbackWrapper.exposedItems.clear()
        appGroupCallbackWrapper?.exposedItems?.clear()
        gridCallbackWrapperFactory?.currentChildWrapper?.exposedItems?.clear()
    }

    /**
     * Return values differ by path. Grid cards return false even when exposed and reported.
     * Horizontal cards, and child items that have a parent card, return the horizontal wrapper's
     * result. All other holders return the base result.
     */
    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // 优先判断是否是Grid卡片
        if (holder is GridCard) {

            // 先判断 GridCard 是否超过曝光阈值
            val isExposed = super.onViewHolderExposed(holder, position)

            // 创建 GridCallbackWrapper 并暴露完 holder 中的数据
            if (isExposed) {
                // A new child wrapper is built for every exposed grid card and replaces the
                // previous one. A grid subtype not listed here logs a message and leaves the
                // current wrapper null.
                gridCallbackWrapperFactory?.apply {
                    currentChildWrapper = when (holder) {
                        is GridSquareCard -> GridSquareCallbackWrapper(gridCallback)
                        is GridWideCard -> GridWideCallbackWrapper(gridCallback)
                        is GridMediumCard -> GridMediumCallbackWrapper(gridCallback)
                        is GridTallCard -> GridTallCallbackWrapper(gridCallback)
                        is GridSmallCard -> GridSmallCallbackWrapper(gridCallback)
                        is GridRoundCard -> GridRoundCallbackWrapper(gridCallback)
                        is GridLargeCard -> GridLargeCallbackWrapper(gridCallback)
                        is GridCompactCard -> GridCompactCallbackWrapper(gridCallback)
                        else ->  {
                            PALog.d(
                                "GridChildCallbackWrapperFactory",
                                "createGridChildCallbackWrapper: check if the param of GridCard type exists."
                            )
                            null
                        }
                    }
                }
                // Skipped when gridCallback was not set or the grid subtype is not listed.
                gridCallbackWrapperFactory?.currentChildWrapper?.exposeHolder(holder, position)
            }
            return false
        } else if (holder is HorizontalScrollCard) {
            // 水平卡片
            return holder.run {
                horizontalScrollCallbackWrapper.exposeHolder(this, position)
            }
        } else if (holder is CardItem) {
            // A CardItem whose Card data has a parentCard counts as part of a horizontal scroll
            // card. Without a parent, or with null itemData, it falls back to the base check.
            val cardItemParentCard = (holder.itemData as Card?)?.parentCard
            return if (cardItemParentCard != null) horizontalScrollCallbackWrapper.exposeHolder(holder, position) else super.onViewHolderExposed(holder, position)
        } else {
            val isExposed = super.onViewHolderExposed(holder, position)
            // App group children are reported whether or not the card itself passed the base
            // check.
            if (appGroupExposureEnabled&& holder is AppGroupViewHolder && appGroupCallback != null) {
                appGroupCallbackWrapper?.exposeAppGroup(holder)
            }
            return isExposed
        }
    }
}
