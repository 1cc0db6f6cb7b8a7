/*
 * Holder for card type 38 that shows up to four quick-function cells, each paired with a
 * QuickFunctionViewHolder that keeps the WidgetContentEntity it displays. bindContent fills the
 * cells from the entity's content list and clears the item's bottom margin when the next adapter
 * item is not another type-38 card. A tap on a cell opens a detail view for that one content, and
 * a long press starts a drag carrying it. Both paths build a one-item RegularWidgetEntity from the
 * cell's content and report the lastPosition recorded at bind time.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.headerfooter.HeaderFooterAdapter
import app.picker.card3.RecyclerListAdapter as CardListAdapter
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.XSpaceBadgeHelper
import com.miui.personalassistant.picker.util.PickerViewUtils
import kotlin.jvm.JvmStatic
import picker.tracker.PickerTracker

/**
 * 卡片内容 RegularWidgetEntity
 */
class QuickFunctionCard(view: View) :
    CardViewHolder<Any, CardExtension>(view), View.OnClickListener, View.OnLongClickListener {

    override fun isCardTypeValid(cardType: Int): Boolean = cardType == 38

    override fun isContentValid(content: Any): Boolean = content is RegularWidgetEntity

    /**
     * Cell views and their holders are paired by number: onClick and onLongClick map cell N to
     * holder N with index N-1.
     */
    lateinit var mCell1: View
    lateinit var mCell2: View
    lateinit var mCell3: View
    lateinit var mCell4: View

    lateinit var mCellHost1: QuickFunctionViewHolder
    lateinit var mCellHost2: QuickFunctionViewHolder
    lateinit var mCellHost3: QuickFunctionViewHolder
    lateinit var mCellHost4: QuickFunctionViewHolder

    /**
     * Holds the layout's own bottom margin, captured on the first bind that sees
     * MarginLayoutParams; -1 means not yet captured. Keeping it lets a later bind restore it after
     * an earlier bind set it to zero.
     */
    private var originalBottomMargin = -1

    /**
     * A null or empty content list goes to onEmptyViewHolderBind and returns false. Otherwise
     * cells 1 to 4 get items 0 to 3. A list of two shows cells 1 and 2 and hides cells 3 and 4,
     * and items past the fourth are not shown.
     */
    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val regularContent = content as RegularWidgetEntity
        lastPosition = position
        lastViewType = DEFAULT_INDEX
        val contentEntityList = regularContent.cardContentList
        if (contentEntityList.isNullOrEmpty()) {
            onEmptyViewHolderBind(card, position)
            return false
        } else {
            bindCell(mCellHost1, mCell1, contentEntityList.getOrNull(0))
            bindCell(mCellHost2, mCell2, contentEntityList.getOrNull(1))
            bindCell(mCellHost3, mCell3, contentEntityList.getOrNull(2))
            bindCell(mCellHost4, mCell4, contentEntityList.getOrNull(3))

            // 后续没有跟着快捷卡片就不需要底部间距
            val baseAdapter = bindingAdapter.let {
                // A HeaderFooterAdapter is unwrapped, so getItem below is asked of its content
                // adapter.
                if (it is HeaderFooterAdapter<*, *>) {
                    it.contentAdapter
                } else {
                    it
                }
            }
            // The margin is cleared only with a RecyclerListAdapter, when item position + 1 is not
            // a Card of type 38; a null or non-Card item counts as not 38.
            val shouldClearBottomMargin = if (baseAdapter !is CardListAdapter<*, *>) {
                false
            } else {
                (baseAdapter.getItem(position + 1) as? Card)?.cardType != 38
            }
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                if (originalBottomMargin < 0) {
                    originalBottomMargin = it.bottomMargin
                }
                val targetBottomMargin = if (shouldClearBottomMargin) 0 else originalBottomMargin
                // Layout params are reassigned only when the margin actually changes, so a plain
                // rebind does not request a new layout.
                if (it.bottomMargin != targetBottomMargin) {
                    it.bottomMargin = targetBottomMargin
                    itemView.layoutParams = it
                }
            }
            return true
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mCell1 -> {
                openCellCard(mCellHost1, 0)
            }
            mCell2 -> {
                openCellCard(mCellHost2, 1)
            }
            mCell3 -> {
                openCellCard(mCellHost3, 2)
            }
            mCell4 -> {
                openCellCard(mCellHost4, 3)
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mCellHost1 = QuickFunctionViewHolder()
        mCell1 = mCellHost1.findIncludedView(R.id.quick_function_cell_1, itemView)
        mCellHost2 = QuickFunctionViewHolder()
        mCell2 = mCellHost2.findIncludedView(R.id.quick_function_cell_2, itemView)
        mCellHost3 = QuickFunctionViewHolder()
        mCell3 = mCellHost3.findIncludedView(R.id.quick_function_cell_3, itemView)
        mCellHost4 = QuickFunctionViewHolder()
        mCell4 = mCellHost4.findIncludedView(R.id.quick_function_cell_4, itemView)
        // All four cells share this holder as both click and long-click listener, so onClick and
        // onLongClick tell the cells apart by view identity.
        setThrottledClickListeners(arrayOf(mCell1, mCell2, mCell3, mCell4), this)
        mCell1.setOnLongClickListener(this)
        mCell2.setOnLongClickListener(this)
        mCell3.setOnLongClickListener(this)
        mCell4.setOnLongClickListener(this)
        applyPressScale(mCell1, mCell2, mCell3, mCell4)
    }

    override fun onLongClick(v: View?): Boolean = when (v) {
        mCell1 -> {
            startCellDrag(mCellHost1, 0)
        }
        mCell2 -> {
            startCellDrag(mCellHost2, 1)
        }
        mCell3 -> {
            startCellDrag(mCellHost3, 2)
        }
        mCell4 -> {
            startCellDrag(mCellHost4, 3)
        }
        else -> {
            false
        }
    }

    /**
     * Returns false when the cell has no content, or when extension or its picker is null;
     * otherwise it returns what postLongClickToDrag reports. Before posting, the icon is tagged
     * with the bind position, cell index and a one-content Card. The page type falls back to -1
     * when any link in the page-local chain is null.
     */
    fun startCellDrag(host: QuickFunctionViewHolder, index: Int): Boolean {
        val content = host.content
        if (content == null) {
            Log.e("QuickFunctionCard", "onLongClick failed: content is null")
            return false
        }
        val realContent = RegularWidgetEntity().apply {
            cardContentList = mutableListOf(content)
            showTitle = content.expandContent?.contentTitle
        }
        host.icon.setTag(
            R.id.pa_tag_picker_drag,
            PickerDragTrackBean2(lastPosition, index, CardBuilder.createCard(getItemData() as Card?, content), extension as CardExtension?)
        )
        return extension?.let {
            it as CardExtension
        }?.picker?.let {
            PickerInteractUtils.postLongClickToDrag(
                it,
                host.icon,
                realContent,
                bindingAdapterPosition,
                extension?.let {
                    it as CardExtension
                }?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            )
        } == true
    }

    /**
     * Content that is null or lacks expandContent is logged with a stack trace and not opened. The
     * click is tracked before navigating. The detail Card carries the item's uuid and its type, or
     * 38 when there is no item.
     */
    fun openCellCard(host: QuickFunctionViewHolder, index: Int) {
        val content = host.content
        when (content) {
            null -> {
                Log.w("QuickFunctionCard", "onClickHost: content is null", Exception())
                return
            }
            else -> {
                if (content.expandContent == null) {
                    Log.w("QuickFunctionCard", "onClickHost: expandContent is null", Exception())
                    return
                }
            }
        }
        PickerTracker.trackWidgetCardClick(
            CardBuilder.createCard(getItemData() as Card?, content),
            extension as CardExtension?,
            lastPosition,
            index,
            null
        )
        val realContent = RegularWidgetEntity().apply {
            cardContentList = mutableListOf(content)
            showTitle = content.expandContent?.contentTitle
        }
        PickerInteractUtils.postClickToPickerDetail(
            openSource,
            Card().apply {
                cardUuid = (getItemData() as Card?)?.cardUuid
                cardType = (getItemData() as Card?)?.cardType ?: 38
                cardContentEntity = realContent
            },
            (extension as CardExtension?)?.fragment
        )
    }

    companion object {

        const val DEFAULT_INDEX = 0

        fun bindCell(
            cellViewHolder: QuickFunctionViewHolder,
            cellView: View,
            widgetContent: WidgetContentEntity?
        ) {
            // INVISIBLE rather than GONE keeps an empty cell's slot, so the filled cells stay in
            // their positions.
            if (widgetContent == null) {
                cellView.visibility = View.INVISIBLE
                return
            } else {
                cellView.visibility = View.VISIBLE
            }
            cellViewHolder.content = widgetContent
            cellViewHolder.applyCornerRadius(DEFAULT_INDEX)
            val expandContent = widgetContent.expandContent
            if (expandContent == null) {
                Log.w("QuickFunctionCard", "QuickFunctionCellItem bind: expandContent is null")
                // The badge, icon and title are reset, so nothing from a previous bind stays on
                // this recycled cell.
                cellViewHolder.xspaceBadge.visibility = View.GONE
                PickerViewUtils.loadImageWithScale(
                    cellViewHolder.iconCornerRadius,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    cellViewHolder.icon,
                    ""
                )
                cellViewHolder.title.text = ""
                return
            }
            // The light or dark picture is chosen by selectTextByMode and loaded with the same
            // placeholder drawable in both drawable arguments.
            expandContent.let { expand ->
                PickerViewUtils.selectTextByMode(expand.lightPicture, expand.darkPicture)
            }.let { pic ->
                PickerViewUtils.loadImageWithScale(
                    cellViewHolder.iconCornerRadius,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    cellViewHolder.icon,
                    pic
                )
            }
            // The cell shows contentSubTitle, while the drag and detail entities take their
            // showTitle from contentTitle.
            cellViewHolder.title.text =
                expandContent.contentSubTitle

            run {
                if (XSpaceBadgeHelper.isAppCloneWidget(widgetContent.expandContent)) {
                    // The badge drawable is built once per cell view and reused on later binds;
                    // after that, only its visibility changes.
                    if (cellViewHolder.xspaceBadge.drawable == null) {
                        cellViewHolder.xspaceBadge.setImageDrawable(
                            XSpaceBadgeHelper.XSpaceBadgeDrawable(
                                XSpaceBadgeHelper.loadBadgeDrawable(
                                    cellViewHolder.icon.context
                                )
                            )
                        )
                    }
                    cellViewHolder.xspaceBadge.visibility = View.VISIBLE
                } else {
                    cellViewHolder.xspaceBadge.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Wraps one content in a new Card that copies the item's uuid and type, with type 38 when the
     * item is null. Unlike the detail Card, its RegularWidgetEntity has no showTitle.
     */
    object CardBuilder {

        @JvmStatic
        fun createCard(
            card: Card?,
            content: WidgetContentEntity
        ): Card = Card().apply {
            cardUuid = card?.cardUuid
            cardType = card?.cardType ?: 38
            cardContentEntity = RegularWidgetEntity().apply {
                cardContentList = mutableListOf(content)
            }
        }
    }
}
