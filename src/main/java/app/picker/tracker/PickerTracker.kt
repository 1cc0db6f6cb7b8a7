package app.picker.tracker

import android.util.Log
import card.track.BannerGroupCardTrack
import basetrack.BaseTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.business.recommend.SelectableCardTrack
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import track.shelf.DialogTrack
import track.state.CardState
import track.state.ExposureState
import searchtrack.SearchTrack
import app.stats.track.ItemExposeTrackEvent
import trackevent.SearchResultTrackEvent
import trackevent.TrackEvent
import app.track2.TrackReporter
import widgettrack.AppWidgetCardTrack
import picker.track2.CardTrackParams
import picker.track2.HorizontalScrollAppWidgetTrack
import picker.track2.HorizontalScrollMamlTrack
import widgettrack.HorizontalScrollTrack
import picker.track2.MamlCardTrack

/**
 * Analytics tracking for picker cards, pages and search results.
 * Track action 1 marks an exposure, 2 a click.
 */
object PickerTracker {

    /**
     * Tracks a dialog event; does nothing when [bean] is null.
     */
    @JvmStatic
    fun trackDialog(bean: DialogTrack.DialogTrackBean?) {
        if (bean == null) return
        TrackReporter.trackClick(DialogTrack(bean).trackParams)
    }

    /**
     * Tracks a click on an app or suit search result cell.
     */
    @JvmStatic
    fun trackAppResultCellClick(card: Card?) {
        val contentEntity = card?.cardContentEntity
        if (contentEntity !is SearchAppEntity && contentEntity !is SearchSuitEntity) {
            Log.e("PickerTracker", "trackAppResultCellReceive: Entity class type mismatch")
            return
        }
        // card!! cannot throw here: a null card gives a null entity, which fails both type checks
        // and returns above.
        val track = SearchTrack.Factory.create(card!!).setTrackAction(2)
        val params = track.getTrackParams()

        DebugLog.debugLog(TAG, "trackAppResultCellClick: row --> -1, column --> -1, size --> ${params.size}, params --> $params")

        TrackReporter.trackClick(params)
    }

    /**
     * Tracks the exposure of an app or suit search result cell.
     */
    @JvmStatic
    fun trackAppResultCellExposure(card: Card?) {
        val contentEntity = card?.cardContentEntity
        if (contentEntity !is SearchAppEntity && contentEntity !is SearchSuitEntity) {
            Log.e("PickerTracker", "trackAppResultCellReceive: Entity class type mismatch")
            return
        }
        // A null card has already returned above, so card!! holds; action 1 marks the exposure.
        val track = SearchTrack.Factory.create(card!!).setTrackAction(1)
        val params = track.getTrackParams()

        DebugLog.debugLog(TAG, "trackAppResultCellExposure: row --> -1, column --> -1, size --> ${params.size}, params --> $params")

        TrackReporter.trackExpose(params)
    }

    /**
     * Tracks the exposure of a banner group card.
     */
    @JvmStatic
    fun trackBannerGroupCardExpose(card: Card?, extension: CardExtension?, row: Int, column: Int, isMiniWidget: Int) {
        val contentEntity = card?.cardContentEntity
        if (contentEntity !is BannerGroupEntity) {
            Log.e("PickerTracker", "trackBannerGroupCardExpose: Entity class type mismatch")
            return
        }
        BannerGroupCardTrack()
        // A null card gives a null entity and returns above, so card!! cannot throw.
        val params = BannerGroupCardTrack.create(card!!, extension, row, column, isMiniWidget)
            .setTrackAction(1)
            .getTrackParams()
        TrackReporter.trackExpose(params)
    }

