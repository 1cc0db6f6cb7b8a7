/*
 * RecyclerView version of the two-color picker. The adapter pairs the first two ColorConfig lists
 * by index into DoubleColorItem objects, truncated to the shorter list. Taps arrive at onItemClick
 * because init registers the presenter as a touch listener, and they call adapter.selectItem with
 * publishing on. setAlignIndex calls the same method with publishing off. Selection state lives in
 * each item's selected flag and the adapter's selectedIndex. selectItem notifies only the rows
 * that changed, and onBindViewHolder draws the ring background from the flag.
 */
package app.colorpicker

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.widget.edit.ColorConfig
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.DoubleColorView
import kotlin.math.min

private const val TAG = "SelectDoubleColorView"

class DoubleColorGroupPresenter(rv: RecyclerView, config:ColorGroupConfig):RecyclerViewClickListener(rv), AlignSelection {
    private val adapter:DoubleColorAdapter
    /**
     * Handed to the adapter in init, so the adapter publishes into this same instance.
     */
    private val selection = MutableLiveData<Int>()

    class DoubleColorViewHolder(view: View): RecyclerView.ViewHolder(view){
        val doubleColorView:DoubleColorView
        init {
           // The inflated layout root must be a DoubleColorView, or this cast throws.
           doubleColorView = view as DoubleColorView
        }
    }

    override fun getAlignIndex(): MutableLiveData<Int> {
        return selection
    }

    override fun setAlignIndex(index: Int?) {
        // The index must be non-null. Passing false means restoring does not publish.
        adapter.selectItem(index!!,false)
    }

    override fun onItemClick(index: Int) {
        adapter.selectItem(index, true)
    }

    /**
     * Holds colors already parsed to ints by Color.parseColor, so binding does no string parsing.
     */
    class DoubleColorItem(colorA:Int, colorB:Int){
        var colorA = colorA
        var colorB = colorB
        var selected: Boolean = false
    }

    class DoubleColorAdapter(
        val context:Context,
        dataInfo: List<ColorConfig>,
        val selection:MutableLiveData<Int>
    ):RecyclerView.Adapter<DoubleColorViewHolder?>(){
        private val items:MutableList<DoubleColorItem> = ArrayList()
        private var selectedIndex = -1

        init {
            // pairs the first two color lists by position
            if(!dataInfo.isEmpty() && dataInfo.size >= 2){
                val length1 = dataInfo[0].values.size
                val length2 = dataInfo[1].values.size
                // Example: lengths 4 and 6 produce 4 items. An unparseable color string throws and
                // aborts construction.
                if(length1 == length2){
                    for(index in 0 until length1) {
                        items.add(
                            DoubleColorItem(
                                Color.parseColor(dataInfo[0].values[index]),
                                Color.parseColor(dataInfo[1].values[index])
                            )
                        )
                    }
                }else {
                    val maxIndex = min(length1, length2)
                    var index = 0
                    while(index < maxIndex) {
                        items.add(
                            DoubleColorItem(
                                Color.parseColor(dataInfo[0].values[index]),
                                Color.parseColor(dataInfo[1].values[index])
                            )
                        )
                        index ++
                    }
                }
            }else{
                Log.i(TAG, "current entry resources Exception")
            }
        }

        /**
         * Repeating the current index does nothing. An index outside the item range throws.
         * Example: selectedIndex 1 and newIndex 3 clears item 1, sets item 3 and notifies both
         * positions.
         */
        fun selectItem(newIndex:Int, f: Boolean){
            if(newIndex == selectedIndex){
                return
            }

            if(selectedIndex >= 0){
                val item = items[selectedIndex]
                val selected:Boolean = item.selected

                if(selected){
                    item.selected = false
                }

                if(selected){
                    // Rebinds only this row, and onBindViewHolder reads the flag just cleared.
                    notifyItemChanged(selectedIndex)
                }
            }

            if(newIndex >= 0){
                val item = items[newIndex]
                val changed:Boolean = (true != item.selected)
                if(changed){
                    item.selected = true
                }

                if(changed){
                    notifyItemChanged(newIndex)
                }
            }
            // Stored after the notifications so the next call compares against it.
            selectedIndex = newIndex

            // A negative index clears the selection but is never published, even with f set.
            if(newIndex >= 0 && f){
                selection.setValue(newIndex)
            }
        }

        override fun getItemCount(): Int {
            // Zero when construction found fewer than two lists, so the list shows nothing.
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoubleColorViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.pa_edit_maml_item_circle_double_color, parent, false)
            val viewHolder = DoubleColorViewHolder(view)
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: DoubleColorViewHolder, position: Int) {
            val colorA = items[position].colorA
            val colorB = items[position].colorB

            viewHolder.doubleColorView.setPaintColor(colorA, colorB)
            // Resource 0 removes the ring from a recycled row that was selected before.
            val res = if(items[position].selected) R.drawable.pa_edit_maml_double_color_outer else 0
            viewHolder.itemView.setBackgroundResource(res)
            // One-based label, so position 0 is announced as "1".
            viewHolder.itemView.setContentDescription((position + 1).toString())
        }
    }
    init {
        adapter = DoubleColorAdapter(rv.context, config.colors,selection)
        rv.adapter = adapter
        val res: Resources = rv.context.resources
        // This edge size, the item spacing and the RTL flag are passed to EdgeSpacingDecoration.
        val edge = res.getDimensionPixelSize(R.dimen.dp_17)
        val space = res.getDimensionPixelSize(R.dimen.pa_edit_item_color_space)
        val isRtl = rv.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        rv.addItemDecoration(EdgeSpacingDecoration(isRtl, edge, space))
        rv.addOnItemTouchListener(this)
    }
}
