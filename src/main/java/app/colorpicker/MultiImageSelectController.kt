/*
 * Shows a horizontal RecyclerView of selectable images built from multiImageSelect.values, with
 * each item's selected flag kept in ImageAdapter and the selection published through
 * selectLiveData as a DoubleArray of 1.0 and 0.0 flags. onItemClick either moves the single
 * selection or toggles an item while keeping the last selected one, then posts a new flag array
 * sized to the larger of values and items. setValues works the other way, reading such an array
 * back into the items and refreshing each row. Binding sizes each cell from the select's width,
 * height and a scale factor, and picks the subtitle, the night-mode image and the accessibility
 * text by locale.
 */
package app.colorpicker

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.privonex.task.EditItemDimens
import com.miui.maml.ResourceManager
import com.miui.maml.widget.edit.MultiImageSelect
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.edititems.BasicEditItemView
import com.miui.personalassistant.utils.DeviceUtils
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

class MultiImageSelectController(
   view: RecyclerView,
   private val multiImageSelect: MultiImageSelect,
   private val resourceManager: ResourceManager) :
   RecyclerViewClickListener(view), EditPreviewHost {

   /**
    * Holds the latest selection flags; onItemClick posts to it and getImageData hands it to the
    * host.
    */
   private val selectLiveData = MutableLiveData<DoubleArray?>()

   override fun getImageData() = selectLiveData

   private val adapter: ImageAdapter

   override fun bindImage(view: ImageView, bitmap: Bitmap?, isTest: Boolean) {
      EditPreviewHost.EditPreviewHelper.setImageOrPlaceholder(view, bitmap, isTest)
   }

   /**
    * Applies an external flag array. Entry i equal to exactly 1.0 selects the item built from
    * value i, and a shorter array leaves the remaining items unselected. A length mismatch with
    * values is only logged. selectedIndex ends at the last selected position; e.g. arr = [0.0,
    * 1.0, 1.0] leaves it at 2. A null array changes nothing.
    */
   override fun setValues(arr: DoubleArray?) {
      val imageAdapter = adapter
      if (arr == null) {
         return
      }
      if (arr.size != multiImageSelect.values.size) {
         Log.e("SelectMultiImage", "setSelect: size mismatch, arr=${arr.size}, values=${multiImageSelect.values.size}")
      }
      // Reset first so that an all-zero array leaves no position selected.
      imageAdapter.selectedIndex = -1
      imageAdapter.items.forEachIndexed { index, imageItem ->
         imageItem.selected = imageItem.index < arr.size && arr[imageItem.index] == 1.0
         imageAdapter.notifyItemChanged(index)
         if (imageItem.selected) {
            imageAdapter.selectedIndex = index
         }
      }
   }

   /**
    * Rebinds every row, which loads each bitmap again through onBindViewHolder.
    */
   override fun clearImage() {
      adapter.notifyDataSetChanged()
   }

   /**
    * One cell. index is the position in multiImageSelect.values and keys both the flag array and
    * subtitleList; selected is changed by clicks and by setValues.
    */
   class ImageItem(
      val path: String,
      val index: Int) {
      var selected: Boolean = false
   }

   inner class ImageAdapter(images: List<String>, view: RecyclerView, val selectLiveData: MutableLiveData<DoubleArray?>) : RecyclerView.Adapter<ImageViewHolder>() {
      /**
       * Key in language_COUNTRY form, such as en_US, read once per adapter and used for titleMap
       * lookups.
       */
      private val localeKey = Locale.getDefault().run {
         "${language}_$country"
      }

      val items = ArrayList<ImageItem>()

      private val inflater = LayoutInflater.from(view.context)

      /**
       * Adapter position of the current single selection, or -1 when there is none; onItemClick
       * compares each click against it.
       */
      var selectedIndex = -1

      val singleSelect = multiImageSelect.single

      /**
       * Items keep their source index so that flag positions stay aligned with values.
       */
      init {
         images.forEachIndexed { index, s ->
            if (s != null) {
               items.add(ImageItem(s, index))
            }
         }
      }

      /**
       * Cell size is the select's width and height times the scale factor, plus the stroke padding
       * on both sides; e.g. width 100, factor 1.5 and padding 4 give 150 + 8 = 158 px. For any
       * shapeType other than 0, the right and top margins are set to zero.
       */
      private fun updateImageSize(imageRootView: View) {
         val layoutParams = imageRootView.layoutParams
         if (layoutParams != null) {
            val backgroundStrokeWidthPadding = imageRootView.resources.getDimensionPixelOffset(R.dimen.pa_edit_maml_select_item_background_stroke_width_padding)
            // 图片与外形之间的padding
            val scaleFactor = BasicEditItemView.getImageScaleFactor(imageRootView.context)
            Log.i("SelectMultiImage", "updateImageRootSize: scaleFactor = $scaleFactor")
            layoutParams.height = (multiImageSelect.height * scaleFactor).roundToInt() + backgroundStrokeWidthPadding * 2
            layoutParams.width = (multiImageSelect.width * scaleFactor).roundToInt() + backgroundStrokeWidthPadding * 2

            if (layoutParams is ViewGroup.MarginLayoutParams) {
               if (multiImageSelect.shapeType != 0) {
                  layoutParams.rightMargin = 0
                  layoutParams.topMargin = 0
               }
            }
            // Assigning layoutParams again makes the view request a layout with the new size.
            imageRootView.layoutParams = layoutParams
         }
      }

      override fun getItemCount(): Int {
         return items.size
      }

      /**
       * Full bind: size, selection frame and tick, bitmap, subtitle and content description.
       */
      override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
         updateImageSize(holder.imageRootView)
         val item = items[position]
         val imageView = holder.image
         EditPreviewHost.EditPreviewHelper.setOuterOval(imageView, multiImageSelect.shapeType, item.selected)
         EditPreviewHost.EditPreviewHelper.setImageVisibility(holder.iconSelected, item.selected, multiImageSelect.shapeType)
         val bitmap = resourceManager.getBitmap(item.path)
         EditPreviewHost.EditPreviewHelper.bindImageWithoutAnimation(this@MultiImageSelectController, imageView, bitmap)
         // subtitleList is indexed by the item's source index, not by its adapter position.
         val subTitleConfig = multiImageSelect.subtitleList?.get(item.index)
         val subTitle = holder.subTitle
         if (subTitleConfig != null) {
            // The locale subtitle from titleMap comes first and the generic subtitle is the
            // fallback. When both are empty, the subtitle is set INVISIBLE, so it still takes up
            // its space in the cell.
            var subTitleSmallOldVersion = subTitleConfig.titleMap!![localeKey]?.subtitle
            if (subTitleSmallOldVersion.isNullOrEmpty()) {
               subTitleSmallOldVersion = subTitleConfig.subtitle
               if (subTitleSmallOldVersion.isNullOrEmpty()) {
                  subTitle.visibility = View.INVISIBLE
               } else {
                  subTitle.text = if (subTitleSmallOldVersion.isNullOrEmpty()) {
                     subTitleConfig.subtitle
                  } else {
                     subTitleSmallOldVersion
                  }
                  subTitle.visibility = View.VISIBLE
                  subTitle.setTextColor(subTitle.resources.getColor(R.color.pa_edit_item_sub_title_color))
               }
            } else {
               subTitle.text = if (subTitleSmallOldVersion.isNullOrEmpty()) {
                  subTitleConfig.subtitle
               } else {
                  subTitleSmallOldVersion
               }
               subTitle.visibility = View.VISIBLE
               subTitle.setTextColor(subTitle.resources.getColor(R.color.pa_edit_item_sub_title_color))
            }
            // 支持ValueDark
            if (!TextUtils.isEmpty(subTitleConfig.valueDark) && DeviceUtils.isNightMode()) {
               // In night mode a non-empty valueDark replaces the bitmap bound above; if that
               // bitmap is null, the normal image stays.
               resourceManager.getBitmap(subTitleConfig.valueDark)?.let {
                  EditPreviewHost.EditPreviewHelper.bindImageWithoutAnimation(this@MultiImageSelectController, imageView, it)
               }
            }
            // 无障碍适配
            var description = (subTitleConfig.titleMap!![localeKey]?.contentDescription)
            // The description falls back from the locale titleMap entry, to the generic
            // contentDescription, and then to the visible subtitle text.
            if (description.isNullOrEmpty()) {
               description = subTitleConfig.contentDescription
            }
            if (description.isNullOrEmpty() && subTitle.visibility == View.VISIBLE) {
               description = subTitle.text.toString()
            }
            // Cleared first so that a reused holder cannot keep an earlier item's description.
            holder.itemView.contentDescription = null
            if (!description.isNullOrEmpty()) {
               holder.itemView.contentDescription = holder.itemView.resources.run {
                  // Single select uses one wording. Multi select has separate wordings for
                  // unselected, selected among several, and the only selected item.
                  if (singleSelect) {
                     getString(R.string.pa_accessibility_picker_widget_detail_select_image_single, description)
                  } else {
                     if (item.selected) {
                        if (items.count { it.selected } > 1) {
                           getString(R.string.pa_accessibility_picker_widget_detail_select_image_multi_selected, description)
                        } else {
                           getString(R.string.pa_accessibility_picker_widget_detail_select_image_multi_selected_only_one, description)
                        }
                     } else {
                        getString(R.string.pa_accessibility_picker_widget_detail_select_image_multi_unselect, description)
                     }
                  }
               }
            }
         } else {
            subTitle.visibility = View.INVISIBLE
         }
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
         val view = inflater.inflate(R.layout.pa_maml_edit_multi_image_item2, parent, false)
         val holder = ImageViewHolder(view)
         updateImageSize(holder.imageRootView)
         return holder
      }

      /**
       * Any payload, such as the 1 sent by onItemClick, takes the light path: it only resizes the
       * cell and redraws the frame and tick, leaving the bitmap and subtitle as they are.
       */
      override fun onBindViewHolder(holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
         if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
         } else {
            updateImageSize(holder.imageRootView)
            EditPreviewHost.EditPreviewHelper.setOuterOval(holder.image, multiImageSelect.shapeType, items[position].selected)
            EditPreviewHost.EditPreviewHelper.setImageVisibility(holder.iconSelected, items[position].selected, multiImageSelect.shapeType)
         }
      }
   }

   /**
    * Out-of-range positions are logged and ignored. Every other click ends by posting a new flag
    * array, except a repeat click on the current single selection, which returns early.
    */
   override fun onItemClick(position: Int) {
      adapter.run {
         if (position < 0 || position >= items.size) {
            Log.e("SelectMultiImage", "select err: invalid index $position, size=${items.size}")
            return
         }
         // Single select: the old item is cleared and the new one set, each with payload 1, so
         // only those two rows take the light rebind.
         if (singleSelect) {
            val currentIndex = selectedIndex
            if (position == currentIndex) {
               return
            }
            items.getOrNull(currentIndex)?.apply {
               val oldSelected = selected
               if (oldSelected) {
                  selected = false
               }
               if (oldSelected) {
                  notifyItemChanged(selectedIndex, 1)
               }
            }
            items[position].apply {
               if (!selected) {
                  selected = true
                  this@run.notifyItemChanged(position, 1)
               }
            }
            selectedIndex = position
         } else {
            // Multi select: a selected item is cleared only when another item is also selected, so
            // once anything is chosen at least one stays chosen. A refused click still posts the
            // unchanged flags. The full rebind also refreshes every row's description, whose
            // wording depends on the selected count.
            val item = items[position]
            var wantCancel = false
            if (item.selected) {
               items.filter { it.selected }.apply {
                  if (this.size == 1 && item == this[0]) {
                     Log.i("SelectMultiImage", "isCanChangeSelectStatus: want cancel the only one selected item, but prevent.")
                     wantCancel = true
                     // 只有一张图片时操作无效
                  }
               }
            }
            if (!wantCancel) {
               items[position].selected = !items[position].selected
               this@run.notifyDataSetChanged()
            }
         }

         // The length is the larger of values and items, so every item index fits. For example, 4
         // values with items 1 and 3 selected post [0.0, 1.0, 0.0, 1.0].
         val size = max(multiImageSelect.values.size, items.size)
         val selectValues = DoubleArray(size)
         items.filter { it.selected }.forEach { img ->
            if (img.index < size) {
               // 达到最大 size 后，不返回
               selectValues[img.index] = 1.0
            }
         }
         // postValue hands the array to observers on the main thread; if it is called again before
         // delivery, only the latest array is sent.
         this.selectLiveData.postValue(selectValues)
      }
   }

   /**
    * Each view is looked up once per holder; because of the !!, a layout that lacks any of these
    * ids fails when the holder is created.
    */
   class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val imageRootView: FrameLayout = view.findViewById<FrameLayout>(R.id.imageRootView)!!
      val image: ImageView = view.findViewById<ImageView>(com.miui.miuiwidget.R.id.image)!!
      val subTitle: TextView = view.findViewById<TextView>(R.id.subTitle)!!
      val iconSelected: ImageView = view.findViewById<ImageView>(R.id.iconSelected)!!
   }

   /**
    * The horizontal margin dimen is chosen by preview layout first, then by large screen, and
    * otherwise the default. It goes to EdgeSpacingDecoration together with the list item margin
    * and the RTL flag.
    */
   init {
      val resources = view.context.resources
      val margin = resources.getDimensionPixelSize(
         when {
            EditItemDimens.isPreviewLayout() -> {
               R.dimen.pa_edit_maml_edit_image_margin_horizontal_preview
            }

            EditItemDimens.isLargeScreen -> {
               R.dimen.pa_edit_maml_edit_image_margin_horizontal_large
            }

            else -> {
               R.dimen.pa_edit_maml_edit_image_margin_horizontal
            }
         }
      )
      val listItemMargin = resources.getDimensionPixelSize(EditItemDimens.getListItemMargin())

      // The adapter is built from values before it is attached, and the controller registers
      // itself as the item touch listener.
      adapter = ImageAdapter(multiImageSelect.values, view, selectLiveData)
      adapter.let {
         view.adapter = it
         view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
         view.addItemDecoration(EdgeSpacingDecoration(view.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL, margin, listItemMargin))
         view.addOnItemTouchListener(this)
      }
   }

   /**
    * Rebinds all rows so that cell sizes from updateImageSize and the texts follow the new
    * configuration.
    */
   override fun onScreenConfigurationChanged() {
      adapter.notifyDataSetChanged()
   }
}