    /**
     * Tracks whether opening the detail page succeeded.
     */
    @JvmStatic
    fun trackDetailPageOpen(isSuccess: Boolean) {
        val trackBean: Map<String, Any?>
        if (isSuccess) {
            val event = ItemExposeTrackEvent()
            event.putResult("\u6210\u529f") // success
            event.putResultCode(200)
            event.putResultMessage(TrackEvent.codeMessages[200])
            // Both branches read the source card and open way from CardState, so it must be filled
            // before this is called.
            val sourceCard = CardState.sourceCard
            event.putSourceCardType(sourceCard.getCardType())
            event.putSourceCardID(sourceCard.getCardUuid())
            event.putSourceCardTitle(sourceCard.getCardTitle())
            event.putPageOpenWay(CardState.pageOpenWay)
            trackBean = event.trackParams
        } else {
            val event = ItemExposeTrackEvent()
            event.putResult("\u5931\u8d25") // fail
            // Failure reports whatever CardState.errorCode holds and the message looked up for
            // that code.
            event.putResultCode(CardState.errorCode)
            event.putResultMessage(TrackEvent.codeMessages[CardState.errorCode])
            val sourceCard = CardState.sourceCard
            event.putSourceCardType(sourceCard.getCardType())
            event.putSourceCardID(sourceCard.getCardUuid())
            event.putSourceCardTitle(sourceCard.getCardTitle())
            event.putPageOpenWay(CardState.pageOpenWay)
            trackBean = event.trackParams
        }

        DebugLog.debugLog(TAG, "trackDetailPageOpen: isSuccess --> $isSuccess,  size --> ${trackBean.size}, params --> $trackBean")

        TrackReporter.trackPageOpen(trackBean)
    }

    /**
     * Tracks a click on a widget card.
     */
    @JvmStatic
    fun trackWidgetCardClick(card: Card?, extension: CardExtension?, index: Int, column: Int, widgetExposureParams: Int?) {
        // card!! throws on a null card instead of logging and returning, so callers must pass a
        // non-null card.
        if (card!!.cardContentEntity !is RegularWidgetEntity) {
            Log.e("PickerTracker", "trackWidgetCardClick: Entity class type mismatch")
            return
        }
        // The else branch cannot run after the check above; implType comes from the first content
        // item only and is null when the list or any nested field is null.
        val implType = if (card.cardContentEntity is RegularWidgetEntity) {
            (card.cardContentEntity as RegularWidgetEntity).cardContentList
                ?.get(0)
                ?.expandContent
                ?.implType
        } else {
            null
        }

        val trackParamsArr: CardTrackParams
        // Null or any impl type other than 1 falls back to the MAML track; only 1 selects the app
        // widget track.
        if (implType == null || implType != 1) {
            trackParamsArr = MamlCardTrack.Factory.create(index, column, card, extension)
        } else {
            trackParamsArr = AppWidgetCardTrack.Factory.create(index, column, card, extension)
        }

        // extension!! throws on a null extension, after the track has already been built, so
        // extension is required on this path.
        val pageType = extension!!.pageLocal
            ?.getPageLocalInfo()
            ?.pageInfo
            ?.getPageType()

        // The click element type is only reported on page types 9 and 10
        if (widgetExposureParams != null) {
            // On any other or unknown page type, widgetExposureParams is dropped without a log.
            if ((pageType != null && pageType == 9) || (pageType != null && pageType == 10)) {
                trackParamsArr.putClickElementType(widgetExposureParams)
            }
        }

        // Action 2 marks the params as a click.
        val params = trackParamsArr.setTrackAction(2).trackParams

        DebugLog.debugLog(TAG, "trackHomeWidgetCardClick: row --> $index, column --> $column, size --> ${params.size}, params --> $params")

        TrackReporter.trackClick(params)
    }

    /**
     * Tracks the exposure of a widget card.
     */
    @JvmStatic
    fun trackWidgetCardExpose(index: Int, column: Int, card: Card?, extension: CardExtension?) {
        // A null card yields null, which is not a RegularWidgetEntity, so it returns here and card
        // is non-null below.
        if (card?.cardContentEntity !is RegularWidgetEntity) {
            Log.e("PickerTracker", "trackWidgetCardExpose: Entity class type mismatch")
            return
        }

        // Unlike the click path, a null extension is accepted here and gives a null page type,
        // which takes the non-11 branch.
        val pageType = extension?.pageLocal
            ?.getPageLocalInfo()
            ?.pageInfo
            ?.getPageType()

        val track: BaseTrack
        // Only page type 11 skips the impl type choice.
        if (pageType == null || pageType != 11) {
            val implType = if (card?.cardContentEntity is RegularWidgetEntity) {
                (card!!.cardContentEntity as RegularWidgetEntity).cardContentList
                    ?.get(0)
                    ?.expandContent
                    ?.implType
            } else {
                null
            }

            if (implType == null || implType != 1) {
                track = MamlCardTrack.Factory.create(index, column, card, extension)
            } else {
                track = AppWidgetCardTrack.Factory.create(index, column, card, extension)
            }
        } else {
            // Page type 11 uses the selectable card track
            track = SelectableCardTrack.Companion.create(card, index, column, true)
        }

        // Action 1 marks the params as an exposure, whichever track was chosen.
        val params = track.setTrackAction(1).getTrackParams()

        DebugLog.debugLog(TAG, "trackHomeWidgetCardExpose: row --> $index, column --> $column, size --> ${params.size}, params --> $params")

        TrackReporter.trackExpose(params)
    }

