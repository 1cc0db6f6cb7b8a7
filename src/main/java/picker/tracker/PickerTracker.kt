/*
 * Builds analytics parameter maps for picker UI events and hands them to AnalyticsTracker. Most
 * methods first check the card's content entity type and return after an error log on a mismatch.
 * They then pick a track builder, set a track action (1 on exposure paths, 2 on click paths) and
 * read its trackParams. Most log the result through DebugLog and send it with trackClickCommon,
 * trackExposeCommon, trackOpenCommon or trackEvent. The detail-page and search methods read
 * PickerTrackState, SearchTrackState and StackState without writing them, so those must already
 * hold the current values when they are called.
 */
package picker.tracker

import android.util.Log
import cardtrack.BannerGroupCardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.business.recommend.SelectableCardTrack
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import picker.track2.HorizontalScrollMamlTrack
import app.picker.track.HorizontalScrollWidgetTrack
import app.picker.track.PickerCardTrack
import app.picker.track.PickerTrackData
import app.carddata.model.DialogTrackReporter
import track.shelf.DialogTrack
import app.picker.session.PickerTrackState
import app.picker.session.SearchTrackState
import picker.track.SearchTrack
import picker.track2.DetailPageTrackBuilder
import picker.track2.PageOpenResultTrack
import picker.track2.SearchResultTrackBuilder
import app.track2.AnalyticsTracker
import kotlin.jvm.JvmStatic

/**
 * Holds no state besides the log tag, so its methods can be called in any order from any caller.
 */
internal object PickerTracker {

    private const val TAG = "PickerTracker"

    /**
     * Reports a click event with the params built from the given track bean.
     * @param trackBean TrackBean
     */
    @JvmStatic
    fun trackFromBuilder(trackBean: DialogTrackReporter.DialogTrackBean?) {
        // A null bean reports nothing; otherwise the params come from wrapping the bean in
        // DialogTrackReporter.
        trackBean?.let {
            val params = DialogTrackReporter(it).trackParams
            AnalyticsTracker.trackClickCommon(params)
        }
    }

    /**
     * Reports a click on a dialog button with the params built from the dialog's track bean.
     */
    @JvmStatic
    fun trackEvent(trackBean: DialogTrack.DialogTrackBean?) {
        // Same pattern as trackFromBuilder, but with the DialogTrack wrapper; a null bean is
        // ignored.
        trackBean?.let {
            AnalyticsTracker.trackClickCommon(DialogTrack(it).trackParams)
        }
    }

    /**
     * Reports a click on a search result cell. A null card fails both `!is` checks, so it is
     * logged as a mismatch and dropped like any entity that is neither SearchAppEntity nor
     * SearchSuitEntity.
     */
    fun trackAppResultCellClick(card: Card?) {
        if (card?.cardContentEntity !is SearchAppEntity &&
            card?.cardContentEntity !is SearchSuitEntity
        ) {
            Log.e(TAG, "trackAppResultCellReceive: Entity class type mismatch")
            return
        }

        // Position is not taken from the caller; row and column are always -1 and the third
        // argument is 0, so every search cell event carries the same position values.
        val row = -1
        val column = -1
        val trackParams = SearchTrack.SearchTrackFactory
            .createSearchTrack(row, column, 0, card)
            .setTrackAction(2)
            .trackParams

        DebugLog.d(
            TAG,
            "trackAppResultCellClick: row --> $row, column --> $column, size --> ${trackParams.size}, params --> $trackParams"
        )

        AnalyticsTracker.trackClickCommon(trackParams)
    }

    /**
     * Exposure counterpart of trackAppResultCellClick: same entity check and fixed -1 position,
     * but action 1 and sent through trackExposeCommon.
     */
    fun trackAppResultCellExposure(card: Card?) {
        if (card?.cardContentEntity !is SearchAppEntity &&
            card?.cardContentEntity !is SearchSuitEntity
        ) {
            Log.e(TAG, "trackAppResultCellReceive: Entity class type mismatch")
            return
        }

        val row = -1
        val column = -1
        val trackParams = SearchTrack.SearchTrackFactory
            .createSearchTrack(row, column, 0, card)
            .setTrackAction(1)
            .trackParams

        DebugLog.d(
            TAG,
            "trackAppResultCellExposure: row --> $row, column --> $column, size --> ${trackParams.size}, params --> $trackParams"
        )

        AnalyticsTracker.trackExposeCommon(trackParams)
    }

