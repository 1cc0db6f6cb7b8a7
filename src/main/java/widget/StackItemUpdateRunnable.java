/*
 * Reports a single item's removal from the host's stack to StackTracker; unlike StackEditRunnable
 * it sets no delete-way labels.
 */
package widget;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import stack.widget.StackTracker;

public final class StackItemUpdateRunnable implements Runnable {
    public final StackHostView stackHost;
    public final ItemInfo item;

    public StackItemUpdateRunnable(StackHostView stackHostView, ItemInfo itemInfo) {
        this.stackHost = stackHostView;
        this.item = itemInfo;
    }

    @Override
    public final void run() {
        // The host's item info must be a StackItemInfo, or the cast throws.
        StackTracker.trackWidgetDeleteFromStack((StackItemInfo) this.stackHost.getItemInfo(), this.item);
    }
}
