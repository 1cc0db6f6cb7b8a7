/*
 * Binds a picker list cell that shows a small widget preview with a title, pay logo, download mask
 * and a replace or add button, and routes taps and long presses to the detail, edit, stack,
 * replace or drag actions. onViewHolderCreated must run first because it assigns every lateinit
 * view. bindContent then fills those views from a RegularWidgetEntity and stores it in item, which
 * onClick, onLongClick and loadPreviewImage read back. The shapeless flag carries state between
 * binds: applyShapelessContainer sets it and strips the container's background, outline and
 * elevation, and restoreContainerIfNeeded clears it and puts the normal style back when a reused
 * holder is rebound to an ordinary card. Click behaviour depends on the bound extension type and
 * on the global StackState.isStackEdit flag.
 */
package app.picker.bigwidget

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.CardShapeUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ThemeUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import app.image.ImageUtil
import app.listener2.CardViewHolder
import app.track2.TrackReporter
import picker.tracker.PickerTracker
import app.widget.stats.CardUtils
import ui.ext.getPickerCardSize
import ui.ext.setDebouncedOnClickListener
import ui.ext.setGone
import ui.ext.setOnClickAction
import ui.ext.setVisible
import miuix.animation.Folme

/**
 * Acts as its own click and long-click listener, so one onClick and one onLongClick serve both the
 * preview container and the replace button by comparing the view they receive.
 */
