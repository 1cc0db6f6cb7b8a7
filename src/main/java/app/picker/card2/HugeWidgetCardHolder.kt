/*
 * Binds a regular widget entity to a large picker card, showing its title, an optional download
 * mask and a preview image picked from its light and dark pictures. onViewHolderCreated looks up
 * the views and registers listeners once, and it must run before bindData, because the lateinit
 * fields throw if they are read before they are assigned. bindData stores the entity in
 * widgetEntity, which a later long press passes on to the drag. A tap on the preview layout opens
 * the card's detail page, and a long press tags a drag tracking bean on the preview image and
 * starts a drag through the extension's picker.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listener2.CardViewHolder
import app.widget.stats.CardUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import g8.CardClickDelegate
import miuix.animation.Folme
import ui.radius.CornerRadiusSetter

class HugeWidgetCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener,
    View.OnLongClickListener {

    val logTag = "HugeWidgetCard"
    lateinit var widgetContainer: ViewGroup
    lateinit var previewLayout: ViewGroup
    lateinit var titleView: TextView
    lateinit var previewImage: ObserveGlideLoadStatusImageView
    lateinit var downloadMask: ImageView

    var widgetEntity: RegularWidgetEntity? = null
    var previewWidth = 0

    /**
     * The content is cast without a check, so anything other than a RegularWidgetEntity throws
     * ClassCastException here; isContentValid is the check that matches this cast. The position is
     * recorded as selectedPosition and lastPosition is reset to 0 on every bind.
     */
    override fun bindData(item: Card, content: Any, position: Int): Boolean {
        val data = content as RegularWidgetEntity
        widgetEntity = data
        data.originStyle
        selectedPosition = position
        lastPosition = 0

        // setting text
        titleView.text = widgetEntity?.showTitle ?: ""

        // setting view visibility
        downloadMask.visibility =
            if (widgetEntity?.showDownloadMask == true) View.VISIBLE else View.GONE

        val lightUrl = widgetEntity?.lightPicture
        val darkUrl = widgetEntity?.darkPicture
        // Either URL may be null, and getPreferredText chooses between the light and the dark
        // picture before the image is loaded at previewWidth.
        HyperMaterialUtil.loadFallbackImage(
            previewWidth,
            previewImage,
            HyperMaterialUtil.getPreferredText(lightUrl, darkUrl)
        )
        return true
    }


    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        // Only card type 19 is accepted by this holder.
        return type == 19
    }

    /**
     * Nothing happens if the holder has no item data or no extension, and clicks on views other
     * than previewLayout are ignored.
     */
    override fun onClick(v: View?) {
        val card = getItemData() ?: return
        val ext = extension as CardExtension? ?: return

        if (v == previewLayout) {
            PickerInteractUtils.postClickToPickerDetail(openSource, card, ext.fragment)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Returning false for any other view leaves the long press unconsumed.
        if (v != previewLayout) {
            return false
        }
        Log.i(logTag, "onLongClick: drag item start")
        val ext = extension as CardExtension?
        val isSearch = ext is PickerSearchResultExtension
        // For search results, getRealRowPos maps the holder position to a row position using the
        // search extension and the card content; otherwise holderPosition is used as it is.
        val pos =
            if (isSearch) CardUtils.getRealRowPos(
                holderPosition,
                (ext as PickerSearchResultExtension),
                getItemData()?.cardContentEntity
            ) else holderPosition
        val bean = PickerDragTrackBean2(
            pos, 1,
            getItemData(), ext
        )
        // The bean is stored as a view tag so that drag handling can read it back from
        // previewImage.
        previewImage.setTag(R.id.pa_tag_picker_drag, bean)

        // The page type is 8 for search results. Otherwise it comes from the extension's page
        // info, and it falls back to -1 when there is no extension or any link in that chain is
        // null.
        val pageType = when {
            isSearch -> 8
            ext != null -> ext.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType
                ?: -1

            else -> -1
        }

        val picker = ext?.picker
        // When there is no picker, no drag starts, but true is still returned, so the long press
        // counts as handled.
        if (picker != null) {
            PickerInteractUtils.postLongClickToDrag(
                picker,
                previewImage,
                widgetEntity,
                openSourceIndex,
                pageType
            )
            v?.let { Folme.useAt(it).touch().setTouchUp() }

            applyTouchScale(v, 0.9f)
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        widgetContainer = findViewById(R.id.widget_container) as ViewGroup
        previewLayout = findViewById(R.id.preview_layout) as ViewGroup
        titleView = findViewById(androidx.navigation.R.id.title) as TextView
        previewImage = findViewById(R.id.iv_preview) as ObserveGlideLoadStatusImageView
        downloadMask = widgetContainer.findViewById(R.id.iv_download_mask)

        // previewLayout is the only view that gets the click and long-click listeners.
        setClickListeners(arrayOf<View>(previewLayout), this)
        setLongClickListeners(arrayOf<View>(previewLayout), this)

        // The corner radius is applied only when the layout is an CornerRadiusSetter.
        if (previewLayout is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setCornerRadius(
                context,
                previewLayout as CornerRadiusSetter?,
                false
            )
        }

        previewWidth = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
        applyTouchScale(previewLayout, 0.9f)
        animationState = CardClickDelegate(this)
        // The whole container is exposed to accessibility services, and its behaviour is supplied
        // by CardAccessibilityDelegate.
        widgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        widgetContainer.setAccessibilityDelegate(CardAccessibilityDelegate(this))
    }
}
