/*
 * Combines the click and animation helpers behind one FAB interface. bind hooks both helpers to
 * the list. The FAB's click listener is installed through the animation helper's touch handling,
 * so clicks come back to onClick here. onClick records a tracking event and then passes the click
 * to both helpers. Accessibility clicks skip the animation helper, so they scroll to the top
 * without the fade.
 */
package com.miui.personalassistant.picker.business.home.fab

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat

class RecommendFabController(
    private val target: PickerHomeRecommendFragment,
    private val fabView: View?,
) : RecommendFabHelper, View.OnClickListener {

    private val fabClickHelper = RecommendFabClickHelper()
    private val fabAnimHelper = RecommendFabAnimHelper(target, fabView)

    val isScrollingToTop: Boolean
        get() = fabClickHelper.isScrollingToTop

    override fun bind(recyclerView: RecyclerView?, springBackLayout: SpringBackLayoutCompat?) {
        fabClickHelper.bind(recyclerView, springBackLayout)
        fabAnimHelper.bind(recyclerView, springBackLayout)
        // Must follow the helper binds; the click listener here is this controller, not either
        // helper.
        fabAnimHelper.setFabOnClickListener(this)
    }

    override fun onClick(v: View?) {
        target.trackDelegate.trackHomeBackTopClick()
        fabClickHelper.onClick(v)
        fabAnimHelper.onClick(v)
    }

    /**
     * 无障碍点击：只执行回到顶部，不通知按钮动画
     */
    fun onAccessibilityClick() {
        target.trackDelegate.trackHomeBackTopClick()
        // fabAnimHelper is never notified, so isClickFab stays false and no alpha fade follows.
        fabClickHelper.onClick(fabView)
    }

    override fun onRecommendPagingComplete() {
        fabClickHelper.onRecommendPagingComplete()
        fabAnimHelper.onRecommendPagingComplete()
    }
}
