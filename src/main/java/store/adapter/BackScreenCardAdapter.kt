/*
 * Binds back-screen cards, each showing a preview image, app name and icon, and a camera
 * placeholder whose geometry comes from a device config. The owner edits items directly;
 * CardDiffCallback reads that list as the old list. onBindViewHolder picks the light or dark
 * preview by night mode and installs a click listener. onViewAttachedToWindow reports the shown
 * card to the optional handler. Each view holder computes its sizes once, when it is created.
 */
package store.adapter

import android.content.res.Configuration
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.backscreen.device.BackScreenDeviceConfig
import app.image.ImageUtil
import com.miui.maml.FileUtils2
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.view.BackScreenCameraBlurView

/**
 * Adapter for cards.
 *
 * @param onItemClick Click listener.
 * @param onItemAttached Listener for item attached to window.
 */
class BackScreenCardAdapter(
    val onItemClick: CardItemClickHandler,
    val onItemAttached: CardItemAttachHandler?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list changes without notify calls, so whoever edits it must dispatch updates.
     * CategoryAdapter clears it, refills it, then dispatches a DiffUtil result.
     */
    val items = mutableListOf<BackScreenCardItem>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pa_item_backscreen_card, parent, false)
        return CardViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as CardViewHolder
        val item = items[position]
        vh.appNameView.text = item.appName
        vh.itemView.contentDescription = item.appName

        val uiMode = vh.itemView.context.resources.configuration.uiMode
        // Masking with UI_MODE_NIGHT_MASK keeps the other uiMode bits from affecting the night
        // check.
        val isNight = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // At night the dark preview is used if present, otherwise the light one. In day mode the
        // dark path is ignored. A null path makes loadImage show the placeholder.
        val previewPath = if (isNight) {
            item.previewDarkPath ?: item.previewLightPath
        } else {
            item.previewLightPath
        }

        // Both images are set on every bind, as placeholder or loaded image, so a recycled holder
        // never keeps the previous card's picture.
        CardViewHolder.loadImage(R.drawable.pa_bg_backscreen_card, vh.previewImage, previewPath)
        CardViewHolder.loadImage(R.drawable.pa_ic_shortcut_placeholder, vh.appIconView, item.appIcon)

        // A new listener capturing this item replaces the old one on each bind, so clicks report
        // the card now shown.
        val clickListener = BubbleClickListener(vh.ownerAdapter, item)
        vh.itemView.setOnClickListener(clickListener)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val vh = holder as CardViewHolder
        super.onViewAttachedToWindow(vh)
        // bindingAdapterPosition is negative when the holder has no valid position, and items may
        // have shrunk. Both checks skip the callback instead of indexing out of range.
        vh.bindingAdapterPosition.takeIf { it >= 0 }
            ?.takeIf { it < items.size }
            ?.let {
                val item = items[it]
                onItemAttached?.invoke(item)
            }
    }

    /**
     * @param ownerAdapter Adapter that created this holder.
     */
    class CardViewHolder(val ownerAdapter: BackScreenCardAdapter, view: View) : RecyclerView.ViewHolder(view) {
        val previewImage: ImageView = view.requireViewById<ImageView>(R.id.iv_preview)
        val appNameView: TextView = view.requireViewById<TextView>(R.id.tv_app_name)
        val appIconView: ImageView = view.requireViewById<ImageView>(R.id.iv_app_icon)

        init {
            val cameraView: BackScreenCameraBlurView = view.requireViewById<BackScreenCameraBlurView>(R.id.iv_camera)
            // Unlisted devices fall back to configP2.
            val config: BackScreenDeviceConfig = when (Build.DEVICE) {
                "madrid" -> BackScreenDeviceConfig.configQ2
                "pandora" -> BackScreenDeviceConfig.configQ200
                "hongkong" -> BackScreenDeviceConfig.configQ5
                else -> BackScreenDeviceConfig.configP2
            }
            cameraView.setImageResource(R.drawable.pa_icon_rear_camera_holder)
            
            val containerView = itemView.requireViewById<View>(R.id.preview_card)
            val itemWidth = itemView.resources.getDimensionPixelSize(R.dimen.pa_backscreen_store_item_width)
            // The config turns the item width into one height, used by both the preview card and
            // the camera view.
            val calculatedHeight = config.adaptToDisplay(itemWidth, itemView.context)

            // Update height of the preview container card
            containerView.layoutParams = containerView.layoutParams.apply { height = calculatedHeight }
            
            // Update size of the camera view
            cameraView.layoutParams = cameraView.layoutParams.apply {
                // The width is a fraction of itemWidth, truncated. For example, 300 px at ratio
                // 0.3 gives 90 px.
                width = (itemWidth * config.cameraContainerWidthRatio).toInt()
                height = calculatedHeight
            }

            // Each value is itemWidth times a ratio, truncated separately. With 300 px, container
            // ratio 0.3 and start ratio 0.05, the first argument is 90 - 15 = 75.
            cameraView.setCameraGeometry(
                (itemWidth * config.cameraContainerWidthRatio).toInt() - (itemWidth * config.cameraPaddingStartRatio).toInt(),
                (itemWidth * config.cameraPaddingStartRatio).toInt(),
                (itemWidth * config.cameraPaddingTopRatio).toInt(),
                (itemWidth * config.cameraPaddingBottomRatio).toInt()
            )
        }

        companion object {
            /**
             * Loads image from URL or local path, or shows the placeholder.
             *
             * @param placeholderRes Resource ID of the placeholder.
             * @param imageView Target ImageView.
             * @param url Image URL or path.
             */
            @JvmStatic
            fun loadImage(@DrawableRes placeholderRes: Int, imageView: ImageView, url: String?) {
                // The placeholder is used for a null or empty value, or for a non-"http" path that
                // FileUtils2.exists2 reports as missing. Anything starting with "http", https
                // included, skips the existence check.
                if (url.isNullOrEmpty() || (!url.startsWith("http")
                        && !FileUtils2.exists2(url))) {
                    imageView.setImageResource(placeholderRes)
                    return
                }

                ImageUtil.loadImageDefaults(url, imageView)
            }
        }
    }
}
