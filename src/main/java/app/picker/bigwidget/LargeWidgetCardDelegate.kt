/*
 * Binds regular widget entities of large card types into a picker list item with a preview image,
 * title, pay logo, download mask and a replace or add button. onViewHolderCreated looks up the
 * views and must run before bindContent, because every view field is lateinit. bindContent wires
 * the listeners, sizes the preview through updatePreviewSize and then loads the picture using the
 * previewWidth and previewHeight computed there. onClick and onLongClick branch on which view was
 * touched and on the extension type, opening details, selecting, launching the edit page,
 * replacing, adding to a stack or starting a drag. The global StackState.isStackEdit flag switches
 * the button between add and replace behaviour and text.
 */
package app.picker.bigwidget

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.image.GlideViewHelper
import app.image.ImageUtil
import app.listener2.CardViewHolder
import app.track2.TrackReporter
import ui.radius.CornerRadiusSetter
import app.widget.stats.CardUtils
import picker.tracker.PickerTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerDragTrackBean2
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerLayoutUtil
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import miuix.animation.Folme
import ui.ext.getPickerCardSize
import ui.ext.setDebouncedOnClickListener
import ui.ext.setGone
import ui.ext.setOnClickAction
import ui.ext.setVisible

/**
 * Card type 8 is accepted here; subclasses widen the accepted types and origin styles by
 * overriding isCardTypeValid and matchesOriginStyle.
 */
