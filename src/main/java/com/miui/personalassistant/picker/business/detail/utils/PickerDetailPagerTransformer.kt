/*
 * A ViewPager2 page transformer that acts only during user-driven scrolls and only on pages
 * implementing ObserveVp2PageChangeConstraint. It sets the item container's alpha from the page
 * position, reaching 1 at the centre and 0.5 at one page away or more. It reports the swipe
 * progress through onPageChanging. The companion's mCurrentPage is shared by every instance and is
 * used to skip the settled current page while it is unrotated.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.miui.personalassistant.picker.business.detail.isVpPerformUserScroll
import com.miui.personalassistant.picker.business.detail.widget.ObserveVp2PageChangeConstraint

import java.lang.ref.WeakReference

/**
 * PickDetailPager 的页面转换器，用于处理页面滑动时的动画效果。
 */
class PickerDetailPagerTransformer : ViewPager2.PageTransformer {

    companion object {
        const val TAG = "PickerDetailPagerTransformer"
        /**
         * Being in the companion, this reference is shared across all transformer instances;
         * holding it weakly does not keep the page alive.
         */
        var mCurrentPage: WeakReference<ObserveVp2PageChangeConstraint>? = null
    }

    override fun transformPage(page: View, position: Float) {
        // 如果不是用户滑动，则不处理
        if (!isVpPerformUserScroll || page !is ObserveVp2PageChangeConstraint) return

        // 页面滑动布局动画效果
        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.currentItemContainer()?.apply {
                    alpha = 0.5f
                }
            }

            position <= 0 -> { // [-1,0]
                page.currentItemContainer()?.apply {

                    // Alpha rises linearly from 0.5 at position -1 to 1 at position 0; -0.5 gives
                    // 0.75.
                    alpha = 0.5f + (1 + position) * 0.5f

                    // 当前页且未翻转时跳过
                    if (mCurrentPage?.get() == page && mCurrentPage?.get()?.mItemContainer?.rotationY == 0f) {
                        return
                    }

                    // Progress is the distance from centre; position -0.3 is reported as 0.3 with
                    // the left-side flag true.
                    onPageChanging(true, -position)
                }
            }

            position <= 1 -> { // (0,1]
                // 仅适用于currentItem本身
                page.currentItemContainer()?.apply {

                    // Alpha falls from 1 at position 0 to 0.5 at position 1; 0.4 gives 0.8. This
                    // matches the left side and the off-screen value at both ends.
                    alpha = 1 - 0.5f * position

                    // 当前页且未翻转时跳过
                    if (mCurrentPage?.get() == page && mCurrentPage?.get()?.mItemContainer?.rotationY == 0f) {
                        return
                    }

                    onPageChanging(false, position)

                }
            }

            else -> { // (1,+Infinity]
                // 仅适用于currentItem本身
                page.currentItemContainer()?.apply {
                    alpha = 0.5f
                }
            }
        }
    }


}
