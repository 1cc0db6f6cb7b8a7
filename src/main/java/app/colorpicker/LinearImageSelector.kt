/*
 * Lays out every configured image in a horizontal RecyclerView and keeps one of them selected,
 * exposing the chosen path as LiveData. Clicks come in through onItemClick. External text comes in
 * through setText, which looks up the path in the adapter's items. Both routes end in
 * LinearAdapter.select, which updates the flags and selectedPosition and posts the path. It
 * rebinds changed rows with a payload, so only their background is redrawn. Unselected rows get an
 * inner background only when HyperMaterialUtil reports support, and otherwise have none.
 */
package app.colorpicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.ResourceManager
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import app.privonex.task.EditItemDimens
import com.miui.personalassistant.picker.util.HyperMaterialUtil

class LinearImageSelector(view: RecyclerView, val config: ImageSelectConfig, val resourceManager: ResourceManager): RecyclerViewClickListener(view), TextSelection {
    val selection = MutableLiveData<String?>()
    val adapter: LinearAdapter

    class ImageItem(val path: String, var selected: Boolean = false)

    class ImageViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(com.miui.miuiwidget.R.id.image)!!
    }

    init {
        val resources = view.context.resources
        // Preview layout takes priority over large screen, because the when checks it first;
        // everything else uses the default margin.
        val marginHorizontal = resources.getDimensionPixelSize(when {
            EditItemDimens.isPreviewLayout() -> R.dimen.pa_edit_maml_edit_image_margin_horizontal_preview
            EditItemDimens.isLargeScreen -> R.dimen.pa_edit_maml_edit_image_margin_horizontal_large
            else -> R.dimen.pa_edit_maml_edit_image_margin_horizontal
        })
        val margin = resources.getDimensionPixelSize(EditItemDimens.getListItemMargin())

        // Unlike the grid, every configured value is passed with no cap on the count.
        adapter = LinearAdapter(config.values, view, selection)
        view.adapter = adapter

        val layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        view.layoutManager = layoutManager

        val res = view.context.resources
        // The first argument is true when the layout is right-to-left.
        val decoration = EdgeSpacingDecoration(
            res.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL,
            marginHorizontal,
            margin
        )
        view.addItemDecoration(decoration)

        // Clicks only reach onItemClick after this listener is registered on the list.
        view.addOnItemTouchListener(this)
    }

    override fun getText(): MutableLiveData<String?> {
        return selection
    }

    /**
     * A null text or an unknown path leaves the selection as it is; otherwise it behaves exactly
     * like a tap on that item.
     */
    override fun setText(text: String?) {
        if (text != null) {
            val idx = adapter.items.indexOfFirst { it.path == text }
            if (idx > -1)
                adapter.select(idx)
        }
    }

    override fun onItemClick(position: Int) {
        adapter.select(position)
    }

    inner class LinearAdapter(images: List<String>, view: RecyclerView, val selection: MutableLiveData<String?>): RecyclerView.Adapter<ImageViewHolder>() {
        val items = ArrayList<ImageItem>()

        val inflater = LayoutInflater.from(view.context)
        var selectedPosition = -1
        /**
         * Doubled in onCreateViewHolder so the row is larger than the image by one border on each
         * side.
         */
        val borderWidth = view.resources.getDimensionPixelSize(R.dimen.pa_edit_maml_select_item_border_width)
        init {
            for (image in images) {
                if (image != null) {
                    items.add(ImageItem(image))
                }
            }
        }
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = items[position]

            // Selection wins over the inner style; an unselected row shows the inner background
            // only where supported, and otherwise none.
            holder.itemView.setBackgroundResource(when {
                item.selected -> R.drawable.pa_edit_maml_image_outer
                HyperMaterialUtil.isHyperMaterialSupported(holder.itemView.context) -> R.drawable.pa_edit_maml_image_inner
                else -> 0
            })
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
         * A repeat position returns before posting; e.g. with 1 selected, select(3) clears row 1,
         * marks row 3, rebinds both with payload 1 and posts row 3's path.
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

        /**
         * Sizes are fixed from the config at creation, e.g. 120x80 with a 4 px border gives a
         * 128x88 row around a 120x80 image, so every recycled holder keeps them.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = inflater.inflate(R.layout.pa_maml_edit_image_item, parent, false)
            val borderMeasure = borderWidth * 2
            view.layoutParams.height = config.height + borderMeasure
            view.layoutParams.width = config.width + borderMeasure
            val holder = ImageViewHolder(view)
            holder.image.layoutParams.height = config.height
            holder.image.layoutParams.width = config.width
            return holder
        }

        override fun onBindViewHolder(
            holder: ImageViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A non-empty payload comes from select and only needs the background changed; the
            // choice of background must stay in step with the full bind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                holder.itemView.setBackgroundResource(when {
                    items[position].selected -> R.drawable.pa_edit_maml_image_outer
                    HyperMaterialUtil.isHyperMaterialSupported(holder.itemView.context) -> R.drawable.pa_edit_maml_image_inner
                    else -> 0
                })
            }
        }
    }
}
