/*
 * Base holder for one Card. isViewHolderValid checks that the card has content, that its cardType
 * suits the subclass and that the content passes isContentValid. onViewHolderBind stores the
 * content as contentEntity and passes it to the subclass's bindContent. Each animation callback
 * forwards to the optional animationState and returns false when it is absent. The other helpers
 * build accessibility text from the bound card's first content item, show or hide a red-point
 * drawable with a cached padding, and apply touch scale feedback at most once per view and scale.
 */
package app.listener2

import android.util.Log
import android.view.View
import android.widget.TextView
import app.picker.card3.RecyclerItemHolder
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
import com.miui.personalassistant.utils.ViewTouchAnimHelper
import com.miui.personalassistant.utils.ViewUtil
import miuix.animation.ITouchStyle
import picker.cardanim.CardListAnimator
import ui.radius.CardListener
import ui.ext.setOnClickAction

/**
 * [Card] 的 ViewHolder 基类。
 */
abstract class CardViewHolder<T, E : BaseCardExt>(itemView: View) :
    RecyclerItemHolder<Any, E>(itemView), PageLocal {
    /**
     * 卡片动画的状态信息。
     */
    var animationState: CardListAnimator? = null
    /**
     * The last bound card's content, cast to T by onViewHolderBind; binding a card without content
     * sets it back to null.
     */
    var contentEntity: T? = null
    /**
     * Both positions stay -1 until a caller assigns them.
     */
    var groupPosition = -1
    var childPosition = -1

    /**
     * 持有传入的 listener 引用。
     */
    val listeners = ArrayList<CardListener>()

    /**
     * 将 listener 加入持有列表，已存在的不重复加入。
     */
    fun addListener(listener: CardListener?) {
        // contains compares with equals, so a listener equal to one already held is skipped, and
        // null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 红点 drawable 和文字之间的间距。
     */
    var redPointPadding = 0

    /**
     * Final and always true, so subclasses cannot opt out of loading.
     */
    final override fun shouldLoad(): Boolean {
        return true
    }

    /**
     * 返回顺序：存在性、卡片类型适配、卡片内容模型适配
     */
    final override fun isViewHolderValid(data: Any?, position: Int): Boolean {
        // Null data fails early; a non-Card value makes this cast throw instead of returning
        // false.
        val card = data as Card?
        if (card == null) {
            Log.w(TAG, "isViewHolderValid: false.  data == null")
            return false
        }

        // step 1. 判空
        val existed = null != card.cardContentEntity
        // step 2. 判断类型
        val matchedType = isCardTypeValid(card.cardType)
        // step 3. 判断内容类型
        var matchedContent = false
        // isContentValid is only called with a non-null entity, so a missing entity leaves
        // matchedContent false and is reported both as null and as invalid.
        val contentEntity = card.cardContentEntity
        if (contentEntity != null) {
            matchedContent = isContentValid(contentEntity)
        }
        // step 4. 返回所有结果
        val valid = existed && matchedType && matchedContent
        // Every failed check is logged on its own line; for example, a null entity together with
        // an unmatched cardType produces three reason lines.
        if (!valid) {
            Log.w(TAG, "---> isViewHolderValid: false. holder: $this, with below reasons: ")
            if (!existed) {
                Log.w(TAG, "cardContentEntity == null")
            }
            if (!matchedType) {
                Log.w(TAG, "cardType not matched. cardType: " + card.cardType)
            }
            if (!matchedContent) {
                Log.w(TAG, "contentEntity invalid. entity: $contentEntity")
            }
        }
        return valid
    }

    final override fun isAnimationReady(): Boolean {
        val state = animationState
        // Ready only when a state object exists and its mState equals 1.
        return null != state && 1 == state.mState
    }

    final override fun onAnimationCanceled(): Boolean {
        val state = animationState
        return if (null != state) {
            // Cancelling marks the state expanded; like the other callbacks here, it returns true
            // only when animationState is present.
            state.markExpanded()
            true
        } else false
    }

    final override fun onAnimationCompleted(): Boolean {
        val state = animationState
        return if (null != state) {
            // Completion marks the state collapsed.
            state.markCollapsed()
            true
        } else false
    }

    final override fun onAnimationPrepared(): Boolean {
        val state = animationState
        return if (null != state) {
            // Preparation resets the state before a new run.
            state.reset()
            true
        } else false
    }

    final override fun onAnimationStarted(startTime: Long): Boolean {
        val state = animationState
        return if (null != state) {
            state.fail()
            true
        } else false
    }

    final override fun onAnimationUpdated(scale: Float): Boolean {
        val state = animationState
        return if (null != state) {
            // Keeps the largest scale seen: with mScale 0.8, an update of 0.9 stores 0.9, while
            // 0.7 leaves 0.8; mState becomes 3 either way.
            if (!(scale <= state.mScale)) {
                state.mScale = scale
            }
            state.mState = 3
            true
        } else false
    }

    /**
     * 设置 [contentEntity]，绑定子类内容。
     *
     * @param position 目标绑定下标
     */
    final override fun onViewHolderBind(data: Any?, position: Int): Boolean {
        var ret = false
        val card = data as Card?
        try {
            // The cast to the erased type T does not check the entity type here, and a null card
            // gives a null entity.
            contentEntity = card?.cardContentEntity as T?
        } catch (e: Exception) {
            Log.e(TAG, "onViewHolderBind parseEntity failed", e)
        }
        // bindContent runs only with a non-null contentEntity, which here comes from a non-null
        // card; otherwise binding reports false.
        ret = if (null != contentEntity) bindContent(card!!, contentEntity!!, position) else {
            Log.w(TAG, "onViewHolderBind ret: mContentEntity is null")
            false
        }
        return ret
    }

    /**
     * 返回 [getExtension] 的 openSource
     */
    fun getOpenSource() = (extension as BaseCardExt?)?.openSource ?: 0

    /**
     * Passes openSource values 1 and 2 through unchanged and maps any other value, including the 0
     * used when there is no extension, to -1.
     */
    fun getOpenSourceIndex() = when (getOpenSource()) {
        1 -> 1
        2 -> 2
        else -> -1
    }

    /**
     * Null when the extension or its pageLocal is absent.
     */
    final override fun getPageLocalInfo(): PageLocalInfo? =
        (extension as BaseCardExt?)?.pageLocal?.getPageLocalInfo()

    /**
     * 用于验证数据类型中的 cardType
     *
     * @param cardType 卡片类型
     * @return 返回可处理的情况
     */
    abstract fun isCardTypeValid(cardType: Int): Boolean

    /**
     * 给定实体，验证是否符合当前类型能力
     */
    abstract fun isContentValid(entity: Any): Boolean

    /**
     * 绑定卡片内容。
     *
     * @param card           项目自身
     * @param entity         卡片内容
     * @param position       绑定下标
     * @return 绑定成功？true：false
     */
    abstract fun bindContent(card: Card, entity: T, position: Int): Boolean

    /**
     * Picks the description string from three inputs: the replace flag and pay flag of the given
     * entity, the implType of the bound card's first content item, and StackState.isStackEdit. Any
     * failure gives an empty string.
     */
    fun getCardContentDescription(
        entity: RegularWidgetEntity?,
        cardTitle: String,
        size: String,
        statusStr: String
    ): String {
        var replaceCardContentDesc = ""
        var sourceType: Int? = null
        // sourceType stays null unless the bound card's content is a RegularWidgetEntity whose
        // first content item has expandContent; below, only the value 1 changes the result.
        if ((this.getItemData() as Card?)?.cardContentEntity is RegularWidgetEntity) {
            (this.getItemData() as Card?)?.cardContentEntity?.let {
                (it as? RegularWidgetEntity)?.let {
                    it.cardContentList?.let {
                        it.getOrNull(0)?.let {
                            it.expandContent?.let {
                                sourceType = it.implType
                            }
                        }
                    }
                }
            }
        }
        try {
            // Replace-button entities return here, before the selectable and regular branches are
            // considered; stack edit mode switches the replace wording to add wording.
            if (entity != null && entity.isButtonReplace) {
                if (sourceType == 1) {
                    replaceCardContentDesc = context.getString(
                        if (StackState.isStackEdit) R.string.pa_accessibility_picker_home_widget_add_card_content_desc_status else R.string.pa_accessibility_picker_home_widget_replace_card_content_desc_status,
                        cardTitle,
                        statusStr
                    )
                    return replaceCardContentDesc
                }
                replaceCardContentDesc = context.getString(
                    if (StackState.isStackEdit) R.string.pa_accessibility_picker_home_widget_add_card_content_desc
                    else R.string.pa_accessibility_picker_home_widget_replace_card_content_desc,
                    cardTitle
                )
                return replaceCardContentDesc
            }

            // For a selectable extension, a sourceType 1 card whose install status is not 1 uses
            // the upgrade text when the status is 2 and the uninstall text otherwise, so status 0
            // gives the uninstall text.
            if (this.extension is SelectableCardExtension) {
                var descId = R.string.pa_picker_widget_select_normal_description
                if (sourceType == 1 && !isInstallStatus(entity, 1)) {
                    descId = if (isInstallStatus(
                            entity, 2
                        )
                    ) R.string.pa_picker_widget_select_upgrade_description else R.string.pa_picker_widget_select_uninstall_description
                }
                return context.getString(descId, cardTitle, statusStr)
            }
            if (sourceType == 1) {
                // Because && binds tighter than ||, stack edit mode alone selects the no-drag
                // variant, as does a paid entity.
                replaceCardContentDesc = context.getString(
                    if (entity != null && entity.isPay || StackState.isStackEdit) R.string.pa_accessibility_picker_home_widget_slected_no_drag else R.string.pa_accessibility_picker_home_widget_slected,
                    cardTitle,
                    size,
                    statusStr
                )
                return replaceCardContentDesc
            }
            // This last variant is formatted without statusStr.
            replaceCardContentDesc = context.getString(
                if (entity != null && entity.isPay || StackState.isStackEdit) R.string.pa_accessibility_picker_home_maml_slected_no_drag else R.string.pa_accessibility_picker_home_maml_slected,
                cardTitle,
                size
            )
            return replaceCardContentDesc
        } catch (e: Exception) {
            // Any exception, such as a missing resource or an empty cardContentList in
            // isInstallStatus, is logged, and the method then returns an empty string.
            Log.e(
                TAG,
                "generateCardContentDescription error: " + (e.message ?: "")
            )
        }
        return ""
    }

    fun setRedPointVisible(tv: TextView?, visible: Boolean) {
        tv?.let {
            if (visible) {
                // The dimension is read once and cached in redPointPadding; if it resolves to 0,
                // it is read again on every call.
                it.compoundDrawablePadding =
                    if (redPointPadding == 0) {
                        context.resources.getDimensionPixelSize(R.dimen.pa_picker_main_red_point_drawable_padding)
                            .also { redPointPadding = it }
                    } else {
                        redPointPadding
                    }
                ViewUtil.setCompoundDrawablesRes(
                    it, R.drawable.pa_picker_ic_redpoint, -1
                )
            } else {
                it.compoundDrawablePadding = 0
                // 去掉左侧 drawable，保留其余三个方向
                try {
                    // compoundDrawables is ordered left, top, right and bottom, so only index 0 is
                    // dropped; the others keep their current bounds.
                    val drawables = it.compoundDrawables
                    it.setCompoundDrawables(null, drawables[1], drawables[2], drawables[3])
                } catch (e: Exception) {
                    Log.e("ViewUtil", "clearLeftDrawable failed", e)
                }
            }
        }
    }

    fun hideRedPoint(entity: BasePropertyEntity?, tv: TextView?) {
        // Does nothing unless the entity currently has a red point, so repeated calls cancel it
        // only once.
        if (entity?.hasRedPoint == true) {
            // The red point is captured before the field is cleared, so it can still be passed to
            // RedPointHelper afterwards.
            val redPoint = entity.redPoint

            entity.hasRedPoint = false

            entity.redPoint = null

            setRedPointVisible(tv, false)

            RedPointHelper.setRedPointCanceled(redPoint)
        }
    }

    fun applyPressScale(vararg views: View?) {
        // Null views are skipped, and each remaining view gets a press scale of 0.9.
        if (views.isEmpty() == true) {
            return
        }
        for (view in views) {
            if (view != null) applyTouchScale(view, 0.9f)
        }
    }

    companion object {
        private const val TAG = "CardViewHolder"

        @JvmStatic
        fun setClickListeners(
            views: Array<View>, listener: View.OnClickListener
        ) {
            if (views.isEmpty()) {
                return
            }
            for (v in views) {
                // Each view gets its own ClickListenerAdapter wrapping the shared listener, with
                // 1000 passed as setOnClickAction's first argument.
                v.setOnClickAction(1000, ClickListenerAdapter(listener, v))
            }
        }

        @JvmStatic
        fun setLongClickListeners(
            views: Array<View>,
            listener: View.OnLongClickListener
        ) {
            if (views.isEmpty()) {
                return
            }
            for (v in views) {
                // The same listener instance is attached to every view.
                v.setOnLongClickListener(listener)
            }
        }

        @JvmStatic
        fun applyTouchScale(v: View?, scale: Float) {
            if (v == null) return
            // The tag holds the scale already applied, so repeating the same scale returns early:
            // applying 0.9 twice sets up feedback once, while 0.9 then 0.8 sets it up twice.
            val scaleObj = v.getTag(R.id.pa_tag_touch_anim_applied_scale)
            if (scaleObj is Float && scaleObj == scale) return

            val tag = v.getTag(R.id.pa_tag_touch_style)
            // A touch style stored on the view is reused directly; without one, the helper's post
            // variant sets up the feedback.
            if (tag is ITouchStyle) {
                ViewTouchAnimHelper.applyTouchFeedback(v, tag, scale)
            } else {
                ViewTouchAnimHelper.postTouchFeedback(v, scale)
            }
            // The scale is recorded only after feedback has been set up, so the early return above
            // matches only finished applications.
            v.setTag(R.id.pa_tag_touch_anim_applied_scale, scale)
        }

        @JvmStatic
        fun getInstallStatusText(installStatus: Int?): String {
            // Null, or any value other than 0, 1 or 2, gives an empty string.
            return if (null != installStatus) when (installStatus) {
                0 -> "未安装"
                1 -> "已安装"
                2 -> "可升级"
                else -> ""
            } else ""
        }

        @JvmStatic
        fun getSizeText(sizeX: Int?): String {
            // Codes 1 to 8 map to fixed size labels; null or any other code gives an empty string.
            return if (null != sizeX) when (sizeX) {
                1 -> "2\u4e582"
                2 -> "4\u4e582"
                4 -> "4\u4e584"
                3 -> "4\u4e581"
                5 -> "1\u4e582"
                6 -> "2\u4e581"
                7 -> "2\u4e583"
                8 -> "8\u4e584"
                else -> ""
            } else ""
        }

        @JvmStatic
        fun isInstallStatus(
            entity: RegularWidgetEntity?, status: Int
        ): Boolean {
            // Compares the first content item's install status; a null anywhere in the chain gives
            // false, while an empty cardContentList makes get(0) throw.
            return entity?.cardContentList?.get(0)?.expandContent?.appInfo?.installStatus == status
        }
    }
}
