/*
 * Runnable that reports a card switch inside a stack. It reads the card's ItemInfo and the host's
 * stack info, then merges base widget parameters with stack parameters, grid location and position
 * in module. Finally it adds the switch direction and sends a switch event.
 */
package app.stack;

import android.view.View;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;

import widget.WidgetItem2;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

public final class SwitchTrackTask implements Runnable {
    public final int direction;
    public final StackHostView stackHostView;
    public final View view;

    public SwitchTrackTask(StackHostView stackHostView, View view, int direction) {
        this.stackHostView = stackHostView;
        this.view = view;
        this.direction = direction;
    }

    @Override
    public final void run() {
        StackHostView host = this.stackHostView;
        // The view must be a WidgetItem2, otherwise the cast throws.
        ItemInfo itemInfo = ((WidgetItem2) this.view).getItemInfo();
        StackItemInfo stackItemInfo = host.getStackItemInfo();

        HashMap<String, Object> params = CommonTracker.buildBaseParams(itemInfo);
        StackTracker.putStackParams(params, stackItemInfo);

        params.put("grid_x_location", stackItemInfo.cellX);
        params.put("grid_y_location", stackItemInfo.cellY);
        params.put("component_location_in_module", CommonTracker.getWidgetPosition(stackItemInfo));

        String switchMode;
        int direction = this.direction;
        // Directions 1 and 0 map to the two switch labels; any other value records an empty
        // switch_mode.
        if (direction == 1) {
            switchMode = "上切";
        } else {
            switchMode = direction == 0 ? "下切" : "";
        }
        params.put("switch_mode", switchMode);

        CommonTracker.buildBaseParams(itemInfo);
        AnalyticsTracker.track("switch", "603.1.26.1.29126", params);
    }
}
