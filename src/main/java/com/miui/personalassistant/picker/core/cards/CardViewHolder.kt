/*
 * Base view holder for picker cards. Validation checks that the Card has content, a supported card
 * type and content the subclass accepts, and binding casts that content to T before handing it to
 * the subclass's bindContent. Animation callbacks are forwarded to an optional AnimationState and
 * report false when none is attached. Open source and page-local tracking data are read from the
 * holder's extension. Companion helpers cover touch scale, throttled clicks, install status and
 * slot-size text, and instance helpers build accessibility descriptions and red-point decoration
 * from the bound entity.
 */
package com.miui.personalassistant.picker.core.cards

import android.util.Log
import android.view.View
import android.widget.TextView
import cardanim.AnimationState
import ui.radius.CardListener
import clickutil.setThrottleClickListener
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocal
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import com.miui.personalassistant.picker.util.RedPointHelper
import com.miui.personalassistant.utils.TouchStyleHelper
import com.miui.personalassistant.utils.ViewPaddingHelper
import miuix.animation.ITouchStyle
import viewholder.BaseViewHolder

/**
 * RecyclerView 卡片基类，提供公共服务，不处理任何业务逻辑。
 */
abstract class CardViewHolder<T, E : BaseCardExt>(itemView: View) : BaseViewHolder(itemView), PageLocal {

    /**
     * Holds each added listener at most once, because addListener skips nulls and duplicates.
     */
    private val listeners = ArrayList<CardListener>()

    /**
     * Replaced on every bind with the card's content, or with null when the card or its content is
     * null.
     */
    protected var contentEntity: T? = null

    var animationState: AnimationState? = null

    /**
     * Cached pixel size of the red-point drawable padding. A value of 0 means it has not been
     * loaded yet, so updateRedPoint reads the resource on first use.
     */
    protected var redPointPadding = 0

    var primaryPosition = -1

    var secondaryPosition = -1

    companion object {
        private const val TAG = "CardViewHolder"

        const val INSTALL_STATUS_UNINSTALLED = 0
        const val INSTALL_STATUS_INSTALLED = 1
        const val INSTALL_STATUS_UPGRADABLE = 2

        /**
         * Uses the touch-style scale when the view carries an ITouchStyle under the touch-style
         * tag, and otherwise scales the view directly. A null view is ignored.
         */
        fun applyTouchScale(view: View?, scale: Float) {
            if (view == null) {
                return
            }

            val touchStyle = view.getTag(R.id.pa_tag_touch_style)
            if (touchStyle is ITouchStyle) {
                TouchStyleHelper.setTouchStyleScale(view, touchStyle, scale)
            } else {
                TouchStyleHelper.setScale(view, scale)
            }
        }

        /**
         * Each view gets its own 1000 ms throttle, and the listener receives the view that was
         * clicked.
         */
        fun setOnClickListeners(views: Array<View>, listener: View.OnClickListener) {
            views.forEach { view ->
                setThrottleClickListener(1000, view) { listener.onClick(view) }
            }
        }

        fun setOnLongClickListeners(views: Array<View>, listener: View.OnLongClickListener) {
            views.forEach {
                it.setOnLongClickListener(listener)
            }
        }

        /**
         * Only the first content entry's app install status is compared. Any null along that path
         * gives false.
         */
        fun hasInstallStatus(entity: RegularWidgetEntity?, status: Int): Boolean {
            val installStatus = entity
                ?.cardContentList?.get(0)
                ?.expandContent?.appInfo?.installStatus
            return installStatus != null && installStatus == status
        }

        /**
         * Maps the three install-status constants to display text. Any other value, including
         * null, gives an empty string.
         */
        fun getInstallStatusText(status: Int?): String {
            return when (status) {
                INSTALL_STATUS_INSTALLED -> "已安装"
                INSTALL_STATUS_UNINSTALLED -> "未安装"
                INSTALL_STATUS_UPGRADABLE -> "可升级"
                else -> ""
            }
        }

        /**
         * Codes 1 to 8 each map to a fixed size label. Null or any other code gives an empty
         * string.
         */
        fun getSlotSizeText(size: Int?): String {
            return when (size) {
                1 -> "2乘2"
                2 -> "4乘2"
                4 -> "4乘4"
                3 -> "4乘1"
                5 -> "1乘2"
                6 -> "2乘1"
                7 -> "2乘3"
                8 -> "8乘4"
                else -> ""
            }
        }
    }

    /**
     * 提供给业务层验证各自数据可用性。
     */
    protected abstract fun isContentValid(contentEntity: Any): Boolean

