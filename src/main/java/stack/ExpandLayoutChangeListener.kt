/*
 * Runs once after the expanded stack layout changes. It records the content container's bottom,
 * scrolls to an offset derived from the card height and fade ratio, and queues a smooth scroll
 * back to the top before the next draw. It then animates the target card to full alpha and
 * maxScale.
 */
package stack

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.NestedScrollView
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import androidx.core.math.MathUtils
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

class ExpandLayoutChangeListener(val stackExpandLayer: StackExpandLayer, val targetView: WidgetCardView, val scrollView: NestedScrollView, val maxScale: Float) : View.OnLayoutChangeListener {

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing the listener first keeps the work to one run per registration, even though the
        // scroll and animation below can cause more layouts.
        view.removeOnLayoutChangeListener(this)
        stackExpandLayer.contentContainer.cacheLastBottom()

        //卡片内容布局高度变化时，也需要刷新位置
        val edgeFadeProgress = stackExpandLayer.contentContainer.edgeFadeConfig.fadeRatio
        val dimen = stackExpandLayer.contentContainer.resources.getDimensionPixelSize(R.dimen.pa_stack_expand_item_margin)
        // The offset is the faded part of the card plus the item margin. For example, height 400,
        // ratio 0.25 and margin 24 give 124.
        val dis = (targetView.height * edgeFadeProgress).toInt() + dimen

        scrollView.apply {
            val wgt = getChildAt(0)
            val offset = (wgt?.height ?: 0) - scrollView.height
            // The scroll is clamped to the scrollable range. If the child is shorter than the
            // viewport, the range is negative and the scroll goes to 0.
            scrollTo(0, MathUtils.clamp(dis, 0, if (offset < 0) 0 else offset))
            // scrollView滑动到顶部
            OneShotPreDrawListener.add(this@apply, ScrollToTopRunnable(this@apply))
        }

        Folme.useAt(targetView).state().to(
            AnimState("add").add(StackGridContainer.ALPHA_PROPERTY, 1f)
                .add(ViewProperty.SCALE_X, maxScale)
                .add(ViewProperty.SCALE_Y, maxScale),
            AnimConfig().setEase(-2, 0.9f, 0.3f)
        )
    }
}