    fun trackBannerGroupCardExpose(
        card: Card?,
        extension: CardExtension?,
        row: Int,
        column: Int,
        pagePosition: Int,
    ) {
        // A null card also takes this branch, since null is not a BannerGroupEntity.
        if (card?.cardContentEntity !is BannerGroupEntity) {
            Log.e(TAG, "trackBannerGroupCardExpose: Entity class type mismatch")
            return
        }

        // Row, column and pagePosition go to BannerGroupCardTrack.create unchanged; action 1 marks
        // the event as an exposure.
        val trackParams = BannerGroupCardTrack.create(
            card,
            extension,
            row,
            column,
            pagePosition
        ).setTrackAction(1)
            .trackParams
        AnalyticsTracker.trackExposeCommon(trackParams)
    }

    /**
     * Both branches fill the same source-card and open-way fields from PickerTrackState; they
     * differ only in the result status text, code and message.
     */
    fun trackDetailPageOpen(isOpened: Boolean) {
        val params = if (isOpened) {
            val builder = DetailPageTrackBuilder()
            builder.setResultStatus("成功")
            builder.setResultCode(200)
            // On success the code is fixed at 200 and its message is looked up under key 200 in
            // PageOpenResultTrack.resultMessages.
            builder.setResultMessage(PageOpenResultTrack.resultMessages[200])

            // PickerTrackState.card is dereferenced directly, so it must be set for the page being
            // opened before either branch runs.
            val card = PickerTrackState.card
            builder.putSourceCardType(card.cardType)
            builder.putSourceCardID(card.cardUuid)
            builder.putSourceCardTitle(card.cardTitle)
            builder.putPageOpenWay(PickerTrackState.openWay)
            builder.trackParams
        } else {
            val builder = DetailPageTrackBuilder()
            builder.setResultStatus("失败")
            // The failure code comes from shared state, so whatever code
            // PickerTrackState.resultCode holds, say N, is both the reported code and the key for
            // its message lookup.
            builder.setResultCode(PickerTrackState.resultCode)
            builder.setResultMessage(PageOpenResultTrack.resultMessages[PickerTrackState.resultCode])

            val card = PickerTrackState.card
            builder.putSourceCardType(card.cardType)
            builder.putSourceCardID(card.cardUuid)
            builder.putSourceCardTitle(card.cardTitle)
            builder.putPageOpenWay(PickerTrackState.openWay)
            builder.trackParams
        }

        DebugLog.d(
            TAG,
            "trackDetailPageOpen: isSuccess --> $isOpened,  size --> ${params.size}, params --> $params"
        )
        // Sent as an open event, not as a click or exposure.
        AnalyticsTracker.trackOpenCommon(params)
    }

    fun trackWidgetCardClick(
        card: Card?,
        extension: CardExtension?,
        row: Int,
        column: Int,
        clickElementType: Int?,
    ) {
        if (card?.cardContentEntity !is RegularWidgetEntity) {
            Log.e(TAG, "trackWidgetCardClick: Entity class type mismatch")
            return
        }

        // implType comes from the expandContent of the first item in cardContentList; it is null
        // when the list or that item's expandContent is null.
        var implType =
            if (card?.cardContentEntity is RegularWidgetEntity) (card?.cardContentEntity as RegularWidgetEntity).cardContentList?.get(
                0
            )
                ?.expandContent?.implType else null
        // Only implType 1 selects PickerTrackData; every other value, null included, falls back to
        // PickerCardTrack.
        val trackBuilder = if (implType == 1) {
            PickerTrackData.PickerTrackFactory.create(row, column, card, extension)
        } else {
            PickerCardTrack.Factory.create(row, column, card, extension)
        }

        val pageType = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType
        // The click element type is added only when it is non-null and the page type is 9 or 10.
        // For example, pageType 9 with clickElementType 3 adds it, while pageType 11 or a null
        // pageType leaves it out.
        if (clickElementType != null && ((pageType != null && pageType == 9) || (pageType != null && pageType == 10))) {
            trackBuilder.putClickElementType(clickElementType)
        }
        val params = trackBuilder.setTrackAction(2).trackParams
        DebugLog.d(
            TAG,
            "trackHomeWidgetCardClick: row --> $row, column --> $column, size --> ${params.size}, params --> $params"
        )
        AnalyticsTracker.trackClickCommon(params)
    }

    fun trackWidgetCardExpose(row: Int, column: Int, card: Card?, extension: CardExtension?) {
        if (card?.cardContentEntity !is RegularWidgetEntity) {
            Log.e(TAG, "trackWidgetCardExpose: Entity class type mismatch")
            return
        }

        val pageType =
            extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType
        // Page type 11 skips the implType choice entirely and uses SelectableCardTrack, which is
        // not given the extension.
        val baseTrackEvent = if (pageType != null && pageType == 11) {
            SelectableCardTrack.create(card, row, column, true)
        } else {
            var implType =
                if (card?.cardContentEntity is RegularWidgetEntity) (card?.cardContentEntity as RegularWidgetEntity).cardContentList?.get(
                    0
                )
                    ?.expandContent?.implType else null
            // For all other page types the builder is chosen by implType exactly as in
            // trackWidgetCardClick.
            if (implType == 1) {
                PickerTrackData.PickerTrackFactory.create(row, column, card, extension)
            } else {
                PickerCardTrack.Factory.create(row, column, card, extension)
            }
        }
        val params = baseTrackEvent
            .setTrackAction(1)
            .trackParams
        DebugLog.d(
            TAG,
            "trackHomeWidgetCardExpose: row --> $row, column --> $column, size --> ${params.size}, params --> $params"
        )
        AnalyticsTracker.trackExposeCommon(params)
    }

