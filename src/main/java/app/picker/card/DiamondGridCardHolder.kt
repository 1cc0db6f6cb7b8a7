/*
 * Binds a type 36 card whose content is a DiamondGridEntity into two included cells, and turns a
 * tap on either cell into a tracking event plus navigation. onViewHolderCreated must run before
 * any bind or click, because it creates the lateinit cell holders and finds their views.
 * bindContent pushes the first two content items into the cells. onClick maps the tapped view to
 * its cell and column, and handleCellClick reads back the content that cell stored during bind.
 */
package app.picker.card

import android.util.Log
import android.view.View
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import cardtrack.DiamondGridCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.utils.DebugLog

/**
 * 钻石宫格卡片 ViewHolder（T=36）。
 * 展示两个 cell 按钮，点击后跳转 deeplink。
 */
class DiamondGridCardHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener {

    /**
     * These fields pair by index: cellHost1 with cell1 is column 0, and cellHost2 with cell2 is
     * column 1.
     */
    private lateinit var cellHost1: DiamondGridCellHolder
    private lateinit var cellHost2: DiamondGridCellHolder
    private lateinit var cell1: View
    private lateinit var cell2: View

    override fun isContentValid(cardContentEntity: Any): Boolean {
        return cardContentEntity is DiamondGridEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 36
    }

    override fun bindContent(
        itemData: Card,
        cardContentEntity: Any,
        position: Int
    ): Boolean {
        val entity = cardContentEntity as DiamondGridEntity
        // Stored so that a later click reports this adapter position as the row; the view type
        // recorded here is always 0.
        lastPosition = position
        lastViewType = 0

        val contentList = entity.cardContentList
        val contentSize = if (contentList == null) 0 else contentList.size
        // Fewer than two items, including a null list, goes to the empty bind and returns false.
        // With three or more items, only the first two are shown.
        if (contentSize < 2) {
            onEmptyViewHolderBind(itemData, position)
            return false
        }

        cellHost1.setVisibility(View.VISIBLE)
        cellHost1.bindContent(contentList!![0])
        cellHost2.setVisibility(View.VISIBLE)
        cellHost2.bindContent(contentList[1])

        return true
    }

    override fun onClick(view: View?) {
        if (view == cell1) {
            handleCellClick(cellHost1, 0)
        } else if (view == cell2) {
            handleCellClick(cellHost2, 1)
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Tells the framework the item view has no overlapping content, so alpha changes can skip
        // an offscreen layer.
        itemView.forceHasOverlappingRendering(false)
        cellHost1 = DiamondGridCellHolder()
        cell1 = cellHost1.findIncludedView(R.id.diamond_grid_cell_1, itemView)
        cellHost2 = DiamondGridCellHolder()
        cell2 = cellHost2.findIncludedView(R.id.diamond_grid_cell_2, itemView)
        setThrottledClickListeners(arrayOf(cell1, cell2), this)
        applyPressScale(cell1, cell2)
    }

    private fun handleCellClick(cellHolder: DiamondGridCellHolder, column: Int) {
        val wce = cellHolder.content
        val expandContent = if (wce == null) null else wce.expandContent
        // A cell with no stored content or no expandContent logs with a stack trace and returns,
        // so neither tracking nor navigation happens.
        if (expandContent == null) {
            Log.w(
                "DiamondGridCard",
                "onClickHost: expandContent is null", Exception()
            )
            return
        }

        // 埋点
        val card = this.getItemData() as Card?
        val cardExtension = this.extension as CardExtension?
        val row = lastPosition
        val entity = card?.cardContentEntity
        // If the card's entity is not a DiamondGridEntity, only tracking is skipped, and
        // navigation below still runs.
        if (entity !is DiamondGridEntity) {
            Log.e("PickerTracker", "trackDiamondGridCardClick: Entity class type mismatch")
            // 仍然跳转
        } else {
            val trackParams = DiamondGridCardTrack.create(
                row, column, card, cardExtension
            ).setTrackAction(2).trackParams
            DebugLog.d(
                "PickerTracker",
                "trackDiamondGridCardClick: row --> " + row + ", innerPos --> " + column + ", size --> " + trackParams.size + ", params --> " + trackParams
            )
            AnalyticsTracker.trackClickCommon(trackParams)
        }

        // 页面跳转
        val deeplink = expandContent.deeplink
        PickerNavigator2.openCardDetail(
            deeplink,
            (this.extension as CardExtension?)?.fragment,
            card
        )
    }
}
