/*
 * Adds a rounded card background to widget cards in a stack and removes it again, either at once
 * or by fading its alpha between 0 and 255. applyBackgroundIfSupported gates on
 * BackgroundSupportChecker and on the stack being expanded, then hands off to the companion's
 * applyTransparentBackground. removeAllBackgrounds walks the stack's current views and clears each
 * background, animating only the card currently shown. Fade-in and fade-out drive the same Folme
 * value, keyed per card by getBackgroundKey. A fade-out removes the background only if it is still
 * the drawable that was fading.
 */
package app.stack

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import app.task.BackgroundBlurTarget
import app.cell.CellConfig
import com.miui.miuiwidget.R
import com.miui.miuiwidget.stack.StackStateManager
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackLoopView
import com.miui.personalassistant.utils.AppLogger
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.utils.EaseManager

class StackTransparentWidgetHelper(stackLoopView: StackLoopView) {
    var backgroundShown = false
    val stackLoopView = stackLoopView

    /**
     * If either check fails the card is left as it is, so an existing background is not removed
     * here.
     */
    fun applyBackgroundIfSupported(cardView: View, animate: Boolean) {
        if (BackgroundSupportChecker.shouldApplyBackground(cardView) && StackStateManager.getInstance().stackIsInExpanded(this.stackLoopView)) {
            applyTransparentBackground(cardView, animate)
        }
    }

    @JvmOverloads
    fun removeAllBackgrounds(animate: Boolean) {
        val cardViews = this.stackLoopView.getCurrentOrderViews()
        // When animate is false shownCard stays null, so no card matches and every background is
        // cleared at once. With animate true and three cards, only the shown card fades and the
        // other two are cleared at once.
        val shownCard = if (animate) this.stackLoopView.getCurrentShownCardView() else null
        val count = cardViews.size
        Log.i("StackTransparentWidgetHelper", "removeAllBackgrounds: cardCount=$count, animate=$animate")
        for (widgetView in cardViews) {
            // Views that are not WidgetCardView, or that have no background, are skipped.
            if (widgetView is WidgetCardView && widgetView.background != null) {
                val shouldAnimate = animate && widgetView == shownCard
                clearSolidBackground(widgetView as View, shouldAnimate)
            }
        }
    }

    object BackgroundSupportChecker {

        @JvmStatic
        fun shouldApplyBackground(cardView: View): Boolean {
            if (cardView is WidgetCardView) {
                val hostView = cardView.getHostView()
                if (hostView != null) {
                    if (hostView is MaMlHostView && hostView.isSpecialCard()) {
                        val itemInfo = hostView.itemInfo
                        AppLogger.d("StackTransparentWidgetHelper", itemInfo?.title.toString() + " is special card")
                        return false
                    }
                    if (hostView is BackgroundBlurTarget && hostView.supportWidgetBackgroundBlur()) {
                        return false
                    }
                    return true
                }
            }
            return false
        }
    }

    companion object {

        @JvmStatic
        fun getBackgroundKey(cardView: View): String {
            // The same view always gives the same key, so a later fade or cancel on a card reaches
            // the animation started for it; a hash of 42 gives "stack_bg_42".
            return "stack_bg_" + cardView.hashCode()
        }

        @JvmStatic
        fun applyTransparentBackground(cardView: View, animate: Boolean) {
            val background = cardView.getContext().getDrawable(R.drawable.pa_stack_widget_card_view_background)
            if (background is GradientDrawable) {
                // mutate() gives this drawable its own state, so setting the corner radius does
                // not change other drawables loaded from the same resource. The radius comes from
                // the card's clipRoundCornerRadius, or CellConfig.contentRadius when the card is
                // not a WidgetCardView.
                val gradientDrawable = background.mutate() as GradientDrawable?
                gradientDrawable?.setCornerRadius((if (cardView is WidgetCardView) cardView as WidgetCardView else null)?.clipRoundCornerRadius ?: CellConfig.contentRadius)
            }
            // A drawable that is not a GradientDrawable is set with its radius unchanged.
            cardView.setBackground(background)
            if (animate) {
                // Alpha is zeroed before the animation starts, so the new background never shows
                // at full opacity for a frame before fading in.
                cardView.getBackground()?.setAlpha(0)
                Folme.useValue(getBackgroundKey(cardView)).setTo("bgAlpha", 0).to("bgAlpha", 255, AnimConfig().setEase(EaseManager.getStyle(6, floatArrayOf(300.0f))).addListeners(object : TransitionListener() {
                    // Both cancel and completion force full opacity, so an interrupted fade-in
                    // never leaves the card half transparent.
                    override fun onCancel(o: Any?) {
                        cardView.getBackground()?.setAlpha(255)
                    }

                    override fun onComplete(o: Any?) {
                        cardView.getBackground()?.setAlpha(255)
                    }

                    override fun onUpdate(o: Any?, values: Collection<UpdateInfo>?) {
                        if (values != null) {
                            val info = UpdateInfo.findByName(values, "bgAlpha")
                            if (info != null) {
                                // Each frame applies the current bgAlpha value, truncated to an
                                // int.
                                cardView.getBackground()?.setAlpha(info.floatValue.toInt())
                            }
                        }
                    }
                }))
            }
        }

        @JvmStatic
        fun clearSolidBackground(cardView: View, animate: Boolean) {
            if (cardView.getBackground() == null) {
                return
            }
            if (animate) {
                Log.i("StackTransparentWidgetHelper", "clearSolidBackground: animate")
                // The drawable is captured when the fade starts; updates dim this drawable rather
                // than the view's current background, so one set during the fade is not faded.
                val fadingBackground = cardView.getBackground()
                Folme.useValue(getBackgroundKey(cardView)).setTo("bgAlpha", 255).to("bgAlpha", 0, AnimConfig().setEase(EaseManager.getStyle(6, floatArrayOf(300.0f))).addListeners(object : TransitionListener() {
                    override fun onCancel(o: Any?) {
                        // The faded background is removed whether the fade-out completes or is
                        // cancelled, unless a new background has been set since.
                        if (cardView.getBackground() === fadingBackground) cardView.setBackground(null)
                    }

                    override fun onComplete(o: Any?) {
                        if (cardView.getBackground() === fadingBackground) cardView.setBackground(null)
                    }

                    override fun onUpdate(o: Any?, values: Collection<UpdateInfo>?) {
                        if (values != null) {
                            val info = UpdateInfo.findByName(values, "bgAlpha")
                            if (info != null) {
                                fadingBackground?.setAlpha(info.floatValue.toInt())
                            }
                        }
                    }
                }))
                return
            }
            // Stops any fade running under this card's key before the background is dropped
            // without animation.
            Folme.useValue(getBackgroundKey(cardView)).cancel()
            cardView.setBackground(null)
        }
    }
}
