/*
 * Binds card type 9 with RegularWidgetEntity content in one of two ways: when the entity has the
 * add button, this holder fills, sizes and rounds its own add layout; otherwise a delegate binds
 * the card, the nested one when the card has a parent card. onViewHolderCreated must run first,
 * since it looks up the add-layout views and prepares both delegates. onBindData picks the
 * delegate, the positions and nestedPreviewImage. onClick later hands that image to the add-widget
 * action, opens the detail page for the other clicks, and reports each through trackClick.
 */
package app.picker.card2

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import app.listener2.CardViewHolder
import app.image.ImageUtil
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate
import app.picker.bigwidget.WidgetPreviewViewHolder
import picker.tracker.PickerTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.CardShapeUtil
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.PickerImageView
import ui.ext.setGone
import ui.ext.setVisible
import ui.radius.CornerRadiusSetter

/**
 * 小尺寸组件卡片：
 * - 带"添加"按钮时使用自身的预览布局
 * - 不带"添加"按钮时交给 delegate 绑定
 *
 * [nestedPreviewImage]分别指向[previewImageWithAdd]和[SmallWidgetCardWidgetDelegate]的预览图
 */
class SmallWidgetViewHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {

    private val tag = "SmallWidgetCard"
    /**
     * Reassigned on every bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegate: SmallWidgetCardWidgetDelegate
    private val normalDelegate: SmallWidgetCardWidgetDelegate = SmallWidgetCardWidgetDelegate(view)
    private val nestedDelegate: WidgetPreviewViewHolder = WidgetPreviewViewHolder(view)

    private lateinit var widgetContainerWithAdd: ViewGroup
    private lateinit var previewLayoutWithAdd: ViewGroup
    private lateinit var previewImageWithAdd: PickerImageView
    private lateinit var downloadMaskWithAdd: ImageView
    private lateinit var appIcon: PickerImageView
    private lateinit var addText: TextView
    private lateinit var appName: TextView
    private lateinit var payLogoWithAdd: ImageView
    private var entity: RegularWidgetEntity? = null
    /**
     * Image that the add action starts from; when it is null, a click on the add text is tracked
     * but adds nothing.
     */
    private var nestedPreviewImage: ObserveGlideLoadStatusImageView? = null
    /**
     * Filled from PickerOs2RadiusUtil.getCornerRadius truncated to Int in onViewHolderCreated, and
     * passed as the first argument of loadFallbackImage.
     */
    private var cardWidth: Int = 0
    private var iconRadius: Int = 0
    private var notSupportSizeToast: String? = null
    /**
     * Set to true when a bind has a parent card; it is read only to decide whether the nested
     * margins are applied.
     */
    private var isNested = false
    /**
     * Views are reused across binds, so this keeps the nested margins from being set again on each
     * later bind.
     */
    private var marginApplied = false

