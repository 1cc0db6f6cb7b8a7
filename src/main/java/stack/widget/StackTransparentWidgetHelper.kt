package stack.widget

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import app.cell.CellConfig
import app.task.BackgroundBlurTarget
import com.miui.miuiwidget.R
import com.miui.miuiwidget.stack.StackStateManager
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackLoopView
import com.miui.personalassistant.utils.AppLog2
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.utils.EaseManager

/**
 * Helper class to manage transparent/solid background switching for stack cards.
 *
 * Core responsibilities:
 * - Apply solid background when stack is expanded
 * - Clear backgrounds from the stack's cards
 * - Exclude special cards (MaMl special cards, blur widgets)
 */
class StackTransparentWidgetHelper(@JvmField val stackLoopView: StackLoopView) {

    @JvmField
    var enabled = false

    companion object {

        /**
         * Object singleton for checking if a card supports solid background.
         */
        object CardSupportChecker {

            /**
             * Determines if a card should use solid background.
             * Excludes:
             * - Views that are not WidgetCardView or have no host view
             * - MaMl cards marked as special cards
             * - Cards implementing BackgroundBlurTarget with blur support
             *
             * @param card The card view to check
             * @return true if the card should use solid background, false otherwise
             */
            @JvmStatic
            fun supportsSolidBackground(card: View): Boolean {
                if (card !is WidgetCardView) {
                    return false
                }
                // A WidgetCardView with no host view also falls through to false.
                card.hostView?.let { hostView ->
                    // Exclude MaMl special cards
                    if (hostView is MaMlHostView && hostView.isSpecialCard()) {
                        AppLog2.debugLog(
                            "StackTransparentWidgetHelper",
                            "${hostView.itemInfo?.title} is special card"
                        )
                        return false
                    }

                    // Exclude cards that implement BackgroundBlurTarget and support blur
                    if (hostView is BackgroundBlurTarget && hostView.supportWidgetBackgroundBlur()) {
                        return false
                    }

                    return true
                }

                return false
            }
        }

        /**
         * Generate a tag for card background animations.
         *
         * @param view The view to generate tag for
         * @return A string tag based on view's hash code
         */
        @JvmStatic
        fun getBackgroundTag(view: View): String {
            // Apply and clear build the same tag for a view, so the immediate clear can cancel a
            // fade started by either.
            return "stack_bg_${view.hashCode()}"
        }

        /**
         * Apply solid background to a view with gradient drawable.
         * Supports both immediate and animated transitions.
         *
         * @param view The view to apply background to
         * @param animate Whether to animate the transition
         */
        @JvmStatic
        fun applySolidBackground(view: View, animate: Boolean) {
            val context = view.context
            val drawable =
                context.getDrawable(R.drawable.pa_stack_widget_card_view_background)

            // Set corner radius from WidgetCardView if available
            if (drawable is GradientDrawable) {
                // Drawables loaded from one resource share state, so this one is mutated before
                // its corner radius is changed.
                drawable.mutate()?.let { gradient ->
                    val cardView = view as? WidgetCardView
                    // Uses the card's own clip radius, or the default cell radius for any other
                    // view.
                    val radius =
                        if (cardView != null) cardView.clipRoundCornerRadius else CellConfig.contentRadius
                    (gradient as GradientDrawable).setCornerRadius(radius)
                }
            }

            view.background = drawable

            // Alpha starts at 0 so the new background does not flash at full opacity before the
            // first update.
            if (animate) {
                // Set initial alpha to 0, then animate to 255
                view.background?.alpha = 0
                val tag = getBackgroundTag(view)
                Folme.useValue(tag)
                    .setTo("bgAlpha", 0)
                    .to(
                        "bgAlpha", 255,
                        AnimConfig()
                            .setEase(EaseManager.getStyle(6, 300f))
                            .addListeners(object : TransitionListener() {
                                override fun onUpdate(
                                    toTags: Any?,
                                    updateList: MutableCollection<UpdateInfo>?
                                ) {
                                    updateList?.let {
                                        // The animated float is truncated to an Int alpha in
                                        // 0..255.
                                        UpdateInfo.findByName(it, "bgAlpha")
                                            ?.let { info ->
                                                view.background?.alpha = info.floatValue.toInt()
                                            }
                                    }
                                }

                                // Both completion and cancellation force alpha to 255, so an
                                // interrupted fade-in never leaves a half-transparent background.
                                override fun onComplete(toTags: Any?) {
                                    view.background?.alpha = 255
                                }

                                override fun onCancel(toTags: Any?) {
                                    view.background?.alpha = 255
                                }
                            })
                    )
            }
        }

        /**
         * Clear background from a view, optionally with animation.
         *
         * @param view The view to clear background from
         * @param animate Whether to animate the transition
         */
        @JvmStatic
        fun clearSolidBackground(view: View, animate: Boolean) {
            // With no background there is nothing to fade, so no animation is started.
            if (view.background == null) {
                return
            }
            if (animate) {
                // Animate from 255 to 0 alpha, then set background to null
                Log.i(
                    "StackTransparentWidgetHelper",
                    "clearSolidBackground: animate"
                )
                val tag = getBackgroundTag(view)
                val fadingBackground = view.background
                Folme.useValue(tag)
                    .setTo("bgAlpha", 255)
                    .to(
                        "bgAlpha", 0,
                        AnimConfig()
                            .setEase(EaseManager.getStyle(6, 300f))
                            .addListeners(object : TransitionListener() {
                                override fun onUpdate(
                                    toTags: Any?,
                                    updateList: MutableCollection<UpdateInfo>?
                                ) {
                                    updateList?.let {
                                        UpdateInfo.findByName(it, "bgAlpha")
                                            ?.let { info ->
                                                fadingBackground?.alpha = info.floatValue.toInt()
                                            }
                                    }
                                }

                                // The faded background is dropped on cancel as well, so an
                                // interrupted fade-out still ends with no background, unless a
                                // new background has been set since.
                                override fun onComplete(toTags: Any?) {
                                    if (view.background === fadingBackground) view.background = null
                                }

                                override fun onCancel(toTags: Any?) {
                                    if (view.background === fadingBackground) view.background = null
                                }
                            })
                    )
            } else {
                // Immediately clear background
                val tag = getBackgroundTag(view)
                // Stops any fade still running on this view's tag before the background is
                // removed, so it no longer drives the alpha.
                Folme.useValue(tag).cancel()
                view.background = null
            }
        }
    }

