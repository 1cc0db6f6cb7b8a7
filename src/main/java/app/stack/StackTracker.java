/*
 * Builds analytics parameter maps for stack widgets and sends them through AnalyticsTracker. The
 * put helpers write keys into a caller's map. putStackParams combines stack id, source, size text
 * and component count. Each stack event method starts from it, then adds grid location, position
 * or action-specific keys before sending under a fixed event name and id. The two edit-page
 * methods build their maps without stack parameters.
 */
package app.stack;

import android.util.Log;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;
import app.track2.TrackHelper;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.Collections;
import java.util.HashMap;

/**
 * 层叠小部件追踪辅助类
 */
public final class StackTracker {
    /**
     * 设置组件添加方式
     */
    public static final void putComponentAddWay(HashMap map, ItemInfo info) {
        // Conditions are checked in order and the first match sets the add way. A movement with
        // direction 2 wins over any picker source. pickerTipSource 9 counts only when cellX and
        // cellY are both -1, and everything else gets the default label.
        ItemInfo.WidgetMovement movement = info.movement;
        if (movement != null && movement.direction == 2) {
            map.put("component_add_way", "桌面拖拽负一屏");
        } else if (info.pickerTipSource == 10) {
            map.put("component_add_way", "桌面picker拖拽");
        } else if (info.pickerTipSource == 23) {
            map.put("component_add_way", "shortcut");
        } else if (info.pickerTipSource == 9 && info.cellX == -1 && info.cellY == -1) {
            map.put("component_add_way", "负一屏picker拖拽");
        } else {
            map.put("component_add_way", "负一屏间拖拽");
        }
    }

    public static final void putStackId(HashMap map, ItemInfo info) {
        // stackId is stored as is, without conversion to text.
        map.put("stack_id", info.stackId);
    }

    public static final void putStackSource(HashMap map, ItemInfo info) {
        String sourceName;
        // Only 997, 998 and 999 map to specific labels; any other source, including 0, gets the
        // default label.
        switch(info.stackSource) {
            case 997:
                sourceName = "运营强插";
                break;
            case 998:
                sourceName = "主动添加";
                break;
            case 999:
                sourceName = "默认布局";
                break;
            default:
                sourceName = "非小部件组";
        }

        map.put("stack_source", sourceName);
    }

    public static final void putStackParams(HashMap map, StackItemInfo info) {
        putStackId(map, info);
        putStackSource(map, info);
        // The component count is the size of stackItems at call time. putStackId and
        // putStackSource accept the StackItemInfo as an ItemInfo.
        map.put("stack_size", TrackHelper.getSizeText(info));
        map.put("stack_component_quantity", Collections.unmodifiableList(info.stackItems).size());
    }

    public static final void trackStackWidgetShow(StackItemInfo stackInfo) {
        HashMap param = new HashMap();
        // Adds the stack's grid cell so exposure events carry its position alongside the common
        // stack parameters.
        putStackParams(param, stackInfo);
        param.put("grid_x_location", stackInfo.cellX);
        param.put("grid_y_location", stackInfo.cellY);
        AnalyticsTracker.trackExpose("603.1.26.1.29125", param);
    }


    public static final void trackStackWidgetShortcutClick(StackItemInfo stackInfo, String elementType) {
        HashMap param = new HashMap();
        putStackParams(param, stackInfo);
        param.put("click_element_type", elementType);
        DebugLog.logDebug("StackTracker", "trackStackWidgetShortcutClick: params" + param);
        AnalyticsTracker.trackClick("603.1.26.1.29128", param);
    }


    public static final void trackStackWidgetDelete(StackItemInfo stackInfo) {
        HashMap param = new HashMap();
        putStackParams(param, stackInfo);
        // Delete events drop the component count that putStackParams added, and record the stack's
        // own delete way.
        param.remove("stack_component_quantity");
        param.put("component_delete_way", stackInfo.stackDeleteWay);
        DebugLog.logDebug("StackTracker", "trackStackWidgetDelete: params" + param);
        AnalyticsTracker.track("delete_success", "603.1.26.1.29131", param);
    }


    public static final void trackWidgetAddToStack(StackItemInfo stackInfo, ItemInfo itemInfo, int action) {
        // Starts from the widget's base parameters, so stack keys written by putStackParams
        // overwrite any base key of the same name.
        HashMap params = CommonTracker.buildBaseParams(itemInfo);
        putStackParams(params, stackInfo);
        params.remove("stack_component_quantity");
        params.put("grid_x_location", stackInfo.cellX);
        params.put("grid_y_location", stackInfo.cellY);
        params.put("component_location_in_module", CommonTracker.getWidgetPosition(stackInfo));
        // Only actions 1 and 2 are recorded, as the strings "1" and "2"; other values leave
        // component_added_position out.
        if (action == 2 || action == 1) {
            params.put("component_added_position", String.valueOf(action));
        }

        // addWay 1024 takes priority over the rules in putComponentAddWay.
        if (itemInfo.addWay == 1024) {
            params.put("component_add_way", "运营强插");
        } else {
            putComponentAddWay(params, itemInfo);
        }

        DebugLog.logDebug("StackTracker", "trackWidgetAddToStack: params " + params);
        AnalyticsTracker.track("add_success", "603.1.26.1.29129", params);
    }


    public static final void trackWidgetDeleteFromStack(StackItemInfo stackInfo, ItemInfo itemInfo) {
        HashMap params = CommonTracker.buildBaseParams(itemInfo);
        putStackParams(params, stackInfo);
        params.remove("stack_component_quantity");
        params.put("grid_x_location", stackInfo.cellX);
        params.put("grid_y_location", stackInfo.cellY);
        params.put("component_location_in_module", CommonTracker.getWidgetPosition(stackInfo));
        // The delete way comes from the removed widget's ItemInfo here, unlike
        // trackStackWidgetDelete, which uses the stack's.
        params.put("component_delete_way", itemInfo.stackDeleteWay);
        DebugLog.logDebug("StackTracker", "trackWidgetDeleteFromStack: params" + params);
        AnalyticsTracker.track("delete_success", "603.1.26.1.29130", params);
    }

    public static final void trackEditPageClickWithWidget(ItemInfo itemInfo,
                                                          int position,
                                                          String clickContent,
                                                          String pageOpenWay) {
        HashMap params = CommonTracker.buildBaseParams(itemInfo);
        // Both edit-page methods report under the same id. This one adds the widget's base
        // parameters and its position, while trackEditPageClickSimple sends only the open way and
        // the click content.
        params.put("component_location_in_module", position);
        params.put("page_open_way", pageOpenWay);
        params.put("click_content", clickContent);
        Log.i("StackTracker", "trackEditPageClickWithWidget: tip=603.40.1.1.52835, "
                + "clickContent=" + clickContent
                + ", pageOpenWay=" + pageOpenWay
                + ", position=" + position
                + ", widget=" + itemInfo.title);
        AnalyticsTracker.trackClick("603.40.1.1.52835", params);
    }

    public static final void trackEditPageClickSimple(String clickContent,
                                                      String pageOpenWay) {
        HashMap params = TrackMaps.buildPairMap(
                "page_open_way", pageOpenWay,
                "click_content", clickContent);
        Log.i("StackTracker", "trackEditPageClickSimple: tip=603.40.1.1.52835, "
                + "clickContent=" + clickContent
                + ", pageOpenWay=" + pageOpenWay);
        AnalyticsTracker.trackClick("603.40.1.1.52835", params);
    }
}
