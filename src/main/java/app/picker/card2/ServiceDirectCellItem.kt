/*
 * Holds one service-direct cell whose included root is itself the preview image. bindContent loads
 * the picture that getPreferredText picks from the light and dark variants. It also keeps the
 * entity for the holder's click and long-press handlers.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import app.ui.include.IncludeHost
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.views.PickerImageView
import com.miui.personalassistant.R

class ServiceDirectCellItem : IncludeHost() {

    lateinit var previewImage: PickerImageView
    var radius = 0

    var content: WidgetContentEntity? = null

    override fun onAttached(root: View?) {
        // The root must be a PickerImageView; the cast throws for null or for any other view.
        previewImage = root as PickerImageView
        radius = previewImage.context.resources
            .getDimensionPixelSize(R.dimen.pa_picker_service_direct_radius)
    }

    fun bindContent(content: WidgetContentEntity?) {
        if (content == null) {
            Log.w("ServiceDirectCard", "ServiceDirectCellItem bind: content is " +
                "null", Exception())
            setVisibility(View.GONE)
            return
        }

        this.content = content
        setVisibility(View.VISIBLE)

        val expandContent = content.expandContent ?: return
        val image = HyperMaterialUtil.getPreferredText(expandContent.lightPicture, expandContent.darkPicture)

        // 加载服务直达的预览图
        HyperMaterialUtil.loadFallbackImage(
            radius,
            previewImage,
            image
        )
        // The content title also serves as the accessibility description of the image.
        previewImage.contentDescription = expandContent.contentTitle
    }

}
