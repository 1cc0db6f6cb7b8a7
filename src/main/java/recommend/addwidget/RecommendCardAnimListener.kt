/*
 * When the animation ends, asks the card to refresh its image with the SingleReInfo given at
 * construction, through refreshImage2.
 */
package recommend.addwidget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView

class RecommendCardAnimListener(
    val card: RecommendCardView,
    val singleReInfo: SingleReInfo
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        card.refreshImage2(singleReInfo)
    }
}