    private var resources: Resources? = null
    /**
     * Holds the layout's own scale type, captured at creation, so a rebind can undo the FIT_XY
     * that some styles set.
     */
    private var defaultScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 9
    }

    override fun onBindData(card: Card, content: Any, position: Int): Boolean {
        entity = content as RegularWidgetEntity
        // A nested card takes the parent's position as selectedPosition and its own position as
        // lastPosition. A top-level card sets only selectedPosition and leaves lastPosition as it
        // was.
        if (card.parentCard != null) {
            isNested = true
            selectedPosition = parentPosition
            lastPosition = position
            delegate = nestedDelegate
        } else {
            selectedPosition = position
            delegate = normalDelegate
        }
        // The chosen delegate gets the same positions, which it uses when it binds.
        delegate.selectedPosition = selectedPosition
        delegate.lastPosition = lastPosition
        Log.i(tag, "onViewHolderBind: widget card with add : ${entity!!.isButtonAdd}")
        // Add-button branch: the delegate's container is hidden and this holder's own add layout
        // is filled instead.
        if (entity!!.isButtonAdd) {
            setGone(delegate.widgetContainer)
            setVisible(widgetContainerWithAdd)
            appName.text = entity!!.showTitle ?: ""
            val iconUrl = entity!!.appIcon
            // The same placeholder drawable is given as both the loading image and the failure
            // image, clipped with iconRadius.
            HyperMaterialUtil.loadImageWithPlaceholder(
                iconRadius,
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                appIcon,
                iconUrl
            )
            if (entity!!.showDownloadMask) {
                setVisible(downloadMaskWithAdd)
            } else {
                setGone(downloadMaskWithAdd)
            }
            if (entity!!.isPay) {
                setVisible(payLogoWithAdd)
                ImageUtil.loadImageDefaults(entity!!.payIcon, payLogoWithAdd)
            } else {
                setGone(payLogoWithAdd)
            }

            // The 12-unit horizontal and zero vertical margins are applied once, on the first
            // nested add-button bind.
            if (isNested) {
                if (!marginApplied) {
                    ViewUtil.setMarginsRes(
                        widgetContainerWithAdd,
                        R.dimen.pa_picker_card_app_layout_margin_12,
                        com.miui.miuiwidget.R.dimen.dp_0,
                        R.dimen.pa_picker_card_app_layout_margin_12,
                        com.miui.miuiwidget.R.dimen.dp_0
                    )
                    marginApplied = true
                }
            }

            val originStyle = entity!!.originStyle
            // Only styles 1, 5, 6 and 7 resize the preview and point nestedPreviewImage at
            // previewImageWithAdd. For any other style the size is kept and nestedPreviewImage is cleared.
            when (originStyle) {
                1, 7, 5, 6 -> {
                    setVisible(previewImageWithAdd)
                    nestedPreviewImage = previewImageWithAdd
                    previewImageWithAdd.scaleType = defaultScaleType
                    // The outer preview layout keeps width -1 and takes the nested height: the
                    // type 23 height for style 7 and the type 22 height otherwise. For example,
                    // style 5 gets the type 22 layout height but type 12 width and height on the
                    // image.
                    ViewUtil.setSizePixels(
                        -1,
                        when (originStyle) {
                            7 -> getDimenPixelSize(R.dimen.pa_widget_size_type_23_nested_height)
                            else -> getDimenPixelSize(R.dimen.pa_widget_size_type_22_nested_height)
                        },
                        previewLayoutWithAdd
                    )
                    ViewUtil.setSizePixels(
                        when (originStyle) {
                            5 -> getDimenPixelSize(R.dimen.pa_widget_size_type_12_nested_width)
                            6 -> getDimenPixelSize(R.dimen.pa_widget_size_type_21_nested_width)
                            else -> getDimenPixelSize(R.dimen.pa_widget_size_type_22_nested_width)
                        },
                        when (originStyle) {
                            5 -> getDimenPixelSize(R.dimen.pa_widget_size_type_12_nested_height)
                            6 -> getDimenPixelSize(R.dimen.pa_widget_size_type_21_nested_height)
                            7 -> getDimenPixelSize(R.dimen.pa_widget_size_type_23_nested_height)
                            else -> getDimenPixelSize(R.dimen.pa_widget_size_type_22_nested_height)
                        },
                        previewImageWithAdd
                    )
                    // A null result counts as not allowed. In that case, when the first content
                    // entry has expand content, its implType picks the corner shape. Type 1 is
                    // special, types 2 and 3 ask isSpecialWidgetSize, and any other type is not
                    // special. Only this path switches the image to FIT_XY.
                    if (CardShapeUtil.isStyleAllowed(entity!!.originStyle) == true) {
                        PickerOs2RadiusUtil.setCornerRadius(context, previewImageWithAdd, false)
                    } else {
                        val cardContentList = entity!!.cardContentList
                        if (cardContentList.isNullOrEmpty()) {
                            PickerOs2RadiusUtil.setCornerRadius(context, previewImageWithAdd, false)
                        } else {
                            val expandContent = cardContentList.getOrNull(0)?.expandContent
                            if (expandContent == null) {
                                PickerOs2RadiusUtil.setCornerRadius(context, previewImageWithAdd, false)
                            } else {
                                var isSpecial = false
                                when (expandContent.implType) {
                                    1 -> {
                                        isSpecial = true
                                    }
                                    3, 2 -> {
                                        isSpecial = PickerOs2RadiusUtil.isSpecialWidgetSize(
                                            6,
                                            null,
                                            expandContent.mamlImplInfo?.cornerCutType,
                                            true
                                        )
                                    }
                                }
                                PickerOs2RadiusUtil.setCornerRadius(context, previewImageWithAdd, isSpecial)
                                previewImageWithAdd.scaleType = ImageView.ScaleType.FIT_XY
                            }
                        }
                    }
                    // Loads whichever of the light and dark pictures getPreferredText returns into
                    // the image chosen above.
                    HyperMaterialUtil.loadFallbackImage(
                        cardWidth,
                        nestedPreviewImage,
                        HyperMaterialUtil.getPreferredText(entity?.lightPicture, entity?.darkPicture)
                    )
                }
                else -> nestedPreviewImage = null
            }
            // The description gives 1-based positions. For example, selectedPosition 0 and
            // lastPosition 3 are read out as 1 and 4.
            widgetContainerWithAdd.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            widgetContainerWithAdd.contentDescription =
                context?.getString(
                    R.string.pa_accessibility_picker_home_widget_with_add_slected,
                    entity?.showTitle,
                    selectedPosition + 1,
                    lastPosition + 1
                )
        } else {
            // Non-add branch: the delegate binds the data. A null preview from it keeps the image
            // from the previous bind instead of clearing it.
            setGone(widgetContainerWithAdd)
            delegate.bindViewHolder(getItemData(), holderPosition)
            val imageView = delegate.loadPreviewImage()
            if (imageView != null) {
                nestedPreviewImage = imageView
            }
        }
        return true
    }

    override fun onClick(view: View?) {
        // Ignores clicks when no item data or extension is set. Click type 4 is tracked for
        // opening the detail page and 3 for adding.
        val data = getItemData() ?: return
        val extension = extension as CardExtension? ?: return
        if (view == previewImageWithAdd || view == appIcon || view == appName) {
            trackClick(data, extension, 4)
            PickerInteractUtils.postClickToPickerDetail(openSource, data, extension.fragment)
        } else if (view == addText) {
            // Adding needs a known open-source index and an entity that is not paid; otherwise the
            // add text opens the detail page. A missing originStyle is checked as -1.
            if (openSourceIndex != -1 && entity?.isPay != true) {
                if (PickerDetailUtil.isFromPAAndUnSupportSize(openSource, entity?.originStyle ?: -1)) {
                    ToastUtils.showToastText(context, notSupportSizeToast)
                } else {
                    trackClick(data, extension, 3)
                    // The click has already been tracked before this point, so a missing preview
                    // stops here without adding.
                    val imageView = nestedPreviewImage ?: return
                    PickerInteractUtils.postClickToAddWidget(
                        (extension as CardExtension?)?.picker,
                        imageView,
                        addText,
                        contentEntity as RegularWidgetEntity?,
                        openSourceIndex
                    )
                }
            } else {
                trackClick(data, extension, 4)
                PickerInteractUtils.postClickToPickerDetail(openSource, data, extension.fragment)
            }
        }
    }

    /**
     * Both delegates set up their views here because either can be chosen on any later bind. The
     * fixed corner radius on the add containers is set once here, not per bind.
     */
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        normalDelegate.onViewHolderCreated(itemView)
        nestedDelegate.onViewHolderCreated(itemView)

        // with add
        widgetContainerWithAdd = findViewById(R.id.add_widget_container) as ViewGroup
        previewLayoutWithAdd = findViewById(R.id.add_preview_layout) as ViewGroup
        previewImageWithAdd = findViewById(R.id.iv_preview_with_add) as PickerImageView
        downloadMaskWithAdd = findViewById(R.id.iv_download_mask_with_add) as ImageView
        appIcon = findViewById(R.id.iv_app_icon) as PickerImageView
        addText = findViewById(R.id.tv_add) as TextView
        appName = findViewById(R.id.tv_app_name) as TextView
        payLogoWithAdd = findViewById(R.id.iv_pay_logo_with_add) as ImageView

        previewImageWithAdd.shouldUseLoadAnim = true
        // Read after the layout is inflated so the inflated scale type is what later binds
        // restore.
        defaultScaleType = previewImageWithAdd.scaleType
        if (widgetContainerWithAdd is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setCornerRadius(context, widgetContainerWithAdd as CornerRadiusSetter, false)
        }
        if (previewLayoutWithAdd is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setCornerRadius(context, previewLayoutWithAdd as CornerRadiusSetter, false)
        }
        setClickListeners(
            arrayOf(previewImageWithAdd, appIcon, appName, addText), this
        )
        cardWidth = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
        iconRadius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_app_icon_radius)
        // Resources are cached lazily and shared with getDimenPixelSize, which applies the same
        // null check.
        if (resources == null) {
            resources = context.resources
        }
        notSupportSizeToast = resources!!.getString(R.string.pa_toast_message_not_support_size)
    }

    /**
     * Both delegates get the extension because the one used is only picked at bind time.
     */
    override fun setExtension(extension: Any?) {
        val cardExtension = extension as CardExtension?
        super.setExtension(cardExtension)
        normalDelegate.setExtension(cardExtension)
        nestedDelegate.setExtension(cardExtension)
    }

    /**
     * Reads a dimension in pixels through the cached Resources, filling the cache from context on
     * first use.
     */
    private fun getDimenPixelSize(@DimenRes resId: Int): Int {
        if (resources == null) {
            resources = context.resources
        }
        return resources!!.getDimensionPixelSize(resId)
    }

    /**
     * @param card 当前卡片
     * @param widgetData 卡片扩展信息
     * @param clickType 点击类型
     */
    private fun trackClick(card: Card, widgetData: CardExtension, clickType: Int) {
        // A card without a parent is reported as a home widget click; a nested one is reported as
        // a horizontal-scroll click. Both send the same positions and click type.
        if (card.parentCard == null) {
            PickerTracker.trackHomeWidgetCardClick(
                card,
                widgetData,
                selectedPosition,
                lastPosition,
                clickType
            )
        } else {
            PickerTracker.trackHorizontalScrollWidgetClick(
                card,
                widgetData,
                selectedPosition,
                lastPosition,
                clickType
            )
        }
    }
}
