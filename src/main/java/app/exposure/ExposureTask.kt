/*
 * Records one exposure event for one picker card when run, usually from a queue or executor, since
 * it is a Runnable. run switches on the integer type and, for most kinds, checks that the card's
 * content entity has the expected class, builds a track object through its factory, sets track
 * action 1 and passes the resulting params to AnalyticsTracker.trackExposeCommon. Some branches
 * hand the card to PickerTracker instead. The companion holds two helpers: one for each half of a
 * double-column card and one for horizontally scrolled widgets. A task keeps only its constructor
 * values, an entity mismatch logs and drops the event without throwing, and a type value not
 * listed does nothing.
 */
package app.exposure

import app.track2.AnalyticsTracker
import android.util.Log
import app.carddata.SearchResultUtils
import cardtrack.AppGroupCardTrack
import cardtrack.BigBannerCardTrack
import cardtrack.DiamondGridCardTrack
import cardtrack.HorizontalScrollCardTrack
import cardtrack.SmallBannerCardTrack
import picker.track.AppGroupCellTrack
import picker.track.AppListItemTrack
import picker.track.SearchTrack
import picker.track.SearchAppTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackAddFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import app.picker.card.QuickFunctionCard
import app.picker.track.HorizontalScrollWidgetTrack
import picker.track2.HorizontalScrollMamlTrack
import picker.track2.MamlCardTrack
import picker.track2.SuitTrack
import picker.tracker.PickerTracker

/**
 * type selects the branch in run, and row is the card's outer position. innerRow is read only by
 * type 5. innerColumn keeps its default of -1 to mark a type-1 card that is not inside a
 * horizontal row.
 */
