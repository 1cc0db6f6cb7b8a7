/*
 * Builds a row of image tiles directly inside a FlowLayout, one inflated view per non-null path in
 * the config, and keeps exactly one tile marked as selected. The init block fills items and
 * viewHolders in the same order, so index i in both lists refers to the same tile. select clears
 * the old item's flag and sets the new one. It repaints only the tiles whose flag changed through
 * refreshItem, then publishes the chosen path on selection. setText maps a path back to its index
 * and goes through select, so programmatic and user choices take the same route.
 */
package app.colorpicker

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.ResourceManager
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import app.privonex.task.EditItemDimens
import com.miui.personalassistant.service.travel.views.IndexedClickListener
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.views.FlowLayout

class FlowImageSelector(val flowLayout: FlowLayout, val config: ImageSelectConfig, val resourceManager: ResourceManager) : TextSelection {
    val selection = MutableLiveData<String?>()
    val items = ArrayList<ImageItem>()
    
    val inflater = LayoutInflater.from(flowLayout.context)
    var selectedPosition = -1
    val resources: Resources = flowLayout.resources
    /**
     * Added on both sides of every tile so the outer selection background has room around the
     * image.
     */
    val borderWidth = resources.getDimensionPixelSize(R.dimen.pa_edit_maml_select_item_border_width)
    
    class ImageItem(val path: String, var selected: Boolean = false)
    class ItemViewHolder2(val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(com.miui.miuiwidget.R.id.image)!!
    }

    val viewHolders = ArrayList<ItemViewHolder2>()

    init {
        val isLarge = EditItemDimens.isLargeScreen
        // The preview margin is used only on tablets that are not large screens and have preview
        // enabled; large screens get their own margin; every other case uses the default.
        val horizontalMarginRes = if (!isLarge && EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) R.dimen.pa_edit_item_Select_Image_flowlayout_margin_horizontal_preview else if (isLarge) R.dimen.pa_edit_item_Select_Image_flowlayout_margin_horizontal_large else R.dimen.pa_edit_item_Select_Image_flowlayout_margin_horizontal
        ViewUtils2.setMarginsRes(
            flowLayout,
            horizontalMarginRes,
            -1,
            horizontalMarginRes,
            -1
        )

        for (image in config.values) {
            if (image != null) {
                items.add(ImageItem(image))
            }
        }

        if (config.values.isEmpty()) {
            Log.e("SelectImageFlow", "addConfigViews err: config.values is empty.")
        } else {
            // Runs in items order so that viewHolders[i] stays paired with items[i], which
            // refreshItem relies on.
            items.forEachIndexed { index, imageItem ->
                Log.e("SelectImageFlow", "addConfigViews add value[$index][$imageItem]")

                val view = inflater.inflate(R.layout.pa_maml_edit_image_item, flowLayout, false)

                // The tile is the image plus a border on each side, e.g. a 100x60 config with a 4
                // px border gives a 108x68 tile around a 100x60 image.
                val borderMeasure = borderWidth * 2
                view.layoutParams.height = config.height + borderMeasure
                view.layoutParams.width = config.width + borderMeasure
                val holder = ItemViewHolder2(view)
                holder.image.layoutParams.height = config.height
                holder.image.layoutParams.width = config.width
                
                view.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.marginStart =
                            resources.getDimensionPixelSize(R.dimen.pa_edit_item_Select_Image_flowlayout_item_margin)
                        it.marginEnd =
                            resources.getDimensionPixelSize(R.dimen.pa_edit_item_Select_Image_flowlayout_item_margin)
                    }
                }

                val (first, second) = view to holder
                viewHolders.add(second)
                flowLayout.apply { 
                    first.setOnClickListener(IndexedClickListener(this@FlowImageSelector, 1))
                    // Announces the tile by its 1-based position, so the first tile reads "1".
                    first.contentDescription = (index + 1).toString()

                    val bitmap = resourceManager.getBitmap(imageItem.path)
                    if (bitmap != null) {
                        second.image.setImageBitmap(bitmap)
                    } else {
                        // A path with no loadable bitmap still gets a tile, shown as a plain gray
                        // square.
                        second.image.setImageDrawable(ColorDrawable(Color.GRAY))
                    }

                    // Every item is created unselected, so at construction this clears the
                    // background; the outline appears only after select.
                    second.view.setBackgroundResource(if (imageItem.selected) R.drawable.pa_edit_maml_image_outer else 0)

                    addView(first)
                }
            }
        }
    }

    override fun getText() = selection

    /**
     * Repaints only the background of one tile; position must be below items.size, and negative
     * values are logged and ignored.
     */
    fun refreshItem(position: Int) {
        if (position < 0) {
            Log.e("SelectImageFlow", "notifyItemChanged err: position invalidate [$position]")
            return
        }

        val item = items[position]
        // viewHolders is empty when the config had no values, so there is nothing to repaint.
        if (viewHolders.isNotEmpty()) {
            viewHolders[position].view.setBackgroundResource(if (item.selected) R.drawable.pa_edit_maml_image_outer else 0)
        }
    }

    /**
     * Re-selecting the current position returns early, so selection does not emit the same path
     * twice; e.g. with 2 selected, select(0) clears and repaints item 2, marks and repaints item
     * 0, then posts item 0's path.
     */
    fun select(position: Int) {
        val lastPosition = selectedPosition
        if (position == lastPosition)
            return
        if (lastPosition >= 0) {
            val lastItem = items[lastPosition]
            val lastSelected = lastItem.selected
            if (lastSelected) {
                lastItem.selected = false
            }
            if (lastSelected) {
                refreshItem(lastPosition)
            }
        }

        val item = items[position]
        val selected = item.selected
        if (!selected) {
            item.selected = true
        }
        if (!selected) {
            refreshItem(position)
        }
        selectedPosition = position
        // setValue is LiveData's synchronous setter and must be called on the main thread.
        selection.setValue(items[position].path)
    }

    /**
     * A null text or a path not in items leaves the current selection unchanged.
     */
    override fun setText(text: String?) {
        if (text != null) {
            val idx = items.indexOfFirst { it.path == text }
            if (idx > -1)
                select(idx)
        }
    }
}
