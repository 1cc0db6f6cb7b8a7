/*
 * Builds a row of selectable image tiles inside a flow layout, one tile for each image path in the
 * config. Each path gets an ImageItem and an inflated ItemHolder, and tiles are added to the flow
 * layout in path order, so the same index refers to the same tile in items, itemHolders and the
 * layout's children. setValues takes an array where 1.0 marks a selected entry, updates each
 * item's flag and redraws it through notifyItemChanged. notifyItemChanged restyles the tile
 * outline and the check icon for the config's shape type, and getImageData hands the host the
 * selectedState LiveData.
 */
package app.colorpicker

import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.miui.maml.ResourceManager
import com.miui.maml.widget.edit.MultiImageSelect
import com.miui.personalassistant.R
import app.privonex.task.EditItemDimens
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.FlowLayout
import java.util.Locale

class MultiImageSelectAdapter(
    val flowLayout: FlowLayout,
    val config: MultiImageSelect,
    val resourceManager: ResourceManager
) : EditPreviewHost {
    /**
     * Returned as-is by getImageData for the host to observe.
     */
    val selectedState = MutableLiveData<DoubleArray?>()
    val inflater: LayoutInflater = LayoutInflater.from(flowLayout.context)
    val items = ArrayList<ImageItem>()
    /**
     * Copied from the config once, at construction.
     */
    val single = config.single
    /**
     * -1 means no selection; setValues leaves the last index whose value is 1.0 here, so [0.0,
     * 1.0, 1.0] gives 2.
     */
    var selectedIndex = -1
    /**
     * Filled in the same order as items, so notifyItemChanged can pair items[i] with
     * itemHolders[i].
     */
    val itemHolders = ArrayList<ItemHolder>()

    /**
     * index is the item's position in config.values and in items.
     */
    inner class ImageItem(val imagePath: String, val index: Int) {
        var selected: Boolean = false

        override fun toString(): String {
            return "select=$selected, imagePath=$imagePath, index=$index"
        }
    }

    inner class ItemHolder(val itemView: View) {
        /**
         * The non-null assertions throw at construction if the inflated layout lacks any of these
         * views.
         */
        val imageRootView: FrameLayout = itemView.findViewById<FrameLayout>(R.id.imageRootView)!!
        val image: ImageView = itemView.findViewById<ImageView>(com.miui.miuiwidget.R.id.image)!!
        val iconSelected: ImageView

        init {
            // The subtitle view is looked up and type-checked but not kept.
            itemView.findViewById<View>(R.id.subTitle) as TextView
            iconSelected = itemView.findViewById<ImageView>(R.id.iconSelected)!!
        }
    }

    /**
     * An entry counts as selected only when it is exactly 1.0, and any other value clears the
     * item's flag; a null array changes nothing.
     */
    override fun setValues(data: DoubleArray?) {
        data?.forEachIndexed { i, d ->
            items[i].selected = d == 1.toDouble()
            notifyItemChanged(i)
            if (d == 1.toDouble()) {
                selectedIndex = i
            }
        }
    }

    override fun clearImage() {
        if (items.isEmpty()) {
            Log.e("SelectMultiImageFlow", "onUiModeChanged: empty data.")
            return
        }
        for (i in items.indices) {
            if (i < itemHolders.size) {
                val holder = itemHolders[i]
            }
        }
    }

    init {
        Locale.getDefault().apply {
            Locale.getDefault().apply {
                String.format("%s_%s", language, country)
            }
        }
        // The large-screen margin takes priority, then the tablet-with-preview margin, then the
        // default.
        val marginRes = if (EditItemDimens.isLargeScreen) {
            R.dimen.pa_edit_item_Select_Multi_Image_flowlayout_margin_horizontal_large
        } else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) {
            R.dimen.pa_edit_item_Select_Multi_Image_flowlayout_margin_horizontal_preview
        } else {
            R.dimen.pa_edit_item_Select_Multi_Image_flowlayout_margin_horizontal
        }
        // The same margin resource is used on the left and the right, so the flow layout stays
        // horizontally centred.
        ViewUtil.setMarginsRes(flowLayout, marginRes, -1, marginRes, -1)
        var index = 0
        for (path in config.values) {
            items.add(ImageItem(path, index))
            ++index
        }
        if (config.values.isEmpty()) {
            Log.e("SelectMultiImageFlow", "addConfigViews err: config.values is empty.")
        }
        items.forEachIndexed { i, item ->
            Log.e("SelectMultiImageFlow", "addConfigViews add value[$i][$item]")
            val inflate = inflater.inflate(
                R.layout.pa_maml_edit_multi_image_item2,
                flowLayout,
                false
            )
            // Each holder is stored before it is styled, which keeps itemHolders in step with
            // items.
            ItemHolder(inflate).also {
                    itemHolders.add(it)
                    val layoutParams = it.imageRootView.layoutParams
                    // The stroke padding is doubled to cover both sides, so a 100×100 config with
                    // 4 px padding gives a 108×108 image root.
                    val strokePadding = inflate.resources
                        .getDimensionPixelOffset(R.dimen.pa_edit_maml_select_item_background_stroke_width_padding) * 2
                    layoutParams.height = config.height + strokePadding
                    layoutParams.width = config.width + strokePadding
                    // The root's top and right margins are zeroed only for a non-zero shape type.
                    if (layoutParams is ViewGroup.MarginLayoutParams && config.shapeType != 0) {
                        layoutParams.rightMargin = 0
                        layoutParams.topMargin = 0
                    }
                    // The item was inflated with the flow layout as root and attachToRoot false,
                    // so it already carries layout params generated by the flow layout.
                    val itemLayoutParams = inflate.layoutParams
                    if (itemLayoutParams is ViewGroup.MarginLayoutParams) {
                        itemLayoutParams.marginStart = inflate.resources
                            .getDimensionPixelSize(R.dimen.pa_edit_item_Select_Image_flowlayout_item_margin)
                        itemLayoutParams.marginEnd = inflate.resources
                            .getDimensionPixelSize(R.dimen.pa_edit_item_Select_Image_flowlayout_item_margin)
                    }
                    inflate.setOnClickListener(SelectionClickListener(this))
                    // The description is the 1-based position, so the first tile reads "1".
                    inflate.contentDescription = (i + 1).toString()
                    // Items were just created with selected false, so every tile starts in the
                    // unselected style.
                    EditPreviewHost.EditPreviewHelper.setOuterOval(
                        it.image,
                        config.shapeType,
                        item.selected
                    )
                    EditPreviewHost.EditPreviewHelper.setImageVisibility(
                        it.iconSelected,
                        item.selected,
                        config.shapeType
                    )
                    // Adding in list order keeps the child order matching item indices.
                    flowLayout.addView(inflate)
                }
        }
    }

    override fun getImageData(): MutableLiveData<DoubleArray?> {
        return selectedState
    }

    /**
     * Only forwards to the shared helper.
     */
    override fun bindImage(imageView: ImageView, bitmap: Bitmap?, flag: Boolean) {
        EditPreviewHost.EditPreviewHelper.setImageOrPlaceholder(imageView, bitmap, flag)
    }

    override fun onScreenConfigurationChanged() {
    }

    fun notifyItemChanged(i: Int) {
        // A negative position is logged and ignored.
        if (i < 0) {
            Log.e("SelectMultiImageFlow", "notifyItemChanged err: position invalidate [$i]")
            return
        }
        val item = items[i]
        // With no holders, the item's flag is read but nothing is redrawn.
        if (!itemHolders.isEmpty()) {
            val itemHolder = itemHolders[i]
            EditPreviewHost.EditPreviewHelper.setOuterOval(
                itemHolder.image,
                config.shapeType,
                item.selected
            )
            EditPreviewHost.EditPreviewHelper.setImageVisibility(
                itemHolder.iconSelected,
                item.selected,
                config.shapeType
            )
        }
    }
}
