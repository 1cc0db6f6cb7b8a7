/*
 * Shows a row of circular swatches in a RecyclerView, where the swatch at position i combines the
 * value at index i from every color list in the config, and keeps one selected position. The
 * presenter and its adapter share one MutableLiveData: the presenter creates it and passes it to
 * the adapter in init. A tap reaches onItemClick, which updates the adapter's selectedPosition,
 * rebinds every row and publishes the index. setAlignIndex applies an index from outside without
 * publishing it. The item count comes from the first color list, so every other list needs at
 * least that many values.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.CircleColorView
import app.privonex.task.EditItemDimens

class CircleColorGroupPresenter(view: RecyclerView, config: ColorGroupConfig) :
    RecyclerViewClickListener(view), AlignSelection {

    /**
     * Shared with the adapter. Only a tap in onItemClick writes to it, never setAlignIndex.
     */
    private val selection = MutableLiveData<Int>()

    private val adapter: CircleColorAdapter

    override fun getAlignIndex(): MutableLiveData<Int> {
        return selection
    }

    override fun setAlignIndex(index: Int?) {
        // The index must be non-null. Re-applying the current position returns before any rebind.
        if (index!! == adapter.selectedPosition) return

        adapter.selectedPosition = index
        // Every row is rebound because both the old and the new selected row must redraw, and
        // onBindViewHolder reads selectedPosition to decide each ring.
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        if (position == adapter.selectedPosition) return

        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()

        // Published only on the tap path, so an index restored through setAlignIndex is not sent
        // back to observers.
        adapter.selection.setValue(adapter.selectedPosition)
    }

    class CircleColorAdapter(
        config: ColorGroupConfig,
        rv: RecyclerView,
        val selection: MutableLiveData<Int>
    ) : RecyclerView.Adapter<CircleColorViewHolder?>() {
        private val inflater: LayoutInflater = LayoutInflater.from(rv.context)
        private val config: ColorGroupConfig = config
        /**
         * -1 means nothing is selected, because no adapter position equals it.
         */
        var selectedPosition: Int = -1
        /**
         * Scratch list reused by every bind. It is cleared at the start of each bind, so it only
         * ever holds the current position's colors.
         */
        private val items: MutableList<String> = ArrayList()

        override fun getItemCount(): Int {
            // Indexing [0] throws when the config has no color lists.
            return config.colors[0]!!.values.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleColorViewHolder {
            val view: View = inflater.inflate(R.layout.pa_edit_maml_item_circle_color, parent, false)
            return CircleColorViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: CircleColorViewHolder, position: Int) {
            items.clear()

            // one color per config entry at this position
            val iterator = config.colors.iterator()
            while (iterator.hasNext() != false) {
                // Example: with lists ["#F00","#0F0"] and ["#00F","#FFF"], position 1 collects
                // ["#0F0","#FFF"]. A list shorter than the first one throws here.
                items.add(iterator.next()!!.values[position])
            }

            // One-based label, so position 0 is announced as "1".
            val description = (position + 1).toString()
            val colorView: CircleColorView? = viewHolder.colorView

            colorView?.setContentDescription(description)
            colorView?.setColorList(0, items)
            colorView?.setSelect(position == selectedPosition)
            colorView?.invalidate()
        }
    }

    class CircleColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: CircleColorView

        init {
            // The inflated layout's root must be a CircleColorView, or this cast throws.
            colorView = view as CircleColorView
        }
    }

    init {
        val adapter = CircleColorAdapter(config, view, this.selection)
        this.adapter = adapter

        view.adapter = adapter
        val res = view.context.resources
        // The preview layout is checked first, then large screen, then the default margin.
        val pxMargin = when {
            EditItemDimens.isPreviewLayout() -> res.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin_preview)
            EditItemDimens.isLargeScreen -> res.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin_large)
            else -> res.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_item_horizontal_margin)
        }
        val pxSpace = res.getDimensionPixelSize(EditItemDimens.getListItemMargin())
        val isRtl = (view.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        view.addItemDecoration(EdgeSpacingDecoration(isRtl, pxMargin, pxSpace))
        // Registering this presenter as a touch listener is what routes taps on rows to
        // onItemClick.
        view.addOnItemTouchListener(this)
    }
}