    /**
     * Refresh card background based on current stack state.
     *
     * @param cardView The card view to refresh
     * @param animate Whether to animate the transition
     */
    fun refreshCardBackground(cardView: View, animate: Boolean) {
        // Only applies a background; a card that fails these checks keeps whatever background it
        // already has.
        if (!CardSupportChecker.supportsSolidBackground(cardView) || !StackStateManager.getInstance()
                .stackIsInExpanded(
                    stackLoopView
                )
        ) {
            return
        }

        applySolidBackground(cardView, animate)
    }

    /**
     * Removes background from all cards in the stack
     */
    @JvmOverloads
    fun removeAllBackgrounds(animate: Boolean = false) {
        val cards = stackLoopView.getCurrentOrderViews()
        // Only the card currently shown fades out. The others clear at once. Without animation
        // this is null, so no card animates.
        val topCardView = if (animate) stackLoopView.getCurrentShownCardView() else null
        val logMessage = buildString {
            append("removeAllBackgrounds: cardCount=")
            append(cards.size)
            append(", animate=")
            append(animate)
        }
        Log.i("StackTransparentWidgetHelper", logMessage)
        for (card in cards) {
            // Skips views that are not WidgetCardView and cards with no background.
            if (card is WidgetCardView && card.background != null) {
                val shouldAnimate = animate && card == topCardView
                clearSolidBackground(card, shouldAnimate)
            }
        }
    }
}
