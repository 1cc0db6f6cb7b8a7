/*
 * Binds a widget-picker card of type 8 whose content is a RegularWidgetEntity, in one of two
 * layouts. When the entity has an add button, the holder fills its own add container with app
 * icon, name, download mask, pay logo and a 4x2 or 4x4 preview. Otherwise it hides that container
 * and lets the active delegate bind the card. Whether the card has a parent card chooses that
 * delegate and sets lastPosition and lastViewType, which feed the accessibility text and click
 * tracking. onViewHolderCreated must run before bindContent or onClick, because it sets the
 * lateinit views, radii and click listeners.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.views.PickerImageView
import app.picker.card2.BaseCardWidgetDelegate
import app.picker.card2.BigWidgetCardWidgetDelegate
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import app.picker.card3.CardViewHolder
import ui.radius.CornerRadiusSetter
import widget.util.hideGone
import widget.util.showVisible
import anim.AnimationState
import app.image.ImageUtil
import picker.tracker.PickerTracker
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils

class BigWidgetCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {

    lateinit var mWidgetContainerWithAdd: ViewGroup
    lateinit var mPreviewImage4x2: PickerImageView
    lateinit var mPreviewImage4x4: PickerImageView
    lateinit var mDownloadMaskWithAdd: ImageView
    lateinit var mAppIcon: PickerImageView
    lateinit var mAddText: TextView
    lateinit var mAppName: TextView
    lateinit var mPayLogoWidthAdd: ImageView
    var previewLayout: ViewGroup? = null

    /**
     * Set on every bind to addDelegate for top-level cards or previewDelegate for nested ones;
     * reading it before the first bind throws, as it is lateinit.
     */
    lateinit var mDelegate: BaseCardWidgetDelegate
    /**
     * Both delegates are built on the same item view and get onViewHolderCreated and setExtension
     * forwarded, so either one is ready whichever the next bind picks.
     */
    val addDelegate = BigWidgetCardWidgetDelegate(view)
    val previewDelegate = ExtendedBigWidgetCardWidgetDelegate(view)

    var mContent: RegularWidgetEntity? = null
    /**
     * The preview shown by the last add-button bind; it is set only in the originStyle 2, 3 or 4
     * branches and stays null until one runs, in which case the add click stops before adding.
     */
    var visiblePreview: PickerImageView? = null
    /**
     * Pixel sizes read from dimension resources in onViewHolderCreated; both stay 0 until then.
     */
    var cornerRadius = 0
    var appIconRadius = 0

    override fun isContentValid(content: Any): Boolean {
        return content is RegularWidgetEntity
    }

    /**
     * Only card type 8 is accepted.
     */
    override fun isCardTypeValid(type: Int): Boolean {
        return type == 8
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        // The cast throws for any other type; isContentValid accepts exactly RegularWidgetEntity.
        this.mContent = content as RegularWidgetEntity

        // A card with a parent is nested in another card. It reports the parent's position and
        // uses the passed position as the inner index. A top-level card treats it as its
        // position and fixes the inner index at 0.
        if (card.parentCard != null) {
            lastPosition = parentPosition
            lastViewType = position
            mDelegate = previewDelegate
        } else {
            lastPosition = position
            lastViewType = 0
            mDelegate = addDelegate
        }
        // The delegate gets the same indices so its own binding and tracking match this holder's.
        mDelegate.lastPosition = lastPosition
        mDelegate.lastViewType = lastViewType

        // A null flag counts as no add button.
        val buttonAdd = mContent?.isButtonAdd ?: false
        val msg = "onViewHolderBind: widget card with add : $buttonAdd"
        Log.i(TAG, msg)

        if (buttonAdd) {
            // The delegate's widget view is hidden so that only the add container shows.
            mDelegate.widgetView.hideGone()

            mWidgetContainerWithAdd.showVisible()
            mAppName.text = mContent?.showTitle
            val url = mContent?.appIcon
            PickerViewUtils.loadImageWithScale(
                appIconRadius,
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                mAppIcon,
                url
            )
            // A null mask flag hides the mask.
            val show = mContent?.showDownloadMask ?: false
            if (!show) {
                mDownloadMaskWithAdd.visibility = View.GONE
            } else {
                mDownloadMaskWithAdd.visibility = View.VISIBLE
            }
            if (mContent?.isPay == true) {
                mPayLogoWidthAdd.showVisible()
                ImageUtil.loadImageDefaults(mContent?.payIcon, mPayLogoWidthAdd, 0, 0, 0)
            } else {
                mPayLogoWidthAdd.hideGone()
            }

            // Styles 2 and 3 share the 4x2 preview and style 4 uses the 4x4 one; any other value,
            // including null, leaves both preview views and visiblePreview as an earlier bind left
            // them.
            when (mContent?.originStyle) {
                3, 2 -> {
                    mPreviewImage4x2.showVisible()
                    mPreviewImage4x4.hideGone()
                    visiblePreview = mPreviewImage4x2
                    // PickerViewUtils.selectTextByMode chooses between the light and dark picture
                    // URLs.
                    val picture = PickerViewUtils.selectTextByMode(
                        mContent?.lightPicture,
                        mContent?.darkPicture
                    )
                    PickerViewUtils.loadImageWithScale(
                        cornerRadius,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        mPreviewImage4x2,
                        picture
                    )
                }

                4 -> {
                    mPreviewImage4x2.hideGone()
                    mPreviewImage4x4.showVisible()
                    visiblePreview = mPreviewImage4x4
                    val picture = PickerViewUtils.selectTextByMode(
                        mContent?.lightPicture,
                        mContent?.darkPicture
                    )
                    PickerViewUtils.loadImageWithScale(
                        cornerRadius,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        mPreviewImage4x4,
                        picture
                    )
                }
            }

            mWidgetContainerWithAdd.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // Both indices are spoken 1-based: a top-level card at position 2 reads as 3 and 1.
            // With a null context the description is null.
            val contentDescription = context?.getString(
                R.string.pa_accessibility_picker_home_widget_with_add_slected,
                mContent?.showTitle,
                lastPosition + 1,
                lastViewType + 1
            )
            mWidgetContainerWithAdd.contentDescription = contentDescription

        } else {
            mWidgetContainerWithAdd.hideGone()
            // The delegate binds from the holder's item data and holderPosition, not from the card
            // and position passed in.
            mDelegate.bindViewHolder(getItemData(), holderPosition)
        }
        return true
    }

    override fun onClick(v: View?) {
        // Clicks do nothing until both a card and an extension are bound.
        val card = (getItemData() as Card?) ?: return
        val cardExtension = (extension as CardExtension?) ?: return
        when (v) {
            mPreviewImage4x2, mPreviewImage4x4, mAppIcon, mAppName -> {
                // Event code 4 marks clicks that open the detail page; 3 marks the add button.
                reportCardEvent(card, cardExtension, 4)
                PickerInteractUtils.postClickToPickerDetail(
                    openSource,
                    card,
                    cardExtension.fragment
                )
            }

            // A pay widget or a position of -1 falls through to the detail page like the other
            // views.
            mAddText -> {
                // 若位置有效且该组件不是pay组件，则允许点击添加按钮
                if (bindingAdapterPosition != -1 && mContent?.isPay != true) {
                    // 点击添加按钮上报
                    reportCardEvent(card, cardExtension, 3)
                    //点击添加按钮
                    val preview = visiblePreview ?: return
                    // When visiblePreview is null the add event above is already reported, but no
                    // add is posted.
                    PickerInteractUtils.postClickToAddWidget(
                        (extension as CardExtension?)?.picker,
                        preview,
                        mAddText,
                        mContentEntity as RegularWidgetEntity,
                        getSourceType()
                    )
                    return
                }

                reportCardEvent(card, cardExtension, 4)
                PickerInteractUtils.postClickToPickerDetail(
                    openSource,
                    card,
                    cardExtension.fragment
                )
            }
        }
    }

    /**
     * Delegates are prepared first so either can bind later, whichever is chosen.
     */
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        addDelegate.onViewHolderCreated(itemView)
        previewDelegate.onViewHolderCreated(itemView)

        mWidgetContainerWithAdd = findViewById(R.id.add_widget_container)
        previewLayout = findViewById(R.id.preview_layout)
        mPreviewImage4x2 = findViewById(R.id.iv_preview_4x2)
        mPreviewImage4x4 = findViewById(R.id.iv_preview_4x4)
        // Unlike the findViewById calls, requireViewById throws if the view is missing, and it
        // searches only inside the add container.
        mDownloadMaskWithAdd = mWidgetContainerWithAdd.requireViewById(R.id.iv_download_mask)
        mAppIcon = findViewById(R.id.iv_app_icon)
        mAddText = findViewById(R.id.tv_add)
        mAppName = findViewById(R.id.tv_app_name)
        mPayLogoWidthAdd = findViewById(R.id.iv_pay_logo_with_add)

        mPreviewImage4x2.shouldUseLoadAnim = true
        mPreviewImage4x4.shouldUseLoadAnim = true
        mPreviewImage4x2.scaleType = ImageView.ScaleType.FIT_XY
        mPreviewImage4x4.scaleType = ImageView.ScaleType.FIT_XY

        // The container gets its radius only if its class implements CornerRadiusSetter.
        if (mWidgetContainerWithAdd is CornerRadiusSetter) {
            PickerCornerRadiusUtil.applyCornerRadius(
                context,
                mWidgetContainerWithAdd as CornerRadiusSetter,
                -1
            )
        }
        PickerCornerRadiusUtil.applyCornerRadius(
            context,
            mPreviewImage4x2,
            2
        )
        PickerCornerRadiusUtil.applyCornerRadius(
            context,
            mPreviewImage4x4,
            4
        )

        // All five views share this holder as listener, so onClick tells them apart by view
        // identity.
        CardViewHolder.setThrottledClickListeners(
            arrayOf(
                mPreviewImage4x2,
                mPreviewImage4x4,
                mAppIcon,
                mAppName,
                mAddText
            ), this
        )
        applyPressScale(mPreviewImage4x2, mPreviewImage4x4, mAppIcon, mAppName, mAddText)

        // Read once per holder and reused on every bind.
        cornerRadius =
            context.resources.getDimensionPixelSize(R.dimen.pa_widget_corner_radius)
        appIconRadius =
            context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_app_icon_radius)

        mAnimStates = AnimationState()
    }

    /**
     * The extension goes to both delegates, because the next bind may switch to either.
     */
    override fun setExtension(extension: CardExtension?) {
        val cardExtension = extension as CardExtension?
        super.setExtension(cardExtension)
        addDelegate.setExtension(cardExtension)
        previewDelegate.setExtension(cardExtension)
    }

    /**
     * Top-level cards are tracked as widget card clicks and nested ones as horizontal scroll
     * clicks; both get the indices from the latest bind, and the parameter named position carries
     * the event code.
     */
    fun reportCardEvent(
        card: Card, extension: CardExtension, position: Int
    ) {
        when (card.parentCard == null) {
            true ->
                PickerTracker.trackWidgetCardClick(
                    card, extension, lastPosition, lastViewType, position
                )

            false ->
                PickerTracker.trackHorizontalScrollWidgetClick(
                    card, extension, lastPosition, lastViewType, position
                )
        }
    }

    companion object {
        private const val TAG = "BigWidgetCard"
    }
}
