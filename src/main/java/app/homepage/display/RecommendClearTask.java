/*
 * A Supplier that drops the controller's cached recommend data, asks the controller to request new
 * data, and always returns Boolean.TRUE.
 */
package app.homepage.display;

import androidx.core.util.Supplier;

public final class RecommendClearTask implements Supplier {
    public final RTKAndRecDisplayController controller;

    public RecommendClearTask(RTKAndRecDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public final Object get() {
        RTKAndRecDisplayController controller = this.controller;
        controller.mRecommendData = null;
        controller.requestRecommendData();
        return Boolean.TRUE;
    }
}
