/*
 * Shows ColorConfig.values as circular swatches inside a FlowLayout, wiring a click listener on
 * each view instead of using a RecyclerView. The constructor sets the container margins, then
 * initData fills colorItems and initView inflates one view per value, so both lists share indices.
 * selectIndex flips the selected flags of the old and new item and redraws only those views. When
 * needPublish is true it also posts the chosen color int to indexLiveData. setSelectedColor
 * selects by color string without publishing.
 */
package app.colorpicker

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.privonex.task.EditItemDimens
import com.miui.maml.widget.edit.ColorConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.CircleColorView
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.views.FlowLayout

class FlowColorPicker(private val container: FlowLayout, config: ColorConfig) : ColorSelection {
    /**
     * Holds a color int, not a position, despite its name.
     */
    private val indexLiveData = MutableLiveData<Int>()
    /**
     * Parallel to viewHolders: entry i describes the swatch shown by view i.
     */
    private val colorItems: ArrayList<FlowColorItem>
    private val viewHolders: ArrayList<FlowColorViewHolder>
    /**
     * -1 means nothing is selected.
     */
    private var selectedIndex = -1
    private val inflater: LayoutInflater

    /**
     * Used as the left, right and bottom margin of every swatch, with no top margin.
     */
    private val itemMarginLeft: Int

    init {
        this.colorItems = ArrayList()
        this.viewHolders = ArrayList()
        this.inflater = LayoutInflater.from(container.context)
        this.itemMarginLeft = container.resources.getDimensionPixelSize(
            R.dimen.pa_eidt_maml_edit_color_group_item_margin_left
        )
        // 设置间距
        val horizontalResId = container.resources.run {
            when {
                EditItemDimens.isLargeScreen -> R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal_large
                EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled -> R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal_preview
                else -> R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal
            }
        }
        ViewUtils2.setMarginsRes(container, horizontalResId, -1, horizontalResId, -1)
        // Both steps walk config.values in the same order, which keeps colorItems and viewHolders
        // aligned.
        initData(config)
        initView(config.values)
    }

    private fun initData(config: ColorConfig) {
        val data = config.values
        // With no values both lists stay empty, and setSelectedColor then finds no match and
        // selects -1.
        if (data.isEmpty()) {
            Log.e("SelectColorFlow", "initData err: config values is empty.")
            return
        }
        for (value in data) {
            // A string that Color.parseColor cannot read throws IllegalArgumentException and
            // aborts construction.
            val color = Color.parseColor(value)
            colorItems.add(FlowColorItem(color))
        }
    }

    private fun initView(data: List<String?>) {
        if (data.isEmpty()) {
            Log.e("SelectColorFlow", "initData err: config values is empty.")
            return
        }
        for (i in data.indices) {
            val item = inflater.inflate(
                R.layout.pa_edit_maml_item_circle_color, container,
                false
            )
            val holder = FlowColorViewHolder(item)
            val describe: String = (i + 1).toString()
            val colorView = holder.colorView
            colorView.contentDescription = describe
            colorView.setColor(0, Color.parseColor(data[i]))
            // Every swatch starts unselected; a selection appears only once selectIndex runs.
            colorView.setSelect(false)
            colorView.invalidate()
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Example: a margin of 8 px gives left 8, top 0, right 8, bottom 8.
            params.setMargins(itemMarginLeft, 0, itemMarginLeft, itemMarginLeft)
            colorView.layoutParams = params
            // The listener is built with this picker and the swatch index i.
            colorView.setOnClickListener(IndexClickListener(this, i))
            viewHolders.add(holder)
            container.addView(colorView)
        }
    }

    private fun refreshItem(position: Int) {
        val holder = viewHolders[position]
        val colorItem = colorItems[position]
        val colorView = holder.colorView
        colorView.setSelect(colorItem.selected)
        colorView.invalidate()
    }

    /**
     * 选择某一个特定的item，传入的position表示需要新选中的值
     *
     * @param position    选中的处理
     * @param needPublish 是否需要发布
     */
    fun selectIndex(position: Int, needPublish: Boolean) {
        // Reselecting the current index does nothing and publishes nothing.
        if (position == selectedIndex) return
        if (selectedIndex >= 0) {
            val colorItem = colorItems[selectedIndex]
            if (colorItem.selected) {
                colorItem.selected = false
                refreshItem(selectedIndex)
            }
        }
        if (position >= 0) {
            val colorItem = colorItems[position]
            if (!colorItem.selected) {
                colorItem.selected = true
                refreshItem(position)
            }
        }
        // Stored even when -1, so the next selection has no old item to clear.
        selectedIndex = position
        if (needPublish && position >= 0) {
            indexLiveData.setValue(colorItems[position].color)
        }
    }

    override fun getColorIndex(): MutableLiveData<Int> {
        return indexLiveData
    }

    override fun setSelectedColor(color: String?) {
        var index = -1
        if (color != null && color.isNotEmpty()) {
            val selectedColor = Color.parseColor(color)
            for (i in colorItems.indices) {
                // The loop keeps the last match, so with "#000000" listed twice the second swatch
                // is selected.
                if (colorItems[i].color == selectedColor) index = i
            }
            selectIndex(index, false)
        } else {
            // Null or empty input clears the selection.
            Log.e("SelectColorFlow", "selectColor err: color is null.")
            selectIndex(-1, false)
        }
    }

    inner class FlowColorViewHolder(view: View) {
        val colorView: CircleColorView
        init {
            colorView = view as CircleColorView
        }
    }

    inner class FlowColorItem(val color: Int) {
        var selected: Boolean = false
    }
}
