/*
 * Binds a type 37 card holding a RegularWidgetEntity to two cells, each a ServiceDirectCellItem
 * showing one preview image. onViewHolderCreated must run before bindContent and the listeners,
 * because it fills the lateinit cells and hosts. A tap reports a track event and then launches the
 * cell's deeplink as an Intent, after clearing its selector and URI grant flags and checking that
 * the target activity is exported. A long press hands the pressed cell's entity and its preview
 * image to the picker.
 */
package app.picker.card2

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.DebugLog
import card.track.BannerGroupCardTrack
import app.track2.TrackReporter

// 服务直达卡片 (卡片类型 37) 的 ViewHolder
class ServiceDirectCardHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView),
    View.OnClickListener,
    View.OnLongClickListener {

    lateinit var cell1: View
    lateinit var cellHost1: ServiceDirectCellItem

    lateinit var cell2: View
    lateinit var cellHost2: ServiceDirectCellItem

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 37
    }

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val data = content as RegularWidgetEntity
        // Row index for click tracking. lastPosition is reset to 0 on each bind.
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
            // 搜索二级页面中，首个卡片的上间距设置为0
            val cardExt = getExtension<CardExtension>()
            val isSearchSecondary = cardExt?.fragment is SearchSecondaryPageFragment
            // In the search secondary page, the first card is the one at position 0; elsewhere it
            // is a header-group card. For example, in that page position 0 gets margin 0 even when
            // it is not a header group, while a header-group card at position 3 gets the row
            // spacing.
            val isFirstCard = if (isSearchSecondary) position == 0 else card.isHeaderGroup
            val cardMarginTop = if (isFirstCard) {
                0
            } else {
                itemView.context.resources.getDimensionPixelSize(
                    R.dimen.pa_picker_service_direct_row_spacing
                )
            }

            // Reassigning layoutParams requests a layout, so it happens only when the margin
            // differs.
            if (params.topMargin != cardMarginTop) {
                params.topMargin = cardMarginTop
                itemView.layoutParams = params
            }
        }

        val bindContents = data.cardContentList!!

        cellHost1.visibility = View.VISIBLE
        cellHost1.bindContent(bindContents[0])

        cellHost2.visibility = View.VISIBLE
        cellHost2.bindContent(bindContents[1])

        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)

        cellHost1 = ServiceDirectCellItem()
        cell1 = cellHost1.includeView(R.id.service_direct_cell_1, itemView)

        cellHost2 = ServiceDirectCellItem()
        cell2 = cellHost2.includeView(R.id.service_direct_cell_2, itemView)

        setClickListeners(arrayOf(cell1, cell2), this)
        cell1.setOnLongClickListener(this)
        cell2.setOnLongClickListener(this)
        applyPressScale(cell1, cell2)
    }

    override fun onClick(v: View?) {
        when (v) {
            cell1 -> handleCellClick(cellHost1, 0)
            cell2 -> handleCellClick(cellHost2, 1)
            else -> return
        }
    }

    /**
     * Returning false leaves the long press unconsumed. This happens for views other than the two
     * cells, for a cell with no bound content, or when the picker is missing. Otherwise the result
     * is whatever postLongClickToDrag returns.
     */
    override fun onLongClick(v: View?): Boolean {
        // 通过当前点击卡片内容和位置来判断
        val cellHost = when (v) {
            cell1 -> cellHost1
            cell2 -> cellHost2
            else -> return false
        }

        val bindContent = cellHost.content ?: run {
            Log.e("ServiceDirectCard", "onLongClick failed: content is null")
            return false
        }

        // The new entity holds only the pressed cell's content, with that cell's contentTitle as
        // its title.
        val responseEntity = RegularWidgetEntity().apply {
            cardContentList = listOf(bindContent)
            showTitle = bindContent.expandContent?.contentTitle
        }

        val previewImageView = cellHost.previewImage
        val cardExt = getExtension<CardExtension>()
        if (cardExt?.picker == null) {
            Log.w("ServiceDirectCard", "handleLongClick: cardExtension " +
                "or picker is null")
            return false
        }

        val open = cardExt.picker
        // pageType falls back to -1 when any step of the extension's page info chain is null.
        return open?.let {
            PickerInteractUtils.postLongClickToDrag(
                it, previewImageView, responseEntity, openSource, cardExt.pageLocal?.pageLocalInfo?.pageInfo?.pageType
                    ?: -1
            )
        } ?: false
    }

    // 简单处理点击事件
    fun handleCellClick(cellHost: ServiceDirectCellItem, column: Int) {
        val bindContent = cellHost.content
        if (bindContent == null) {
            Log.w("ServiceDirectCard", "onClickHost: content is null", Exception())
            return
        }

        val expandContent = bindContent.expandContent
        if (expandContent == null) {
            Log.w("ServiceDirectCard", "onClickHost: expandContent is null", Exception())
            return
        }

        // 上报点击埋点
        val trackParams = BannerGroupCardTrack()
            .buildTrackInfo(
                getItemData<Card>(),
                getExtension<CardExtension?>(),
                selectedPosition,
                lastPosition,
                column
            )
            .setTrackAction(2)
            .trackParams
        DebugLog.debug(
            "PickerTracker",
            "trackServiceDirectCardClick: row --> $selectedPosition, column --> $lastPosition, " +
                "innerPos --> $column, size --> ${trackParams.size}, params --> $trackParams"
        )
        TrackReporter.report(trackParams)

        val deeplink = expandContent.deeplink
        // Tracking has already been reported at this point, so a click on a cell without a
        // deeplink is still counted.
        if (deeplink.isNullOrEmpty()) {
            Log.w("ServiceDirectCard", "onClickHost: deeplink is null or " +
                "empty, skip navigation")
            return
        }

        // 通过 deeplink 启动目标页面
        try {
            // URI_INTENT_SCHEME parses an intent: URI, including its extras, flags and component.
            // A malformed string throws URISyntaxException, which the catch below logs.
            val intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME).apply {
                // Clearing the selector makes resolution and launch use this intent itself instead
                // of a selector intent.
                selector = null
                // Masks out the four URI grant flags and keeps every other flag. For example,
                // FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION (0x10000001) becomes
                // 0x10000000, so the launched activity gets no URI permissions from this intent.
                flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            }
            val context = itemView.context
            // With no matching activity, activityInfo is null and the check passes. startActivity
            // then throws ActivityNotFoundException, which the catch logs.
            val activityInfo = intent.resolveActivityInfo(context.packageManager, 0)
            if (activityInfo != null && !activityInfo.exported) {
                Log.w("ServiceDirectCard", "onClickHost: target activity is not " +
                    "exported, skip navigation")
                return
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ServiceDirectCard", "onClickHost: startDeeplink failed, " +
                "deeplink=$deeplink", e)
        }
    }
}