class ExposureTask(
    val type: Int,
    val card: Card?,
    val extension: CardExtension?,
    val row: Int,
    val innerRow: Int = -1,
    val innerColumn: Int = -1
) : Runnable {
    override fun run() {

        when (type) {
            1 -> {
                // For type 1, -1 means a plain widget card at column 0. Any other innerColumn
                // sends the card to the horizontal widget helper, with innerColumn as the column.
                if (innerColumn == -1) {
                    // On a search result extension the row is first converted by
                    // SearchResultUtils.getRealRowPos, which uses the card's content entity. Any
                    // other extension, including null, keeps the raw row.
                    val searchExtension = if (extension is PickerSearchResultExtension) extension else null
                    if (searchExtension != null) {
                        PickerTracker.trackWidgetCardExpose(
                            SearchResultUtils.getRealRowPos(
                                row,
                                searchExtension,
                                card?.cardContentEntity
                            ),
                            0, card, searchExtension
                        )
                    } else {
                        PickerTracker.trackWidgetCardExpose(row = row, column = 0, card = card, extension = extension)
                    }
                } else {
                    trackHorizontalWidgetExpose(innerColumn, row, card, extension)
                }
            }

            2 -> {
                val cardEntity = card?.cardContentEntity
                // A null card also fails this check, because null is not a BigBannerEntity, so it
                // logs and returns without tracking.
                if (cardEntity !is BigBannerEntity) {
                    Log.e(TAG, "trackBigBannerExpose: Entity class type mismatch")
                    return
                }
                AnalyticsTracker.trackExposeCommon(BigBannerCardTrack.create(card, extension, row).setTrackAction(1).trackParams)
            }

            3 -> {
                // If the card is null or not a DoubleColumnEntity, both halves become null.
                // trackCardExpose then finds a null cardType and records nothing for either side.
                val doubleColumnEntity =
                    if (card?.cardContentEntity is DoubleColumnEntity) (card?.cardContentEntity as DoubleColumnEntity) else null
                val leftEntity = doubleColumnEntity?.leftCard
                val rightEntity = doubleColumnEntity?.rightCard
                // The left half is tracked as column 0 and the right half as column 1, both on the
                // same row.
                trackCardExpose(row, 0, leftEntity, extension)
                trackCardExpose(row, 1, rightEntity, extension)
            }

            4 -> {
                val entity = card?.cardContentEntity
                if (entity !is AppGroupEntity) {
                    Log.e(TAG, "trackAppGroupCardExpose: Entity class type mismatch")
                    return
                }
                AnalyticsTracker.trackExposeCommon(AppGroupCardTrack.Factory.create(card, extension, row).setTrackAction(1).trackParams)
            }

            5 -> {
                // Uses the same AppGroupEntity check as type 4, but builds a per-cell track that
                // takes innerRow as the cell's position inside the group.
                val entity = card?.cardContentEntity
                if (entity !is AppGroupEntity) {
                    Log.e(TAG, "trackAppGroupCellExpose: Entity class type mismatch")
                    return
                }
                AnalyticsTracker.trackExposeCommon(AppGroupCellTrack.createAppGroupCellTrack(row, innerRow, card, extension).setTrackAction(1).trackParams)
            }

            6 -> {
                val content = card?.cardContentEntity
                if (content !is HorizontalScrollEntity) {
                    Log.e(TAG, "trackHorizontalScrollCardExpose: Entity class type mismatch")
                    return
                }
                // The params are built once and used both for the debug log and for the tracked
                // event.
                val trackParams = HorizontalScrollCardTrack.Factory.create(card, extension, row).setTrackAction(1).trackParams
                val size = trackParams.size
                DebugLog.d(TAG, "trackHorizontalScrollCardExpose: row --> $row, size --> $size, params --> $trackParams")
                AnalyticsTracker.trackExposeCommon(trackParams)
            }

            7 -> {
                // Type 7 always takes the horizontal path and passes innerColumn as the column, so
                // a task built with the default passes -1.
                trackHorizontalWidgetExpose(innerColumn, row, card, extension)
            }

            8, 10 -> {
                val contentEntity = card?.cardContentEntity
                // For types 8 and 10, the stack-add fragment is checked first. Only the other
                // fragments go on to the search result page test.
                val isStackAdd = extension?.fragment is PickerStackAddFragment
                if (isStackAdd) {
                    if (contentEntity is SearchAppEntity) {
                        // A null itemLocation skips tracking. Otherwise its Int value is passed as
                        // the index to the search app track.
                        contentEntity.itemLocation?.toInt()?.let { index ->
                            val searchAppEntity = card?.cardContentEntity as? SearchAppEntity
                            if (searchAppEntity == null) {
                                Log.e(TAG, "trackStackAddAppCellClick: Entity class type mismatch")
                                return
                            }
                            AnalyticsTracker.trackExposeCommon(
                                SearchAppTrack.SearchAppTrackFactory.createSearchAppTrack(card, index)
                                    .setTrackAction(1)
                                    .trackParams
                            )
                        }
                    }
                } else {
                    // Page type 1 marks a search result page. With a null extension or missing
                    // page info the comparison is null == 1, which is false, so the card goes to
                    // trackAppResultCellExposure.
                    val isSearchResultPage = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType == 1
                    if (isSearchResultPage) {
                        val entity: SearchAppEntity? = if (contentEntity is SearchAppEntity) contentEntity else null
                        // On the search result page, only a SearchAppEntity that carries
                        // homeAppListData produces an event. Any other entity there is silently
                        // skipped.
                        if (entity?.homeAppListData != null) {
                            val searchAppEntity = card?.cardContentEntity
                            val appListData = (searchAppEntity as? SearchAppEntity)?.homeAppListData
                            val homeAppListIndex = (searchAppEntity as? SearchAppEntity)?.homeAppListIndex
                            // The index must be present and non-negative. For example, a
                            // homeAppListIndex of -1 logs a warning and records nothing.
                            if (appListData != null && homeAppListIndex != null && homeAppListIndex >= 0) {
                                val trackParams =
                                    AppListItemTrack.AppListItemTrackFactory
                                        .createAppListItemTrack(
                                            appListData,
                                            homeAppListIndex,
                                            extension,
                                            row
                                        )
                                        .setTrackAction(1).trackParams
                                val size = trackParams.size
                                DebugLog.d(TAG, "trackHomeAppListCellExpose: pos --> $homeAppListIndex, row --> $row, size --> $size, params --> $trackParams")
                                AnalyticsTracker.trackExposeCommon(trackParams)
                            } else {
                                Log.w(TAG, "trackHomeAppListCellExpose: homeAppListData is null or index invalid")
                            }
                        }
                    } else {
                        PickerTracker.trackAppResultCellExposure(card)
                    }
                }
            }

            9, 11 -> {
                val fragment = extension?.fragment
                // For types 9 and 11 in a suit-type secondary search page, only a SearchSuitEntity
                // is tracked, at the given row with column fixed at 0.
                if (fragment is SearchSecondaryPageFragment && fragment.isSuitType()) {
                    if (card?.cardContentEntity is SearchSuitEntity) {
                        val trackParams = SearchTrack.SearchTrackFactory.createSearchTrack(row, 0, 1, card).setTrackAction(1).trackParams
                        val size = trackParams.size
                        DebugLog.d(TAG, "trackSuitSecondaryExposure: row --> $row, column --> 0, size --> $size, params --> $trackParams")
                        AnalyticsTracker.trackExposeCommon(trackParams)
                    } else {
                        Log.e(TAG, "trackSuitSecondaryExposure: Entity class type mismatch")
                    }
                } else {
                    // Outside that page, only a search result extension triggers tracking. Any
                    // other extension, including null, records nothing.
                    if (extension is PickerSearchResultExtension) {
                        PickerTracker.trackAppResultCellExposure(card)
                    }
                }
            }

            12 -> {
                // Type 12 is tracked only on a search result page (page type 1). On other pages it
                // does nothing.
                val isSearchResultPage = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType == 1
                if (isSearchResultPage) {
                    val entity = card?.cardContentEntity as? DiamondGridEntity
                    // A missing entity or list gives a size of 0, so the loop runs no times. For
                    // example, 5 grid entries give two events with innerPos 0 and 1, and 1 entry
                    // gives one event.
                    var size = entity?.cardContentList?.size ?: 0
                    // Only the first two grid entries are exposed
                    if (size > 2) {
                        size = 2
                    }
                    for (innerPos in 0 until size) {
                        if (card?.cardContentEntity !is DiamondGridEntity) {
                            Log.e(TAG, "trackDiamondGridCardExpose: Entity class type mismatch")
                        } else {
                            val trackParams = DiamondGridCardTrack.create(row, innerPos, card, extension).setTrackAction(1).trackParams
                            val paramsSize = trackParams.size
                            DebugLog.d(TAG, "trackDiamondGridCardExpose: row --> $row, innerPos --> $innerPos, size --> $paramsSize, params --> $trackParams")
                            AnalyticsTracker.trackExposeCommon(trackParams)
                        }
                    }
                }
            }

            13 -> {
                val contentEntity = card?.cardContentEntity
                // A card that is not a RegularWidgetEntity, or that has no content list, is
                // skipped.
                if (contentEntity !is RegularWidgetEntity || contentEntity.cardContentList == null) {
                    return
                }
                // Each list entry is wrapped in its own card by
                // QuickFunctionCard.CardBuilder.createCard and tracked on the same row, with its
                // list index as the column. An empty list produces no events.
                contentEntity.cardContentList?.forEachIndexed { index, contentEntity ->
                    PickerTracker.trackWidgetCardExpose(
                        row,
                        index,
                        QuickFunctionCard.CardBuilder.createCard(card, contentEntity),
                        extension
                    )
                }
            }
        }
    }




    companion object {
        /**
         * Shared by every log call in this class, including the debug logs. It matches
         * PickerTracker's tag, so the output appears together under one tag.
         */
        private const val TAG = "PickerTracker"

        /**
         * Tracks the exposure of one half of a double-column card, dispatching on its card type.
         */
        private fun trackCardExpose(row: Int, column: Int, card: Card?, extension: CardExtension?) {
            // Handles card types 5, 9, 32 and 30. A null card or any other type records nothing.
            when (card?.cardType) {
                5 -> {
                    val cardContentEntity = card?.cardContentEntity
                    if (cardContentEntity !is SmallBannerEntity) {
                        Log.e(TAG, "trackSmallBannerCardExpose: Entity class type mismatch")
                        return
                    }
                    val trackParams =
                        SmallBannerCardTrack.create(row, column, card, extension).setTrackAction(1).trackParams
                    val size = trackParams.size
                    DebugLog.d(TAG, "trackSmallBannerCardExpose: row --> $row, column --> $column, size --> $size, params --> $trackParams")
                    AnalyticsTracker.trackExposeCommon(trackParams)
                }

                9 -> {
                    // Follows the type-1 widget path in run, but keeps the given column instead of
                    // 0. The row is converted only for a search result extension.
                    if (extension is PickerSearchResultExtension) {
                        val cardContentEntity = card?.cardContentEntity
                        val realRowPos = SearchResultUtils.getRealRowPos(row, extension, cardContentEntity)
                        PickerTracker.trackWidgetCardExpose(
                            realRowPos, column, card, extension
                        )
                    } else {
                        PickerTracker.trackWidgetCardExpose(row = row, column = column, card = card, extension = extension)
                    }
                }

                32 -> {
                    // A banner group produces two events at the same row and column, told apart
                    // only by the last argument, 0 and 1.
                    PickerTracker.trackBannerGroupCardExpose(card, extension, row, column, 0)
                    PickerTracker.trackBannerGroupCardExpose(card, extension, row, column, 1)
                }

                30 -> {
                    val cardContentEntity = card?.cardContentEntity
                    if (cardContentEntity !is SuitEntity) {
                        Log.e(TAG, "trackSuitCardExpose: Entity class type mismatch")
                        return
                    }
                    var trackParams: Map<String, Any?>? = null
                    // SuitTrack needs the extension's fragment. When the extension or its fragment
                    // is null, trackParams stays null and is passed to trackExposeCommon as null.
                    extension?.fragment?.let { fragment ->
                        trackParams = SuitTrack(fragment).createForCard(row, column, card).setTrackAction(1).trackParams
                    }
                    AnalyticsTracker.trackExposeCommon(trackParams)
                }
            }
        }

        private fun trackHorizontalWidgetExpose(
            column: Int,
            row: Int,
            card: Card?,
            extension: CardExtension?
        ) {
            val cardContentEntity = card?.cardContentEntity
            if (cardContentEntity !is RegularWidgetEntity) {
                Log.e(TAG, "trackHorizontalScrollWidgetExpose: Entity class type mismatch")
                return
            }
            // Only the first entry's implType picks the tracker; a null list, null first entry or
            // null expandContent gives null and falls through to HorizontalScrollMamlTrack.
            val implType: Int? = cardContentEntity.cardContentList?.getOrNull(0)?.expandContent.let {
                it?.implType
            }
            // An implType of 1 selects HorizontalScrollWidgetTrack. Any other value, including
            // null, selects HorizontalScrollMamlTrack. Both are MamlCardTrack, so the steps after
            // this are shared.
            val event: MamlCardTrack = if (implType == 1) {
                HorizontalScrollWidgetTrack.Factory.create(column, row, card, extension)
            } else {
                HorizontalScrollMamlTrack.create(column, row, card, extension)
            }
            // As in the other branches, track action 1 is set before the params are read and sent.
            val trackParams = event.setTrackAction(1).trackParams
            val size = trackParams.size
            DebugLog.d(TAG, "trackHorizontalScrollWidgetExpose: row --> $column, column --> $row, size --> $size, params --> $trackParams")
            AnalyticsTracker.trackExposeCommon(trackParams)
        }
    }
}
