/*
 * A Consumer that ignores its argument and pushes the controller's current recommend data into its
 * RecommendCardController. It then calls onEnter(false) and onContainerVisibilityChanged(0) on
 * that controller.
 */
package app.homepage.display;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO;
import com.miui.personalassistant.utils.AppLog;

import app.home.viewmodel.RecommendCardController;

public final class RecommendApplyCallback implements Consumer {
    public final RTKAndRecDisplayController controller;

    public RecommendApplyCallback(RTKAndRecDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        RTKAndRecDisplayController controller = this.controller;
        RecommendCardController recommendCardController = controller.mRecommendDelegate;
        RecommendPOJO recommendPOJO = controller.mRecommendData;
        AppLog.info("l6.a", "RecommendCardDelegate.setRecommendCardData()");
        // The data is set first, so it is already in place when onEnter and the visibility
        // callback run.
        recommendCardController.mRecommendData = recommendPOJO;
        controller.mRecommendDelegate.onEnter(false);
        controller.mRecommendDelegate.onContainerVisibilityChanged(0);
    }
}
