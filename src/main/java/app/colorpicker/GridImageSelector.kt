/*
 * Shows at most the first six configured images in a RecyclerView grid and tracks a single
 * selected image. Touches registered through the base listener arrive at onItemClick, which hands
 * the position to the adapter. The inner GridAdapter owns the items and selectedPosition. Its
 * select flips flags and calls notifyItemChanged with a payload, so the payload bind overload only
 * swaps the background instead of reloading the bitmap. The chosen path is then written to the
 * selection LiveData that the selector shares with the adapter.
 */
package app.colorpicker

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.ResourceManager
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.view.FenriLiaImageView

class GridImageSelector(recyclerView: RecyclerView, val config: ImageSelectConfig, val resourceManager: ResourceManager, isTablet: Boolean) : RecyclerViewClickListener(recyclerView) {
    val recyclerView2: RecyclerView = recyclerView
    /**
     * The same instance is passed to the adapter, which is the only writer.
     */
    val selection = MutableLiveData<String>()
    val adapter: GridAdapter

    class ImageItem(val path: String, var selected: Boolean = false)

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(com.miui.miuiwidget.R.id.image)!!
    }

    val layoutManager: GridLayoutManager?

    init {
        val resources = recyclerView.context.resources
        val marginHorizon = resources.getDimensionPixelSize(R.dimen.pa_edit_maml_image_list_margin_horizon)
        val itemMarginHorizon = resources.getDimensionPixelSize(R.dimen.pa_edit_maml_image_list_item_margin_horizon)
        // Caps the grid at six entries; with nine values only indices 0 to 5 are shown and can be
        // selected.
        adapter = if (config.values.size > 6) {
            GridAdapter(config.values.subList(0, 6), recyclerView, selection)
        } else {
            GridAdapter(config.values, recyclerView, selection)
        }

        recyclerView.adapter = adapter

        // Three columns only in landscape on a non-tablet; portrait, or any tablet, gets two.
        val spanCount = if (
            recyclerView.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT &&
            !isTablet
        ) 3 else 2
        layoutManager = GridLayoutManager(recyclerView.context, spanCount)
        recyclerView.layoutManager = layoutManager

        // The decoration gets the list margin plus the item margin, then the item margin alone,
        // along with the same span count as the layout manager.
        recyclerView.addItemDecoration(
            GridItemDecoration(
                marginHorizon + itemMarginHorizon,
                itemMarginHorizon,
                spanCount,
            )
        )

        // Without this registration no touches reach onItemClick and nothing can be selected.
        recyclerView.addOnItemTouchListener(this)
    }

    override fun onItemClick(position: Int) {
        adapter.select(position)
    }


    inner class GridAdapter(images: List<String>, view: RecyclerView, val selection: MutableLiveData<String>): RecyclerView.Adapter<ImageViewHolder>() {
        val items = ArrayList<ImageItem>()

        val inflater = LayoutInflater.from(view.context)
        var selectedPosition = -1
        init {
            for (image in images) {
                if (image != null) {
                    items.add(ImageItem(image))
                }
            }
        }
        /**
         * Full bind with no payload: sets the outline when selected, a 1-based content
         * description, and the bitmap, or gray when none loads.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = items[position]

            holder.itemView.setBackgroundResource(if (item.selected) R.drawable.pa_edit_maml_image_outer else 0)
            holder.itemView.contentDescription = (position + 1).toString()

            val bitmap = resourceManager.getBitmap(item.path)
            val image = holder.image
            if (bitmap != null) {
                image.setImageBitmap(bitmap)
            } else {
                image.setImageDrawable(ColorDrawable(Color.GRAY))
            }
        }

        /**
         * Same selection rule as a toggle: a repeat position is a no-op, otherwise the old item is
         * cleared and the new one set; payload 1 sends both rebinds down the background-only path.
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
                    notifyItemChanged(lastPosition, 1)
                }
            }

            val item = items[position]
            val selected = item.selected
            if (!selected) {
                item.selected = true
            }
            if (!selected) {
                notifyItemChanged(position, 1)
            }
            selectedPosition = position
            selection.setValue(items[position].path)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = inflater.inflate(R.layout.pa_maml_edit_image_list_item, parent, false)
            val image = view.findViewById<FenriLiaImageView>(com.miui.miuiwidget.R.id.image)
            // toFloat avoids integer division, e.g. 160 by 90 gives about 1.78 rather than 1; a
            // config height of 0 yields an infinite or NaN ratio.
            image!!.setWidthHeightRatio(config.width / config.height.toFloat())
            return ImageViewHolder(view)
        }

        /**
         * Any payload means only the selection changed, so the bitmap lookup in the full bind is
         * skipped.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                holder.itemView.setBackgroundResource(if (items[position].selected) R.drawable.pa_edit_maml_image_outer else 0)
            }
        }
    }
}
