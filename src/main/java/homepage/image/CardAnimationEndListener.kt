/*
 * When the animation it is attached to ends, asks the card view to refresh its second image. It
 * uses the recommendation info captured at construction.
 */
package homepage.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView

class CardAnimationEndListener(
    private val cardView: RecommendCardView,
    private val reInfo: SingleReInfo
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        cardView.refreshImage2(reInfo)
    }
}
