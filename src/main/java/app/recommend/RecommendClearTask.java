/*
 * Supplier task that discards the controller's cached recommendation data, asks it to request a
 * new recommend card, then returns true.
 */
package app.recommend;

import androidx.core.util.Supplier;

public final class RecommendClearTask implements Supplier {
    public final RTKAndRecDisplayController holder;

    public RecommendClearTask(RTKAndRecDisplayController holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        RTKAndRecDisplayController holder = this.holder;
        holder.recommendData = null;
        holder.requestRecommendCard();
        return true;
    }
}
