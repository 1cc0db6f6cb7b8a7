/*
 * Lays out hot-word TextViews in a wrapping flex container and can cap the display at a set number
 * of lines. setData and setMaxLines reset state and call bindData, which creates views on demand
 * through inflateItems, binds the first loadedCount items and hides the rest. onMeasure then shows
 * those bound views, measures once to get flex lines, hides every child after the last kept line
 * and measures again with isRelayouting set. hiddenCount links these steps: a nonzero value makes
 * an uncapped measure re-show every bound view.
 */
package com.miui.personalassistant.picker.views.hotword

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.miui.personalassistant.R
import app.picker.hotword.HotWordClickListener
import hotword.HotWordItem
import kotlin.math.min

private const val TAG = "HotWordFlexboxView"

/**
 * 热词展示Flex布局容器
 *
 * 支持通过 setMaxLines 直接限制行数（只显示前N行热词）
 */
class HotWordFlexboxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FlexboxLayout(context, attrs, defStyle) {

    init {
        flexWrap = FlexWrap.WRAP

        // 通过 divider 设置上下间距（只显示在行之间，避免 WRAP_CONTENT 底部多出间距）
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.pa_picker_hot_word_item_margin_bottom)
        val divider = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setSize(0, dividerHeight)
        }
        dividerDrawableHorizontal = divider
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE
    }

    private val inflater = LayoutInflater.from(context)

    // 当前显示的数据列表
    private var items: List<HotWordItem>? = null

    // 最大显示行数，<=0 表示不限制
    private var maxLineCount: Int = 0

    /**
     * Number of leading itemViews bound to the current items; setData resets it to 0 so bindData
     * rebinds from the start.
     */
    private var loadedCount = 0

    // 缓存的 itemView 列表
    private val itemViews = mutableListOf<TextView>()

    @JvmField
    var itemClickListener: HotWordItemClickedListener? = null

    // 隐藏的item数量
    private var hiddenCount = 0

    // 二次测量期间为 true，防止 onMeasure 中重复处理
    private var isRelayouting = false

    // Configuration last applied to the item views
    private val lastConfig = Configuration(resources.configuration)

    /**
     * 获取当前可见item数量
     */
    fun getVisibleItemCount(): Int {
        // Counts only children whose visibility is VISIBLE; views hidden by onMeasure or bindData
        // are GONE and are skipped.
        var count = 0
        for (i in 0 until childCount) {
            if (getChildAt(i).isVisible) count++
        }
        return count
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a UI mode change, such as night mode, each cached view reloads its background and
        // text color so the resources for the new mode are used.
        if (lastConfig.updateFrom(newConfig) and ActivityInfo.CONFIG_UI_MODE != 0) {
            itemViews.forEach { view ->
                view.background = ContextCompat.getDrawable(context, R.drawable.pa_picker_hot_word_item_background)
                view.setTextColor(
                    ContextCompat.getColorStateList(context, R.color.pa_picker_hot_word_item_text_color)
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxLine = maxLineCount
        val listSize = itemViews.size
        // With no cap, a nonzero hiddenCount (left by an earlier capped pass, or -1 after setData
        // or setMaxLines) means views may still be GONE, so every bound view is shown once and the
        // flag is cleared.
        if (maxLine <= 0) {
            if (hiddenCount != 0) {
                for (i in 0 until loadedCount) {
                    if (i < listSize) {
                        itemViews[i].setVisible(true)
                    }
                }
                hiddenCount = 0
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 展示目标数量，让 Flex布局测量出正确的 lines
        if (!isRelayouting) {
            for (i in 0 until loadedCount) {
                if (i < listSize) {
                    itemViews[i].setVisible(true)
                } else {
                    break
                }
            }
        }

        // 调用 super 完成首次测量，Flexbox 会创建 lines
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 基于 lines 信息隐藏超出的 items
        if (childCount <= 0 || isRelayouting) return

        val data = items ?: return

        if (maxLineCount <= 0) return

        val flexLines = flexLines

        if (flexLines.isEmpty()) return

        // Example: lines holding 4, 3 and 5 items with maxLineCount 2 give lineCount 2 and
        // targetCount 7, so children 7 to 11 are hidden.
        val lineCount = min(maxLineCount, flexLines.size)
        
        // 计算前N行有多少个item
        var targetCount = 0
        for (i in 0 until lineCount) {
            targetCount += flexLines[i].itemCount
        }
        val visibleCount = targetCount

        // 隐藏前N行之后的item（超出部分）
        val totalChildren = childCount
        // Local count for this pass; it shadows the field, which is written only when something
        // was hidden.
        var hiddenCount = 0
        // Child index i matches itemViews[i] because inflateItems adds views to this layout in
        // list order.
        for (i in visibleCount until totalChildren) {
            val view = getChildAt(i)
            if (!view.isGone) {
                view.setGone(true)
                hiddenCount++
            }
        }

        val message = "hideExcessItemsByFlexLines: flexLines=${flexLines.size}, " +
                "visibleCount=${visibleCount}, hiddenCount=${hiddenCount}, " +
                "loadedCount=${loadedCount}, totalData=${data.size}"
        Log.i(TAG, message)

        // 如果有隐藏但尺寸需要重新计算，再次调用 super
        if (hiddenCount > 0) {
            this.hiddenCount = hiddenCount
            // isRelayouting stops the nested pass from re-showing views and hiding again; it is
            // cleared right after.
            isRelayouting = true
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            isRelayouting = false
        }
    }

    /**
     * 设置数据列表
     * @param items 热词数据列表
     */
    fun setData(items: List<HotWordItem>?) {
        Log.i(TAG, "setData: size=${items?.size}, maxLine=${maxLineCount}")
        // A null list is ignored and the previous data stays on screen.
        items?: return
        this.items = items
        loadedCount = 0
        // -1 marks the views as possibly stale so the next uncapped measure re-shows the bound
        // views.
        hiddenCount = -1
        bindData()
    }

    fun setItemClickListener(listener: HotWordItemClickedListener) {
        itemClickListener = listener
    }

    fun setMaxLines(maxLine: Int) {
        if (maxLineCount != maxLine) {
            maxLineCount = maxLine
            hiddenCount = -1
            if (items != null) {
                bindData()
            }
        }
    }

    /**
     * 绑定数据到 View
     */
    fun bindData() {
        val data = items ?: return
        // With a cap, only maxLineCount * 4 items are bound, e.g. 3 lines and 20 items bind 12;
        // onMeasure later trims to what the lines actually hold.
        val (total, initial) = if (maxLineCount <= 0) {
            data.size to data.size
        } else {
            // 每行预加载 4 个热词
            data.size to min(data.size, maxLineCount * 4)
        }
        Log.i(TAG, "bindData: total=$total, initialCount=$initial")
        
        items?: return
        // 确保视图数量足够，并加载数据
        val targetCount = min(initial, items!!.size)
        // bindData only grows the bound range; a call that needs no more views than loadedCount
        // changes nothing.
        if (targetCount <= loadedCount) return
        
        inflateItems(targetCount)

        // 绑定到视图
        for (i in loadedCount until targetCount) {
            val view = itemViews[i]
            val item = items!![i]
            view.text = item.name
            view.setVisible(true)
            // Each view gets a new click listener carrying its index and item.
            view.setOnClickListener(HotWordClickListener(this, i, item))
        }
        loadedCount = targetCount
        // Cached views beyond targetCount, left from a longer earlier list, are hidden.
        for (i in targetCount until itemViews.size) {
            val view = itemViews[i]
            view.setVisible(false)
        }
    }

    private val View.isVisible: Boolean
        get() = visibility == View.VISIBLE

    /**
     * false means GONE, not INVISIBLE, so hidden words take no space in the flex lines.
     */
    private fun View.setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val View.isGone: Boolean
        get() = visibility == View.GONE

    private fun View.setGone(gone: Boolean) {
        visibility = if (gone) View.GONE else View.VISIBLE
    }

    fun inflateItems(targetCount: Int) {
        // 确保视图数量足够
        while (itemViews.size < targetCount) {
            // Inflating with this as parent but not attached gives layout params from this layout;
            // addView below then attaches the view as a hidden child.
            val view = inflater.inflate(R.layout.pa_picker_hot_word_item, this, false) as TextView
            // 明确重置 LayoutParams，行间距统一由 divider 提供
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.bottomMargin = 0
            view.setVisible(false)
            itemViews.add(view)
            addView(view)
        }
    }

    /**
     * 获取第 index 个可见的子 View
     */
    fun getVisibleChild(index: Int): View? {
        // index counts only VISIBLE children; null is returned when fewer than index + 1 are
        // visible.
        var visibleIndex = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.isVisible) {
                if (visibleIndex == index) return child
                visibleIndex++
            }
        }
        return null
    }
}
