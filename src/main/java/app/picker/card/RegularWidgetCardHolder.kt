/*
 * Binds a card of type 9 holding a RegularWidgetEntity in one of two layouts. When the entity has
 * isButtonAdd set, the holder fills its own "with add" views: name, icon, download mask, pay logo
 * and, for some origin styles, a preview image sized and rounded by that style. Otherwise it hides
 * those views and passes binding to one of two delegates, chosen by whether the card has a parent
 * card. onViewHolderCreated must run before any bind, because it assigns the lateinit views, sizes
 * and toast text. Clicks on the preview, icon or name open the detail page, while the add text may
 * open details, show a toast or post an add request.
 */
package app.picker.card

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import app.image.ImageUtil
import app.picker.card2.ParentCardWidgetDelegate
import app.picker.card2.SmallWidgetCardWidgetDelegate
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.PickerImageView
import picker.tracker.PickerTracker
import ui.radius.CornerRadiusSetter
import widget.util.hideGone
import widget.util.showVisible

/**
 * 常规组件卡
 */
class RegularWidgetCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {

    /**
     * Filled lazily from context by getDimenSize and onViewHolderCreated, and stays null until one
     * of them runs.
     */
    var resources: Resources? = null
    /**
     * Replaced on every bind; onClick reads its pay flag and originStyle, and the add layout picks
     * its light or dark picture from it.
     */
    var widgetEntity: RegularWidgetEntity? = null
    /**
     * Read from resources in onViewHolderCreated and shown as a toast when the add text is tapped
     * for a size that is not supported.
     */
    var notSupportSizeMessage: String? = null
    /**
     * Reassigned on every bind, so a recycled holder can switch between the two delegates; reading
     * it before the first bind throws, as with any unset lateinit.
     */
    lateinit var delegate: SmallWidgetCardWidgetDelegate

    /**
     * Both delegates wrap the same view and both receive onViewHolderCreated and setExtension, so
     * either one is ready when a bind selects it.
     */
    val widgetDelegate = SmallWidgetCardWidgetDelegate(view)
    val parentCardDelegate = ParentCardWidgetDelegate(view)

    //widget 携带 + 时的UI
    lateinit var widgetContainerWithAdd: ViewGroup
    lateinit var previewLayoutWithAdd: ViewGroup
    lateinit var previewImageWithAdd: PickerImageView
    lateinit var downloadMaskWithAdd: ImageView
    lateinit var appIcon: PickerImageView
    lateinit var addText: TextView
    lateinit var appName: TextView
    lateinit var payLogoWithAdd: ImageView
    /**
     * The image view handed to the add request; onClick returns without posting an add when this
     * is null.
     */
    var previewView: ObserveGlideLoadStatusImageView? = null
    /**
     * Captured from the layout in onViewHolderCreated and restored on each preview bind, because
     * one corner branch switches the preview to FIT_XY and a recycled holder would otherwise keep
     * that.
     */
    private var defaultScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    /**
     * Set from the corner radius of style -1 and passed as the first argument when the preview
     * picture is loaded.
     */
    var appIconSize = 0
    /**
     * Pixel size of the app icon radius dimen, passed as the first argument when the app icon is
     * loaded.
     */
    var appIconRadius = 0

    val logTag = "SmallWidgetCard"
    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean = cardType == 9

    /**
     * 子卡使用父卡位置，其余使用传入的位置
     */
    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        // The cast throws for any other type; isContentValid accepts only RegularWidgetEntity.
        widgetEntity = content as RegularWidgetEntity
        // A child card reports its parent's position and keeps the passed position as
        // lastViewType. A top-level card stores the passed position as its position and leaves
        // lastViewType as it was.
        if (card.parentCard != null) {
            this.lastPosition = parentPosition
            this.lastViewType = position
            this.delegate = parentCardDelegate

        } else {
            this.lastPosition = position
            this.delegate = widgetDelegate
        }

        // The delegate receives the position pair resolved above, so it and the holder work from
        // the same values.
        delegate.lastPosition = lastPosition
        delegate.lastViewType = lastViewType

        val isButtonAdd = content.isButtonAdd
        Log.i(logTag, "onViewHolderBind: widget card with add : $isButtonAdd")

