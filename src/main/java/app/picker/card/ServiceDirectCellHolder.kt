/*
 * Holds one service direct cell whose included root view is itself the preview image. onAttach
 * captures that view and the corner radius. bindContent stores the content and loads the picture
 * that selectTextByMode picks from the light and dark variants.
 */
package app.picker.card

import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.views.PickerImageView
import view.include.IncludeHost

/**
 * 单个便捷功能 cell 的 IncludeHost。
 */
class ServiceDirectCellHolder : IncludeHost() {

    lateinit var previewImage: PickerImageView
    private var radius = 0

    /**
     * A null bind only hides the cell and keeps this field, so clicks can still see the last
     * content.
     */
    var content: WidgetContentEntity? = null
        private set

    fun bindContent(wce: WidgetContentEntity?) {
        if (wce == null) {
            Log.w(
                "ServiceDirectCard",
                "ServiceDirectCellItem bind: content is null", Exception()
            )
            setVisibility(View.GONE)
            return
        }
        this.content = wce
        setVisibility(View.VISIBLE)

        // Without expandContent the cell stays visible but keeps its previous image and
        // description.
        val expandContent = wce.expandContent ?: return

        val pictureUrl = PickerViewUtils.selectTextByMode(
            expandContent.lightPicture,
            expandContent.darkPicture
        )
        PickerViewUtils.loadStreamImageAlt(radius, previewImage, pictureUrl)
        previewImage.contentDescription = expandContent.contentTitle
    }

    override fun onAttach(view: View?) {
        this.previewImage = view as PickerImageView
        radius = previewImage.getContext().getResources()
            .getDimensionPixelSize(R.dimen.pa_picker_service_direct_radius)
    }
}