    /**
     * Reports a click on a card in a horizontal scroll row; the entity must be a
     * RegularWidgetEntity.
     */
    fun trackHorizontalScrollWidgetClick(
        card: Card?,
        extension: CardExtension?,
        row: Int,
        column: Int,
        clickElementType: Int?,
    ) {
        if (card?.cardContentEntity !is RegularWidgetEntity) {
            Log.e(TAG, "trackHorizontalScrollWidgetClick: Entity class type mismatch")
            return
        }
        val implType =
            if (card?.cardContentEntity is RegularWidgetEntity) (card?.cardContentEntity as RegularWidgetEntity).cardContentList?.get(
                0
            )
                ?.expandContent?.implType else null
        // implType 1 selects HorizontalScrollWidgetTrack; any other value, null included, selects
        // HorizontalScrollMamlTrack.
        val trackBuilder = if (implType == 1) {
            HorizontalScrollWidgetTrack.Factory.create(row, column, card, extension)
        } else {
            HorizontalScrollMamlTrack.create(row, column, card, extension)
        }

        // Unlike trackWidgetCardClick, there is no page-type condition here; any non-null element
        // type is attached.
        if (clickElementType != null) {
            trackBuilder.putClickElementType(clickElementType)
        }
        val params = trackBuilder.setTrackAction(2).trackParams
        DebugLog.d(
            TAG,
            "trackHorizontalScrollWidgetClick: row --> $row, column --> $column, size --> ${params.size}, params --> $params"
        )
        AnalyticsTracker.trackClickCommon(params)
    }

    /**
     * 搜索埋点-搜索结果页搜索
     * @param sourceAppCount Int
     * @param sourceSuitCount Int
     * @param sourceWidgetCount Int
     * @param sourceMamlCount Int
     * @param isSuccess Boolean
     */
    fun trackSearchResultPageSearch(
        sourceAppCount: Int,
        sourceSuitCount: Int,
        sourceWidgetCount: Int,
        sourceMamlCount: Int,
        isSuccess: Boolean,
    ) {
        // All four counts are logged on both paths, but only the success branch puts them into the
        // params.
        DebugLog.d(
            TAG,
            "trackSearchResultPageSearch: appCount --> $sourceAppCount, suitCount --> $sourceSuitCount, widgetCount --> $sourceWidgetCount, mamlCount --> $sourceMamlCount"
        )
        // Success reports code 200 with four quantity keys. Failure reports code -1 without them.
        // Both read the search id, keyword and type from SearchTrackState.
        val params = if (isSuccess) {
            val builder = SearchResultTrackBuilder()
            builder.setResultStatus("成功")
            builder.setResultCode(200)
            builder.setResultMessage("请求成功")

            builder.putSearchId(SearchTrackState.searchId)
            builder.putSearchKeyWord(SearchTrackState.searchKeyword)
            builder.putSearchType(SearchTrackState.searchType)
            builder.putTrackParam("match_app_quantity", sourceAppCount)
            builder.putTrackParam("personal_suit_quantity", sourceSuitCount)
            builder.putTrackParam("match_widget_quantity", sourceWidgetCount)
            builder.putTrackParam("match_maml_quantity", sourceMamlCount)
            // page_open_way depends only on StackState.isStackEdit: true gives the stack-edit
            // add-page label, false the widget-center home label.
            builder.putTrackParam(
                "page_open_way",
                if (StackState.isStackEdit) "小部件组添加页" else "小部件中心首页"
            )
            builder.trackParams
        } else {
            val builder = SearchResultTrackBuilder()
            builder.setResultStatus("失败")
            builder.setResultCode(-1)
            builder.setResultMessage("请求失败")

            builder.putSearchId(SearchTrackState.searchId)
            builder.putSearchKeyWord(SearchTrackState.searchKeyword)
            builder.putSearchType(SearchTrackState.searchType)
            builder.putTrackParam(
                "page_open_way",
                if (StackState.isStackEdit) "小部件组添加页" else "小部件中心首页"
            )
            builder.trackParams
        }

        // Sent as the named event "search" through trackEvent, rather than through one of the
        // common click, exposure or open calls.
        AnalyticsTracker.trackEvent("search", params)
    }
}
