/*
 * Builds and sends tracking events for stacks and the widgets inside them. Small put helpers fill
 * a params map with the stack's id, source label, size and component count, or with a widget's
 * add-way label. Each track method combines these with event-specific keys and passes the map to
 * TrackReporter as a click, expose or success event. Widget-level add and delete events start from
 * WidgetTracker's base params and remove the component count that putStackParams always writes.
 */
package stack.widget;

import android.util.Log;

import androidx.appfunctions.internal.g_2;

import app.track2.TrackHelper;
import app.track2.TrackReporter;
import app.track2.WidgetTracker;

import com.miui.launcher.overlay.server.pane.DebugLogUtils;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

/**
 * Stack 小部件埋点工具类。
 */
public final class StackTracker {

    private static final String TAG = "StackTracker";

    /** 编辑界面点击 */
    private static final String TID_EDIT_PAGE_CLICK = "603.40.1.1.52835";

    /** 收纳组删除 */
    private static final String TID_STACK_WIDGET_DELETE = "603.1.26.1.29131";

    /** 收纳组位置曝光 */
    private static final String TID_STACK_WIDGET_LOCATION = "603.1.26.1.29125";

    /** 小部件加入收纳组 */
    private static final String TID_WIDGET_ADD_TO_STACK = "603.1.26.1.29129";

    /** 小部件从收纳组删除 */
    private static final String TID_WIDGET_DELETE_FROM_STACK = "603.1.26.1.29130";

    /** 收纳组快捷方式点击 */
    private static final String TID_STACK_WIDGET_SHORTCUT_CLICK = "603.1.26.1.29128";

    // ================== 参数处理工具方法 ==================

    public static void putStackId(HashMap<String, Object> params, ItemInfo itemInfo) {
        params.put("stack_id", itemInfo.stackId);
    }

    // ================== 分区埋点：编辑界面 ==================

    public static void trackEditPageClick(String clickContent, String pageOpenWay) {
        // Edit-page clicks without a widget carry only the open way and the click content.
        HashMap<String, Object> params = DebugLogUtils.createPairMap(
                "page_open_way", pageOpenWay,
                "click_content", clickContent);
        Log.i(TAG, g_2.a(
                "trackEditPageClickSimple: tip=603.40.1.1.52835, clickContent=", clickContent,
                ", pageOpenWay=", pageOpenWay));
        TrackReporter.trackClick(TID_EDIT_PAGE_CLICK, params);
    }

    /**
     * Sends the same event id as the simple edit-page click, adding the widget's base params and
     * its position in the module.
     */
    public static void trackEditPageClickWithWidget(ItemInfo itemInfo, int position,
                                                    String clickContent, String pageOpenWay) {
        HashMap<String, Object> params = WidgetTracker.buildBaseParams(itemInfo);
        params.put("component_location_in_module", position);
        params.put("page_open_way", pageOpenWay);
        params.put("click_content", clickContent);
        Log.i(TAG, "trackEditPageClickWithWidget: tip=" + TID_EDIT_PAGE_CLICK
                + ", clickContent=" + clickContent
                + ", pageOpenWay=" + pageOpenWay
                + ", position=" + position
                + ", widget=" + itemInfo.title);
        TrackReporter.trackClick(TID_EDIT_PAGE_CLICK, params);
    }

    public static void putComponentAddWay(
            HashMap<String, Object> params, ItemInfo itemInfo) {
        // Labels are chosen in priority order: a movement with direction 2 beats any picker
        // source, then picker source 10, then 23. Source 9 counts only when cellX and cellY are
        // both -1, and everything else falls to the last label. For example, pickerTipSource 9
        // with cellX 0 gets the last label, and a null movement simply skips the first test.
        if (itemInfo.movement != null && itemInfo.movement.direction == 2) {
            params.put("component_add_way", "桌面拖拽负一屏");
        } else if (itemInfo.pickerTipSource == 10) {
            params.put("component_add_way", "桌面picker拖拽");
        } else if (itemInfo.pickerTipSource == 23) {
            params.put("component_add_way", "shortcut");
        } else if (itemInfo.pickerTipSource == 9
                && itemInfo.cellX == -1 && itemInfo.cellY == -1) {
            params.put("component_add_way", "负一屏picker拖拽");
        } else {
            params.put("component_add_way", "负一屏间拖拽");
        }
    }

    // ================== Stack 父层级事件 ==================

