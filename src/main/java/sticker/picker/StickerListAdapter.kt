package sticker.picker

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.ResourceManager
import com.miui.personalassistant.maml.edit.StickerIndexListener
import com.miui.personalassistant.maml.edit.data.SelectStickersData

/**
 * The stickers a MaML widget offers, each drawn from the widget's own package through its resource
 * manager. A tap selects one (StickerClickListener) and reports its index to [indexListener].
 * A view size of 0 leaves that side to the picture.
 */
class StickerListAdapter(
    private val context: Context,
    @JvmField val stickers: MutableList<SelectStickersData>,
    private val viewHeight: Int,
    private val viewWidth: Int,
    @JvmField var selectedPosition: Int,
    private val resourceManager: ResourceManager
) : RecyclerView.Adapter<StickerListAdapter.StickerViewHolder>() {

    @JvmField
    var indexListener: StickerIndexListener? = null

    class StickerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val imageView = ImageView(context)
        imageView.layoutParams = RecyclerView.LayoutParams(
            if (viewWidth > 0) viewWidth else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (viewHeight > 0) viewHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return StickerViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = stickers[position]
        val bitmap = resourceManager.getInputStream(sticker.image)?.use { BitmapFactory.decodeStream(it) }
        holder.imageView.setImageBitmap(bitmap)
        holder.imageView.contentDescription = sticker.name
        holder.imageView.isSelected = sticker.isSelect
        // The selected sticker is framed, the others are not.
        holder.imageView.background = if (sticker.isSelect) selectedFrame() else null
        holder.imageView.setOnClickListener(StickerClickListener(holder, this))
    }

    override fun getItemCount(): Int = stickers.size

    private fun selectedFrame(): GradientDrawable {
        val density = context.resources.displayMetrics.density
        return GradientDrawable().apply {
            setStroke((2 * density).toInt(), SELECTED_FRAME_COLOR)
            cornerRadius = 8 * density
        }
    }

    private companion object {
        const val SELECTED_FRAME_COLOR = 0xFF0D84FF.toInt()
    }
}
