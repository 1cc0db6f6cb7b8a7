/*
 * Builds filter item views from a PickerFilterAdapter, sizes them into equal-width cells across
 * one row and places them left to right. Each time dataChangedListener fires, every child is
 * thrown away and rebuilt. When padPort is set and replace is not, onMeasure gives child 0 a
 * full-width row of its own and stores that row's height in firstRowExtra, which onLayout then
 * reads to place the other children below it. Pop-up choices come back through onPopItemSelected,
 * which rebinds the chosen child and passes the change on to selectListener.
 */
package com.miui.personalassistant.picker.views.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.filter.adapter.PickerFilterAdapter
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ViewUtils2

import app.picker.filter.OnDataChangedListener

class FilterLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ViewGroup(context, attributeSet), FilterPopupSelectListener {

    companion object {
        /**
         * Selection given to every item when the listener is called with null flags.
         */
        const val DEFAULT_FLAG = 0
    }

    private val layoutInflater = LayoutInflater.from(context)
    var adapter: PickerFilterAdapter? = null

    /**
     * Makes one child per adapter data entry, in data order, so child index equals adapter
     * position. For example, three entries with null flags give three views, each bound with
     * selection 0. A null adapter or empty data leaves the layout with no children.
     */
    val dataChangedListener = OnDataChangedListener { flags ->
        removeAllViews()
        adapter?.run {
            val dataSize = mData?.size ?: 0
            if (dataSize > 0) {
                val inflater = layoutInflater
                for (index in 0 until dataSize) {
                    val selection = flags?.get(index) ?: DEFAULT_FLAG
                    val item = onCreateItemView(index, selection, this@FilterLayout, inflater)
                    onBindItemData(index, selection, item)
                    addView(item)
                }
            }
        }
    }

    var selectListener: OnFilterSelectListener? = null
    /**
     * itemGap and firstRowExtra are recomputed in each onMeasure pass that has children, so values
     * assigned from outside only last until the next measure.
     */
    var itemGap = 0
    var popItemGap = 0
    var firstRowExtra = 0

    private var padPort = false
    private var replace = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingStart
        var y = paddingTop

        for (index in 0 until childCount) {
            val view: View = getChildAt(index)

            view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)

            // With a first row, x does not move after child 0, so child 1 also starts at
            // paddingStart, while y drops by firstRowExtra so children 1 and later sit below child
            // 0.
            if (firstRowExtra == 0 || index > 0) {
                x = x + view.width + itemGap
            }
            if (firstRowExtra > 0) {
                if (index == 0) {
                    y += firstRowExtra
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var tempHeight = 0
        var heightSize: Int
        // Reset on every pass so the separate first row only exists while padPort is true and
        // replace is false.
        firstRowExtra = 0

        if (padPort && !replace) {
            heightSize = 0
            if (childCount > 0) {
                itemGap = context.resources.getDimensionPixelSize(R.dimen.pa_filter_item_gap)
                popItemGap = context.resources.getDimensionPixelSize(R.dimen.pa_filter_pop_item_gap)
                val widthSize = measuredWidth
                val parentHeightSize = MeasureSpec.getSize(heightMeasureSpec)
                val availableWidth = widthSize - paddingStart - paddingEnd
                val index = 0
                val view = getChildAt(index)
                val widthMeasureSpec3 = MeasureSpec.makeMeasureSpec(availableWidth, 1073741824)
                val heightMeasureSpec3 = MeasureSpec.makeMeasureSpec(parentHeightSize, Integer.MIN_VALUE)

                view.measure(widthMeasureSpec3, heightMeasureSpec3)

                // Height of the first row is child 0's measured height plus popItemGap.
                heightSize = view.measuredHeight + popItemGap
            }

            firstRowExtra = heightSize
        }

        if (childCount > 0) {
            itemGap = context.resources.getDimensionPixelSize(R.dimen.pa_filter_item_gap)
            val widthSize2 = measuredWidth
            val availableWidth2 = widthSize2 - paddingStart - paddingEnd
            var parentHeightSize2 = MeasureSpec.getSize(heightMeasureSpec)

            // Example: availableWidth2 = 1000, itemGap = 20 and 4 children give (1000 - 60) / 4 =
            // 235 with no first row, or (1000 - 40) / 3 = 320 when child 0 has its own row.
            // coerceAtLeast keeps the divisor at 1 or more when only child 0 exists.
            var itemWidth = if (firstRowExtra == 0) {
                (availableWidth2 - itemGap * (childCount - 1)) / childCount
            } else {
                (availableWidth2 - itemGap * (childCount - 2)) / (childCount - 1).coerceAtLeast(1)
            }

            // Child 0 is skipped here when it was already measured at full width for the first
            // row.
            var index = if (firstRowExtra > 0) 1 else 0

            for (finalIndex in index until childCount) {
                val view2 = getChildAt(finalIndex)
                val widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(itemWidth, 1073741824)
                val heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(parentHeightSize2, Integer.MIN_VALUE)

                view2.measure(widthMeasureSpec2, heightMeasureSpec2)

                tempHeight = Math.max(tempHeight, view2.measuredHeight)
            }

            // Width stays as measured by super.onMeasure; height is the tallest cell plus the
            // first-row height.
            setMeasuredDimension(measuredWidth, tempHeight + firstRowExtra)
        } else {
            setMeasuredDimension(0, 0)
        }
    }

    fun setFilterSelectListener(listener: OnFilterSelectListener) {
        selectListener = listener
    }

    fun setPadPort(pad: Boolean) {
        padPort = pad
    }

    fun setReplace(replace: Boolean) {
        this.replace = replace
    }

    /**
     * position is used directly as a child index, which only matches because children are added in
     * adapter order.
     */
    override fun onPopItemSelected(position: Int, selection: Int) {
        adapter?.run {
            val target = getChildAt(position)
            onBindItemData(position, selection, target)
            selectListener?.onSelectChange(position, selection)
        }
    }

    override fun isFilterSelectable(): Boolean {
        // Selectable unless a listener exists and returns false; with no listener this returns
        // true.
        return selectListener?.isFilterSelectable() != false
    }

    fun onDayNightModeChanged() {
        adapter?.onDayNightModeChange()
        for (index in 0 until childCount) {
            // The adapter is notified once, then the item helper once per child view.
            adapter?.mItemHelper?.onDayNightModeChange(getChildAt(index))
        }
    }

    /** Lays the filters out again for a new screen shape or orientation (margins first). */
    fun refreshLayout() {
        updateLayoutMargins()
        requestLayout()
    }

    /**
     * The side margin depends on replace mode; on a pad whose orientation reads 2, an extra grid
     * margin is added. The top margin is the same in every case.
     */
    fun updateLayoutMargins() {
        val margin = if (replace) {
            resources.getDimensionPixelOffset(R.dimen.pa_replace_widget_layout_margin_hor)
        } else {
            resources.getDimensionPixelOffset(R.dimen.pa_filter_layout_margin_hor)
        }

        val finalMargin = if (DeviceUtils2.isPad()) {
            if (DeviceUtils2.getOrientation(context) == 2) {
                margin + resources.getDimensionPixelOffset(R.dimen.pa_paging_grid_item_horizontal_margins_landscape)
            } else {
                margin
            }
        } else margin

        ViewUtils2.setMarginPixels(this, finalMargin, 0, finalMargin, context.resources.getDimensionPixelSize(R.dimen.pa_filter_layout_margin_top))
    }
}
