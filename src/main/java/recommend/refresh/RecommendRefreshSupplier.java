/*
 * Adapts RecommendPullRefreshAction.findCompleteListenerField to ActionCallback, returning that
 * static call's result on every invoke.
 */
package recommend.refresh;

import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction;

import ok.ActionCallback;

public final class RecommendRefreshSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return RecommendPullRefreshAction.findCompleteListenerField();
    }
}
