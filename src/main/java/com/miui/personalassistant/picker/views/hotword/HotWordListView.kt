/*
 * Wraps a RecyclerView laid out by HotWordFlexLayoutManager and exposes data, click and line-cap
 * setters that forward to a HotWordHolder controller. Adding the inflated content view triggers
 * onViewAdded, which wires the RecyclerView, layout manager and item animator into the controller
 * and refreshes it. Removing a child clears the data and drops the RecyclerView reference. A UI
 * mode change swaps in a new adapter built from the controller's current state.
 */
package com.miui.personalassistant.picker.views.hotword

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import animator.HotWordItemAnimator
import com.miui.personalassistant.R
import hotword.HotWordHolder
import hotword.HotWordItem
import hotword.HotWordListAdapter
import miuix.recyclerview.widget.RecyclerView

private const val TAG = "HotWordListView"
class HotWordListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?= null
): FrameLayout(context, attrs) {
    val controller: HotWordHolder? = HotWordHolder()
    val contentView: View

    // Configuration last applied to the item views
    private val lastConfig = Configuration(resources.configuration)

    init {
        controller?.context = context
        // contentView must be assigned before addView, because addView calls onViewAdded, which
        // reads contentView.
        contentView = LayoutInflater.from(context).inflate(
            R.layout.pa_picker_hot_word_list_view_layout, this, false
        )
        addView(contentView)
    }

    /**
     * 获取当前可见item数量
     */
    fun getVisibleItemCount(): Int {
        // totalHeight holds the item count summed over the flex lines the layout manager kept, not
        // a height.
        return controller?.layoutManager?.totalHeight ?: 0
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val configDiff = lastConfig.updateFrom(newConfig)
        // On a UI mode change a new adapter with the same items, inflater and click callback
        // replaces the old one, and layoutManager.adapter is pointed at it so line trimming cuts
        // the new adapter's items.
        if (configDiff and ActivityInfo.CONFIG_UI_MODE != 0) {
            controller?.apply {
                val recyclerView = this.recyclerView
                val data = this.items
                val context = this.context
                val clickListener = this.itemClickCallback
                recyclerView!!.adapter = HotWordListAdapter().apply {
                    this.items = data
                    this.inflater = LayoutInflater.from(context)
                    this.clickListener = clickListener
                    layoutManager.adapter = this
                }
            }
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        controller?.apply {
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.pa_picker_hot_word_list)
            this.recyclerView = recyclerView
            // A new layout manager is built on every child addition, replacing any maxLine set on
            // the previous one.
            val layoutManager = HotWordFlexLayoutManager(this.context)
            this.layoutManager = layoutManager
            recyclerView.layoutManager = layoutManager
            recyclerView.itemAnimator = HotWordItemAnimator()
            refresh()

            // 禁用 RecyclerView 内部嵌套滚动
            recyclerView.isNestedScrollingEnabled = false
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        controller?.apply {
            if (this.items != null) {
                this.items = null
                refresh()
            }
        }
        controller?.recyclerView = null
    }

    fun setData(data: List<HotWordItem>?) {
        Log.i(TAG, "setData: size：${data?.size}")
        // Null data and the list instance already held are ignored; only a different list triggers
        // refresh.
        if (data != null && controller != null && controller.items !== data) {
            controller.items = data
            controller.refresh()
        }
    }

    fun setItemClickListener(listener: HotWordItemClickedListener) {
        controller?.apply {
            this.clickListener = listener
        }
    }

    fun setMaxLine(count: Int) {
        controller?.apply {
            // maxLine is the FlexboxLayoutManager limit that getFlexLinesInternal uses to drop
            // lines past the cap.
            layoutManager.maxLine = count
        }
    }
}
