/*
 * Lays out single-color circular swatches in a FlowLayout, taken only from the first color list of
 * the config. The constructor first makes one ColorItemState per value in that list. It then
 * creates one CircleColorView per value, each with a click listener carrying its index. Both lists
 * come from the same values in the same order, so indices match. selectItem moves the selected
 * flag, redraws only the affected views and, if asked, publishes the index. setAlignIndex restores
 * only non-negative indices.
 */
package app.colorpicker

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.CircleColorView
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.FlowLayout
import app.privonex.task.EditItemDimens

private const val TAG = "SelectColorGroupFlow"

class FlowColorGroupSelector(flowLayout: FlowLayout, mConfig:ColorGroupConfig):AlignSelection {

    private val flowLayout:FlowLayout
    private val selection:MutableLiveData<Int> = MutableLiveData()
    /**
     * -1 means nothing is selected. Views built during construction compare their index against
     * it.
     */
    private var selectedIndex = -1
    private val config: ColorGroupConfig
    private val itemViews:MutableList<CircleColorItemHolder> = ArrayList()
    private val itemStates :MutableList<ColorItemState> = ArrayList()
    private val context:Context

    /**
     * One selected flag per swatch, at the same index as its view in itemViews.
     */
    inner class ColorItemState {
        var selected = false
    }

    inner class CircleColorItemHolder(val colorView:CircleColorView) {
    }

    init {
        this.flowLayout = flowLayout
        this.config = mConfig
        this.context = flowLayout.context
        val edMargin =
            if (EditItemDimens.isLargeScreen) R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal_large
            else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal_preview
            else R.dimen.pa_edit_item_edit_color_flowlayout_margin_horizontal

        ViewUtil.setMarginsRes(flowLayout, edMargin, -1, edMargin, -1)

        if (mConfig.colors.isEmpty()) {
            Log.e(TAG, "initData err: config colors is empty.")
        }
        else {
            val colors0 = mConfig.colors[0]
            if (colors0!!.values.isEmpty()) {
                Log.e(TAG, "initData err: config colors[0]`s values is empty.")
            }
            else {
                // Every string is parsed before any view is built, so a bad color throws
                // IllegalArgumentException before anything is added.
                val res = mConfig.colors[0]!!.values
                res.forEach {
                    // parsed only to reject invalid color strings
                    Color.parseColor(it)
                    itemStates.add(ColorItemState())
                }
            }
        }

        // config is the same object as mConfig, so these checks give the same outcome as the ones
        // above.
        if (config.colors.isEmpty()) {
            Log.e(TAG, "addConfigViews error: ColorGroupConfig`s colors is empty")
        }
        else{
            val colorsConfig = config.colors[0]
            if(colorsConfig!!.values.isEmpty()) {
                Log.e(TAG, "addConfigViews error: ColorGroupConfig`s-colors[0]`s values is empty")
            }
            else{
                colorsConfig.values!!.forEachIndexed { i, item ->
                    val circleColorView = CircleColorView(context, null)
                    circleColorView.setContentDescription(
                        context.getString(R.string.pa_accessibility_picker_edit_color_view, i + 1)
                    )
                    // selectedIndex is still -1 during construction, so every swatch starts
                    // unselected.
                    circleColorView.setSelect(selectedIndex == i)
                    circleColorView.setColor(0, Color.parseColor(item))

                    val layoutParams =
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams.leftMargin =  context.resources
                        .getDimensionPixelSize(R.dimen.pa_eidt_maml_edit_color_group_item_margin_left)
                    layoutParams.rightMargin =  context.resources
                        .getDimensionPixelSize(R.dimen.pa_eidt_maml_edit_color_group_item_margin_right)
                    circleColorView.layoutParams = layoutParams

                    // The listener carries this selector and the swatch's index.
                    circleColorView.setOnClickListener(ToggleClickListener(this, i))
                    itemViews.add(CircleColorItemHolder(circleColorView))
                    flowLayout.addView(circleColorView)
                }
            }
        }
    }

    /**
     * setSelect changes only state. invalidate forces the view to redraw with the new ring.
     */
    private fun updateItemView(index:Int){
        val h = itemViews[index]
        val st = itemStates[index]
        h.colorView.setSelect(st.selected)
        h.colorView.invalidate()
    }

    /**
     * f decides whether to publish. A repeated index returns without publishing. Example:
     * selectedIndex 0 and newIndex 2 clears and redraws swatch 0, sets and redraws swatch 2, then
     * stores 2.
     */
    fun selectItem(newIndex:Int, f: Boolean){
        if(selectedIndex == newIndex){
            return
        }

        if(selectedIndex >= 0){
            val st = itemStates[selectedIndex]
            val changed:Boolean = st.selected
            if(changed){
                st.selected = false
            }
            if(changed){
                updateItemView(selectedIndex)
            }
        }

        if(newIndex >= 0){
            val st = itemStates[newIndex]
            val changed: Boolean = !st.selected
            if(changed){
                st.selected = true
            }
            if(changed){
                updateItemView(newIndex)
            }
        }
        // Stored after both redraws so the next call's early-return check uses it.
        selectedIndex = newIndex
        if(f){
            selection.setValue(newIndex)
        }
    }


    override fun getAlignIndex(): MutableLiveData<Int> {
       return selection
    }

    override fun setAlignIndex(index: Int?) {
        // The index must be non-null. Only non-negative indices are restored, and without
        // publishing. A negative one is logged and leaves the selection unchanged.
        if (index!! >= 0) {
            selectItem(index, false)
            return
        }
        Log.e(TAG, "restoreSelect err: index is invalidate.")
    }
}