    /**
     * Tracks a click on a widget in a horizontal scroll card.
     */
    @JvmStatic
    fun trackHorizontalScrollWidgetClick(card: Card?, extension: CardExtension?, index: Int, column: Int, widgetExposureParams: Int?) {
        // card!! throws on a null card, so callers must pass a non-null card.
        if (card!!.cardContentEntity !is RegularWidgetEntity) {
            Log.e("PickerTracker", "trackHorizontalScrollWidgetClick: Entity class type mismatch")
            return
        }
        val implType = if (card.cardContentEntity is RegularWidgetEntity) {
            (card.cardContentEntity as RegularWidgetEntity).cardContentList
                ?.get(0)
                ?.expandContent
                ?.implType
        } else {
            null
        }

        val trackBean: HorizontalScrollTrack
        if (implType == null || implType != 1) {
            trackBean = HorizontalScrollMamlTrack.Factory.create(index, column, card, extension)
        } else {
            trackBean = HorizontalScrollAppWidgetTrack.Factory.create(index, column, card, extension)
        }

        // Unlike trackWidgetCardClick, the click element type is put here on every page type.
        if (widgetExposureParams != null) {
            trackBean.putClickElementType(widgetExposureParams)
        }

        val trackParams = trackBean.setTrackAction(2).getTrackParams()

        DebugLog.debugLog(TAG, "trackHorizontalScrollWidgetClick: row --> $index, column --> $column, size --> ${trackParams.size}, params --> $trackParams")

        TrackReporter.trackClick(trackParams)
    }

    /**
     * Tracks a search on the search result page with the number of matches per kind.
     */
    @JvmStatic
    fun trackSearchResultPageSearch(appCount: Int, suitCount: Int, widgetCount: Int, mamlCount: Int, isSuccess: Boolean) {
        // Counts are logged before the branch, so they still appear in the log when the search
        // failed.
        DebugLog.debugLog(TAG, "trackSearchResultPageSearch: appCount --> $appCount, suitCount --> $suitCount, widgetCount --> $widgetCount, mamlCount --> $mamlCount")

        val trackParams: Map<String, Any?>
        if (isSuccess) {
            val event = SearchResultTrackEvent()
            event.putResult("\u6210\u529f") // success
            event.putResultCode(200)
            event.putResultMessage("\u8bf7\u6c42\u6210\u529f") // request success
            event.putSearchId(ExposureState.searchId)
            event.putSearchKeyWord(ExposureState.searchKeyWord)
            event.putSearchType(ExposureState.searchType)
            // Match counts are only reported on success; the failure event carries none of them.
            event.putTrackParam("match_app_quantity", appCount)
            event.putTrackParam("personal_suit_quantity", suitCount)
            event.putTrackParam("match_widget_quantity", widgetCount)
            event.putTrackParam("match_maml_quantity", mamlCount)
            trackParams = event.getTrackParams()
        } else {
            val event = SearchResultTrackEvent()
            event.putResult("\u5931\u8d25") // fail
            // Failure uses the fixed code -1, not CardState.errorCode as the detail page does.
            event.putResultCode(-1)
            event.putResultMessage("\u8bf7\u6c42\u5931\u8d25") // request fail
            event.putSearchId(ExposureState.searchId)
            event.putSearchKeyWord(ExposureState.searchKeyWord)
            event.putSearchType(ExposureState.searchType)
            trackParams = event.getTrackParams()
        }

        // Sent as a named "search" event, not through the click or expose calls.
        TrackReporter.trackEvent("search", trackParams)
    }

    /**
     * The Log.e calls above pass a string literal equal to this tag, so renaming it leaves them
     * unchanged.
     */
    private const val TAG = "PickerTracker"
}
