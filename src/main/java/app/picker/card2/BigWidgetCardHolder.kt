/*
 * Binds a widget card of type 8 whose content is a RegularWidgetEntity. bindCard picks a delegate
 * by whether the card sits inside a parent card and copies the selected and last positions into
 * it. It then either fills the add-button layout itself or hides that layout and lets the delegate
 * bind. onViewHolderCreated must run before any bind, since it finds every lateinit view,
 * registers this holder as click listener and reads the corner radii used when loading images.
 * Clicks open the detail page or add the widget, and each is tracked against the same position
 * pair.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageUtil
import app.listener2.CardViewHolder
import app.picker.bigwidget.LargeWidgetCardDelegate
import app.picker.bigwidget.WidgetGroupViewHolder
import app.picker.click.CardClickDelegate
import picker.tracker.PickerTracker
import ai.assistant.LogStringUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.utils.ViewUtils2
import ui.radius.CornerRadiusSetter
import com.miui.personalassistant.views.PickerImageView
import ui.ext.setGone
import ui.ext.setVisible

/**
 * Card for a single widget: renders the "with add button" layout itself,
 * otherwise hands binding to the delegate that fits the card's parent.
 */
class BigWidgetCardHolder(view: View) :
    CardViewHolder<Any, CardExtension>(view),
    View.OnClickListener {

    private val tag = "BigWidgetCard"
    /**
     * Reassigned on each bind: previewDelegate for nested cards, addDelegate otherwise. Being
     * lateinit, it throws if read before the first bindCard.
     */
    private lateinit var activeDelegate: LargeWidgetCardDelegate
    /**
     * Both delegates wrap the same item view, and onViewHolderCreated and setExtension forward to
     * each, so whichever bindCard picks is already set up.
     */
    private val addDelegate = LargeWidgetCardDelegate(view)
    private val previewDelegate = WidgetGroupViewHolder(view)

    // ---- 含加号分支的 view ----
    private lateinit var widgetContainerWithAdd: ViewGroup

    // ---- 预览图 ----
    private lateinit var previewLayout: ViewGroup
    /**
     * At most one of the two previews is made visible per bind, chosen by originStyle.
     */
    private lateinit var previewImage4x2: PickerImageView
    private lateinit var previewImage4x4: PickerImageView
    private lateinit var downloadMaskWithAdd: ImageView
    private lateinit var appIcon: PickerImageView
    private lateinit var addText: TextView
    private lateinit var appName: TextView
    private lateinit var payLogoWithAdd: ImageView

    /**
     * Kept from the last bind so onClick can check isPay.
     */
    private var widgetEntity: RegularWidgetEntity? = null
    /**
     * Preview made visible by the last bind with originStyle 2, 3 or 4. While it is null, the
     * add-widget path tracks the click and then returns.
     */
    private var currentPreview: PickerImageView? = null
    /**
     * Pixel radii read once in onViewHolderCreated and passed to every image load.
     */
    private var previewCornerRadius: Int = 0
    private var appIconRadius: Int = 0

    /**
     * Set by a nested bind and never cleared in this class; together with marginApplied it limits
     * the margin call to once per holder.
     */
    private var hasParentCard = false
    private var marginApplied = false

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 8
    }

    override fun bindCard(card: Card, content: Any, position: Int): Boolean {
        val entity = content as RegularWidgetEntity
        widgetEntity = entity

        // Nested cards use the parent's position as selected index and their own as lastPosition.
        // For example, item 2 inside a parent at position 5 gives 5 and 2. Top-level cards use
        // their own position and 0.
        val parentCard = card.parentCard
        if (parentCard != null) {
            hasParentCard = true
            selectedPosition = parentPosition
            lastPosition = position
            activeDelegate = previewDelegate
        } else {
            selectedPosition = position
            lastPosition = 0
            activeDelegate = addDelegate
        }
        // Copied into the delegate so its binding and tracking use the same pair as this holder.
        activeDelegate.selectedPosition = selectedPosition
        activeDelegate.lastPosition = lastPosition
        val isButtonAdd = widgetEntity?.isButtonAdd == true
        Log.i(tag, LogStringUtils.concatWithFlag("onViewHolderBind: widget card with add : ", isButtonAdd))

        // The add layout is bound here directly. The delegate's widgetContainer is hidden so only
        // one layout shows.
        if (isButtonAdd) {
            activeDelegate.widgetContainer.setGone()
            widgetContainerWithAdd.setVisible()
            appName.text = widgetEntity?.showTitle
            val appIconUrl = widgetEntity?.appIcon
            // The same placeholder drawable fills both placeholder arguments, and the icon is
            // rounded by appIconRadius.
            HyperMaterialUtil.loadImageWithPlaceholder(appIconRadius, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, appIcon, appIconUrl)
            downloadMaskWithAdd.visibility =
                if (widgetEntity?.showDownloadMask == true) View.VISIBLE else View.GONE
            // The pay logo shows only when isPay is true, and its image comes from payIcon.
            if (widgetEntity?.isPay == true) {
                payLogoWithAdd.setVisible()
                ImageUtil.loadImageDefaults(
                    widgetEntity?.payIcon,
                    payLogoWithAdd,
                    0,
                    0,
                    0,
                    60,
                )
            } else {
                payLogoWithAdd.setGone()
            }

            // Nested cards get horizontal margins on the add container. marginApplied stops the
            // call from repeating on later binds of this holder.
            val needSetMargin = hasParentCard && !marginApplied
            if (needSetMargin) {
                ViewUtils2.setMarginsRes(
                    widgetContainerWithAdd,
                    R.dimen.pa_picker_card_app_layout_margin_12,
                    com.miui.miuiwidget.R.dimen.dp_0,
                    R.dimen.pa_picker_card_app_layout_margin_12,
                    com.miui.miuiwidget.R.dimen.dp_0,
                )
                marginApplied = true
            }

            // ---- 预览图按 originStyle 决定显哪个 ----
            when (widgetEntity?.originStyle) {
                // Styles 3 and 2 use the 4x2 preview and 4 uses the 4x4. Any other value, null
                // included, touches neither view and leaves currentPreview as the last bind set
                // it.
                3, 2 -> {
                    previewImage4x2.setVisible()
                    previewImage4x4.setGone()
                    currentPreview = previewImage4x2
                    val lightUrl = widgetEntity?.lightPicture
                    val darkUrl = widgetEntity?.darkPicture
                    // One URL is chosen from the light and dark pictures by
                    // HyperMaterialUtil.getPreferredText, then loaded with previewCornerRadius.
                    val imageUrl = HyperMaterialUtil.getPreferredText(lightUrl, darkUrl)
                    HyperMaterialUtil.loadImageWithPlaceholder(
                        previewCornerRadius,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        previewImage4x2,
                        imageUrl,
                    )
                }
                4 -> {
                    previewImage4x2.setGone()
                    previewImage4x4.setVisible()
                    currentPreview = previewImage4x4
                    val lightUrl = widgetEntity?.lightPicture
                    val darkUrl = widgetEntity?.darkPicture
                    val imageUrl = HyperMaterialUtil.getPreferredText(lightUrl, darkUrl)
                    HyperMaterialUtil.loadImageWithPlaceholder(
                        previewCornerRadius,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        previewImage4x4,
                        imageUrl,
                    )
                }
            }

            // The description uses 1-based positions, so selectedPosition 0 and lastPosition 2 are
            // read out as 1 and 3.
            widgetContainerWithAdd.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // Without a context the description is cleared
            widgetContainerWithAdd.contentDescription = context?.getString(
                R.string.pa_accessibility_picker_home_widget_with_add_slected,
                widgetEntity?.showTitle,
                selectedPosition + 1,
                lastPosition + 1,
            )

            return true
        } else {
            widgetContainerWithAdd.setGone()
            // Non-add cards pass the item data and holderPosition to the delegate chosen above.
            activeDelegate.bindViewHolder(getItemData(), holderPosition)
            return true
        }
    }

    override fun onClick(v: View?) {
        // A click is dropped unless both the item data and the extension are present.
        val card = getItemData() as Card? ?: return
        val extension = this.extension as CardExtension? ?: return
        when (v) {
            previewImage4x2, previewImage4x4, appIcon, appName -> {
                // Element code 4 marks a detail click and 3 an add click in trackClick.
                trackClick(card, extension, 4)
                PickerInteractUtils.postClickToPickerDetail(openSource, card, extension.fragment)
            }
            addText -> {
                // Without an open source index (-1), or for a paid widget, the add text acts like
                // a detail click.
                if (openSourceIndex == -1 || widgetEntity?.isPay == true) {
                    trackClick(card, extension, 4)
                    PickerInteractUtils.postClickToPickerDetail(openSource, card, extension.fragment)
                } else {
                    trackClick(card, extension, 3)
                    // The add click is tracked before this check, so it counts even when no
                    // preview is shown.
                    currentPreview ?: return
                    val activity: PickerHomeActivity? = (extension as CardExtension?)?.picker
                    PickerInteractUtils.postClickToAddWidget(
                        activity,
                        currentPreview,
                        addText,
                        cardContent as RegularWidgetEntity?,
                        openSourceIndex,
                    )
                }
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        addDelegate.onViewHolderCreated(itemView)
        previewDelegate.onViewHolderCreated(itemView)

        widgetContainerWithAdd = findViewById(R.id.add_widget_container) as ViewGroup
        previewLayout = findViewById(R.id.preview_layout) as ViewGroup
        previewImage4x2 = findViewById(R.id.iv_preview_4x2) as PickerImageView
        previewImage4x4 = findViewById(R.id.iv_preview_4x4) as PickerImageView
        // The mask is looked up under the add container, so it is the copy inside that layout.
        downloadMaskWithAdd = widgetContainerWithAdd.findViewById(R.id.iv_download_mask)
        appIcon = findViewById(R.id.iv_app_icon) as PickerImageView
        addText = findViewById(R.id.tv_add) as TextView
        appName = findViewById(R.id.tv_app_name) as TextView
        payLogoWithAdd = findViewById(R.id.iv_pay_logo_with_add) as ImageView

        previewImage4x2.shouldUseLoadAnim = true
        previewImage4x4.shouldUseLoadAnim = true

        // The container gets a radius only if it implements CornerRadiusSetter, while both
        // previews are always passed.
        if (widgetContainerWithAdd is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setCornerRadius(context, widgetContainerWithAdd as CornerRadiusSetter, false)
        }
        PickerOs2RadiusUtil.setCornerRadius(context, previewImage4x2, false)
        PickerOs2RadiusUtil.setCornerRadius(context, previewImage4x4, false)

        // All five views share this holder as listener, and onClick tells them apart by identity.
        CardViewHolder.setClickListeners(
            arrayOf(previewImage4x2, previewImage4x4, appIcon, appName, addText),
            this,
        )

        previewCornerRadius =
            context.resources.getDimensionPixelSize(R.dimen.pa_widget_os2_corner_radius)
        appIconRadius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_app_icon_radius)
        animationState = CardClickDelegate(this)
    }

    override fun setExtension(extension: Any?) {
        val ext = extension as CardExtension?
        super.setExtension(ext)
        // The extension is passed on to both delegates, not only the active one, so switching
        // delegates on a later bind keeps it.
        addDelegate.setExtension(ext)
        previewDelegate.setExtension(ext)
    }

    // Cards nested in a parent card are tracked as horizontal-scroll widget clicks
    private fun trackClick(card: Card, extension: CardExtension, elementName: Int) {
        if (card.parentCard == null) {
            PickerTracker.trackHomeWidgetCardClick(card, extension, selectedPosition, lastPosition, elementName)
        } else {
            PickerTracker.trackHorizontalScrollWidgetClick(card, extension, selectedPosition, lastPosition, elementName)
        }
    }
}
