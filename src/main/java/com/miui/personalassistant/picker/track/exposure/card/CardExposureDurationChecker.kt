/*
 * Extends the base exposure duration checker so that app group and grid cards also run duration
 * checks on their children. The returned duration is always the base checker's result, and the
 * child checks run only for their side effects. Child checkers receive durationMillis from the
 * base class at the moment each one is created.
 */
package com.miui.personalassistant.picker.track.exposure.card

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.cards.AppGroupViewHolder
import com.miui.personalassistant.picker.cards.GridCard
import com.miui.personalassistant.picker.cards.GridCompactCard
import com.miui.personalassistant.picker.cards.GridLargeCard
import com.miui.personalassistant.picker.cards.GridMediumCard
import com.miui.personalassistant.picker.cards.GridRoundCard
import com.miui.personalassistant.picker.cards.GridSmallCard
import com.miui.personalassistant.picker.cards.GridSquareCard
import com.miui.personalassistant.picker.cards.GridTallCard
import com.miui.personalassistant.picker.cards.GridWideCard
import com.miui.personalassistant.utils.PALog
import r8.ExposureDurationChecker
import w5.AppGroupDurationChecker
import w5.DurationChecker
import x5.GridCompactDurationChecker
import x5.GridDefaultDurationChecker
import x5.GridDurationCheckerFactory
import x5.GridLargeDurationChecker
import x5.GridMediumDurationChecker
import x5.GridTallDurationChecker
import x5.GridWideDurationChecker

/**
 * 分发并对外暴露各种类型ViewHolder的 DurationChecker 的方法
 */
class CardExposureDurationChecker : ExposureDurationChecker() {
    // 组合卡片
    private val appGroupDurationChecker by lazy { AppGroupDurationChecker(durationMillis) }

    // list数据为 GridXXXData的卡片 (GridCard)
    private val gridDurationCheckerFactory by lazy { GridDurationCheckerFactory(durationMillis) }

    /**
     * Holders other than app group and grid cards get only the base computation.
     */
    override fun getExposureDuration(holder: RecyclerView.ViewHolder, position: Int): Int {
        val exposureDuration = super.getExposureDuration(holder, position)
        when (holder) {
            // 组合卡片
            is AppGroupViewHolder -> {
                // Each child view that is not null is checked with its index in childHolders, so a
                // null child still takes up its slot. For example, children [a, null, c] check a
                // at 0 and c at 2.
                appGroupDurationChecker.run {
                    holder.run {
                        childHolders.forEachIndexed { childPosition, childHolder ->
                            childHolder?.view?.let {
                                checkItemExposure(childPosition, it)
                            }
                        }
                    }
                }
            }

            // 网格卡片
            is GridCard -> {
                // A fresh child checker is built on every call, and square, round and small grids
                // share the default checker type. A GridCard subtype not listed here logs a
                // message and gives null.
                gridDurationCheckerFactory.run {
                    // 按网格卡片类型创建对应的子 DurationChecker
                    val childChecker: DurationChecker? = when (holder) {
                        is GridSquareCard, is GridRoundCard, is GridSmallCard -> GridDefaultDurationChecker(durationMillis)
                        is GridWideCard -> GridWideDurationChecker(durationMillis)
                        is GridMediumCard -> GridMediumDurationChecker(durationMillis)
                        is GridTallCard -> GridTallDurationChecker(durationMillis)
                        is GridLargeCard -> GridLargeDurationChecker(durationMillis)
                        is GridCompactCard -> GridCompactDurationChecker(durationMillis)
                        else -> {
                            PALog.d(
                                "GridChildDurationCheckerFactory",
                                "createGridChildDurationChecker: check if the param of GridCard type exists."
                            )
                            null
                        }
                    }
                    childChecker!!.checkDuration(holder, position)
                }
            }
        }
        return exposureDuration
    }
}
