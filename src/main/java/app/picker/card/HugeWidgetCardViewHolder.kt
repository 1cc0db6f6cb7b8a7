/*
 * Binds a type 19 card that carries a RegularWidgetEntity into a preview image with a title and an
 * optional download mask. onViewHolderCreated looks up the views, registers tap and long-press
 * handlers on the preview layout, applies the corner radius and installs
 * WidgetAccessibilityDelegate. bindContent stores the entity in widgetEntity, which the long-press
 * drag and the accessibility delegate read later. A tap on the preview posts a click to the detail
 * page. A long press tags the preview image with a drag tracking bean and posts a drag request to
 * the picker.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.carddata.SearchResultUtils
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import exposure.CardExposureHelper
import miuix.animation.Folme
import ui.radius.CornerRadiusSetter

class HugeWidgetCardViewHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener,
    View.OnLongClickListener {

    private val logTag = "HugeWidgetCard"

    private lateinit var widgetContainer: ViewGroup

    private lateinit var previewLayout: ViewGroup

    private lateinit var titleView: TextView

    private lateinit var previewImage: ObserveGlideLoadStatusImageView

    private lateinit var downloadMask: ImageView

    /**
     * Set once in onViewHolderCreated and passed as the first argument of loadStreamImageAlt on
     * every bind.
     */
    private var previewWidth = 0
    private var exposureHelper: CardExposureHelper? = null

    /**
     * Public, so WidgetAccessibilityDelegate can read it; it is null until the first bind and
     * keeps the last bound entity after that.
     */
    var widgetEntity: RegularWidgetEntity? = null

    /**
     * Does nothing when no card is bound or the extension is null; only the preview layout reacts.
     */
    override fun onClick(v: View?) {
        val card = getItemData() as Card?
        if (card == null) {
            return
        }
        val extension = extension
        extension?.let {
            when (v) {
                previewLayout -> {
                    PickerInteractUtils.postClickToPickerDetail(
                        openSource,
                        card,
                        extension.fragment
                    )
                }
            }
        }
    }

    /**
     * Consumes the long press on the preview layout even when no drag gets posted because the
     * extension or picker is null; other views return false.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v) {
            previewLayout -> {
                Log.i(
                    logTag,
                    "onLongClick: drag item start"
                )
                val extension = extension
                val isPickerSearchResultExtension = extension is PickerSearchResultExtension
                // On a search result page the holder position is mapped to the real row position;
                // elsewhere it is used unchanged.
                var trackPosition = if (isPickerSearchResultExtension) {
                    val holderPosition = holderPosition
                    SearchResultUtils.getRealRowPos(
                        holderPosition,
                        extension as PickerSearchResultExtension, (getItemData() as Card?)?.cardContentEntity
                    )
                } else {
                    holderPosition
                }

                val tracBean = PickerDragTrackBean2(
                    trackPosition,
                    1,
                    getItemData() as Card?,
                    extension,
                )
                // The bean is attached before the drag is posted, so it travels with the image
                // view handed to postLongClickToDrag.
                previewImage.setTag(
                    R.id.pa_tag_picker_drag,
                    tracBean
                )
                // Search results always report 8; otherwise the page type comes from the page
                // local info, and -1 is used when any link in that chain is null.
                val pageType = if (isPickerSearchResultExtension) 8
                else extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1

                extension?.let {
                    // The drag is posted only when both the extension and its picker are present.
                    extension.picker?.let {
                        PickerInteractUtils.postLongClickToDrag(
                            it,
                            previewImage,
                            widgetEntity,
                            getSourceType(),
                            pageType,
                        )
                        v?.let {
                            // The view's pressed touch state is released, then the 0.9 touch scale
                            // is set on it again.
                            Folme.useAt(v).touch().setTouchUp()
                        }
                        setTouchScale(v, 0.9f)
                    }
                }

                return true
            }
        }
        return false
    }

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 19
    }

    /**
     * Always returns true; the content has already passed isContentValid, so the cast holds.
     */
    override fun bindContent(container: Card, content: Any, position: Int): Boolean {
        val widgetEntity = content as RegularWidgetEntity
        this.widgetEntity = widgetEntity
        widgetEntity.originStyle
        lastPosition = position
        lastViewType = 0
        // A null title shows as empty text.
        titleView.text = widgetEntity.showTitle ?: ""
        // The mask shows only when showDownloadMask is exactly true; false or null hides it.
        downloadMask.visibility = if (widgetEntity.showDownloadMask == true) View.VISIBLE else View.GONE
        // selectTextByMode picks either the light or the dark picture address to load.
        PickerViewUtils.loadStreamImageAlt(
            previewWidth,
            previewImage,
            PickerViewUtils.selectTextByMode(
                widgetEntity.lightPicture,
                widgetEntity.darkPicture
            )
        )
        return true
    }
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        widgetContainer = findViewById(R.id.widget_container)
        previewLayout = findViewById(R.id.preview_layout)
        titleView = findViewById(androidx.navigation.R.id.title)
        previewImage = findViewById(R.id.iv_preview)
        // The mask is looked up inside widgetContainer, and the non-null assertion throws if it is
        // absent.
        downloadMask = widgetContainer.findViewById<ImageView>(R.id.iv_download_mask)!!
        setThrottledClickListeners(arrayOf<View>(previewLayout), this)
        setLongClickListeners(arrayOf<View>(previewLayout), this)

        // The corner radius is applied only when the preview layout implements CornerRadiusSetter.
        previewLayout.let { container ->
            if (container is CornerRadiusSetter) {
                PickerCornerRadiusUtil.applyCornerRadius(
                    context,
                    container,
                    -1
                )
            }
        }

        previewWidth = PickerCornerRadiusUtil.getCornerRadius(-1, context).toInt()
        setTouchScale(previewLayout, 0.9f)

        exposureHelper = CardExposureHelper(this)

        // Marks the container as its own accessibility node so that the delegate below can supply
        // its description and class.
        widgetContainer.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        widgetContainer.accessibilityDelegate = WidgetAccessibilityDelegate(this)
    }
}
