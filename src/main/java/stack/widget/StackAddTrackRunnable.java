/*
 * Builds the stack-level add event from the stack's id, source and size, dropping the component
 * count. It then sends the two per-widget add events, the dragged item first and the target widget
 * second.
 */
package stack.widget;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.track2.TrackReporter;

/**
 * 新建收纳组后的埋点：先上报收纳组添加，再分别上报两个小部件加入收纳组，共三次上报。
 */
public final class StackAddTrackRunnable implements Runnable {

    public final StackItemInfo stackInfo;
    public final ItemInfo widgetInfo;
    public final ItemInfo addedInfo;
    public final int position;

    public StackAddTrackRunnable(StackItemInfo stackInfo, ItemInfo widgetInfo, ItemInfo addedInfo, int position) {
        this.stackInfo = stackInfo;
        this.widgetInfo = widgetInfo;
        this.addedInfo = addedInfo;
        this.position = position;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<>();

        // 1. 父层级：收纳组信息
        StackItemInfo info = stackInfo;
        StackTracker.putStackParams(params, info);
        params.remove("stack_component_quantity");

        // component_add_way: stackSource 为 997 时记为 "运营强插"
        int stackSource = info.stackSource;
        ItemInfo widgetInst = widgetInfo;
        // The stack's own source decides the add way. A value of 997 forces the fixed label; any
        // other value derives it from the target widget's movement and picker source.
        if (stackSource == 997) {
            params.put("component_add_way", "运营强插");
        } else {
            StackTracker.putComponentAddWay(params, widgetInst);
        }
        AppLog2.debugLog("StackTracker", "trackStackWidgetAdd: params" + params);
        TrackReporter.trackEvent("add_success", "603.1.26.1.29132", params);
        // 2. 子层级：两个小部件分别上报加入收纳组
        StackTracker.trackWidgetAddToStack(stackInfo, addedInfo, position);
        StackTracker.trackWidgetAddToStack(stackInfo, widgetInfo, position);
    }
}
