/*
 * For each ItemInfo in the list, stamps both delete-way fields with a fixed label and reports the
 * item's removal from the host's stack to StackTracker.
 */
package widget;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

import stack.widget.StackTracker;

public final class StackEditRunnable implements Runnable {
    public final List items;
    public final StackHostView stackHost;

    public StackEditRunnable(List list, StackHostView stackHostView) {
        this.items = list;
        this.stackHost = stackHostView;
    }

    @Override
    public final void run() {
        for (ItemInfo itemInfo : (List<ItemInfo>) this.items) {
            // Both labels are set before the tracking call, so the item passed to StackTracker
            // already carries them.
            itemInfo.stackDeleteWay = "shortcut\u7f16\u8f91";
            itemInfo.deleteWay = "shortcut\u7f16\u8f91";
            // The host's item info must be a StackItemInfo, or the cast throws before the item is
            // tracked.
            StackTracker.trackWidgetDeleteFromStack((StackItemInfo) this.stackHost.getItemInfo(), itemInfo);
        }
    }
}
