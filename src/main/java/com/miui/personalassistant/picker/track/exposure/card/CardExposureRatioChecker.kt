/*
 * Extends the base exposure ratio checker. App group cards record and judge exposure through a
 * checker for their child views, and grid cards through a child checker from
 * GridRatioCheckerFactory. Every other holder uses the base isExposed, while recordExposureRatio
 * records nothing for them here.
 */
package com.miui.personalassistant.picker.track.exposure.card

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.cards.AppGroupViewHolder
import com.miui.personalassistant.picker.cards.GridCard
import s8.ExposureRatioChecker
import y5.AppGroupChildRatioChecker
import z5.GridRatioCheckerFactory

/**
 * 分发并对外暴露各种类型ViewHolder的 RatioChecker 的方法
 */
class CardExposureRatioChecker : ExposureRatioChecker() {
    // 组合卡片
    private val appGroupChildRatioChecker by lazy { AppGroupChildRatioChecker() }

    // list数据为 GridXXXData的卡片 (GridCard)
    private val gridRatioCheckerFactory by lazy { GridRatioCheckerFactory() }

    override fun recordExposureRatio(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            // 组合卡片
            is AppGroupViewHolder -> {
                appGroupChildRatioChecker.run {
                    holder.run {
                        // Every child slot is recorded, and a null child is passed on as a null
                        // view.
                        childHolders.forEach { childHolder ->
                            recordView(childHolder?.view)
                        }
                    }
                }
            }

            // 网格卡片
            is GridCard -> {
                gridRatioCheckerFactory.run {
                    // The child checker is looked up again in isExposed rather than kept from this
                    // call.
                    createGridChildRatioChecker(holder)!!.recordRatio(holder, position)
                }
            }
        }
    }

    /**
     * An app group card is judged only through its child checker, and any other holder that is not
     * a grid card goes to the base class.
     */
    override fun isExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return when (holder) {
            // 组合卡片
            is AppGroupViewHolder -> {  appGroupChildRatioChecker.run {
                holder.run { isAppGroupExposed(holder) }
            }}

            // 网格卡片
            is GridCard -> {gridRatioCheckerFactory.run {
                createGridChildRatioChecker(holder)!!.isRatioExposed(holder, position)
            }}

            else -> super.isExposed(holder, position)
        }
    }
}
