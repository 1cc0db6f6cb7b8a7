/*
 * Shows ColorConfig.values as a horizontal row of circular swatches and keeps at most one of them
 * selected. ColorAdapter parses each string into a ColorItem at construction. Taps arrive through
 * onItemClick and programmatic choices through setSelectedColor, and both end in
 * ColorAdapter.selectIndex. That method clears the old item's flag, sets the new one and notifies
 * just those two rows. For a non-negative index it also publishes the chosen color, as an ARGB
 * int, to indexLiveData.
 */
package app.colorpicker

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.privonex.task.EditItemDimens
import com.miui.maml.widget.edit.ColorConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.CircleColorView

/**
 * 颜色选择器的封装
 *
 */
class ColorPickerSelector(recyclerView: RecyclerView, colorConfig: ColorConfig)
    : RecyclerViewClickListener(recyclerView), ColorSelection {

    /**
     * Despite its name this holds a color int, not a position; clearing the selection leaves its
     * last value in place.
     */
    private val indexLiveData = MutableLiveData<Int>()
    private val adapter = ColorAdapter(colorConfig.values, recyclerView, indexLiveData)

    init {
        recyclerView.adapter = adapter
        val resources = recyclerView.context.resources
        // Preview layout is checked first, then large screen, so a large screen in preview mode
        // uses the preview margin.
        val horizontalMargin = resources.getDimensionPixelSize(
            when {
                EditItemDimens.isPreviewLayout() -> R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin_preview
                EditItemDimens.isLargeScreen -> R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin_large
                else -> R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin
            }
        )
        val verticalMargin = resources.getDimensionPixelSize(EditItemDimens.getListItemMargin())
        val isRtl = recyclerView.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // horizontalMargin pads the outer side of the first and last swatch; verticalMargin goes
        // between neighbours, and half of it goes above and below each swatch.
        val decoration = EdgeSpacingDecoration(isRtl, horizontalMargin, verticalMargin)
        recyclerView.addItemDecoration(decoration)
        recyclerView.addOnItemTouchListener(this)
    }

    override fun getColorIndex(): MutableLiveData<Int> {
        return indexLiveData
    }

    override fun setSelectedColor(color: String?) {
        // Null or empty input gives -1, which clears the selection without publishing. Matching
        // compares parsed ints, so "#FF0000" and "#FFFF0000" hit the same item, and among
        // duplicates the first wins. An unreadable string makes Color.parseColor throw
        // IllegalArgumentException.
        val index = if (color != null && color.isNotEmpty()) {
            Log.i("SelectColor", "setSelectColor: color = $color")
            val selectedColor = Color.parseColor(color) // 解析颜色
            adapter.items
                .indices
                .firstOrNull { adapter.items[it].color == selectedColor }
                ?: -1
        } else {
            -1
        }
        adapter.selectIndex(index)
    }

    override fun onItemClick(position: Int) {
        adapter.selectIndex(position)
    }

    /**
     * 实际用来显示圈形颜色值的adapter实现
     *
     */
    class ColorAdapter(colors: List<String?>, recyclerView: RecyclerView,
                       private val indexLiveData: MutableLiveData<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: ArrayList<ColorItem>

        private val inflater = LayoutInflater.from(recyclerView.context)

        private var selectedIndex = -1

        /**
         * 更新当前的item
         */
        fun selectIndex(index: Int) {
            // Reselecting the current index returns here, so nothing is republished.
            if (index == selectedIndex) {
                return
            }
            var item: ColorItem
            // 更新老的index
            if (selectedIndex >= 0) {
                item = items[selectedIndex]
                // Only notifies the row when its flag actually flips.
                if (item.selected) { // 如果原本选中，现在取消选中
                    item.selected = false
                    notifyItemChanged(selectedIndex)
                }
            }

            // 更新新的index
            if (index >= 0) {
                item = items[index]
                if (!item.selected) {
                    item.selected = true
                    notifyItemChanged(index)
                }
            }
            // Stored even when index is -1, so the next selection has no old item to clear.
            selectedIndex = index
            aliveUiDataCallback(index)
        }

        private fun aliveUiDataCallback(index: Int) {
            // For -1 nothing is published, so observers keep the previously published color.
            if (index >= 0) {
                indexLiveData.setValue(items[index].color)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ColorViewHolder
            val item = items[position]
            val circleView = viewHolder.circleView
            // The accessibility text is the 1-based position, for example "3" for the third
            // swatch.
            val describe: String = (position + 1).toString()
            circleView.contentDescription = describe
            circleView.setColor(0, item.color)
            circleView.setSelect(item.selected)
            circleView.invalidate()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(
                R.layout.pa_edit_maml_item_circle_color, parent,
                false
            )
            return ColorViewHolder(view)
        }

        class ColorItem(val color: Int) {
            var selected: Boolean = false
        }

        /**
         * Runs after the inflater and selectedIndex initializers. A string that Color.parseColor
         * cannot read throws here and fails construction.
         */
        init {
            items = ArrayList()
            for (value in colors) { // 解析颜色
                val itemColor = Color.parseColor(value)
                items.add(ColorItem(itemColor))
            }
        }
    }

    private class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val circleView: CircleColorView = view as CircleColorView
    }
}
