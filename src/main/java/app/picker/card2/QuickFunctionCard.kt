/*
 * Binds a card of type 38 whose content is a RegularWidgetEntity into four fixed cells, each
 * paired with a QuickFunctionCellHolder that keeps the bound WidgetContentEntity.
 * onViewHolderCreated must run first, because it sets the lateinit cell views and holders that
 * binding and both click handlers read. A tap reports a tracking event and then posts a
 * single-item entity to the picker detail. A long press wraps the same content and starts a drag
 * from the cell's icon.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import app.listener2.CardViewHolder
import app.track2.TrackReporter
import card.track.BannerGroupCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.DebugLog

class QuickFunctionCard(itemView: View) : CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener, View.OnLongClickListener {

    private lateinit var cell1: View
    private lateinit var cell2: View
    private lateinit var cell3: View
    private lateinit var cell4: View

    private lateinit var cellHost1: QuickFunctionCellHolder
    private lateinit var cellHost2: QuickFunctionCellHolder
    private lateinit var cellHost3: QuickFunctionCellHolder
    private lateinit var cellHost4: QuickFunctionCellHolder

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Each line creates a holder, stores it in cellHostN through also, and keeps the view
        // returned by includeView as cellN. This keeps cell and holder indices paired for onClick
        // and onLongClick.
        cell1 = QuickFunctionCellHolder().also { cellHost1 = it }.includeView(R.id.quick_function_cell_1,itemView)
        cell2 = QuickFunctionCellHolder().also { cellHost2 = it }.includeView(R.id.quick_function_cell_2,itemView)
        cell3 = QuickFunctionCellHolder().also { cellHost3 = it }.includeView(R.id.quick_function_cell_3,itemView)
        cell4 = QuickFunctionCellHolder().also { cellHost4 = it }.includeView(R.id.quick_function_cell_4,itemView)
        // One listener serves all four cells, and the handlers tell them apart by comparing the
        // clicked view with cell1 to cell4.
        setClickListeners(cell1, cell2, cell3, cell4, listener = this)
        cell1.setOnLongClickListener(this)
        cell2.setOnLongClickListener(this)
        cell3.setOnLongClickListener(this)
        cell4.setOnLongClickListener(this)
        applyPressScale(cell1, cell2, cell3, cell4)
    }

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean  = cardType == 38

    /**
     * Records the position for tracking and resets innerPosition to 0. A null or empty list takes
     * the empty-view path and returns false. Shorter lists hide the trailing cells through
     * getOrNull, and entries past index 3 are ignored. For example, a 2-item list shows cells 1
     * and 2 and makes cells 3 and 4 invisible.
     */
    override fun bindCardContent(card: Card, content: Any, position: Int): Boolean {
        val widgetEntity = content as RegularWidgetEntity
        cardPosition = position
        innerPosition = 0
        val list = widgetEntity.cardContentList
        if (list.isNullOrEmpty()) {
            onEmptyViewHolderBind(card, position)
            return false
        }

        bindCell(cellHost1, cell1, list.getOrNull(0))
        bindCell(cellHost2, cell2, list.getOrNull(1))
        bindCell(cellHost3, cell3, list.getOrNull(2))
        bindCell(cellHost4, cell4, list.getOrNull(3))
        return true
    }

    fun bindCell(
        cellHost: QuickFunctionCellHolder,
        cell : View,
        content: WidgetContentEntity?
    ) {
        if(content != null){
            cell.visibility = View.VISIBLE
            cellHost.content = content
            cellHost.visibility = View.VISIBLE
            val expandContent = content.expandContent
            // Without expandContent, the icon gets the placeholder with an empty url and the title
            // is blanked. cellHost.content still holds the entity, though, so the cell stays
            // visible and can be long-pressed.
            if (expandContent == null) {
                Log.w(TAG, "QuickFunctionCellItem bind: expandContent is null")
                HyperMaterialUtil.loadImageWithPlaceholder(
                    cellHost.displayMode,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    cellHost.icon,
                    ""
                )
                cellHost.titleView.text = ""
                return
            }
            // The url is chosen from the light and dark pictures by getPreferredText. The same
            // placeholder drawable is passed in both placeholder slots.
            val imageUrl = HyperMaterialUtil.getPreferredText(
                expandContent.lightPicture,
                expandContent.darkPicture
            )
            val iconView = cellHost.icon
            HyperMaterialUtil.loadImageWithPlaceholder(
                cellHost.displayMode,
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                iconView,
                imageUrl
            )
            cellHost.titleView.text = expandContent.contentSubTitle
        }else {
            // INVISIBLE rather than GONE keeps the empty cell's layout space, so the remaining
            // cells do not shift.
            cell.visibility = View.INVISIBLE
        }
    }

    /**
     * The indices 0 to 3 follow the cell order and become the last argument of the tracking
     * builder.
     */
    override fun onClick(v: View?) {
        when (v) {
            cell1 -> onClickHost(cellHost1, 0)
            cell2 -> onClickHost(cellHost2, 1)
            cell3 -> onClickHost(cellHost3, 2)
            cell4 -> onClickHost(cellHost4, 3)
        }
    }

    /**
     * Both null checks log with a new Exception so that the log carries the calling stack trace.
     * Either check stops the method before anything is reported or posted.
     */
    fun onClickHost(cellHost: QuickFunctionCellHolder, row: Int) {
        val content = cellHost.content
        if(content == null){
            Log.w(TAG, "onClickHost: content is null",Exception())
            return
        }
        val expandContent = content.expandContent
        if(expandContent == null){
            Log.w(TAG, "onClickHost: expandContent is null",Exception())
            return
        }
        val card = getItemData() as Card
        val extension = extension as CardExtension?
        val trackParams = BannerGroupCardTrack()
            .createTrackBuilder(card, extension, cardPosition, innerPosition, row)
            .setTrackAction(2)
            .trackParams
        DebugLog.d(
            "PickerTracker",
            "trackQuickFunctionCardClick: row --> $cardPosition, column --> $innerPosition, innerPos --> $row, size --> ${trackParams.size}, params --> $trackParams"
        )
        TrackReporter.report(trackParams)

        // The detail page receives a new Card that wraps a one-element entity titled with
        // contentTitle, not the whole four-cell card.
        val widgetEntity = RegularWidgetEntity()
        widgetEntity.cardContentList = mutableListOf(content)
        widgetEntity.showTitle = expandContent.contentTitle

        val clickCard = Card()
        clickCard.cardContentEntity = widgetEntity
        PickerInteractUtils.postClickToPickerDetail(openSource, clickCard, extension?.fragment)
    }

    /**
     * Returns false, leaving the press unconsumed, for any view other than the four cells, for a
     * cell without content, and when the extension has no picker. Unlike onClick, a null
     * expandContent is allowed here and simply gives a null showTitle.
     */
    override fun onLongClick(v: View?): Boolean {
        val cellHost = when (v) {
            cell1 -> cellHost1
            cell2 -> cellHost2
            cell3 -> cellHost3
            cell4 -> cellHost4
            else -> return false
        }
        val content = cellHost.content
        if(content == null){
            Log.e(TAG, "onLongClick failed: content is null")
            return false
        }
        val widgetEntity = RegularWidgetEntity()
        widgetEntity.cardContentList = mutableListOf(content)
        widgetEntity.showTitle = content.expandContent?.contentTitle

        val icon = cellHost.icon
        val extension = extension as CardExtension?
        val picker = extension?.picker ?: return false
        // The page type is read through the page-local info chain and falls back to -1 when any
        // link is null.
        return PickerInteractUtils.postLongClickToDrag(
            picker,
            icon,
            widgetEntity,
            openSourceIndex,
            extension.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
        )
    }

    companion object {
        private const val TAG = "QuickFunctionCard"
    }
}
