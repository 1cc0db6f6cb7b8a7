/*
 * Binds a type 36 card holding a DiamondGridEntity to two cells, each a DiamondGridCellItem that
 * shows one icon and one title. onViewHolderCreated must run first, because it fills the lateinit
 * cells and hosts that bindContent and onClick use. A tap maps the clicked view to its cell,
 * reports a track event and navigates to that cell's deeplink.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator
import card.track.BannerGroupCardTrack
import app.track2.TrackReporter

// 钻石导航卡片 (卡片类型 36) 的 ViewHolder
class DiamondGridCardHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView),
    View.OnClickListener {

    lateinit var cell1: View
    lateinit var cellHost1: DiamondGridCellItem

    lateinit var cell2: View
    lateinit var cellHost2: DiamondGridCellItem

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 36
    }

    override fun isContentValid(content: Any): Boolean {
        return content is DiamondGridEntity
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val data = content as DiamondGridEntity
        // Row index for click tracking. lastPosition is reset to 0 on each bind and is passed
        // along with the index of the tapped cell.
        selectedPosition = position
        lastPosition = 0

        // 数据校验: 检查数据是否足够展示两个 Cell
        if ((data.cardContentList?.size ?: 0) < 2) {
            onEmptyViewHolderBind(card, position)
            return false
        }

        // 动态设置 MarginLayoutParams.topMargin
        run {
            val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return@run
            val cardMarginTop = if (card.isHeaderGroup) 0 else itemView.context.resources
                .getDimensionPixelSize(R.dimen.pa_picker_diamond_grid_row_spacing)

            // Reassigning layoutParams requests a layout, so it happens only when the margin
            // changes, for example from the row spacing to 0 when the card becomes a header group.
            if (params.topMargin != cardMarginTop) {
                params.topMargin = cardMarginTop
                itemView.layoutParams = params
            }
        }

        val bindContents = data.cardContentList!!

        // The cell is shown before binding; the cell's bindContent hides it again if its entry is
        // null.
        cellHost1.visibility = View.VISIBLE
        cellHost1.bindContent(bindContents[0])

        cellHost2.visibility = View.VISIBLE
        cellHost2.bindContent(bindContents[1])

        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // 关闭 overlapping rendering
        itemView.forceHasOverlappingRendering(false)

        cellHost1 = DiamondGridCellItem()
        cell1 = cellHost1.includeView(R.id.diamond_grid_cell_1, itemView)

        cellHost2 = DiamondGridCellItem()
        cell2 = cellHost2.includeView(R.id.diamond_grid_cell_2, itemView)

        setClickListeners(arrayOf(cell1, cell2), this)
        applyPressScale(cell1, cell2)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Column is 0 for the first cell and 1 for the second. Any other view is ignored.
            cell1 -> handleCellClick(cellHost1, 0)
            cell2 -> handleCellClick(cellHost2, 1)
            else -> return
        }
    }

    // 点击处理
    fun handleCellClick(cellHost: DiamondGridCellItem, column: Int) {
        val bindContent = cellHost.content
        val expandContent = bindContent?.expandContent

        // Null content also yields a null expandContent, so both cases stop here, before tracking
        // or navigation. The Exception only adds a stack trace to the log.
        if (expandContent == null) {
            Log.w("DiamondGridCard", "onClickHost: expandContent is null", Exception())
            return
        }

        // 上报点击埋点
        TrackReporter.report(
            BannerGroupCardTrack()
                .buildTrackInfo(
                    getItemData<Card>(),
                    getExtension<CardExtension?>(),
                    selectedPosition,
                    lastPosition,
                    column
                )
                .setTrackAction(2)
                .trackParams
        )

        val deeplink = expandContent.deeplink
        val basicFragment = getExtension<CardExtension?>()?.fragment
        PickerNavigator.navigate(deeplink, basicFragment, getItemData<Card>())
    }

}