open class SmallWidgetCardWidgetDelegate(view: View)
    : RegularWidgetViewHolder(view), View.OnClickListener, View.OnLongClickListener {

    /**
     * Every lateinit view is assigned in onViewHolderCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var widgetContainer: ViewGroup
    lateinit var title: TextView
    lateinit var includeLayout: ShadowFrameLayout
    /**
     * The direct parent of previewImage inside includeLayout; it is sized to the preview, while
     * includeLayout takes the outer container size.
     */
    lateinit var shadowLayout: ShadowFrameLayout
    lateinit var previewImage: ObserveGlideLoadStatusImageView
    private lateinit var downloadMask: ImageView
    /**
     * Visible only in shapeless mode outside night mode, and hidden again whenever the normal
     * style is restored.
     */
    private lateinit var previewShadow: ImageView
    private lateinit var payLogo: ImageView
    lateinit var replaceText: TextView

    // 标记是否已经应用了无形状态
    private var shapeless = false

    /**
     * Returns cellWidth, which loadPreviewImage passes as the first argument to
     * HyperMaterialUtil.loadImageWithPlaceholder; subclasses may override it.
     */
    open fun getPosition(): Int {
        return cellWidth
    }

    /**
     * Loads only for originStyle 1, 5, 6 or 7 and returns the image view. Any other style, or an
     * item that is not a RegularWidgetEntity and so counts as -1, returns null without touching
     * the views.
     */
    fun loadPreviewImage(): ObserveGlideLoadStatusImageView? {
        val originStyle = (item as? RegularWidgetEntity)?.originStyle ?: -1
        if (originStyle == 1
            || originStyle == 5
            || originStyle == 6
            || originStyle == 7) {
            includeLayout.setVisible()
            // Resizes the preview, its shadow layout and the container for this style before the
            // image request is made.
            updatePreviewSize(originStyle)
            if (shapeless) {
                previewImage.scaleType = ImageView.ScaleType.FIT_XY
            }
            // Both the light and dark picture are offered and getPreferredText chooses between
            // them; the same placeholder drawable is passed for both resource arguments.
            HyperMaterialUtil.loadImageWithPlaceholder(
                getPosition(),
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                previewImage,
                HyperMaterialUtil.getPreferredText(
                    ((item as? RegularWidgetEntity)?.lightPicture),
                    ((item as? RegularWidgetEntity)?.darkPicture)))
            return previewImage
        }
        return null
    }

    /**
     * Top-level cards report a home widget click, while cards nested in a parent card report a
     * horizontal scroll click with no click area. Search results remap the row position through
     * CardUtils.getRealRowPos and drop the click area. Callers pass 1 for a preview tap and 2 for
     * a replace tap.
     */
    fun trackCardClick(card: Card, cardExtension: CardExtension?, clickArea: Int) {
        if (card.parentCard == null) {
            if (cardExtension is PickerSearchResultExtension) {
                PickerTracker.trackHomeWidgetCardClick(
                    card = card, cardExtension = cardExtension, ePos = CardUtils.getRealRowPos(selectedPosition, cardExtension, card.cardContentEntity), vPos = lastPosition,
                    clickArea = null
                )
            } else {
                PickerTracker.trackHomeWidgetCardClick(
                    card = card, cardExtension = cardExtension, ePos = selectedPosition, vPos = lastPosition,
                    clickArea = clickArea
                )
            }
        } else {
            PickerTracker.trackHorizontalScrollWidgetClick(card, cardExtension, selectedPosition, lastPosition, null)
        }
    }

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    /**
     * This holder accepts only card type 9.
     */
    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 9
    }

    /**
     * The unchecked cast throws ClassCastException for any content that is not a
     * RegularWidgetEntity, null included. The method always returns true once binding finishes.
     */
    override fun bindContent(card: Card, content: Any?, position: Int): Boolean {
        val item = content as RegularWidgetEntity
        // 卡片数据
        super.bindCard(card, item)
        // Stored so the click handlers and loadPreviewImage can read the entity after binding.
        this.item = item
        widgetContainer.setVisible()
        // Search results use this holder directly as a debounced listener. Other extensions wrap
        // it in ConfigurationListener through setOnClickAction, with 0 passed for selectable lists
        // and 1000 otherwise.
        when (extension) {
            is PickerSearchResultExtension -> setDebouncedOnClickListener(this, includeLayout)
            is SelectableCardExtension -> setOnClickAction(0, includeLayout, ConfigurationListener(this))
            else -> setOnClickAction(1000, includeLayout, ConfigurationListener(this))
        }
        // Listeners are reattached on every bind because the holder is reused across items.
        includeLayout.setOnLongClickListener(this)
        replaceText.setOnClickListener(this)
        title.text = item.showTitle ?: ""
        title.setTextColor(title.context.getColor(R.color.pa_text_color_light_black_80_night_white_90))

        replaceText.setTextColor(replaceText.context.getColor(R.color.pa_text_color_light_black_100_night_white_90))
        // Resetting to 0 first matters because setBackgroundResource skips reloading when the same
        // resource id is already set.
        replaceText.setBackgroundResource(0)
        replaceText.setBackgroundResource(R.drawable.pa_picker_bg_replace_button)

        // 付费、下载、替换按钮状态
        if (item.isPay) {
            // Paid cards keep a touch scale of 1 on the preview and load the pay icon. Free cards
            // shrink to 0.9 on press on both the preview and the replace button.
            payLogo.visibility = View.VISIBLE
            CardViewHolder.applyTouchScale(includeLayout, 1f)
            ImageUtil.loadImageDefaults(item.payIcon, payLogo)
        } else {
            payLogo.visibility = View.GONE
            CardViewHolder.applyTouchScale(includeLayout, 0.9f)
            CardViewHolder.applyTouchScale(replaceText, 0.9f)
        }
        if (item.showDownloadMask) {
            downloadMask.setVisible()
        } else {
            downloadMask.setGone()
        }
        if (item.isButtonReplace) {
            replaceText.setVisible()
        } else {
            replaceText.setGone()
        }
        // In stack edit mode the button label switches to the add text.
        if (StackState.isStackEdit) {
            replaceText.text = context.resources.getString(R.string.pa_recommend_add_msg)
        }
        setRedPointVisible(title, item.hasRedPoint)

        // 设置无障碍功能模式
        widgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        widgetContainer.accessibilityDelegate = WidgetAccessibilityDelegate2(this)
        // The spoken label uses the add or replace template according to stack edit mode and fills
        // it with the title, or with an empty string when the title is null.
        @SuppressLint("StringFormatInvalid")
        val accessibilityText =
            replaceText.context.resources.getString(if (StackState.isStackEdit) {
                R.string.pa_accessibility_picker_home_widget_add
            } else {
                R.string.pa_accessibility_picker_home_widget_replace
            })
        replaceText.contentDescription = String.format(accessibilityText,
            (this.item as? RegularWidgetEntity)?.showTitle ?: "")

        // 设置卡片角
        updateContainerCornerRadius(context, shadowLayout, item)
        return true
    }

    /**
     * Chooses the corner style in priority order. A first content whose cut type is "specialShape"
     * makes the card shapeless and returns early. Otherwise any earlier shapeless state is undone,
     * and allowed styles or missing content get the default radius. The remaining cards get the
     * special radius for implType 1, and for implType 2 or 3 only when
     * PickerOs2RadiusUtil.isSpecialWidgetSize agrees.
     */
    private fun updateContainerCornerRadius(context: Context, shadowLayout: ShadowFrameLayout, item: RegularWidgetEntity) {
        val cornerCutType = item.cardContentList?.getOrNull(0)?.expandContent?.mamlImplInfo?.cornerCutType
        val isShapeless = item.cardContentList?.getOrNull(0)?.expandContent?.mamlImplInfo?.cornerCutType == "specialShape"
        AppLog2.debugLog(TAG, "updateContainerCornerRadius: title=${item.showTitle}, cornerCutType=$cornerCutType, isShapeless=$isShapeless")

        // 优先检查是否应该应用无形状态
        if (isShapeless) {
            applyShapelessContainer(context)
            return
        }

        // 如果之前应用了无形状态现在不应该应用,需要还原样式
        if (shapeless) {
            // Runs only when an earlier bind left this reused holder shapeless.
            restoreContainerIfNeeded(context)
        }
        // Styles accepted by CardShapeUtil skip the inspection of the card content entirely.
        if (CardShapeUtil.isStyleAllowed(item.originStyle)) {
            PickerOs2RadiusUtil.setCornerRadius(context, shadowLayout, false)  // 使用默认方案
            return
        }

        val widgetContentList = item.cardContentList
        if (widgetContentList.isNullOrEmpty()) {
            PickerOs2RadiusUtil.setCornerRadius(context, shadowLayout, false)
        } else {
            val expandContent = widgetContentList.getOrNull(0)?.expandContent
            if (expandContent == null) {
                PickerOs2RadiusUtil.setCornerRadius(context, shadowLayout, false)
                return
            }

            // implType 1 always counts as special, and any value other than 1, 2 or 3 never does.
            // For example, implType 3 with a cut type that isSpecialWidgetSize rejects gets the
            // default radius.
            val isSpecialCorner: Boolean = when (expandContent.implType) {
                1 -> true
                2, 3 -> {
                    PickerOs2RadiusUtil.isSpecialWidgetSize(
                        6,
                        cornerCutType = expandContent.mamlImplInfo?.cornerCutType,
                        isOs2OrHighVersion = true
                    )
                }
                else -> false
            }
            PickerOs2RadiusUtil.setCornerRadius(context, shadowLayout, isSpecialCorner)
            // Only this content-inspecting branch forces FIT_XY; the early-return default paths
            // leave the scale type as it was.
            previewImage.scaleType = ImageView.ScaleType.FIT_XY  // 确保图片填充
        }
    }
    /**
     * 应用无形状样式
     */
    private fun applyShapelessContainer(context: Context) {
        // The flag is set so the next ordinary bind knows to restore the style. Removing the
        // background, foreground, outline and elevation leaves only the image's own shape visible.
        shapeless = true
        includeLayout.background = null
        includeLayout.foreground = null
        includeLayout.outlineProvider = null
        includeLayout.cardElevation = 0f
        includeLayout.maxCardElevation = 0f
        previewImage.scaleType = ImageView.ScaleType.FIT_XY
        // The separate preview shadow stands in for the removed card elevation, but only in day
        // mode.
        previewShadow.visibility = if (ThemeUtils.isNightMode(context)) View.GONE else View.VISIBLE
    }

    /**
     * 还原容器样式(从无形状恢复为普通样式)
     */
    private fun restoreContainerIfNeeded(context: Context) {
        // Reapplies the background colour, stroke width, corner radius and maximum elevation from
        // resources.
        shapeless = false
        AppLog2.debugLog(TAG, "restoreContainerIfNeeded: restoring from shapeless state")

        // 恢复主容器样式
        includeLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_bg_color))
        // The shadow layout colour is reset only when both of these conditions hold.
        if (miuix.core.util.m_2.d() && !HyperMaterialUtil.isHyperMaterialEnabled(context)) {
            shadowLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_preview_layout_background))
        }
        includeLayout.strokeWidth = context.resources.getDimension(R.dimen.pa_widget_os2_stroke_width)
        PickerOs2RadiusUtil.setCornerRadius(context, includeLayout, false)

        // 恢复阴影
        includeLayout.maxCardElevation = context.resources.getDimension(R.dimen.pa_picker_shadow_transition)
        previewImage.scaleType = ImageView.ScaleType.FIT_XY
        previewShadow.visibility = View.GONE
    }

    /**
     * Returns without doing anything when no card or extension is bound. A preview tap on a
     * replace-button card outside stack edit logs a click event with device info and opens the
     * edit page; during stack edit that tap does nothing. Other preview taps either toggle
     * selection in selectable lists, or track the click and post to the detail page, hiding the
     * red point only when the post succeeds.
     */
    override fun onClick(v: View?) {
        val card = getItemData() as Card? ?: return
        val cardExtension = extension as CardExtension? ?: return
        val adapter = this

        if (v == includeLayout) {
            if ((item as? RegularWidgetEntity)?.isButtonReplace == true) {
                if (!StackState.isStackEdit) {
                    // Falls back to an empty string when the entity has no first content with an
                    // implUniqueCode.
                    val wt = (item as? RegularWidgetEntity)?.cardContentList?.getOrNull(0)?.expandContent?.implUniqueCode ?: ""
                    // LinkedHashMap keeps the parameters in insertion order in both the log line
                    // and the report.
                    val params = LinkedHashMap<String, String>()
                    params["tip"] = "603.27.2.1.22477"
                    params["component_picker_id"] = wt
                    params["click_element_type"] = "\u5c0f\u90e8\u4ef6\u672c\u8eab"
                    EditContainerTracker.addDeviceInfo(context, params)
                    Log.i(TAG, "trackElementTypeClick: click. params=$params")
                    TrackReporter.trackClickGeneral(params)
                    PickerInteractUtils.launchToEditPage(openSource, item as? RegularWidgetEntity, cardExtension.fragment)
                    return
                }
            } else {
                if (cardExtension is SelectableCardExtension) {
                    adapter.onSelect(card, selectedPosition, lastPosition, adapter)
                } else {
                    trackCardClick(card, cardExtension, 1)
                    if (PickerInteractUtils.postClickToPickerDetail(openSource, card, cardExtension.fragment)) {
                        hideRedPoint(contentEntity, title)
                    }
                }
            }
        } else if (v == replaceText) {
            // During stack edit the button adds the widget to the stack instead. Nothing happens
            // when createItemInfoByEntity returns null.
            if (StackState.isStackEdit) {
                val fragment = cardExtension.fragment
                (item as? RegularWidgetEntity)?.let {
                    PickerInteractUtils.createItemInfoByEntity(it)?.run {
                        PickerInteractUtils.addCardToStack(this, fragment)
                    }
                }
            } else {
                // Click area 2 marks the replace button in the tracking event.
                trackCardClick(card, cardExtension, 2)
                PickerInteractUtils.replaceWidgetFromPreview(item as? RegularWidgetEntity, previewImage, cardExtension.fragment)
            }
        }
    }

    /**
     * Starts a drag only from the preview of a card that is neither a replace-button card nor
     * paid. Any other view or card, and any selectable list, returns false and leaves the event
     * unconsumed. Sizes unsupported for this open source show a toast and consume the event.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v == includeLayout && !((item as? RegularWidgetEntity)?.isButtonReplace == true || (item as? RegularWidgetEntity)?.isPay == true)) {
            if (extension is SelectableCardExtension) {
                return false
            }
            if (PickerDetailUtil.isFromPAAndUnSupportSize(openSource, (item as? RegularWidgetEntity)?.originStyle ?: -1)) {
                context.resources.getString(R.string.pa_toast_message_not_support_size).also {
                    ToastUtils.showToastText(context, it)
                }
                return true
            }
            Log.i(TAG, "onLongClick: drag item start")
            val cardExtension = extension as CardExtension?
            //  起始位置，汇报拖拽数据给CardViewHolder
            val selectPosPointer = if (cardExtension is PickerSearchResultExtension) {
                CardUtils.getRealRowPos((selectedPosition), cardExtension, (getItemData() as Card?)?.cardContentEntity)
            } else {
                selectedPosition
            }
            // The drag tracking bean is attached to the preview's tag, where the drag side can
            // read the start positions and the card.
            previewImage.setTag(R.id.pa_tag_picker_drag,
                PickerDragTrackBean2((selectPosPointer), lastPosition, getItemData() as Card?, cardExtension))
            // The data type is 8 for search results, otherwise the page type from the page local
            // info, otherwise -1; for example, a page with pageType 3 yields 3.
            val dataType = when {
                cardExtension is PickerSearchResultExtension -> 8
                cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType != null -> cardExtension.pageLocal
                    ?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
                else -> -1
            }
            val picker = cardExtension?.picker
            // Without a picker no drag is posted, but the event is still consumed.
            if (picker != null) {
                val dragStarted = PickerInteractUtils.postLongClickToDrag(
                    picker,
                    previewImage, item as? RegularWidgetEntity, openSourceIndex, dataType
                )
                // Forces the touch-up state on the pressed view and reapplies the 0.9 touch scale
                // once the drag has been posted.
                v?.let {
                    Folme.useAt(it).touch().setTouchUp()
                }
                CardViewHolder.applyTouchScale(v, 0.9f)
                if (dragStarted) {
                    hideRedPoint(contentEntity, title)
                }
            }
            return true
        }
        return false
    }

    /**
     * Runs once per holder. previewImage and previewShadow are looked up inside includeLayout, and
     * shadowLayout is taken as previewImage's parent, so the cast throws unless the preview sits
     * directly inside a ShadowFrameLayout.
     */
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val previewImageShadowId = R.id.iv_preview_shadow
        widgetContainer = findViewById(R.id.widget_container) as ViewGroup
        title = findViewById(androidx.navigation.R.id.title) as TextView
        includeLayout = findViewById(R.id.preview_layout) as ShadowFrameLayout
        previewImage = includeLayout.findViewById(R.id.iv_preview)
        previewShadow = includeLayout.findViewById(previewImageShadowId)
        shadowLayout = previewImage.parent as ShadowFrameLayout
        downloadMask = findViewById(R.id.iv_download_mask) as ImageView
        payLogo = findViewById(R.id.iv_pay_logo) as ImageView
        replaceText = findViewById(R.id.tv_replace) as TextView

        // 设置卡片圆角
        PickerOs2RadiusUtil.setCornerRadius(context, includeLayout, false)
        // 设置卡片渐现加载动画
        previewImage.shouldUseLoadAnim = true
        setupCardView(includeLayout)
        // 设置卡片背景色
        shadowLayout.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_preview_layout_background))
    }

    override fun findSelectIcon(view: View): ImageView? {
        return view.findViewById(R.id.iv_checkbox)
    }

    /* 缩略图尺寸 */
    open fun updatePreviewSize(spanSize: Int) {
        // Sizes the preview and the outer container separately. On phones, spans 1 and 7 use their
        // own card size for the container. Spans 5 and 6 sit in a span-1 container and show the
        // preview at 87.5% of their card size. Any other span uses the size returned for -1. On
        // tablets the container always equals the card size, but the 0.875 scale still applies.
        // Example: a 400x200 card at span 5 gives a 350x175 preview.
        val cardSize = getPickerCardSize(spanSize, DeviceUtils2.isPad())
        val containerSize = when {
            DeviceUtils2.isPad() || spanSize == 1 -> {
                cardSize
            }
            spanSize == 5 || spanSize == 6 -> {
                getPickerCardSize(1, DeviceUtils2.isPad())
            }
            spanSize == 7 -> {
                cardSize
            }
            else -> {
                val square = getPickerCardSize(-1, false)
                square
            }
        }
        val scale: Float = if (spanSize == 5
            || spanSize == 6) {
            0.875f
        } else {
            1f
        }
        val previewWidth = (cardSize.first * scale).toInt()
        val previewHeight = (cardSize.second * scale).toInt()
        ViewUtils2.setSizePixels(previewWidth, previewHeight, previewImage)
        ViewUtils2.setSizePixels(previewWidth, previewHeight, shadowLayout)
        ViewUtils2.setSizePixels(containerSize.first, containerSize.second, includeLayout)
        // The title and button are capped at the container width so they never grow wider than the
        // card.
        title.maxWidth = containerSize.first
        replaceText.maxWidth = containerSize.first
    }

    companion object {
        private const val TAG = "SmallWidgetCardWidgetDelegate"
    }
}
