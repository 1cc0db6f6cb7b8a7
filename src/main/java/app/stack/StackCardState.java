/*
 * Groups the per-stack collaborators that card handling needs: the query helper, the
 * transparent-widget helper, the stack info and its indicator, all fixed at construction.
 */
package app.stack;

import com.miui.miuiwidget.stack.StackIndicator;
import com.miui.personalassistant.homepage.stack.StackItemInfo;

public final class StackCardState {
    public final StackCardQueryHelper queryHelper;
    public final StackTransparentWidgetHelper trackerHelper;
    public final StackItemInfo stackInfo;
    public final StackIndicator indicator;
    /**
     * changed and lastUpdateTime are the only mutable fields and start as false and 0.
     */
    public boolean changed;
    public long lastUpdateTime;

    public StackCardState(StackCardQueryHelper queryHelper,
                          StackTransparentWidgetHelper trackerHelper,
                          StackItemInfo stackInfo,
                          StackIndicator indicator) {
        this.queryHelper = queryHelper;
        this.trackerHelper = trackerHelper;
        this.stackInfo = stackInfo;
        this.indicator = indicator;
    }
}
