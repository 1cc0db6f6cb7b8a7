/*
 * Builds two-color swatches directly inside a FlowLayout, without a RecyclerView. Each swatch
 * pairs index i of the first color list with index i of the second; extra values in the longer
 * list are dropped. The constructor does all the work: it sets margins, parses colors into
 * entries, then inflates one view per entry and adds it to the layout. The entries and itemHolders
 * lists are filled in the same order, so a shared index refers to the same swatch in both.
 * selectItem moves the selected flag, redraws only the backgrounds that changed and, when asked,
 * publishes the index to the LiveData.
 */
package app.colorpicker

import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.DoubleColorView
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.FlowLayout
import app.privonex.task.EditItemDimens
import kotlin.math.min

private const val TAG = "SelectDoubleColorViewFlow"

class DoubleColorFlowSelector(flowLayout: FlowLayout, mConfig:ColorGroupConfig):AlignSelection {
    private val flowLayout:FlowLayout
    private val selection:MutableLiveData<Int> = MutableLiveData()
    private val entries:MutableList<DoubleColorEntry> = ArrayList()
    private val itemHolders:MutableList<DoubleColorItemHolder> = ArrayList()
    private val inflater:LayoutInflater
    /**
     * -1 means nothing is selected. The early-return check in selectItem compares against it.
     */
    private var selectedIndex = -1
    private val resources: Resources

    init {
        this.flowLayout = flowLayout
        inflater = LayoutInflater.from(flowLayout.context)
        resources = flowLayout.resources

        // Large screen takes priority. Otherwise the tablet preview margin applies only when the
        // device is a tablet and preview is enabled; everything else gets the default.
        val edMargin =
            if (EditItemDimens.isLargeScreen) R.dimen.pa_edit_item_edit_double_color_flowlayout_margin_horizontal_large
            else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) R.dimen.pa_edit_item_edit_double_color_flowlayout_margin_horizontal_preview
            else R.dimen.pa_edit_item_edit_double_color_flowlayout_margin_horizontal

        ViewUtil.setMarginsRes(flowLayout, edMargin, -1, edMargin, -1)

        // With fewer than two color lists no entries are made, and the empty check below logs
        // instead of building views.
        if(mConfig.colors.isEmpty()){
            Log.e(TAG, "initData err: config colors is empty.")
        }else if(mConfig.colors.size < 2){
            Log.e(TAG, "initData err: config colors not enough 2.")
        }else{
            val length0:Int = mConfig.colors[0].values.size
            val length1:Int = mConfig.colors[1].values.size
            // Both branches produce the same pairs. Example: lengths 5 and 3 give 3 entries from
            // indices 0 to 2. Color.parseColor throws IllegalArgumentException on an unparseable
            // string, which aborts construction.
            if(length0 == length1){
                for(index in 0 until length0) {
                    val color0: Int = Color.parseColor(mConfig.colors[0]!!.values[index])
                    val color1: Int = Color.parseColor(mConfig.colors[1]!!.values[index])
                    entries.add(DoubleColorEntry(color0,color1))
                }
            }else{
                val minSize = min(length0, length1)
                for(index in 0 until minSize) {
                    val colorA: Int = Color.parseColor(mConfig.colors[0]!!.values[index])
                    val colorB: Int = Color.parseColor(mConfig.colors[1]!!.values[index])
                    entries.add(DoubleColorEntry(colorA, colorB))
                }
            }
        }

        if (entries.isEmpty()) {
            Log.e(TAG, "addConfigViews err: mListDta is empty.")
        }
        else {
            var index = 0
            entries.forEach { item ->
                val view = inflater.inflate(R.layout.pa_edit_maml_item_circle_double_color, flowLayout, false)
                val holder = DoubleColorItemHolder(view)
                // Entries are new here, so selected is false and every swatch starts with no
                // background.
                view.setBackgroundResource(if(item.selected) R.drawable.pa_edit_maml_double_color_outer else 0)
                holder.doubleColorView.setPaintColor(item.colorA, item.colorB)
                // One-based label, so the first swatch is announced as "1".
                view.contentDescription = (index + 1).toString()
                view.setOnClickListener(CheckClickListener(this, index))

                // Inflating against flowLayout without attaching gives parent-generated params.
                // Margins are set only if those params support them.
                val l = view.layoutParams
                if(l is ViewGroup.MarginLayoutParams) {
                    l.marginStart = resources
                        .getDimensionPixelSize(R.dimen.pa_eidt_maml_edit_color_group_item_margin_left)
                    l.marginEnd = resources
                        .getDimensionPixelSize(R.dimen.pa_eidt_maml_edit_color_group_item_margin_right)

                }
                // The holder is added in the same order as the entries, keeping both lists
                // index-aligned for updateItemView.
                itemHolders.add(holder)
                flowLayout.addView(view)
                index += 1
            }
        }
    }

    /**
     * Only the background ring changes on selection. The colors are painted once during
     * construction.
     */
    private fun updateItemView(index:Int){
        val h = itemHolders[index]
        val st = entries[index]
        val res = if (st.selected) R.drawable.pa_edit_maml_double_color_outer else 0
        h.itemView.setBackgroundResource(res)
    }

    inner class DoubleColorEntry(colorA:Int, colorB:Int) {
        var selected = false
        val colorA:Int
        val colorB:Int

        init {
            this.colorA = colorA
            this.colorB = colorB
        }
    }

    inner class DoubleColorItemHolder(v: View) {
        val doubleColorView:DoubleColorView
        val itemView: View
        init {
            itemView = v
            doubleColorView = itemView as DoubleColorView
        }
    }

    /**
     * f decides whether the new index is published. A repeated index returns without publishing. A
     * negative index clears the selection, and with f true it publishes that negative value.
     * Example: selectedIndex 2 and newIndex 4 clears and redraws entry 2, then sets and redraws
     * entry 4.
     */
    fun selectItem(newIndex:Int, f:Boolean){
        if(selectedIndex == newIndex){
            return
        }

        if(selectedIndex >= 0){
            val st = entries[selectedIndex]
            val changed:Boolean = st.selected
            if(changed){
                st.selected = false
            }
            if(changed){
                updateItemView(selectedIndex)
            }
        }

        if(newIndex >= 0){
            val st = entries[newIndex]
            val changed: Boolean = !st.selected
            if(changed){
                st.selected = true
            }
            if(changed){
                updateItemView(newIndex)
            }
        }
        // Updated after both redraws so the next call's early-return check sees this index.
        selectedIndex = newIndex
        if(f){
            selection.setValue(newIndex)
        }
    }

    override fun getAlignIndex(): MutableLiveData<Int> {
        return selection
    }

    override fun setAlignIndex(index: Int?) {
        // Passes false so a restored index is not echoed back through the LiveData. The index must
        // be non-null.
        selectItem(index!!,false)
    }
}
