/*
 * Records analytics events for a recommended-widget picker: opening it, quitting it, adding cards
 * and clicking a card. Each public entry point hands its work to TaskScheduler.execute, and the
 * event parameters are built inside that task. Quit and add walk the card list through putItem,
 * which turns each row into items located by [row, column], and an ItemExtraParamsSetter then
 * fills in each item's checkbox state. The selectedChangedUuids set from the caller separates
 * cards the user toggled from cards that were selected by default.
 */
package com.miui.personalassistant.picker.business.recommend

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker

object RecommendTracker {

    private const val TAG = "RecommendTracker"

    private const val ACTIVE_CHECKED = "主动勾选"
    private const val DEFAULT_CHECKED = "默认勾选"
    private const val NOT_CHECKED = "无勾选"

    fun open() {
        TaskScheduler.execute { AnalyticsTracker.trackOpen("603.1.22.1.23415", LinkedHashMap()) }
    }

    fun quit(cards: List<Card>, selectedChangedUuids: Set<String>) {
        TaskScheduler.execute { trackQuit(selectedChangedUuids, cards) }
    }

    /**
     * Every card goes in whatever its selection (onlySelected is false), so the quit event reports
     * each card's checkbox state, with the list index as the row.
     */
    private fun trackQuit(selectedChangedUuids: Set<String>, list: List<Card>) {
        val setter = QuitSetter(selectedChangedUuids)
        val array = ArrayList<Map<String, Any?>>()
        for (i in list.indices) {
            val card = list[i]
            putItem(card, card.cardContentEntity, array, i, false, setter)
        }

        AnalyticsTracker.track(
            "quit", "603.1.22.1.23416", mutableMapOf<String, Any>("component_item_array" to array)
        )
    }

    fun add(cards: List<Card>, selectedChangedUuids: Set<String>) {
        TaskScheduler.execute { trackAdd(selectedChangedUuids, cards) }
    }

    /**
     * Only selected cards go in, and the setter counts them as it goes. The counts are read only
     * after the loop, so every card must pass through the setter first. Example: three selected
     * cards, one of them in selectedChangedUuids, gives active 1 and default 2.
     */
    private fun trackAdd(selectedChangedUuids: Set<String>, list: List<Card>) {
        val setter = AddSetter(selectedChangedUuids)
        val array = ArrayList<Map<String, Any?>>()
        for (i in list.indices) {
            val card = list[i]
            putItem(card, card.cardContentEntity, array, i, true, setter)
        }

        AnalyticsTracker.trackClick(
            "603.1.24.1.23428", mutableMapOf<String, Any>(
                "component_item_array" to array,
                // 默认勾选数量
                "default_checked_quantity" to setter.defaultSelectedAmount,
                // 主动勾选数量
                "active_checked_quantity" to setter.activeSelectedAmount
            )
        )
    }

    /**
     * location must hold at least two entries: row at index 0, column at index 1.
     */
    fun click(card: Card, status: AfterClickStatus, location: IntArray, selectedChangedUuids: Set<String>) {
        val trackRunnable = Runnable {
            val track = SelectableCardTrack.create(card, location[0], location[1]) as SelectableCardTrack
            val afterClickStatus = getAfterClickStatus(card, status, selectedChangedUuids)
            track.putAfterClickStatus(afterClickStatus)

            AnalyticsTracker.trackClick("603.1.23.1.23423", track.trackParams)
        }
        TaskScheduler.execute(trackRunnable)
    }

    /**
     * Only RegularWidgetEntity content can be selected; a null card or any other content type
     * counts as unselected.
     */
    private fun isCardSelected(card: Card?): Boolean {
        val cardContentEntity = card?.cardContentEntity
        return cardContentEntity is RegularWidgetEntity && cardContentEntity.isSelected
    }

