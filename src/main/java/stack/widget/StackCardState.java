/*
 * Holder for a stack's card-switch preview. It keeps the owning query helper, the
 * transparent-widget handler, the displayed stack info and its indicator as final references. A
 * start time and a pending flag are left mutable for callers to update.
 */
package stack.widget;

import com.miui.miuiwidget.stack.StackIndicator;
import com.miui.personalassistant.homepage.stack.StackItemInfo;

/**
 * 卡片切换预览态数据持有者。
 */
public final class StackCardState {

    public final StackTransparentWidgetHandler listener;

    public final StackCardQueryHelper owner;

    public final StackItemInfo displayItemInfo;

    public final StackIndicator indicator;
    public long startTime;
    public boolean pending;

    public StackCardState(
            StackCardQueryHelper owner,
            StackTransparentWidgetHandler listener,
            StackItemInfo itemInfo,
            StackIndicator indicator) {
        this.owner = owner;
        this.listener = listener;
        this.displayItemInfo = itemInfo;
        this.indicator = indicator;
    }
}