        if (isButtonAdd) {
            // Each branch hides the other branch's container, so a recycled holder never shows
            // both.
            delegate.widgetContainer.hideGone()
            widgetContainerWithAdd.showVisible()

            // 设置 app 名称
            appName.text = content.showTitle ?: ""
            // 设置 定制 icon
            PickerViewUtils.loadImageWithScale(
                appIconRadius,
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                appIcon,
                content.appIcon
            )
            // 设置 下载 mask
            if (content.showDownloadMask) {
                downloadMaskWithAdd.showVisible()
            } else {
                downloadMaskWithAdd.hideGone()
            }

            // 设置 付费标识
            if (content.isPay) {
                payLogoWithAdd.showVisible()
                ImageUtil.loadImage(payLogoWithAdd, content.payIcon)
            } else {
                payLogoWithAdd.hideGone()
            }

            // 仅以下样式显示预览图
            val originStyle = content.originStyle
            // Cleared first so that styles without a preview leave it null and the add click does
            // nothing for them.
            previewView = null
            if (originStyle == 1 || originStyle == 7 || originStyle == 5 || originStyle == 6) {
                previewImageWithAdd.showVisible()
                previewView = previewImageWithAdd
                previewImageWithAdd.scaleType = defaultScaleType

                // Only style 7 uses the type 23 height for the layout; styles 1, 5 and 6 use the
                // type 22 height.
                val layoutHeight = when (originStyle) {
                    7 -> getDimenSize(R.dimen.pa_widget_size_type_23_nested_height)
                    else -> getDimenSize(R.dimen.pa_widget_size_type_22_nested_height)
                }
                ViewUtil.setSizePixels(
                    ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight, previewLayoutWithAdd
                )

                val carrierWidth: Int
                val carrierHeight: Int
                // Example: style 5 sizes the image to the type 12 width and height, style 7 to the
                // type 22 width with the type 23 height, and style 1 falls to the else case with
                // the type 22 width and height.
                when (originStyle) {
                    5 -> {
                        carrierWidth = getDimenSize(R.dimen.pa_widget_size_type_12_nested_width)
                        carrierHeight = getDimenSize(R.dimen.pa_widget_size_type_12_nested_height)
                    }
                    6 -> {
                        carrierWidth = getDimenSize(R.dimen.pa_widget_size_type_21_nested_width)
                        carrierHeight = getDimenSize(R.dimen.pa_widget_size_type_21_nested_height)
                    }
                    7 -> {
                        carrierWidth = getDimenSize(R.dimen.pa_widget_size_type_22_nested_width)
                        carrierHeight = getDimenSize(R.dimen.pa_widget_size_type_23_nested_height)
                    }
                    else -> {
                        carrierWidth = getDimenSize(R.dimen.pa_widget_size_type_22_nested_width)
                        carrierHeight = getDimenSize(R.dimen.pa_widget_size_type_22_nested_height)
                    }
                }
                ViewUtil.setSizePixels(carrierWidth, carrierHeight, previewImageWithAdd)

                //获取原始卡片样式 originStyle，设置预览图圆角
                val cornerStyle = content.originStyle ?: -1
                // If the style is not allowed, the corners come from the first content's
                // expandContent: implType 1 cuts the corners, 2 or 3 ask isCapsuleRectType with
                // the cornerCutType, and any other type does not cut them.
                if (PickerCornerUtils.isStyleAllowed(cornerStyle)) {
                    PickerCornerRadiusUtil.applyCornerRadius(context, previewImageWithAdd, cornerStyle)
                } else {
                    val cardContentList = content.cardContentList
                    // When the content list is empty or its first item has no expandContent, the
                    // style-based corner radius is applied as in the allowed case.
                    if (!cardContentList.isNullOrEmpty()) {
                        val expandContent = cardContentList.getOrNull(0)?.expandContent
                        if (expandContent == null) {
                            PickerCornerRadiusUtil.applyCornerRadius(context, previewImageWithAdd, cornerStyle)
                        } else {
                            var cutCorner = false
                            val implType = expandContent.implType
                            if (implType == 1) {
                                cutCorner = true
                            } else if (implType == 3 || implType == 2) {
                                cutCorner = PickerCornerRadiusUtil.isCapsuleRectType(
                                    6,
                                    expandContent.mamlImplInfo?.cornerCutType
                                )
                            }
                            PickerOs2RadiusUtil.setCornerRadius(context, previewImageWithAdd, cutCorner)
                            previewImageWithAdd.scaleType = ImageView.ScaleType.FIT_XY
                        }
                    } else {
                        PickerCornerRadiusUtil.applyCornerRadius(context, previewImageWithAdd, cornerStyle)
                    }
                }

                // 设置 widget 图片
                PickerViewUtils.loadStreamImageAlt(
                    appIconSize,
                    previewView,
                    PickerViewUtils.selectTextByMode(widgetEntity?.lightPicture, widgetEntity?.darkPicture)
                )
            }

            // Positions are read out one-based: lastPosition 0 and lastViewType 2 are announced as
            // 1 and 3. For a top-level card, lastViewType is whatever an earlier bind left there.
            widgetContainerWithAdd.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            widgetContainerWithAdd.contentDescription = context?.getString(
                R.string.pa_accessibility_picker_home_widget_with_add_slected,
                content.showTitle,
                lastPosition + 1,
                lastViewType + 1)
            // Returns early so the delegate binding below is skipped for the add layout.
            return true
        }
        widgetContainerWithAdd.hideGone()