    private fun putItem(
        card: Card,
        any: Any?,
        list: MutableList<Map<String, Any?>>,
        index: Int,
        onlySelected: Boolean,
        setter: ItemExtraParamsSetter
    ) {
        // Content of any other type adds nothing. Both halves of a double-column row share the row
        // index, with left at column 0 and right at column 1.
        when (any) {
            is RegularWidgetEntity -> {
                if (shouldPutItem(onlySelected, card)) {
                    putItem(card, list, intArrayOf(index, 0), setter)
                }
            }

            is DoubleColumnEntity -> {
                if (shouldPutItem(onlySelected, any.leftCard)) {
                    putItem(any.leftCard, list, intArrayOf(index, 0), setter)
                }

                if (shouldPutItem(onlySelected, any.rightCard)) {
                    putItem(any.rightCard, list, intArrayOf(index, 1), setter)
                }
            }
        }
    }

    /**
     * A null card, such as a missing half of a double-column row, is logged and skipped rather
     * than tracked.
     */
    private fun putItem(card: Card?, list: MutableList<Map<String, Any?>>, location: IntArray, setter: ItemExtraParamsSetter) {
        if (card == null) {
            Log.w(TAG, "card is null")
            return
        }
        val track = SelectableCardTrack.create(card, location[0], location[1]) as SelectableCardTrack
        setter.set(card, track)
        list.add(track.trackParams)
    }

    /**
     * Same as !onlySelected || isCardSelected(card).
     */
    private fun shouldPutItem(onlySelected: Boolean, card: Card?) = (onlySelected && isCardSelected(card)) || !onlySelected


    /**
     * If the click changed the selection, a select is always reported as active. A deselect is
     * labelled by whether the uuid is in the set. If the click changed nothing, isForbiddenAdd
     * chooses between the two fixed labels for why selection failed.
     */
    private fun getAfterClickStatus(card: Card, status: AfterClickStatus, selectedChangedUuids: Set<String>): String {
        if (status.selectedChanged) {
            return if (status.selected) {
                ACTIVE_CHECKED
            } else {
                if (selectedChangedUuids.contains(card.cardUuid)) {
                    "主动勾选后取消勾选"
                } else {
                    "默认选中后取消勾选"
                }
            }
        } else {
            if (status.isForbiddenAdd) {
                return "无法选中状态-达到小部件添加上限"
            } else {
                return "无法选中状态-主题商店未联网"
            }
        }
    }

    interface ItemExtraParamsSetter {
        fun set(card: Card, track: SelectableCardTrack)
    }

    /**
     * Unselected cards get NOT_CHECKED; selected ones get ACTIVE_CHECKED when their uuid is in the
     * set and DEFAULT_CHECKED otherwise.
     */
    class QuitSetter(private val selectedChangedUuids: Set<String>) : ItemExtraParamsSetter {
        override fun set(card: Card, track: SelectableCardTrack) {
            val boxStatus = if (isCardSelected(card)) {
                if (selectedChangedUuids.contains(card.cardUuid)) ACTIVE_CHECKED else DEFAULT_CHECKED
            } else {
                NOT_CHECKED
            }
            track.putCheckBoxState(boxStatus)
        }
    }

    class AddSetter(private val selectedChangedUuids: Set<String>) : ItemExtraParamsSetter {
        /**
         * Counters add up across set calls; trackAdd makes a fresh AddSetter each time, so they
         * start at zero for each add event.
         */
        var activeSelectedAmount = 0

        var defaultSelectedAmount = 0

        /**
         * Selection is not checked here; this relies on trackAdd passing only selected cards, so
         * every card counted is assumed to be checked.
         */
        override fun set(card: Card, track: SelectableCardTrack) {
            if (selectedChangedUuids.contains(card.cardUuid)) {
                activeSelectedAmount += 1
            } else {
                defaultSelectedAmount += 1
            }

            val boxStatus = if (selectedChangedUuids.contains(card.cardUuid)) ACTIVE_CHECKED else DEFAULT_CHECKED
            track.putCheckBoxState(boxStatus)
        }
    }
}