    /**
     * Called with the Card's cardType during validation. A false return makes isViewHolderValid
     * fail.
     */
    protected abstract fun isCardTypeSupported(cardType: Int): Boolean

    /**
     * 绑定数据具体由业务层实现。
     */
    protected abstract fun bindContent(card: Card, contentEntity: T, cardIndex: Int): Boolean

    /**
     * All three checks are evaluated even after one fails, so each failing reason is logged
     * separately. For example, a card of an unsupported type with null content logs both the null
     * content and the type mismatch. In that case contentValid is false because isContentValid is
     * never called on null.
     */
    override fun isViewHolderValid(data: Any?, viewHolderPosition: Int): Boolean {
        val card = (data as Card?)
        val result =
            if (card == null) {
                Log.w(TAG, "isViewHolderValid: false.  data == null")
                false
            } else {
                val isContentPresent = card.cardContentEntity != null
                val cardTypeSupported = isCardTypeSupported(card.cardType)
                val contentValid =
                    card.cardContentEntity?.let {
                        isContentValid(card.cardContentEntity!!)
                    } ?: false
                val valid =  isContentPresent && cardTypeSupported && contentValid
                if (!valid) {
                    Log.w(TAG, "---> isViewHolderValid: false. holder: $this, with below reasons: ")
                    if (!isContentPresent) {
                        Log.w(TAG, "cardContentEntity == null")
                    }
                    if (!cardTypeSupported) {
                        Log.w(TAG, "cardType not matched. cardType: ${card.cardType}")
                    }
                    if (!contentValid) {
                        Log.w(TAG, "contentEntity invalid. entity: ${card.cardContentEntity}")
                    }
                }
                valid
            }
        return result
    }

    /**
     * The cast to the type parameter T is unchecked, so it does not verify the content's class.
     * bindContent runs whenever the card has non-null content.
     */
    override fun onViewHolderBind(data: Any?, viewHolderPosition: Int): Boolean {
        val card = (data as Card?)
        try {
            contentEntity = card?.cardContentEntity as T?
        } catch (e:Exception) {
            Log.e(TAG, "onViewHolderBind parseEntity failed", e)
        }
        val entity = contentEntity
        val result =
            if (entity != null) {
                // A non-null entity can only have come from the card, so the card is non-null
                // here, and the subclass result is returned unchanged.
                bindContent(card!!, entity, viewHolderPosition)
            } else {
                Log.w(TAG, "onViewHolderBind ret: mContentEntity is null")
                false
            }

        return result
    }

    override fun shouldLoad(): Boolean {
        return true
    }

    /**
     * Ready only when an AnimationState is attached and its state equals 1.
     */
    override fun isAnimationReady(): Boolean {
        return animationState?.let {
            it.state == 1
        } ?: false
    }

    /**
     * Each animation callback here returns true when an AnimationState is attached and acts on it.
     * When none is attached, it returns false and changes nothing.
     */
    override fun onAnimationPrepared(): Boolean {
        return animationState?.let {
            it.prepare()
            true
        } ?: false
    }

    override fun onAnimationStarted(start: Long): Boolean {
        return animationState?.let {
            it.start()
            true
        } ?: false
    }

    /**
     * lastProgress only moves forward, so 0.4 arriving after 0.6 keeps 0.6. The state is set to 3
     * on every update regardless.
     */
    override fun onAnimationUpdated(progress: Float): Boolean {
        return animationState?.let {
            if (!(progress <= it.lastProgress)) {
                it.lastProgress = progress
            }
            it.state = 3
            true
        } ?: false
    }

    override fun onAnimationCompleted(): Boolean {
        return animationState?.let {
            it.complete()
            true
        } ?: false
    }

    override fun onAnimationCanceled(): Boolean {
        return animationState?.let {
            it.cancel()
            true
        } ?: false
    }

    /**
     * 0 when the holder has no extension.
     */
    val openSource: Int
        get() {
            return (extension as BaseCardExt?)?.openSource ?: 0
        }

    /**
     * Passes 1 and 2 through and turns every other open source, including the default 0, into -1.
     */
    fun getSourceType(): Int {
        return when (openSource) {
            1 -> 1
            2 -> 2
            else -> -1
        }
    }

    /**
     * Null when there is no extension or when its page-local holder is null.
     */
    override val pageLocalInfo: PageLocalInfo?
        get() {
            return (extension as BaseCardExt?)?.pageLocal?.pageLocalInfo
        }