        delegate.bindViewHolder(getItemData(), holderPosition)
        // previewView changes only when the delegate returns a view.
        delegate.loadPreviewImage()?.let {
            previewView = it
        }
        return true
    }

    override fun onClick(v: View?) {
        // The click is ignored unless both the item data and the extension are present.
        val data = getItemData() as Card? ?: return
        val extension = extension as CardExtension? ?: return
        when (v) {
            // Action type 4 is tracked for every click that ends on the detail page.
            previewImageWithAdd, appIcon, appName -> {
                trackAction(data, extension, 4)
                PickerInteractUtils.postClickToPickerDetail(openSource, data, extension.fragment)
            }
            addText -> {
                // A source type of -1 or a paid widget sends the add tap to the detail page
                // instead of adding.
                if (getSourceType() == -1 || widgetEntity?.isPay == true) {
                    trackAction(data, extension, 4)
                    PickerInteractUtils.postClickToPickerDetail(
                        openSource, data, extension.fragment
                    )
                    return
                }

                // The toast path returns before trackAction, so unsupported sizes record no click.
                if (PickerDetailUtil.isFromPAAndUnSupportSize(openSource, widgetEntity?.originStyle ?: -1)) {
                    ToastUtils.showToast(context, notSupportSizeMessage)
                    return
                }
                // Action 3 is tracked before the previewView check, so a tap with no preview is
                // still recorded even though no add request is posted.
                trackAction(data, extension, 3)
                val preview = previewView ?: return
                PickerInteractUtils.postClickToAddWidget(extension.picker, preview,
                    addText, mContentEntity as RegularWidgetEntity, getSourceType())
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        // super runs first, then each delegate looks up its own views before this holder looks up
        // the add-layout views.
        super.onViewHolderCreated(itemView)
        widgetDelegate.onViewHolderCreated(itemView)
        parentCardDelegate.onViewHolderCreated(itemView)

        widgetContainerWithAdd = findViewById(R.id.add_widget_container) as ViewGroup
        previewLayoutWithAdd = findViewById(R.id.add_preview_layout) as ViewGroup
        previewImageWithAdd = findViewById(R.id.iv_preview_with_add) as PickerImageView
        downloadMaskWithAdd = findViewById(R.id.iv_download_mask_with_add) as ImageView
        appIcon = findViewById(R.id.iv_app_icon) as PickerImageView
        addText = findViewById(R.id.tv_add) as TextView
        appName = findViewById(R.id.tv_app_name) as TextView
        payLogoWithAdd = findViewById(R.id.iv_pay_logo_with_add) as ImageView

        previewImageWithAdd.shouldUseLoadAnim = true
        defaultScaleType = previewImageWithAdd.scaleType
        // Corners for style -1 are applied only to containers that implement CornerRadiusSetter.
        widgetContainerWithAdd.let {
            if (it is CornerRadiusSetter) {
                PickerCornerRadiusUtil.applyCornerRadius(context, it, -1)
            }
        }
        previewLayoutWithAdd.let {
            if (it is CornerRadiusSetter) {
                PickerCornerRadiusUtil.applyCornerRadius(context, it, -1)
            }
        }

        // All four views share this listener, and onClick tells them apart by identity.
        setThrottledClickListeners(arrayOf(previewImageWithAdd, appIcon, appName, addText), this)

        appIconSize = PickerCornerRadiusUtil.getCornerRadius(-1, context).toInt()
        appIconRadius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_app_icon_radius)
        if (resources == null) {
            resources = context.resources
        }
        // resources is non-null here because it was assigned just above whenever it was missing.
        notSupportSizeMessage = resources!!.getString(R.string.pa_toast_message_not_support_size)
    }

    /**
     * Both delegates receive the extension, because which one is used is decided only at bind
     * time.
     */
    override fun setExtension(extension: CardExtension?) {
        val ext = extension as CardExtension?
        super.setExtension(ext)
        widgetDelegate.setExtension(ext)
        parentCardDelegate.setExtension(ext)
    }

    /**
     * Caches the context's Resources on first use, and later calls reuse it.
     */
    fun getDimenSize(@DimenRes dimen: Int): Int {
        if (resources == null) {
            resources = context.resources
        }
        return resources!!.getDimensionPixelSize(dimen)
    }

    /**
     * Top-level cards and child cards report through different tracker calls with the same
     * position pair; onClick passes 4 for detail opens and 3 for adds.
     */
    fun trackAction(data: Card, extension: CardExtension, actionType: Int) {
        if (data.parentCard == null) {
            PickerTracker.trackWidgetCardClick(
                data,
                extension,
                lastPosition,
                lastViewType,
                actionType,
            )
            return
        }
        PickerTracker.trackHorizontalScrollWidgetClick(
            data,
            extension,
            lastPosition,
            lastViewType,
            actionType,
        )
    }
}
