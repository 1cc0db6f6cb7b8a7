/*
 * Binds a picker card that shows one regular widget entity. It sets the title, pay logo, download
 * mask, replace button and accessibility text, and picks the preview's corner or special-shape
 * look. onViewHolderCreated must run first, because it resolves every lateinit view. bindContent
 * then sets the `shapeless` flag, which loadPreviewImage and the next bind read. loadPreviewImage
 * sizes the preview through updatePreviewSize and loads the light or dark picture. Taps on the
 * preview or replace button branch on StackState.isStackEdit, the entity's isButtonReplace flag
 * and the extension type, and a long press on the preview starts a drag.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ThemeUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import app.picker.card3.CardViewHolder.Companion.setTouchScale
import app.carddata.SearchResultUtils
import app.image.ImageUtil
import app.track2.AnalyticsTracker
import picker.tracker.PickerTracker
import com.miui.personalassistant.picker.util.GridSizeUtils
import widget.util.hideGone
import com.miui.personalassistant.utils.click.ClickUtils
import widget.util.setSafeClickListener
import widget.util.showVisible
import miuix.animation.Folme

/**
 * 卡片内容为 单个 小部件的 卡片holder
 */
open class SmallWidgetCardWidgetDelegate(itemView: View) :
    BaseCardWidgetDelegate(itemView),
    View.OnClickListener, View.OnLongClickListener {
    lateinit var widgetContainer: ViewGroup
    lateinit var title: TextView
    lateinit var includeLayout: ShadowFrameLayout
    /**
     * includeLayout is found in the item layout, while shadowLayout is not looked up by id:
     * onViewHolderCreated takes it as previewImage's direct parent, so corner radius is applied to
     * two different containers.
     */
    lateinit var shadowLayout: ShadowFrameLayout
    lateinit var previewImage: ObserveGlideLoadStatusImageView
    private lateinit var downloadMask: ImageView
    private lateinit var previewShadow: ImageView

    private lateinit var payLogo: ImageView
    lateinit var replaceText: TextView

    /** Whether the container currently shows a special-shape (shapeless) widget */
    private var shapeless: Boolean = false

    /**
     * The value is passed as the first argument of PickerViewUtils.loadImageWithScale in
     * loadPreviewImage; subclasses can override it to change how the preview is loaded.
     */
    public open fun getPreviewStyle(): Int = defaultPreviewStyle

    /**
     * Both checks are final, so subclasses cannot widen this holder beyond view type 9 with
     * RegularWidgetEntity content.
     */
    final override fun isCardTypeValid(viewType: Int): Boolean = viewType == 9
    final override fun isContentValid(content: Any) = content is RegularWidgetEntity

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        widgetContainer = findViewById(R.id.widget_container)
        title = findViewById(R.id.title)
        includeLayout = findViewById(R.id.preview_layout)
        // requireViewById throws if the id is missing inside includeLayout, so the preview layout
        // must contain both the image and its shadow view.
        previewImage = includeLayout.requireViewById(R.id.iv_preview)
        previewShadow = includeLayout.requireViewById(R.id.iv_preview_shadow)
        // The cast throws ClassCastException unless the preview image sits directly inside a
        // ShadowFrameLayout.
        shadowLayout = previewImage.parent as ShadowFrameLayout
        downloadMask = findViewById(R.id.iv_download_mask)
        payLogo = findViewById(R.id.iv_pay_logo)
        replaceText = findViewById(R.id.tv_replace)
        // Uses the same -1 style argument that bindContent falls back to when originStyle is null;
        // the call is repeated when a holder leaves the shapeless state.
        PickerCornerRadiusUtil.applyCornerRadius(context, includeLayout, -1)
        previewImage.shouldUseLoadAnim = true
        initShadowContainer(includeLayout)
        shadowLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_preview_layout_background))
    }

    /**
     * Always returns true. Appearance and listeners are reset first, and the shape decision runs
     * last; its branches return early, so only one corner treatment is applied per bind.
     */
    final override fun bindContent(card: Card, content: RegularWidgetEntity, position: Int): Boolean {
        val widgetEntity = content
        super.bindCommonData(card, widgetEntity)
        widgetContainer.showVisible()

        val cardExtension = extension
        // Search-result cards use setSafeClickListener, and every other card routes through
        // ClickUtils.setOnClickAction into onClick, passing 0L for SelectableCardExtension and
        // 1000L for the rest.
        if (cardExtension is PickerSearchResultExtension) {
            includeLayout.setSafeClickListener(this)
        } else {
            ClickUtils.setOnClickAction(if (cardExtension is SelectableCardExtension) 0L else 1000L, includeLayout) {
                onClick(it)
            }
        }
        // Listeners are set again on every bind because the holder is reused for different
        // entities.
        includeLayout.setOnLongClickListener(this)
        replaceText.setOnClickListener(this)

        title.text = widgetEntity.showTitle ?: ""
        title.setTextColor(
            title.context.getColor(R.color.pa_text_color_light_black_80_night_white_90)
        )

        replaceText.setTextColor(
            replaceText.context.getColor(R.color.pa_text_color_light_black_100_night_white_90)
        )
        // View.setBackgroundResource ignores a call with the resource id it already holds, so
        // clearing to ID_NULL first forces the drawable to be reloaded from the resource on each
        // bind.
        replaceText.setBackgroundResource(ResourcesCompat.ID_NULL)
        replaceText.setBackgroundResource(R.drawable.pa_picker_bg_replace_button)

        // Pay cards keep touch scale 1f on the preview and leave replaceText's scale untouched;
        // free cards shrink both to 0.9f when pressed.
        if (widgetEntity.isPay) {
            payLogo.visibility = View.VISIBLE
            setTouchScale(includeLayout, 1f)
            val payLogoIconPath = widgetEntity.payIcon
            ImageUtil.loadImageDefaults(payLogoIconPath, payLogo)
        } else {
            payLogo.visibility = View.GONE
            setTouchScale(includeLayout, 0.9f)
            setTouchScale(replaceText, 0.9f)
        }
        if (widgetEntity.showDownloadMask) {
            downloadMask.showVisible()
        } else {
            downloadMask.hideGone()
        }


        if (widgetEntity.isButtonReplace) {
            replaceText.showVisible()
        } else {
            replaceText.hideGone()
        }

        // The replace text is changed only in stack edit; outside it the text from the layout is
        // left as it is.
        if (StackState.isStackEdit) {
            replaceText.text = context.resources.getString(R.string.pa_recommend_add_msg)
        }
        setRedPointVisible(title, widgetEntity.hasRedPoint)
        // 为Widget Cell添加TalkBack Accessibility Action
        widgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        widgetContainer.accessibilityDelegate = WidgetAccessibilityDelegate(this)
        // The same mode flag selects the "add" or "replace" accessibility string, which is
        // formatted with the title, or an empty string when there is none.
        val accessibilityStringResId = if (StackState.isStackEdit) {
            R.string.pa_accessibility_picker_home_widget_add
        } else {
            R.string.pa_accessibility_picker_home_widget_replace
        }
        replaceText.contentDescription = replaceText.context.resources.getString(accessibilityStringResId)
            .format(this.widgetEntity?.showTitle ?: "")

        val shapelessStyleList = widgetEntity.cardContentList
        val shapelessMamlInfoList = shapelessStyleList?.getOrNull(0)?.expandContent?.mamlImplInfo
        val cornerCutType = shapelessMamlInfoList?.cornerCutType
        // Only the first content item decides: its mamlImplInfo.cornerCutType must equal
        // "specialShape". An empty or null list, or a missing expandContent, yields false.
        val isShapeless: Boolean =
            widgetEntity.cardContentList?.getOrNull(0)?.expandContent?.mamlImplInfo?.cornerCutType == "specialShape"
        DebugLog.d(
            TAG,
            "updateContainerCornerRadius: title=${widgetEntity.showTitle}, cornerCutType=$cornerCutType, isShapeless=$isShapeless"
        )
        // A special-shape preview drops the card background, foreground, outline and elevation,
        // and shows previewShadow only in day mode. It returns before any corner-radius logic.
        if (isShapeless) {
            shapeless = true
            includeLayout.background = null
            includeLayout.foreground = null
            includeLayout.outlineProvider = null
            includeLayout.cardElevation = 0f
            includeLayout.maxCardElevation = 0f
            previewImage.scaleType = ImageView.ScaleType.FIT_XY
            previewShadow.visibility = if (ThemeUtils.isNightMode(context)) View.GONE else View.VISIBLE
            return true
        }
        // 其他样式恢复正常外观
        if (shapeless) {
            // Holders are recycled, so a previous special-shape bind would otherwise leave the
            // card without background, stroke, radius or elevation. This branch restores them and
            // hides the shadow, and it runs only when the flag was set.
            shapeless = false
            DebugLog.d(TAG, "restoreContainerIfNeeded: restoring from shapeless state")
            includeLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_bg_color))
            shadowLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_preview_layout_background))
            includeLayout.strokeWidth = context.resources.getDimension(R.dimen.pa_widget_stroke_width)
            PickerCornerRadiusUtil.applyCornerRadius(context, includeLayout, -1)
            includeLayout.maxCardElevation = context.resources.getDimension(R.dimen.pa_picker_shadow_transition)
            previewImage.scaleType = ImageView.ScaleType.FIT_XY
            previewShadow.visibility = View.GONE
        }
        // The corner choice is ordered. An allowed originStyle wins. Next, a first content item
        // without expandContent falls back to the style. Next, content decides between capsule and
        // non-capsule. With no content, the style is applied. For example, a null originStyle
        // becomes -1, and if -1 is not allowed and implType is 1, setCornerRadius gets isCapsule =
        // true.
        val cornerStyle = widgetEntity.originStyle ?: -1
        if (PickerCornerUtils.isStyleAllowed(cornerStyle)) {
            PickerCornerRadiusUtil.applyCornerRadius(context, shadowLayout, cornerStyle)
            return true
        }
        val cardContentList = widgetEntity.cardContentList
        if (!cardContentList.isNullOrEmpty()) {
            val contentEntity = cardContentList.getOrNull(0)
            val expandContent = contentEntity?.expandContent
            if(expandContent == null){
                PickerCornerRadiusUtil.applyCornerRadius(context, shadowLayout, cornerStyle)
                return true
            }
            val implType = expandContent.implType
            // implType 1 is always a capsule. Types 2 and 3 ask isCapsuleRectType with 6 and the
            // first item's cornerCutType, and any other type is treated as not a capsule.
            val isCapsule:Boolean = when(implType){
                1 -> { true }
                3, 2 -> {
                    PickerCornerRadiusUtil.isCapsuleRectType(
                        6,
                        expandContent.mamlImplInfo?.cornerCutType
                    )
                }
                else -> false
            }
            PickerOs2RadiusUtil.setCornerRadius(context,shadowLayout, isCapsule)
            previewImage.scaleType = ImageView.ScaleType.FIT_XY
            return true
        }
        PickerCornerRadiusUtil.applyCornerRadius(context, shadowLayout, cornerStyle)
        return true
    }

    /**
     * Returns null and changes nothing unless originStyle is 1, 5, 6 or 7, so a missing style (-1)
     * is rejected. Otherwise it shows the container, resizes it, and returns the image view after
     * starting the load.
     */
    fun loadPreviewImage(): ObserveGlideLoadStatusImageView? {
        val originStyle = widgetEntity?.originStyle ?: -1
        if (originStyle != 1 && originStyle != 5 && originStyle != 6 && originStyle != 7) {
            return null
        }
        includeLayout.showVisible()
        updatePreviewSize(originStyle)
        if (shapeless) {
            previewImage.scaleType = ImageView.ScaleType.FIT_XY
        }
        // selectTextByMode chooses between the light and dark picture. The same placeholder
        // drawable is passed for both drawable arguments of loadImageWithScale.
        val picture = PickerViewUtils.selectTextByMode(widgetEntity?.lightPicture, widgetEntity?.darkPicture)
        PickerViewUtils.loadImageWithScale(
            getPreviewStyle(),
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            previewImage,
            picture
        )
        return previewImage
    }

    /**
     * Top-level cards (no parentCard) are tracked as widget card clicks. Search results among them
     * use the real row position from SearchResultUtils and a null click type. Cards inside a
     * parent are tracked as horizontal-scroll clicks, and clickType is not passed there.
     */
    private fun trackClick(card: Card, cardExtension: CardExtension, clickType: Int) {
        if (card.parentCard == null) {
            if (cardExtension is PickerSearchResultExtension) {
                PickerTracker.trackWidgetCardClick(
                    card, cardExtension,
                    SearchResultUtils.getRealRowPos(lastPosition, cardExtension, card.cardContentEntity),
                    lastViewType, null
                )
                return
            }
            PickerTracker.trackWidgetCardClick(card, cardExtension, lastPosition, lastViewType, clickType)
            return
        }
        PickerTracker.trackHorizontalScrollWidgetClick(card, cardExtension, lastPosition, lastViewType, null)
    }

    /**
     * Does nothing without item data or an extension. A preview tap on a replace-button card
     * outside stack edit logs an event and opens the edit page, and in stack edit it does nothing.
     * Other preview taps either select (selectable extension) or track and open details. The
     * replace button adds to the stack in stack edit, or tracks with type 2 and replaces
     * otherwise.
     */
    final override fun onClick(view: View?) {
        val card = getItemData() as Card? ?: return
        val cardExtension = extension ?: return
        if (view == includeLayout) {
            if (widgetEntity?.isButtonReplace == true) {
                if (!StackState.isStackEdit) {
                    val contentItem = widgetEntity?.cardContentList?.getOrNull(0)
                    // A missing first content item or expandContent sends an empty implUniqueCode
                    // in the event instead of skipping it.
                    val implUniqueCode = contentItem?.expandContent?.implUniqueCode ?: ""
                    // The ordered map keeps parameter order in the log line. It is copied into a
                    // HashMap<String, Any> because trackClickCommon takes that type.
                    val params = LinkedHashMap<String, String>()
                    params["tip"] = "603.27.2.1.22477"
                    params["component_picker_id"] = implUniqueCode
                    params["click_element_type"] = "\u5c0f\u90e8\u4ef6\u672c\u8eab"
                    EditContainerTracker.addDeviceInfo(context, params)
                    Log.i(TAG, "trackElementTypeClick: click. params=$params")
                    AnalyticsTracker.trackClickCommon(HashMap<String, Any>(params))
                    PickerInteractUtils.launchToEditPage(openSource, widgetEntity, cardExtension.fragment)
                    return
                }
            } else {
                if (extension is SelectableCardExtension) {
                    onSelect(card, lastPosition, lastViewType, this)
                    return
                }
                trackClick(card, cardExtension, 1)
                // The red point is cleared only when posting to the detail page reports success.
                if (PickerInteractUtils.postClickToPickerDetail(openSource, card, cardExtension.fragment)) {
                    clearRedPoint(widgetEntity, title)
                    return
                }
            }
        } else if (view == replaceText) {
            if (StackState.isStackEdit) {
                val entity = widgetEntity
                val fragment = cardExtension.fragment
                // If the entity is null or no item info can be built from it, the tap on the
                // replace button in stack edit is silently ignored.
                if (entity != null) {
                    val info = PickerInteractUtils.createItemInfoByEntity(entity)
                    if (info != null) {
                        PickerInteractUtils.addCardToStack(info, fragment)
                        return
                    }
                }
            } else {
                trackClick(card, cardExtension, 2)
                PickerInteractUtils.replaceWidgetFromEntity(widgetEntity, previewImage, cardExtension.fragment)
            }
        }
    }

    /**
     * Handles only the preview of non-replace, non-pay, non-selectable cards, and returns true
     * there even when no picker is available. Every other case returns false, so the long press is
     * not consumed.
     */
    final override fun onLongClick(view: View?): Boolean {
        if (view == includeLayout && widgetEntity?.isButtonReplace != true) {
            if (widgetEntity?.isPay != true && extension !is SelectableCardExtension) {
                val originStyle = widgetEntity?.originStyle ?: -1
                // For sizes flagged by isFromPAAndUnSupportSize, a toast is shown and the event is
                // consumed without starting a drag.
                if (PickerDetailUtil.isFromPAAndUnSupportSize(openSource, originStyle)) {
                    ToastUtils.showToast(
                        context,
                        context.resources.getString(R.string.pa_toast_message_not_support_size)
                    )
                    return true
                }
                Log.i(TAG, "onLongClick: drag item start")
                val cardExtension = extension
                val isSearchResult = cardExtension is PickerSearchResultExtension
                // Search results remap the adapter position to the real row, as trackClick does,
                // so the drag bean and click tracking report the same position.
                val dragPosition = if (cardExtension is PickerSearchResultExtension) {
                    SearchResultUtils.getRealRowPos(lastPosition, cardExtension, (getItemData() as Card?)?.cardContentEntity)
                } else {
                    lastPosition
                }
                val dragBean = PickerDragTrackBean2(dragPosition, lastViewType, getItemData() as Card?, cardExtension)
                // The drag bean travels on previewImage as a view tag, so the drag handling can
                // read position, view type, card and extension from the dragged view.
                previewImage.setTag(R.id.pa_tag_picker_drag, dragBean)
                // Search results use page type 8. Other pages read it from pageLocal, and -1 is
                // used when any step of that chain is null.
                val pageType = if (isSearchResult) {
                    8
                } else {
                    cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
                }
                val picker = cardExtension?.picker
                if (picker != null) {
                    val dragStarted = PickerInteractUtils.postLongClickToDrag(
                        picker, previewImage, widgetEntity, getSourceType(), pageType
                    )
                    if (view != null) {
                        // The press animation is released and the 0.9f touch scale is set again
                        // after the drag is posted, so the view does not stay in its pressed
                        // state.
                        Folme.useAt(view).touch().setTouchUp()
                    }
                    setTouchScale(view, 0.9f)
                    if (dragStarted) {
                        clearRedPoint(widgetEntity, title)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Returns null when the given view has no iv_checkbox child.
     */
    final override fun getCheckBox(view: View): ImageView? = view.findViewById(R.id.iv_checkbox)

    /**
     * The preview and its shadow container take the grid size for originStyle, shrunk by 0.875 for
     * styles 5 and 6. For example, a 400×200 grid size becomes 350×175, since toInt truncates.
     * includeLayout and the text widths use size2. On a pad, and for styles 1 and 7, size2 equals
     * the preview grid size. For 5 and 6 on a phone it is the style-1 size, and any other style
     * uses the -1 phone size.
     */
    open fun updatePreviewSize(originStyle: Int) {
        val isPad = DeviceUtil2.isPad()
        val smallWidgetSize = GridSizeUtils.getGridSize(context, originStyle, isPad)
        val size2 = if (!isPad && originStyle != 1) {
            if (originStyle == 5 || originStyle == 6) {
                GridSizeUtils.getGridSize(context, 1, isPad)
            } else if (originStyle != 7) {
                GridSizeUtils.getGridSize(context, -1, false)
            } else {
                smallWidgetSize
            }
        } else {
            smallWidgetSize
        }
        val rateOfShrinkage = if (originStyle == 5 || originStyle == 6) 0.875f else 1f
        val previewWidth = (smallWidgetSize.first * rateOfShrinkage).toInt()
        val previewHeight = (smallWidgetSize.second * rateOfShrinkage).toInt()
        ViewUtil.setSizePixels(previewWidth, previewHeight, previewImage)
        ViewUtil.setSizePixels(previewWidth, previewHeight, shadowLayout)
        // 卡片整体统一尺寸
        ViewUtil.setSizePixels(size2.first, size2.second, includeLayout)

        // Title and replace text are capped to the container width, so long labels wrap or clip
        // inside the card instead of widening it.
        title.maxWidth = size2.first
        replaceText.maxWidth = size2.first
    }

    companion object {
        private const val TAG = "SmallWidgetCardWidgetDelegate"
    }
}