    fun addListener(listener: CardListener?) {
        if (listener == null) {
            return
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Picks a string resource by priority: button-replace entities first, then selectable
     * extensions, then PA content, then everything else. Stack-edit mode and paid entities switch
     * to the variant strings. Content counts as PA when the bound card's first content entry has
     * implType 1. Any exception while building the text yields an empty description.
     */
    protected fun generateCardContentDescription(entity: RegularWidgetEntity?,
                                                 cardTitle: String,
                                                 cardDesc: String,
                                                 widgetSize: String): String {
        val contentType = (itemData as Card?)?.let {
            (it.cardContentEntity as? RegularWidgetEntity)
                ?.cardContentList?.get(0)
                ?.expandContent?.implType
        }
        return try {
            val isPa = contentType != null && contentType == 1

            when {
                entity?.isButtonReplace == true ->
                    if (isPa) {
                        context.getString(if (StackState.isStackEdit) {
                            R.string.pa_accessibility_picker_home_widget_add_card_content_desc_status
                        } else {
                            R.string.pa_accessibility_picker_home_widget_replace_card_content_desc_status
                        }, cardTitle, widgetSize)
                    } else {
                        context.getString(if (StackState.isStackEdit) {
                            R.string.pa_accessibility_picker_home_widget_add_card_content_desc
                        } else {
                            R.string.pa_accessibility_picker_home_widget_replace_card_content_desc
                        }, cardTitle)
                    }
                // Installed PA content and non-PA content both use the normal description.
                // Uninstalled PA content uses the upgrade text when it is upgradable, and the
                // uninstall text otherwise.
                extension is SelectableCardExtension -> {
                    context.getString(when {
                        isPa && !hasInstallStatus(entity, INSTALL_STATUS_INSTALLED) -> {
                            when {
                                hasInstallStatus(entity, INSTALL_STATUS_UPGRADABLE) -> {
                                    R.string.pa_picker_widget_select_upgrade_description
                                }
                                else -> R.string.pa_picker_widget_select_uninstall_description
                            }
                        }
                        else -> R.string.pa_picker_widget_select_normal_description
                    }, cardTitle, widgetSize)
                }
                // A paid entity or stack-edit mode selects the no_drag string variant.
                isPa -> context.getString(if (entity?.isPay == true || StackState.isStackEdit) {
                    R.string.pa_accessibility_picker_home_widget_slected_no_drag
                } else {
                    R.string.pa_accessibility_picker_home_widget_slected
                }, cardTitle, cardDesc, widgetSize)
                else -> context.getString(if (entity?.isPay == true || StackState.isStackEdit) {
                    R.string.pa_accessibility_picker_home_maml_slected_no_drag
                } else {
                    R.string.pa_accessibility_picker_home_maml_slected
                }, cardTitle, cardDesc)
            }
        } catch (e: Exception) {
            Log.e(TAG, "generateCardContentDescription error: ${e.message ?: ""}")
            ""
        }
    }

    /**
     * Showing the red point applies the cached padding and a left red-point drawable. Hiding it
     * zeroes the padding and clears only the left compound drawable, keeping the top, right and
     * bottom ones.
     */
    protected fun updateRedPoint(textView: TextView?, showRedPoint: Boolean) {
        if (textView == null) {
            return
        }

        if (showRedPoint) {
            if (redPointPadding == 0) {
                redPointPadding = context.resources
                    .getDimensionPixelSize(R.dimen.pa_picker_main_red_point_drawable_padding)
            }
            textView.compoundDrawablePadding = redPointPadding
            ViewPaddingHelper.setLeftDrawable(textView, R.drawable.pa_picker_ic_redpoint, -1)
        } else {
            textView.compoundDrawablePadding = 0
            try {
                val drawables = textView.compoundDrawables
                textView.setCompoundDrawables(null, drawables[1], drawables[2], drawables[3])
            } catch (e: Exception) {
                Log.e("ViewUtil", "clearLeftDrawable failed", e)
            }
        }
    }

    /**
     * Only acts when the entity has a red point. It clears the flag and the reference, hides the
     * dot on the text view, and then reports the saved red point as canceled. The reference is
     * captured before it is nulled so it can still be reported.
     */
    protected fun clearRedPoint(entity: BasePropertyEntity?, textView: TextView?) {
        entity?.apply {
            if (hasRedPoint) {
                val redPoint = redPoint
                hasRedPoint = false
                this.redPoint = null
                updateRedPoint(textView, false)

                RedPointHelper.setRedPointCanceled(redPoint)
            }
        }
    }
}
