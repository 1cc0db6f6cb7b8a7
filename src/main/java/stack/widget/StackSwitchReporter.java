/*
 * Runnable that reports a card switch inside a stack and sends it as a "switch" event. It builds
 * the base tracking params for the switched card, then adds the stack's params, grid cell,
 * component index within the module, and a switch mode label.
 */
package stack.widget;

import android.view.View;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.track2.TrackReporter;
import app.track2.WidgetTracker;
import app.widget.HomeWidget;

import java.util.HashMap;

/**
 * 堆叠切换上报器。
 */
public final class StackSwitchReporter implements Runnable {
    public final StackHostView stackHostView;
    public final View view;
    public final int switchDirection;

    public StackSwitchReporter(StackHostView stackHostView, View view, int switchDirection) {
        this.stackHostView = stackHostView;
        this.view = view;
        this.switchDirection = switchDirection;
    }

    @Override
    public final void run() {
        int i = StackHostView.DEFAULT_INT;
        StackHostView stackHostView = this.stackHostView;
        // view must be a HomeWidget, since it is cast to one to read the card's info.
        ItemInfo info = ((HomeWidget) view).getItemInfo();
        StackItemInfo stackInfo = stackHostView.stackInfo;
        HashMap params = WidgetTracker.buildBaseParams(info);
        StackTracker.putStackParams(params, stackInfo);
        params.put("grid_x_location", Integer.valueOf(stackInfo.cellX));
        params.put("grid_y_location", Integer.valueOf(stackInfo.cellY));
        params.put("component_location_in_module", WidgetTracker.getWidgetIndex(stackInfo));
        int mode = switchDirection;
        // Directions 1 and 0 map to two different labels; any other value reports an empty string.
        String dirDesc = mode == 1 ? "\u4e0a\u5207" : mode == 0 ? "\u4e0b\u5207" : "";
        params.put("switch_mode", dirDesc);
        WidgetTracker.buildBaseParams(info);
        TrackReporter.trackEvent("switch", "603.1.26.1.29126", params);
    }
}
