/*
 * Binds a picker card that shows a widget preview image, a title, a pay logo, a download mask and
 * a replace or add button, and handles taps and long presses on it. onViewHolderCreated must run
 * first, because it assigns every lateinit view that binding and the handlers use. bindContent
 * stores the entity, sets listeners by extension type, then calls applyPreviewSize before building
 * the image request, since that request reads the previewWidth and previewHeight it fills. Taps on
 * the preview open an edit page, select the card or post to the detail page; taps on the button
 * add the widget to a stack or replace it; a long press starts a drag. StackState.isStackEdit
 * changes labels and actions in both binding and click handling.
 */
package app.picker.card2

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.carddata.SearchResultUtils
import app.image.GlideTargetHelper
import app.image.ImageUtil
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.business.detail.DetailIntegerFunction
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import picker.tracker.PickerTracker
import ui.radius.CornerRadiusSetter
import widget.util.ViewExtensions
import java.util.LinkedHashMap
import miuix.animation.Folme

/**
 * Open so subclasses can widen isSupportedStyle and isCardTypeValid; it is its own click and
 * long-click listener, so one instance serves both the preview layout and the button.
 */
open class BigWidgetCardWidgetDelegate(view: View) : BaseCardWidgetDelegate(view),
        View.OnClickListener, View.OnLongClickListener {

    lateinit var mWidgetContainer: ViewGroup
    lateinit var mPreviewImageLayout: ViewGroup
    lateinit var mTitle: TextView
    lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    lateinit var mPreviewContainer: ShadowFrameLayout
    lateinit var mDownloadMask: ImageView
    lateinit var mShowPayLogo: ImageView
    lateinit var mReplaceText: TextView

    /**
     * Pay flag last applied to the views. It is null until the first bind, so the first bind
     * always sets the logo visibility and touch scales; later binds of a reused holder skip that
     * work when the flag is unchanged.
     */
    private var cachedPay: Boolean? = null
    /**
     * Stays -1 until applyPreviewSize runs; bindContent calls it before reading these for the
     * image request.
     */
    private var previewWidth: Int = -1
    private var previewHeight: Int = -1

    final override fun bindContent(card: Card, content: RegularWidgetEntity, cardPosition: Int): Boolean {
        val widgetEntity = content as RegularWidgetEntity
        super.bindCommonData(card, widgetEntity)
        this.widgetEntity = widgetEntity
        // A missing style becomes -1, which applyPreviewSize passes to getGridSize.
        originStyle = widgetEntity.originStyle ?: -1
        ViewExtensions.showVisible(mWidgetContainer)

        // Search results get a safe click listener that calls onClick; other extensions go through
        // setOnClickAction, passing 1000 unless the extension is selectable, then 0.
        val extension = extension as CardExtension?
        if (extension is PickerSearchResultExtension) {
            ViewExtensions.setSafeClickListener(mPreviewImageLayout, this)
        } else {
            ViewExtensions.setOnClickAction(
                    if (extension !is SelectableCardExtension) 1000 else 0,
                    mPreviewImageLayout,
                    DetailIntegerFunction(this, 1)
            )
        }
        mPreviewImageLayout.setOnLongClickListener(this)
        mReplaceText.setOnClickListener(this)
        mTitle.text = widgetEntity?.showTitle ?: ""
        mTitle.setTextColor(mTitle.context.getColor(R.color.pa_text_color_light_black_80_night_white_90))
        mReplaceText.setTextColor(mReplaceText.context.getColor(R.color.pa_text_color_light_black_100_night_white_90))
        mReplaceText.setBackgroundResource(0)
        mReplaceText.setBackgroundResource(R.drawable.pa_picker_bg_replace_button)
        mDownloadMask.visibility = if (widgetEntity.showDownloadMask) View.VISIBLE else View.GONE
        val s = cachedPay
        // Example: the first bind with isPay true sees null, shows the logo and sets the preview
        // scale to 1.0; a later bind with isPay false differs, hides the logo and sets the preview
        // and button scales to 0.9.
        if (s == null || s != widgetEntity.isPay) {
            cachedPay = widgetEntity.isPay
            if (cachedPay!!) {
                mShowPayLogo.setVisibility(View.VISIBLE)
                CardViewHolder.setTouchScale(mPreviewImageLayout, 1.0f)
            } else {
                mShowPayLogo.setVisibility(View.GONE)
                CardViewHolder.setTouchScale(mPreviewImageLayout, 0.9f)
                CardViewHolder.setTouchScale(mReplaceText, 0.9f)
            }
        }
        // The icon is loaded on every pay bind, even with an unchanged flag, so a reused view
        // shows the current entity's icon.
        if (cachedPay!!) {
            ImageUtil.loadImageDefaults(widgetEntity.payIcon, mShowPayLogo, 0, 0, 0)
        }
        if (widgetEntity.isButtonReplace) {
            ViewExtensions.showVisible(mReplaceText)
        } else {
            ViewExtensions.hideGone(mReplaceText)
        }
        val redPointVisible = widgetEntity?.hasRedPoint ?: false
        setRedPointVisible(mTitle, redPointVisible)
        // Must run before the picture request below, which reads previewWidth and previewHeight.
        applyPreviewSize()
        mWidgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mWidgetContainer.setAccessibilityDelegate(WidgetAccessibilityDelegate(this))
        val format: String
        // Stack edit uses the add string and other modes the replace string; both are formatted
        // with the title, or with an empty string when it is null.
        if (StackState.isStackEdit) {
            format = String.format(
                    mReplaceText.getContext().getResources().getString(R.string.pa_accessibility_picker_home_widget_add),
                    widgetEntity?.showTitle ?: ""
            )
        } else {
            format = String.format(
                    mReplaceText.getContext().getResources().getString(R.string.pa_accessibility_picker_home_widget_replace),
                    widgetEntity?.showTitle ?: ""
            )
        }
        mReplaceText.contentDescription = format
        // Only styles 2, 3 and 4, plus any a subclass adds, load a picture here; for other styles
        // the preview image is left as it was.
        if (isSupportedStyle(widgetEntity?.originStyle)) {
            val target = mPreviewImage
            val width = previewWidth
            val height = previewHeight
            // Chooses between the light and dark picture URLs.
            val picture = PickerViewUtils.selectTextByMode(
                    widgetEntity?.lightPicture, widgetEntity?.darkPicture
            )
            val spanCount = defaultPreviewStyle
            // A null or empty picture loads the placeholder resource at defaultPreviewStyle
            // instead of making a network request.
            if (TextUtils.isEmpty(picture)) {
                target.setVisibility(View.VISIBLE)
                ImageUtil.loadResource(target, R.drawable.pa_picker_ic_stream_placeholder, spanCount)
            } else {
                target.setVisibility(View.VISIBLE)
                // The radius is 0.8 for cropping or stretching scale types and 1.0 otherwise; the
                // base applyPreviewSize always sets FIT_XY, so after it the 0.8 path is taken.
                var shadowRadius = 1.0f
                val scaleType = target.getScaleType()
                if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.FIT_XY) {
                    shadowRadius = 0.8f
                }
                // When checkTarget returns false, no new request is made and the image keeps its
                // current content.
                if (ImageUtil.checkTarget(picture, target)) {
                    val request = ImageUtil.buildRequest(target.getContext(), picture, spanCount, width, height, shadowRadius)
                    request.placeholder(R.drawable.pa_picker_ic_stream_placeholder)
                    request.error(R.drawable.pa_picker_ic_stream_placeholder)
                    // Load tracking is prepared before into() so the load started by it is
                    // observed.
                    GlideTargetHelper.prepareLoadTracking(target, request)
                    request.into(target)
                }
            }
        }
        if (widgetEntity.isButtonReplace) {
            ViewExtensions.showVisible(mReplaceText)
        } else {
            ViewExtensions.hideGone(mReplaceText)
        }
        // Outside stack edit the button text is not changed here.
        if (StackState.isStackEdit) {
            mReplaceText.setText(context.resources.getString(R.string.pa_recommend_add_msg))
        }
        return true
    }

    /**
     * Horizontal margins use the inner dimension only for an inner layout that is not wide; -1 is
     * passed for the other two margin slots.
     */
    open fun applyPreviewSize() {
        ViewUtil.setMarginsRes(
                mWidgetContainer,
                if (GridSizeUtils.isInnerLayout && !GridSizeUtils.isWideLayout)
                    R.dimen.pa_picker_card_margin_horizontal_inner
                else
                    R.dimen.pa_picker_card_margin_horizontal,
                -1,
                if (GridSizeUtils.isInnerLayout && !GridSizeUtils.isWideLayout)
                    R.dimen.pa_picker_card_margin_horizontal_inner
                else
                    R.dimen.pa_picker_card_margin_horizontal,
                -1
        )
        // The first and second values of each grid size are cast to Int as width and height.
        var width41PxSize = GridSizeUtils.getGridSize(context, this.originStyle, DeviceUtil2.isPad())
        var widthFirst41Size = width41PxSize
        val originStyle = this.originStyle
        var useExtra41 = false
        // Example: for style 3 on a non-pad device, the layout takes the style 2 grid size while
        // the image keeps the style 3 size inset by padding. With a style 3 size of 800x400 and
        // padding 20, previewWidth is 760, ratio 0.95 and previewHeight 380. Every other style
        // gives the image and the layout the same grid size.
        val useOtherSize = originStyle == 3 && !DeviceUtil2.isPad()
        if (useOtherSize) {
            val style2Size = GridSizeUtils.getGridSize(context, 2, DeviceUtil2.isPad())
            var widthFirst = width41PxSize
            width41PxSize = style2Size
            widthFirst41Size = widthFirst
            useExtra41 = true
        }
        if (useExtra41) {
            val padding = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_41_preview_padding)
            previewWidth = (widthFirst41Size.first as Int) - 2 * padding
            // previewWidth is divided by a float, so the ratio keeps its fraction; the height is
            // truncated by toInt.
            val ratio = previewWidth / (widthFirst41Size.first as Int).toFloat()
            previewHeight = ((widthFirst41Size.second as Int).toFloat() * ratio).toInt()
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY)
        } else {
            previewWidth = widthFirst41Size.first as Int
            previewHeight = widthFirst41Size.second as Int
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY)
        }
        ViewUtil.setSizePixels(previewWidth, previewHeight, mPreviewImage)
        ViewUtil.setSizePixels(
                width41PxSize.first as Int,
                width41PxSize.second as Int,
                mPreviewImageLayout
        )
        // The title's max width is always the span-4 width; the choice here checks only
        // isInnerLayout, not isWideLayout as the margins do.
        ViewUtil.setMaxWidthRes(
                mTitle,
        if (GridSizeUtils.isInnerLayout) R.dimen.pa_picker_card_width_span_4_inner else R.dimen.pa_picker_card_width_span_4
        )
        // Keeps the button no wider than the preview layout.
        mReplaceText.setMaxWidth(width41PxSize.first as Int)
    }

    /**
     * Accepts only card type 8; subclasses may add more.
     */
    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 8
    }

    open fun isSupportedStyle(integer: Int?): Boolean {
        return integer == 2 || integer == 4 || integer == 3
    }

    /**
     * Final, so no subclass can accept content other than RegularWidgetEntity.
     */
    final override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mWidgetContainer = findViewById(R.id.widget_container)
        mPreviewImageLayout = findViewById(R.id.preview_4x2)
        // The title id is taken from the androidx.navigation R class.
        mTitle = findViewById(androidx.navigation.R.id.title)
        mPreviewImage = findViewById(R.id.iv_preview)
        // The image's direct parent is cast to ShadowFrameLayout, so the layout must nest the
        // image directly inside one.
        mPreviewContainer = mPreviewImage.parent as ShadowFrameLayout
        mDownloadMask = findViewById(R.id.iv_download_mask)
        mShowPayLogo = findViewById(R.id.iv_pay_logo)
        mReplaceText = findViewById(R.id.tv_replace)
        val previewLayout = mPreviewImageLayout
        // A corner radius is applied only when the preview layout implements CornerRadiusSetter.
        if (previewLayout is CornerRadiusSetter) {
            PickerCornerRadiusUtil.applyCornerRadius(context, previewLayout, -1)
        }
        mPreviewImage.shouldUseLoadAnim = true
        initShadowContainer(mPreviewContainer)
        mPreviewContainer.setCardBackgroundColor(
                context.getColorStateList(R.color.pa_picker_card_preview_layout_background)
        )
    }

    final override fun onClick(view: View?) {
        // Returns without any action when there is no bound card or extension.
        val card: Card = getItemData() as Card? ?: return
        val extension = extension as CardExtension? ?: return

        if (view == mPreviewImageLayout) {
            // For a button-replace entity outside stack edit, a preview tap logs tracking params
            // and opens the edit page; inside stack edit the tap does nothing and is not tracked.
            if (widgetEntity?.isButtonReplace == true) {
                if (!StackState.isStackEdit) {
                    // Only the first content entry is read. A null or empty list or missing code leaves
                    // uniqueCode empty.
                    val cardContentEntity = widgetEntity?.cardContentList?.getOrNull(0)
                    val expandContent = cardContentEntity?.expandContent
                    var uniqueCode = ""
                    if (expandContent != null) {
                        uniqueCode = expandContent.implUniqueCode ?: ""
                    }
                    // LinkedHashMap keeps insertion order in the log line; the map is copied into
                    // a HashMap for the tracker.
                    val params = LinkedHashMap<String, String>()
                    params["tip"] = "603.27.2.1.22477"
                    params["click_element_type"] = "\u5C0F\u90E8\u4EF6\u672C\u8EAB"
                    params["component_picker_id"] = uniqueCode
                    // Device info is added to params before logging and tracking, so both include
                    // it.
                    EditContainerTracker.addDeviceInfo(context, params)
                    Log.i(TAG, "trackElementTypeClick: click. params=$params")
                    AnalyticsTracker.trackClickCommon(HashMap<String, Any>(params))
                    PickerInteractUtils.launchToEditPage(
                            openSource,
                            widgetEntity,
                            extension.fragment
                    )
                    return
                }
            } else {
                // A selectable extension selects the card instead of tracking or opening the
                // detail page.
                if (extension is SelectableCardExtension) {
                    onSelect(card, lastPosition, lastViewType, this)
                    return
                }

                // Track preview image click
                trackClick(card, extension, 1)

                val clicked = PickerInteractUtils.postClickToPickerDetail(
                        openSource,
                        card,
                        extension.fragment
                )
                // The red point is cleared only when posting to the detail page succeeded.
                if (clicked) {
                    clearRedPoint(widgetEntity, mTitle)
                }
            }
        } else if (view == mReplaceText) {
            // In stack edit the widget is added only when both the entity and its item info are
            // non-null; otherwise the widget is replaced, with mPreviewImage passed along.
            if (StackState.isStackEdit) {
                val widgetContentEntity = widgetEntity
                val fragment = extension.fragment
                if (widgetContentEntity != null) {
                    val itemInfo = PickerInteractUtils.createItemInfoByEntity(widgetContentEntity)
                    if (itemInfo != null) {
                        PickerInteractUtils.addCardToStack(itemInfo, fragment)
                    }
                }
            } else {
                PickerInteractUtils.replaceWidgetFromEntity(
                        widgetEntity,
                        mPreviewImage,
                        extension.fragment
                )
            }

            // Track replace text click
            trackClick(card, extension, 2)
        }
    }

    /**
     * Three routes: a card with a parent goes to horizontal-scroll tracking; a search result has
     * its position remapped by getRealRowPos; only the last route passes clickArea, while the
     * first two pass null.
     */
    fun trackClick(card: Card, cardExtension: CardExtension, clickArea: Int) {
        Log.i(TAG, "trackBigWidgetClick: ")
        if (card.parentCard != null) {
            PickerTracker.trackHorizontalScrollWidgetClick(card, cardExtension, lastPosition, lastViewType, null)
        } else if (cardExtension is PickerSearchResultExtension) {
            val cardContentEntity = card.cardContentEntity
            var realPos = SearchResultUtils.getRealRowPos(lastPosition, cardExtension, cardContentEntity)
            PickerTracker.trackWidgetCardClick(card, cardExtension, realPos, lastViewType, null)
        } else {
            PickerTracker.trackWidgetCardClick(card, cardExtension, lastPosition, lastViewType, clickArea)
        }
    }

    /**
     * A drag starts only from the preview layout, and only when the entity is not button-replace,
     * not pay and the extension is not selectable; every other case returns false so the press is
     * not consumed.
     */
    final override fun onLongClick(view: View?): Boolean {
        if (view == mPreviewImageLayout) {
            val h = widgetEntity
            if (h == null || !h.isButtonReplace) {
                val h1 = widgetEntity
                if ((h1 == null || !h1.isPay) && extension !is SelectableCardExtension) {
                    Log.i(TAG, "onLongClick: drag item start")
                    val cardExtension = extension as CardExtension?
                    val card = getItemData() as Card?
                    val isSearchResult = cardExtension is PickerSearchResultExtension
                    // Search results use the same row remapping as trackClick.
                    val dragPos = if (isSearchResult) {
                        SearchResultUtils.getRealRowPos(this.lastPosition, cardExtension as PickerSearchResultExtension, card?.cardContentEntity)
                    } else {
                        this.lastPosition
                    }
                    val bean = PickerDragTrackBean2(dragPos, this.lastViewType, card, cardExtension)
                    // The track bean is tagged on the image before the drag is posted, so the drag
                    // can read it from the view.
                    mPreviewImage.setTag(R.id.pa_tag_picker_drag, bean)
                    val pageType: Int
                    if (isSearchResult) {
                        // Search results use page type 8; other pages read it from page local
                        // info, falling back to -1 when any link in that chain is null.
                        pageType = 8
                    } else {
                        pageType = cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
                    }
                    val picker = cardExtension?.picker
                    // Without a picker no drag is posted, yet the press is still reported as
                    // consumed.
                    if (picker != null) {
                        val i2 = PickerInteractUtils.postLongClickToDrag(picker, mPreviewImage, widgetEntity, getSourceType(), pageType)
                        if (view != null) {
                            // After posting, the touch state is released and the scale reset to
                            // 0.9; the red point is cleared only when the post returned true.
                            Folme.useAt(view).touch().setTouchUp()
                        }
                        CardViewHolder.setTouchScale(view, 0.9f)
                        if (i2) {
                            clearRedPoint(widgetEntity, mTitle)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looked up inside the given view; returns null when it has no checkbox.
     */
    final override fun getCheckBox(view: View): ImageView? {
        return view.findViewById(R.id.iv_checkbox)
    }

    companion object {
        private const val TAG = "BigWidgetCardWidgetDelegate"
    }
}