open class LargeWidgetCardDelegate(
    itemView: View
) : RegularWidgetViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
    private lateinit var mWidgetContainer: ViewGroup
    private lateinit var mPreviewImageLayout: ViewGroup
    private lateinit var mPreviewContainer: ShadowFrameLayout
    private lateinit var mTitle: TextView
    private lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    private lateinit var mDownloadMask: ImageView
    private lateinit var mShowPayLogo: ImageView
    private lateinit var mReplaceText: TextView
    /**
     * Null until the first bind, so the first bind always applies the pay-dependent visibility and
     * touch scale; later binds reapply them only when isPay changes.
     */
    private var lastPayState: Boolean? = null
    /**
     * Pixel size requested for the preview image load, set by updatePreviewSize; -1 until the
     * first bind.
     */
    protected var previewWidth: Int = -1
    protected var previewHeight: Int = -1

    fun getWidgetContainer(): ViewGroup = mWidgetContainer

    override final fun isContentValid(content: Any): Boolean = content is RegularWidgetEntity

    override fun isCardTypeValid(cardType: Int): Boolean = cardType == 8

    /**
     * Always returns true once the cast succeeds; isContentValid is what filters out content that
     * is not a RegularWidgetEntity.
     */
    override final fun bindContent(card: Card, content: Any, position: Int): Boolean {
        content as RegularWidgetEntity
        super.bindCard(card, content)
        mWidgetEntity = content
        mOriginStyle = content.originStyle ?: -1
        setVisible(mWidgetContainer)
        val extension = this.extension
        // Search-result cards use the debounced listener with this class as the OnClickListener;
        // all other cards go through PrimaryClickHandler, with a first argument of 0 for
        // selectable extensions and 1000 otherwise.
        if (extension is PickerSearchResultExtension) {
            setDebouncedOnClickListener(this, mPreviewImageLayout)
        } else {
            setOnClickAction(
                if (extension is SelectableCardExtension) 0
                else 1000,
                mPreviewImageLayout,
                PrimaryClickHandler(this)
            )
        }
        mPreviewImageLayout.setOnLongClickListener(this)
        mReplaceText.setOnClickListener(this)

        mTitle.text = mWidgetEntity?.showTitle.orEmpty()
        mTitle.setTextColor(mTitle.context.getColor(R.color.pa_text_color_light_black_80_night_white_90))
        mReplaceText.setTextColor(mReplaceText.context.getColor(R.color.pa_text_color_light_black_100_night_white_90))

        mReplaceText.setBackgroundResource(0)
        mReplaceText.setBackgroundResource(R.drawable.pa_picker_bg_replace_button)

        mDownloadMask.isVisible = content.showDownloadMask

        // When isPay is false, both the preview layout and the replace button are scaled to 0.9;
        // when it is true, only the preview layout is set back to 1.0.
        if (lastPayState != content.isPay) {
            if (content.isPay) {
                mShowPayLogo.isVisible = true
                CardViewHolder.applyTouchScale(mPreviewImageLayout, 1.0f)
            } else {
                mShowPayLogo.isVisible = false
                CardViewHolder.applyTouchScale(mPreviewImageLayout, 0.9f)
                CardViewHolder.applyTouchScale(mReplaceText, 0.9f)
            }
            lastPayState = content.isPay
        }
        // The pay icon is reloaded on every bind, not only when the pay state changes, so a
        // recycled holder shows the icon of the current entity.
        if (lastPayState == true) {
            ImageUtil.loadImageDefaults(content.payIcon, mShowPayLogo, 0, 0, 0, 60)
        }

        if (content.isButtonReplace) {
            setVisible(mReplaceText)
        } else {
            setGone(mReplaceText)
        }
        setRedPointVisible(mTitle, mWidgetEntity?.hasRedPoint ?: false)
        updatePreviewSize()
        mWidgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mWidgetContainer.accessibilityDelegate = WidgetAccessibilityDelegate(this)
        // In stack edit mode the accessibility text says "add", matching the button text that is
        // set at the end of this method.
        val descId = if (StackState.isStackEdit) R.string.pa_accessibility_picker_home_widget_add
        else R.string.pa_accessibility_picker_home_widget_replace
        mReplaceText.contentDescription = java.lang.String.format(
            mReplaceText.context.resources.getString(descId), mWidgetEntity?.showTitle ?: ""
        )

        // Only the origin styles accepted by matchesOriginStyle load a preview here; for any other
        // style the image view keeps whatever it showed before.
        if (matchesOriginStyle(mWidgetEntity?.originStyle)) {
            mPreviewImage.apply imageView@{
                // Chooses one of lightPicture and darkPicture; if the result is empty, a
                // placeholder drawable is shown with the same corner radius configuration.
                val picture = HyperMaterialUtil.getPreferredText(mWidgetEntity?.lightPicture, mWidgetEntity?.darkPicture)
                val config = mCornerRadius
                if (TextUtils.isEmpty(picture)) {
                    isVisible = true
                    ImageUtil.loadResourceId(
                        this@imageView,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        config
                    )
                } else {
                    isVisible = true
                    val centerCrop = (scaleType == ImageView.ScaleType.CENTER_CROP) ||
                            (scaleType == ImageView.ScaleType.FIT_XY)
                    // updatePreviewSize has just set scaleType to FIT_XY on both of its paths, so
                    // the ratio here is 0.8 unless a subclass overrides updatePreviewSize.
                    val centerCropRatio = if (centerCrop) .8f else 1f
                    // If the picture is not a valid target for this view, no request is made and
                    // the image keeps its previous content.
                    if (ImageUtil.isValidTarget(picture, this)) {
                        val request = ImageUtil.buildRequest(
                            context,
                            picture,
                            config,
                            previewWidth,
                            previewHeight,
                            centerCropRatio
                        )
                        request.placeholder(R.drawable.pa_picker_ic_stream_placeholder)
                        request.error(R.drawable.pa_picker_ic_stream_placeholder)
                        // The load listener is attached before into(), so it is in place before
                        // the request starts.
                        GlideViewHelper.attachLoadListener(this, request)
                        request.into(this)
                    }
                }
            }
        }

        if (content.isButtonReplace) {
            setVisible(mReplaceText)
        } else {
            setGone(mReplaceText)
        }

        if (StackState.isStackEdit) {
            mReplaceText.text = context.resources.getString(R.string.pa_recommend_add_msg)
        }

        return true
    }

    protected open fun matchesOriginStyle(originStyle: Int?): Boolean =
        originStyle == 2 || originStyle == 4 || originStyle == 3

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mWidgetContainer = findViewById(R.id.widget_container)
        mPreviewImageLayout = findViewById(R.id.preview_4x2)
        mTitle = findViewById(R.id.title)
        mPreviewImage = findViewById(R.id.iv_preview)
        // The layout must nest iv_preview directly inside a ShadowFrameLayout; otherwise this cast
        // throws.
        mPreviewContainer =
            mPreviewImage.parent as ShadowFrameLayout
        mDownloadMask = findViewById(R.id.iv_download_mask)
        mShowPayLogo = findViewById(R.id.iv_pay_logo)
        mReplaceText = findViewById(R.id.tv_replace)

        val layout = mPreviewImageLayout
        // Corner radius is applied only when the preview layout is an CornerRadiusSetter.
        if (layout is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setCornerRadius(context, layout, false)
        }

        mPreviewImage.shouldUseLoadAnim = true

        // card 样式。
        setCardContainerStyle()

        mPreviewContainer.setCardBackgroundColor(
            context.getColorStateList(
                R.color.pa_picker_card_preview_layout_background
            )
        )
    }

    private fun setCardContainerStyle() {
        applyCardStyle(mPreviewContainer)
    }

    /**
     * A click is ignored when the holder has no item data or no extension.
     */
    override fun onClick(view: View?) {
        val card = getItemData() ?: return
        val extension = this.extension ?: return

        when (view) {
            mPreviewImageLayout -> {
                // For replace-button widgets, tapping the preview reports a click and opens the
                // edit page, but only outside stack edit mode; in stack edit mode the tap does
                // nothing.
                if (mWidgetEntity?.isButtonReplace == true) {
                    if (!StackState.isStackEdit) {
                        val entity = mWidgetEntity?.cardContentList?.firstOrNull()
                        val implUniqueCode = entity?.expandContent?.implUniqueCode.orEmpty()

                        val params = LinkedHashMap<String, Any>()
                        params["tip"] = "603.27.2.1.22477"
                        params["click_element_type"] = "\u5c0f\u90e8\u4ef6\u672c\u8eab"
                        params["component_picker_id"] = implUniqueCode
                        EditContainerTracker.addCommonParams(context, params)
                        Log.i("BigWidgetCardWidgetDelegate", "trackElementTypeClick: click. params=$params")
                        TrackReporter.trackClick(params)

                        PickerInteractUtils.launchToEditPage(
                            openSource,
                            mWidgetEntity,
                            extension.fragment
                        )
                    }

                } else {
                    if (extension is SelectableCardExtension) {
                        onSelect(card, mPosition, mColumnPosition, this)
                    } else {
                        trackBigWidgetClick(card, extension, 1)
                        // The red point is cleared only when the detail navigation was actually
                        // posted.
                        if (PickerInteractUtils.postClickToPickerDetail(
                                openSource,
                                card,
                                extension.fragment
                            )
                        ) {
                            clearRedPoint(mWidgetEntity, mTitle)
                        }
                    }
                }
            }

            mReplaceText -> {
                if (StackState.isStackEdit) {
                    mWidgetEntity?.also {
                        val fragment = extension.fragment
                        // Nothing is added if createItemInfoByEntity returns null, but the click
                        // is still tracked below with buttonReplace 2.
                        PickerInteractUtils.createItemInfoByEntity(it)?.also { itemInfo ->
                            PickerInteractUtils.addCardToStack(itemInfo, fragment)
                        }
                    }
                } else {
                    PickerInteractUtils.replaceWidgetFromPreview(
                        mWidgetEntity,
                        mPreviewImage,
                        extension.fragment
                    )
                }
                trackBigWidgetClick(card, extension, 2)
            }
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // Returning false leaves the long press unconsumed for other views, for replace-button
        // widgets, for paid widgets and for selectable extensions, so none of them can be dragged.
        if (view != mPreviewImageLayout || mWidgetEntity?.isButtonReplace == true || mWidgetEntity?.isPay == true) {
            return false
        }
        if (extension is SelectableCardExtension) {
            return false
        }
        Log.i("BigWidgetCardWidgetDelegate", "onLongClick: drag item start")
        val extension = this.extension
        val pageType: Int
        val position: Int
        // Search results report page type 8 and the real row position from CardUtils; other pages
        // use the extension's page type, or -1 when any link in that chain is null, together with
        // the adapter position.
        if (extension is PickerSearchResultExtension) {
            pageType = 8
            position = CardUtils.getRealRowPos(
                mPosition,
                extension,
                getItemData()?.cardContentEntity
            )
        } else {
            pageType = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            position = mPosition
        }
        val dragTrackBean =
            PickerDragTrackBean2(position, mColumnPosition, getItemData(), extension)
        // The drag tracking bean is attached to the preview image before it is handed to
        // postLongClickToDrag as the drag view.
        mPreviewImage.setTag(R.id.pa_tag_picker_drag, dragTrackBean)
        if (extension != null) {
            val picker = extension.picker
            if (picker != null) {
                val dragStarted = PickerInteractUtils.postLongClickToDrag(
                    picker, mPreviewImage, mWidgetEntity, getDragSourceInfo(), pageType
                )
                view?.let { Folme.useAt(it).touch().setTouchUp() }
                CardViewHolder.applyTouchScale(view, 0.9f)
                // The long press is consumed even without an extension or picker; the red point is
                // cleared only when the drag actually started.
                if (dragStarted) {
                    clearRedPoint(mWidgetEntity, mTitle)
                }
            }
        }
        return true
    }

    override fun findSelectIcon(itemView: View): ImageView? {
        return itemView.findViewById(R.id.iv_checkbox)
    }

    protected open fun updatePreviewSize() {
        // The inner horizontal margin is used only in compact layout on a non-foldable device; the
        // -1 arguments are passed for top and bottom.
        val margin = if (PickerLayoutUtil.sCompactLayoutEnabled && !PickerLayoutUtil.sFoldableMode) R.dimen.pa_picker_card_margin_horizontal_inner else R.dimen.pa_picker_card_margin_horizontal
        ViewUtil.setMarginsRes(mWidgetContainer, margin, -1, margin, -1)
        val (cardWidth, cardHeight) = getPickerCardSize(this, mOriginStyle, DeviceUtils2.isPad())
        var w = cardWidth
        var h = cardHeight

        val isOldType = mOriginStyle == 3

        // Example for style 3 on a phone: with a card of 400x200 and a padding of 20, previewWidth
        // is 360, rtio is 0.9 and previewHeight is 180, while the outer layout takes the style-2
        // card size.
        if (isOldType && !DeviceUtils2.isPad()) {
            // 41 非pad样式下按照42的裁剪比例裁剪
            val layoutSize = getPickerCardSize(this, 2, DeviceUtils2.isPad())
            w = layoutSize.first
            h = layoutSize.second

            val padding =
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_41_preview_padding)
            // Integer division would give 0 here, so the ratio is computed in floating point and
            // the height is truncated back to an int.
            previewWidth = cardWidth - padding * 2
            val rtio = previewWidth / cardWidth.toFloat()
            previewHeight = (cardHeight * rtio).toInt()

            mPreviewImage.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            previewWidth = w
            previewHeight = h

            mPreviewImage.scaleType = ImageView.ScaleType.FIT_XY
        }

        // The image view and its layout are sized separately, so for style 3 the image can be
        // smaller than the layout that contains it.
        ViewUtil.setSizePixels(previewWidth, previewHeight, mPreviewImage)
        ViewUtil.setSizePixels(w, h, mPreviewImageLayout)

        ViewUtil.setMaxWidthRes(mTitle, if (PickerLayoutUtil.sCompactLayoutEnabled) R.dimen.pa_picker_card_width_span_4_inner else R.dimen.pa_picker_card_width_span_4)
        // The replace button is limited to the layout width w, not to the preview width.
        mReplaceText.maxWidth = w
    }

    private fun trackBigWidgetClick(card: Card, extension: CardExtension, buttonReplace: Int) {
        Log.i("BigWidgetCardWidgetDelegate", "trackBigWidgetClick: ")
        // Top-level cards report a home widget click, and search results then pass the real row
        // position and null instead of buttonReplace; cards nested in a parent report a horizontal
        // scroll click.
        if (card.parentCard == null) {
            if (extension is PickerSearchResultExtension) {
                PickerTracker.trackHomeWidgetCardClick(
                    card, extension,
                    CardUtils.getRealRowPos(
                        mPosition,
                        extension,
                        card.cardContentEntity
                    ),
                    mColumnPosition, null
                )
                return
            }
            PickerTracker.trackHomeWidgetCardClick(
                card,
                extension,
                mPosition,
                mColumnPosition,
                buttonReplace
            )
        } else {
            PickerTracker.trackHorizontalScrollWidgetClick(
                card,
                extension,
                mPosition,
                mColumnPosition,
                null
            )
        }
    }

    fun getPreviewImage(): ObserveGlideLoadStatusImageView = mPreviewImage

    fun getPreviewImageLayout(): ViewGroup = mPreviewImageLayout

    fun getReplaceText(): TextView = mReplaceText

    fun getTitle(): TextView = mTitle

}
