/*
 * Consumer that hands the controller's current recommendation data to its bottom card controller,
 * then enters that card and passes visibility 0.
 */
package app.recommend;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO;
import com.miui.personalassistant.utils.AppLog;

import recommend.RecommendCardController;

public final class RecommendDataConsumer implements Consumer {
    public final RTKAndRecDisplayController holder;

    public RecommendDataConsumer(RTKAndRecDisplayController holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object obj) {
        // The value must be a Boolean or null; it is cast but not otherwise used.
        Boolean bool = (Boolean) obj;
        RTKAndRecDisplayController holder = this.holder;
        RecommendCardController recommendCardController = holder.bottomCardDelegate;
        RecommendPOJO recommendPOJO = holder.recommendData;
        // Throws a NullPointerException here if no bottom card controller is set.
        recommendCardController.getClass();
        AppLog.info("l6.a", "RecommendCardDelegate.setRecommendCardData()");
        recommendCardController.recommendData = recommendPOJO;
        holder.bottomCardDelegate.onEnter(false);
        holder.bottomCardDelegate.onContainerVisibilityChanged(0);
    }
}
