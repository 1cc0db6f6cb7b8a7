/*
 * Binds a type 37 card whose content is a RegularWidgetEntity into two included cells, adjusts the
 * card's top margin, and handles taps and long presses on the cells. onViewHolderCreated must run
 * first, because it creates both cell holders, finds their views and attaches click, long-click
 * and press-scale handling. A tap records a tracking event and then launches the cell's deeplink
 * as an implicit intent. A long press wraps the pressed cell's content in a new single-item entity
 * and passes it, with the cell's preview image, to postLongClickToDrag. Both paths rely on the
 * content each cell holder stored during bindContent.
 */
package app.picker.card

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import cardtrack.BannerGroupCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.views.PickerImageView

/**
 * 便捷功能卡片 ViewHolder（T=37）。
 * 展示两个 cell 按钮。
 */
class ServiceDirectCardHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView),
    OnClickListener, OnLongClickListener {

    /**
     * These fields pair by index: cellHost1 and cell1 are column 0, and cellHost2 and cell2 are
     * column 1.
     */
    private lateinit var cellHost1: ServiceDirectCellHolder
    private lateinit var cellHost2: ServiceDirectCellHolder
    private lateinit var cell1: View
    private lateinit var cell2: View

    override fun isContentValid(cardContentEntity: Any): Boolean {
        return cardContentEntity is RegularWidgetEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 37
    }

    override fun bindContent(
        itemData: Card,
        cardContentEntity: Any,
        position: Int
    ): Boolean {
        val entity = cardContentEntity as RegularWidgetEntity
        lastPosition = position
        lastViewType = 0

        val contentList = entity.cardContentList
        val contentSize = contentList?.size ?: 0
        // Fewer than two items, including a null list, goes to onEmptyViewHolderBind and returns
        // false. Items beyond the second are ignored.
        if (contentSize < 2) {
            onEmptyViewHolderBind(itemData, position)
            return false
        }

        // 动态设置 row spacing
        val lp = this.itemView.layoutParams
        val marginLayoutParams =
            if (lp is ViewGroup.MarginLayoutParams) lp else null
        if (marginLayoutParams != null) {
            // On a SearchSecondaryPageFragment only adapter position 0 counts as the header.
            // Elsewhere the card's own isHeaderGroup flag decides.
            val cardExtension: BaseCardExt? = this.extension as CardExtension?
            val isHeader = if (cardExtension?.fragment is SearchSecondaryPageFragment) {
                position == 0
            } else {
                itemData.isHeaderGroup
            }
            val context: Context = this.itemView.getContext()
            var spacing: Int =
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_service_direct_row_spacing)
            // A header card gets no top gap, and every other card gets the row spacing dimension.
            if (isHeader) {
                spacing = 0
            }
            // Layout params are reassigned only when the margin actually changes, so rebinding
            // with the same spacing does not request a new layout.
            if (marginLayoutParams.topMargin != spacing) {
                marginLayoutParams.topMargin = spacing
                this.itemView.setLayoutParams(marginLayoutParams)
            }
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

    /**
     * Returns false, leaving the long press unconsumed, when the view is neither cell, when the
     * cell has no content, or when the extension has no picker.
     */
    override fun onLongClick(view: View?): Boolean {
        val cellHost: ServiceDirectCellHolder
        if (view == cell1) {
            cellHost = cellHost1
        } else if (view == cell2) {
            cellHost = cellHost2
        } else {
            return false
        }
        val wce = cellHost.content
        if (wce == null) {
            Log.e("ServiceDirectCard", "onLongClick failed: content is null")
            return false
        }
        // The drag payload is a new entity holding only the pressed cell's content, with its
        // contentTitle as the title, or null.
        val entity: RegularWidgetEntity = RegularWidgetEntity()
        entity.cardContentList = mutableListOf(wce)
        val expandContent = wce.expandContent
        entity.showTitle = if (expandContent == null) null else expandContent.contentTitle
        val bundle: PickerImageView = cellHost.previewImage
        val cardExtension: BaseCardExt? = this.extension as CardExtension?
        val picker = cardExtension?.picker
            ?: run {
                Log.w("ServiceDirectCard", "handleLongClick: cardExtension or picker is null")
                return false
            }
        // The value from getSourceType() goes in as the position argument. pageType falls back to
        // -1 when any link in the page-local chain is null.
        val position: Int = getSourceType()
        val basePageLocalInfo: PageLocalInfo? = cardExtension?.pageLocal?.getPageLocalInfo()
        val pageType: Int = basePageLocalInfo?.pageInfo?.pageType ?: -1
        return PickerInteractUtils.postLongClickToDrag(picker, bundle, entity, position, pageType)
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        cellHost1 = ServiceDirectCellHolder()
        cell1 = cellHost1.findIncludedView(R.id.service_direct_cell_1, itemView)
        cellHost2 = ServiceDirectCellHolder()
        cell2 = cellHost2.findIncludedView(R.id.service_direct_cell_2, itemView)
        setThrottledClickListeners(arrayOf(cell1, cell2), this)
        cell1.setOnLongClickListener(this)
        cell2.setOnLongClickListener(this)
        applyPressScale(cell1, cell2)
    }

    private fun handleCellClick(cellHolder: ServiceDirectCellHolder, column: Int) {
        val wce = cellHolder.content
        if (wce == null) {
            Log.w(
                "ServiceDirectCard",
                "onClickHost: content is null", Exception()
            )
            return
        }
        val expandContent = wce.expandContent
        if (expandContent == null) {
            Log.w(
                "ServiceDirectCard",
                "onClickHost: expandContent is null", Exception()
            )
            return
        }

        // 埋点
        val card = this.getItemData() as Card?
        val cardExtension = this.extension as CardExtension?
        val row = lastPosition
        val type = lastViewType
        // Tracking runs before navigation, so a click is recorded even when the deeplink is empty
        // or fails to launch.
        val trackParams = BannerGroupCardTrack.create(
            card, cardExtension, row, type, column
        ).setTrackAction(2).trackParams
        DebugLog.d(
            "PickerTracker",
            "trackServiceDirectCardClick: row --> " + row + ", column --> " + type
                    + ", innerPos --> " + column + ", size --> " + trackParams.size + ", params --> " + trackParams
        )
        AnalyticsTracker.trackClickCommon(trackParams)

        // 页面跳转
        val deeplink = expandContent.deeplink
        if (!deeplink.isNullOrEmpty()) {
            try {
                val intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME)
                // Clearing the component and selector means the intent resolves only from its
                // action, data and categories, so the deeplink cannot name an exact target class.
                intent.component = null
                intent.selector = null
                // The mask keeps every flag except the four URI permission grant flags, so this
                // intent carries no URI grants.
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                this.itemView.getContext().startActivity(intent)
            } catch (e: Exception) {
                // Any parse or launch failure, such as no matching activity, is logged with the
                // deeplink and not rethrown.
                Log.e(
                    "ServiceDirectCard",
                    "onClickHost: startDeeplink failed, deeplink=" + deeplink, e
                )
            }
        } else {
            Log.w(
                "ServiceDirectCard",
                "onClickHost: deeplink is null or empty, skip navigation"
            )
        }
    }
}
