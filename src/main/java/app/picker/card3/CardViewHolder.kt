/*
 * Base view holder for picker cards, built in two stages. The recycler framework first calls
 * isViewHolderValid, which treats the data as a Card and checks it through the subclass's
 * isCardTypeValid and isContentValid. It then calls onViewHolderBind, which stores the card's
 * content entity as T in mContentEntity and passes it to the subclass's bindContent. The animation
 * callbacks are forwarded to mAnimStates when it has been set, and isAnimationReady reads that
 * state back. Helpers build accessibility descriptions from the extension and the stack-edit
 * state, toggle a left-side red point on a title, and install touch-scale and throttled click
 * handlers.
 */
package app.picker.card3

import android.util.Log
import android.view.View
import android.widget.TextView
import anim.AnimationState
import com.miui.personalassistant.utils.click.ClickUtils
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
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.utils.ViewUtil
import ui.radius.CardListener
import miuix.animation.ITouchStyle

/**
 * T is the content entity type a subclass binds. The data parameter of RecyclerItemHolder is fixed
 * to Any, so the casts to Card happen in this class.
 */
abstract class CardViewHolder<T, E : BaseCardExt>(itemView: View) : RecyclerItemHolder<Any, E>(itemView),
    PageLocal {
    /**
     * While this is null, every onAnimation* method returns false and isAnimationReady is false.
     */
    var mAnimStates: AnimationState? = null
    var mContentEntity: T? = null
    val mCardListeners = mutableListOf<CardListener>()
    var openSourceType = -1
    var cardIndex = -1
    /**
     * Cached pixel size of the red point padding. A value of 0 means it has not been read yet, so
     * setRedPointVisible loads it on first use.
     */
    var redPointPaddingFromNotification = 0
    /** Row and index inside the row of the last bind, as the click and exposure tracking report them. */
    var lastPosition = -1
    var lastViewType = -1
    /**
     * Ignores null and listeners already in the list, so each listener is held at most once; the
     * check uses the listener's equals.
     */
    fun addListener(l: CardListener?) {
        if (l == null) {
            return
        }
        if (!mCardListeners.contains(l)) {
            mCardListeners.add(l)
        }
    }

    /**
     * Gives each non-null view a 0.9 press scale through setTouchScale, which skips views already
     * set to that scale.
     */
    fun applyPressScale(vararg views: View?) {
        if (views.isEmpty()) {
            return
        }
        for (v in views) {
            if (v == null) {
                continue
            }
            setTouchScale(v, 0.9f)
        }
    }

    /**
     * Subclass binding hook; onViewHolderBind returns its Boolean result unchanged.
     */
    abstract fun bindContent(
        cardElement: Card, contentEntity: T,
        position: Int
    ): Boolean

    fun generateCardContentDescription(
        cardContent: RegularWidgetEntity?,
        cardTitle: String, sizeText: String, installStatus: String
    ): String {
        // A card counts as a widget only when its entity is a RegularWidgetEntity whose first
        // content item has expandContent.implType 1. A null card, a null list or an empty list
        // gives false.
        val cardElement = getItemData() as Card?
        val isWidgetType =
            cardElement?.cardContentEntity is RegularWidgetEntity && (cardElement?.cardContentEntity as RegularWidgetEntity).cardContentList?.firstOrNull()?.expandContent?.implType == 1

        return try {
            // Cards not flagged isButtonReplace take the selectable, widget or other-card strings;
            // flagged cards take the add or replace strings in the else branch.
            if (cardContent == null || !cardContent.isButtonReplace) {
                when {
                    // 可选卡片分支
                    extension is SelectableCardExtension -> {
                        val resId = when {
                            // Example: a widget whose first app has installStatus 2 gets the
                            // upgrade text, while a non-widget card always gets the normal text.
                            !isWidgetType || hasInstallStatus(cardContent, 1) ->
                                R.string.pa_picker_widget_select_normal_description

                            hasInstallStatus(cardContent, 2) ->
                                R.string.pa_picker_widget_select_upgrade_description

                            else -> R.string.pa_picker_widget_select_uninstall_description
                        }
                        context.getString(resId, cardTitle, installStatus)
                    }
                    // 组件卡片
                    isWidgetType -> {
                        // Paid cards, and any card shown in stack-edit mode, use the no-drag
                        // variant.
                        val resId = if (cardContent?.isPay != true && !StackState.isStackEdit) {
                            R.string.pa_accessibility_picker_home_widget_slected
                        } else {
                            R.string.pa_accessibility_picker_home_widget_slected_no_drag
                        }
                        context.getString(resId, cardTitle, sizeText, installStatus)
                    }

                    // 其他卡片
                    else -> {
                        val resId = if (cardContent?.isPay != true && !StackState.isStackEdit) {
                            R.string.pa_accessibility_picker_home_maml_slected
                        } else {
                            R.string.pa_accessibility_picker_home_maml_slected_no_drag
                        }
                        context.getString(resId, cardTitle, sizeText)
                    }
                }
            } else {
                //根据是否是组件设置不同的文案
                val resId = when {
                    // Stack-edit mode selects the add wording and other modes the replace wording.
                    // Widget variants also take installStatus as a format argument.
                    isWidgetType && StackState.isStackEdit -> R.string.pa_accessibility_picker_home_widget_add_card_content_desc_status
                    isWidgetType -> R.string.pa_accessibility_picker_home_widget_replace_card_content_desc_status
                    StackState.isStackEdit -> R.string.pa_accessibility_picker_home_widget_add_card_content_desc
                    else -> R.string.pa_accessibility_picker_home_widget_replace_card_content_desc
                }
                if (isWidgetType) {
                    context.getString(resId, cardTitle, installStatus)
                } else {
                    context.getString(resId, cardTitle)
                }
            }

        } catch (e: Exception) {
            // Any exception while building the text is logged, and the description falls back to
            // an empty string.
            Log.e(TAG, "generateCardContentDescription error: ${e.message.orEmpty()}")
            ""
        }
    }

    /**
     * Reads openSource from the extension, or 0 when there is no extension.
     */
    val openSource: Int
        get() = (extension as BaseCardExt?)?.openSource ?: 0

    /**
     * Only 1 and 2 pass through; every other open source, including the default 0, maps to -1.
     */
    fun getSourceType(): Int = when (openSource) {
        1 -> 1
        2 -> 2
        else -> -1
    }

    final override fun getPageLocalInfo(): PageLocalInfo? {
        return (extension as BaseCardExt?)?.pageLocal?.getPageLocalInfo()
    }

    final override fun isAnimationReady(): Boolean {
        // Only state 1 counts as ready. onAnimationUpdated moves the state to 3, so a running
        // animation reports not ready.
        return mAnimStates?.state == 1
    }

    final override fun isViewHolderValid(data: Any?, position: Int): Boolean {
        if (data == null) {
            Log.w(TAG, "isViewHolderValid: false.  data == null")
            return false
        }
        // Any non-null data is assumed to be a Card; another type throws ClassCastException here.
        val ce = data as Card
        val contentValid = ce.cardContentEntity != null
        val typeValid = isCardTypeValid(ce.cardType)
        // isContentValid runs only for a non-null entity, so subclasses never receive null.
        val entityValid = ce.cardContentEntity?.let { isContentValid(it) } ?: false
        val ret = contentValid && typeValid && entityValid
        // Every failing check is logged separately, so one call can report several reasons.
        if (!ret) {
            Log.w(TAG, "---> isViewHolderValid: false. holder: $this, with below reasons: ")
            if (!contentValid) {
                Log.w(TAG, "cardContentEntity == null")
            }
            if (!typeValid) {
                Log.w(TAG, "cardType not matched. cardType: ${ce.cardType}")
            }
            if (!entityValid) {
                Log.w(TAG, "contentEntity invalid. entity: ${ce.cardContentEntity}")
            }
        }
        return ret
    }

    /**
     * Both this check and isContentValid must return true for isViewHolderValid to accept the
     * card.
     */
    abstract fun isCardTypeValid(cardType: Int): Boolean
    abstract fun isContentValid(contentEntity: Any): Boolean
    final override fun onAnimationCanceled(): Boolean {
        var ret = false
        if (mAnimStates != null) {
            mAnimStates!!.onCanceled()
            ret = true
        }
        return ret
    }

    final override fun onAnimationCompleted(): Boolean {
        var ret = false
        if (mAnimStates != null) {
            mAnimStates!!.onCompleted()
            ret = true
        }
        return ret
    }

    final override fun onAnimationPrepared(): Boolean {
        var ret = false
        if (mAnimStates != null) {
            mAnimStates!!.onPrepared()
            ret = true
        }
        return ret
    }

    final override fun onAnimationStarted(startTime: Long): Boolean {
        var ret = false
        if (mAnimStates != null) {
            mAnimStates!!.onStarted()
            ret = true
        }
        return ret
    }

    final override fun onAnimationUpdated(ratio: Float): Boolean {
        var ret = false
        if (mAnimStates != null) {
            // Progress only moves forward. An update of 0.4 after 0.6 keeps 0.6, but the state is
            // still set to 3.
            if (ratio > mAnimStates!!.progress) {
                mAnimStates!!.progress = ratio
            }
            mAnimStates!!.state = 3
            ret = true
        }
        return ret
    }

    final override fun onViewHolderBind(data: Any?, position: Int): Boolean {
        val ce = data as Card?
        try {
            // T is erased, so this cast does not check the entity's type. A mismatched entity is
            // stored anyway and fails only where the subclass uses it as T.
            mContentEntity = ce?.cardContentEntity as? T
        } catch (e: Exception) {
            Log.e(TAG, "onViewHolderBind parseEntity failed", e)
        }
        val ret = mContentEntity?.let {
            // ce!! relies on mContentEntity having just been read from ce.
            bindContent(ce!!, it, position)
        } ?: run {
            Log.w(TAG, "onViewHolderBind ret: mContentEntity is null")
            false
        }
        return ret
    }

    fun setRedPointVisible(display: TextView?, showRedPoint: Boolean) {
        if (display != null) {
            if (showRedPoint) {
                // The dimension is looked up only once and then reused from the field.
                if (redPointPaddingFromNotification == 0) {
                    redPointPaddingFromNotification = context.resources.getDimensionPixelSize(
                        R.dimen.pa_picker_main_red_point_drawable_padding
                    )
                }
                display.compoundDrawablePadding = redPointPaddingFromNotification
                ViewUtil.setCompoundDrawablesRes(display, R.drawable.pa_picker_ic_redpoint, -1)
            } else {
                display.compoundDrawablePadding = 0
                // 去掉左侧的红点图标
                try {
                    val drawables = display.compoundDrawables
                    // Clears only the left drawable (index 0) and keeps the top, right and bottom
                    // drawables in place.
                    display.setCompoundDrawables(null, drawables[1], drawables[2], drawables[3])
                } catch (e: Exception) {
                    Log.e("ViewUtil", "clearLeftDrawable failed", e)
                }
            }
        }
    }

    fun clearRedPoint(basePropertyData: BasePropertyEntity?, mTitle: TextView?) {
        // The redPoint is saved before the fields are cleared, so RedPointHelper still receives it
        // after the entity no longer holds it.
        if (basePropertyData != null && basePropertyData.hasRedPoint) {
            val redPoint = basePropertyData.redPoint
            basePropertyData.hasRedPoint = false
            basePropertyData.redPoint = null
            setRedPointVisible(mTitle, false)
            RedPointHelper.setRedPointCanceled(redPoint)
        }
    }

    final override fun shouldLoad(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "CardViewHolder"
        /**
         * Maps a size code to its size label; for example, 3 gives "4乘1", and unknown or null
         * codes give an empty string.
         */
        fun getCardStatusText(status: Int?): String = when (status) {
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

        /**
         * Labels for installStatus: 1 is installed, 0 is not installed and 2 is upgradable; any
         * other value gives an empty string.
         */
        fun getInstallStatusText(status: Int?): String = when (status) {
            1 -> "已安装"
            0 -> "未安装"
            2 -> "可升级"
            else -> ""
        }

        fun hasInstallStatus(cardContent: RegularWidgetEntity?, status: Int): Boolean {
            // Looks only at the first content item; a null anywhere along the chain gives false.
            return cardContent?.cardContentList?.get(0)?.expandContent?.appInfo?.installStatus?.let {
                it == status
            } ?: false
        }

        fun setLongClickListeners(views: Array<View>, l: View.OnLongClickListener) {
            if (views.isEmpty()) {
                return
            }
            for (v in views) {
                v.setOnLongClickListener(l)
            }
        }

        fun setThrottledClickListeners(views: Array<View>, l: View.OnClickListener) {
            if (views.isEmpty()) {
                return
            }
            for (v in views) {
                // Each view gets its own wrapped action, so the shared listener still receives the
                // view that was clicked.
                ClickUtils.setOnClickAction(1000, v) {
                    l.onClick(v)
                }
            }
        }

        fun setTouchScale(view: View?, scale: Float) {
            if (view == null) return
            // The applied scale is kept in a view tag, so a repeated bind with the same scale does
            // no work. An ITouchStyle stored in a tag is reused; otherwise a new style is set up.
            val appliedScale = view.getTag(R.id.pa_tag_touch_anim_applied_scale)
            if (appliedScale is Float && appliedScale == scale) return
            val style = view.getTag(R.id.pa_tag_touch_style)
            if (style is ITouchStyle) {
                ViewAnimUtils.applyTouchStyle(view, style, scale)
            } else {
                ViewAnimUtils.setupTouchStyleOnMain(view, scale)
            }
            // The scale is recorded only after the style is applied, so a later call with a
            // different scale applies it again.
            view.setTag(R.id.pa_tag_touch_anim_applied_scale, scale)
        }
    }
}
