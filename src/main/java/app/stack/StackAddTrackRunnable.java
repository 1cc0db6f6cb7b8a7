/*
 * Sends the analytics event for a newly formed stack and records both member cards as added to it.
 * It fills parameters from the stack info and drops the component quantity. Source 997 gets a
 * fixed add-way label; any other source derives the add way from sourceItemInfo. It then logs,
 * tracks add_success, and records the target card and the source card at the same position.
 */
package app.stack;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

/**
 * 上报层叠微件添加成功的埋点，并记录两张卡片加入层叠微件。
 */
public final class StackAddTrackRunnable implements Runnable {
    public final StackItemInfo stackItemInfo;
    public final ItemInfo sourceItemInfo;
    public final ItemInfo targetItemInfo;
    public final int position;

    /**
     * As called from CardChangeToStackRunnable, itemInfo is the dragged view's info and itemInfo2
     * the info of the card under it.
     */
    public StackAddTrackRunnable(StackItemInfo stackItemInfo, ItemInfo itemInfo, ItemInfo itemInfo2, int i) {
        this.stackItemInfo = stackItemInfo;
        this.sourceItemInfo = itemInfo;
        this.targetItemInfo = itemInfo2;
        this.position = i;
    }

    @Override
    public final void run() {
        HashMap<String, Object> stackTrackParams = new HashMap<>();
        StackTracker.putStackParams(stackTrackParams, this.stackItemInfo);
        stackTrackParams.remove("stack_component_quantity");
        // 997 is the source CardChangeToStackRunnable assigns for any position other than 3.
        if (this.stackItemInfo.stackSource == 997) {
            stackTrackParams.put("component_add_way", "运营强插");
        } else {
            StackTracker.putComponentAddWay(stackTrackParams, this.sourceItemInfo);
        }
        AppLogger.logDebug("StackTracker", "trackStackWidgetAdd: params" + stackTrackParams);
        AnalyticsTracker.track("add_success", "603.1.26.1.29132", stackTrackParams);
        StackTracker.trackWidgetAddToStack(this.stackItemInfo, this.targetItemInfo, this.position);
        StackTracker.trackWidgetAddToStack(this.stackItemInfo, this.sourceItemInfo, this.position);
    }
}
