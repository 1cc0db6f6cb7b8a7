/*
 * Wraps a smooth scroll to the origin as a Runnable, so it can be posted or run from a pre-draw
 * listener.
 */
package stack

import androidx.core.widget.NestedScrollView

/**
 * 控制scroll view滑动到顶部
 */
class ScrollToTopRunnable(private val scrollView: NestedScrollView) : Runnable {

    override fun run() {
        scrollView.smoothScrollTo(0, 0)
    }
}