    public static void trackStackWidgetDelete(StackItemInfo info) {
        // A stack delete reports the stack's delete way in place of the component count.
        HashMap<String, Object> params = new HashMap<>();
        putStackParams(params, info);
        params.remove("stack_component_quantity");
        params.put("component_delete_way", info.stackDeleteWay);
        AppLog2.debugLog(TAG, "trackStackWidgetDelete: params" + params);
        TrackReporter.trackEvent("delete_success", TID_STACK_WIDGET_DELETE, params);
    }

    /**
     * stack_component_quantity is always written from stackItems.size(). Callers that must not
     * report it remove the key afterwards, so this put has to come before their remove.
     */
    public static void putStackParams(
            HashMap<String, Object> params, StackItemInfo info) {
        putStackId(params, info);
        putStackSource(params, info);
        params.put("stack_size", TrackHelper.getSizeText(info));
        params.put("stack_component_quantity", info.stackItems.size());
    }

    public static void putStackSource(
            HashMap<String, Object> params, ItemInfo itemInfo) {
        String value;
        // Codes 997, 998 and 999 map to fixed labels. Any other value, including the default 0,
        // gets the non-stack label.
        switch (itemInfo.stackSource) {
            case 997:
                value = "运营强插";
                break;
            case 998:
                value = "主动添加";
                break;
            case 999:
                value = "默认布局";
                break;
            default:
                value = "非小部件组";
                break;
        }
        params.put("stack_source", value);
    }

    public static void trackStackWidgetShortcutClick(
            StackItemInfo info, String clickElementType) {
        HashMap<String, Object> params = new HashMap<>();
        putStackParams(params, info);
        params.put("click_element_type", clickElementType);
        AppLog2.debugLog(TAG, "trackStackWidgetShortcutClick: params" + params);
        TrackReporter.trackClick(TID_STACK_WIDGET_SHORTCUT_CLICK, params);
    }

    /**
     * Location exposure keeps the component count and adds the stack's cell coordinates.
     */
    public static void trackStackWidgetLocation(StackItemInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        putStackParams(params, info);
        params.put("grid_x_location", info.cellX);
        params.put("grid_y_location", info.cellY);
        TrackReporter.trackExpose(TID_STACK_WIDGET_LOCATION, params);
    }

    // ================== Stack 子层级事件 ==================

    public static void trackWidgetAddToStack(
            StackItemInfo stackItemInfo, ItemInfo itemInfo, int pickerDragSource) {
        // The base params are built first, so any stack key put afterwards replaces a same-named
        // entry from the base map.
        HashMap<String, Object> params = WidgetTracker.buildBaseParams(itemInfo);
        putStackParams(params, stackItemInfo);
        // 小部件添加不上报 stack_component_quantity
        params.remove("stack_component_quantity");
        params.put("grid_x_location", stackItemInfo.cellX);
        params.put("grid_y_location", stackItemInfo.cellY);
        // The index is taken from the stack info, not from the added item.
        params.put("component_location_in_module", WidgetTracker.getWidgetIndex(stackItemInfo));
        // Only drag sources 1 and 2 are recorded, as a string. Any other value, such as a mode of
        // 3 passed through, leaves the key out.
        if (pickerDragSource == 2 || pickerDragSource == 1) {
            params.put("component_added_position", String.valueOf(pickerDragSource));
        }

        // An addWay of 1024 skips the add-way derivation and uses the fixed label.
        if (itemInfo.addWay == 1024) {
            params.put("component_add_way", "运营强插");
        } else {
            putComponentAddWay(params, itemInfo);
        }
        AppLog2.debugLog(TAG, "trackWidgetAddToStack: params " + params);
        TrackReporter.trackEvent("add_success", TID_WIDGET_ADD_TO_STACK, params);
    }

    public static void trackWidgetDeleteFromStack(
            StackItemInfo stackItemInfo, ItemInfo itemInfo) {
        HashMap<String, Object> params = WidgetTracker.buildBaseParams(itemInfo);
        putStackParams(params, stackItemInfo);
        // 小部件删除不上报 stack_component_quantity
        params.remove("stack_component_quantity");
        params.put("grid_x_location", stackItemInfo.cellX);
        params.put("grid_y_location", stackItemInfo.cellY);
        params.put("component_location_in_module", WidgetTracker.getWidgetIndex(stackItemInfo));
        // Unlike the add event, a delete reports the widget's own stackDeleteWay instead of an add
        // way.
        params.put("component_delete_way", itemInfo.stackDeleteWay);
        AppLog2.debugLog(TAG, "trackWidgetDeleteFromStack: params" + params);
        TrackReporter.trackEvent(
                "delete_success", TID_WIDGET_DELETE_FROM_STACK, params);
    }
}
