/*
 * Builds parameter maps for widget and assistant analytics events and hands them to
 * AnalyticsTracker with fixed event ids. buildBaseParams supplies the shared widget fields, and
 * the put helpers add screen location, default source and event code on top, so exposure, add and
 * delete reports share one layout. getWidgetList reads the current widgets from
 * AssistContentHolder and backs the counts, the positions and the per-card resets.
 * sessionStartTime is written when a session opens and read when a quit is tracked, to derive the
 * session duration.
 */
package app.track2;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUtil;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import widget.host.AssistContentHolder;
import app.stack2.StackBehaviorHelper;
import app.stack.StackTracker;
import widget.WidgetEvent;
import app.widget.HomeWidget;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class CommonTracker {

    /**
     * Epoch millis of the latest resume; it stays 0 until ResumeTrackTask runs with type 0, and
     * trackAssistantQuit subtracts it from the current time.
     */
    public static long sessionStartTime = 0L;

    /**
     * Clears both exposure and entry state of every card, so each card is reported as newly
     * exposed next time, unlike pauseSession, which keeps mReportExpose.
     */
    public static void resetCardTrackDelegates() {
        List<HomeWidget> widgetList = CommonTracker.getWidgetList();
        for (HomeWidget widgetItem : widgetList) {
            // Only WidgetCardView items carry a track delegate; placeholders of other types and
            // other HomeWidget kinds are skipped.
            if (widgetItem instanceof WidgetCardView) {
                WidgetCardTrackDelegate delegate =
                        ((WidgetCardView) widgetItem).getCardTrackDelegate();
                delegate.mReportExpose = false;
                delegate.mVisibleLastTime = 0L;
                delegate.mEntered = false;
                delegate.mEnteredTime = 0L;
            }
        }
    }

    /**
     * The page is paused: cards stop being visible, so their visible time ends here. Exposure
     * stays, so a card is not counted as newly exposed when the same session resumes.
     */
    public static void pauseSession() {
        for (HomeWidget widgetItem : getWidgetList()) {
            if (widgetItem instanceof WidgetCardView) {
                WidgetCardTrackDelegate delegate =
                        ((WidgetCardView) widgetItem).getCardTrackDelegate();
                delegate.mEntered = false;
                delegate.mEnteredTime = 0L;
            }
        }
    }

    // 曝光
    public static void trackWidgetExposure(WidgetCardView view, int location) {
        // A missing view or missing item info sends nothing.
        if (view == null || view.getItemInfo() == null) {
            return;
        }

        ItemInfo itemInfo = view.getItemInfo();

        HashMap<String, Object> params = buildBaseParams(itemInfo);
        putScreenLocation(params);
        putDefaultSource(params, itemInfo);
        // Placeholders and real widgets go into the same event and are told apart only by this
        // field.
        params.put("component_show_type", view.isPlaceHolder() ? "占位符" : "小部件");
        // 模块内位置
        params.put("component_location_in_module", location);
        putWidgetEvent(params, view.getWidgetEvent());

        // Stack id and stack source are added here and in the delete report, but not in
        // buildWidgetTrackParams.
        StackTracker.putStackId(params, itemInfo);
        StackTracker.putStackSource(params, itemInfo);

        AnalyticsTracker.trackExpose("603.1.3.1.13673", params);
    }

    // 添加
    public static HashMap<String, Object> buildWidgetTrackParams(ItemInfo itemInfo, WidgetEvent widgetEvent, int location, boolean isPlaceHolder) {
        // Returns the map without sending it, so the caller chooses the event; unlike exposure and
        // delete, the map has no stack fields.
        HashMap<String, Object> params = buildBaseParams(itemInfo);

        putScreenLocation(params);
        putDefaultSource(params, itemInfo);
        putWidgetEvent(params, widgetEvent);

        // 模块内位置
        params.put("component_location_in_module", location);
        // 小部件类型
        params.put("component_show_type", isPlaceHolder ? "占位符" : "小部件");

        return params;
    }

    // 删除
    public static void trackWidgetDelete(ItemInfo itemInfo, WidgetEvent widgetEvent, int location, String way) {
        // A null item, or one with a movement set, produces neither a delete event nor the
        // behavior broadcast.
        if (itemInfo == null || itemInfo.movement != null) {
            return;
        }

        HashMap<String, Object> params = buildBaseParams(itemInfo);

        putScreenLocation(params);
        putDefaultSource(params, itemInfo);
        putWidgetEvent(params, widgetEvent);

        params.put("component_location_in_module", location);
        // way records how the widget went away, for example the upgrade or shortcut labels passed
        // by WidgetReplaceTask.
        params.put("component_delete_way", way);

        StackTracker.putStackId(params, itemInfo);
        StackTracker.putStackSource(params, itemInfo);

        AnalyticsTracker.track("delete_success", "603.1.3.1.13827", params);

        // The behavior broadcast goes out only after the delete event has been tracked.
        StackBehaviorHelper.sendUserWidgetBehaviorBroadcast(PAApplication.sInstance, "delete", itemInfo);
    }

    // 进入
    public static void trackAssistantOpen(String way) {
        List<HomeWidget> widgetList = getWidgetList();
        HashMap<String, Object> params = new HashMap<>();
        // The count includes placeholders, because getWidgetList returns every module.
        params.put("component_quantity", widgetList.size());
        params.put("assistant_open_way", way);

        AnalyticsTracker.trackOpen("603.1.0.1.13646", params);
    }

    // 退出
    public static void trackAssistantQuit(String way) {
        List<HomeWidget> widgetList = getWidgetList();
        HashMap<String, Object> params = new HashMap<>();
        params.put("component_quantity", widgetList.size());
        params.put("assistant_quit_way", way);
        // Example: a resume at 1,000,000 and a quit at 1,045,000 give a duration of 45,000 ms.
        params.put("duration", System.currentTimeMillis() - sessionStartTime);
        // When no response has been stored, an empty string is sent.
        String responseValue = PreferenceUtils.sharedPreferences.getString("operation_response", "");
        params.put("server_return_logs", responseValue);

        AnalyticsTracker.track("quit", "603.1.0.1.13902", params);
    }

    // 获取所有模块，包括占位符
    public static List<HomeWidget> getWidgetList() {
        // Each failure path returns an empty list instead of null, so callers can call size() and
        // loop without a null check.
        AssistContentHolder holder = AssistContentHolder.getInstance();
        if (holder == null) {
            Log.w("CommonTracker", "can't get AssistController");
            return Collections.emptyList();
        }

        WidgetContainer container = holder.getWidgetContainer();
        if (holder.getWidgetContainer() == null) {
            Log.w("CommonTracker", "can't get WidgetController");
            return Collections.emptyList();
        }

        List<HomeWidget> list = container.getAllWidgets();
        return list == null ? Collections.emptyList() : list;
    }

    public static void putWidgetEvent(HashMap<String, Object> params, WidgetEvent widgetEvent) {
        String widgetEventStr;
        // A null event still sends the key, with an empty code.
        if (widgetEvent != null) {
            widgetEventStr = widgetEvent.eventCode;
        } else {
            widgetEventStr = "";
        }
        // Sent as the text "true" or "false", and "false" when the preference is absent.
        String isWidgetEventFromServer = String.valueOf(PreferenceUtils.sharedPreferences.getBoolean("global_upload_event_code_synced_from_server", false));
        params.put("component_event_code", widgetEventStr);
        params.put("component_event_code_is_new", isWidgetEventFromServer);
    }

    public static void putDefaultSource(HashMap<String, Object> params, ItemInfo itemInfo) {
        String label;
        // Only 1 and 2 have their own labels; every other value, 0 included, gets the non-default
        // label.
        switch (itemInfo.defaultSource) {
            case 1:
                label = "桌面";
                break;
            case 2:
                label = "负一屏";
                break;
            default:
                label = "非默认";
                break;
        }
        // 模块默认入口
        params.put("component_default_source", label);
    }

    public static void putScreenLocation(HashMap<String, Object> params) {
        // 模块当前所在的屏幕位置
        params.put("screen_location", -1);
    }

    public static HashMap<String, Object> buildBaseParams(ItemInfo itemInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("component_picker_id", itemInfo.implUniqueCode);
        params.put("component_style_size", TrackHelper.getSizeText(itemInfo));
        params.put("grid_x_location", itemInfo.cellX);
        params.put("grid_y_location", itemInfo.cellY);
        params.put("component_name", itemInfo.title);
        // Falls back to the current widget id when the origin id is 0 or negative.
        params.put("component_origin_id", itemInfo.originWidgetId > 0 ? itemInfo.originWidgetId : itemInfo.getWidgetId());
        TrackHelper.putPackageParams(params, itemInfo);
        String type = "";
        // The casts below depend on itemType matching the concrete class, and a mismatch throws
        // ClassCastException; types other than 1, 2 and 5 leave component_type empty.
        switch (itemInfo.itemType) {
            case 1:
                type = "widget";
                // A null provider sends an empty provider name.
                ComponentName provider = ((AppWidgetItemInfo) itemInfo).provider;
                // 模块provider名称
                params.put("widget_provider_name", provider != null ? provider.getClassName() : "");
                break;
            case 2:
                type = "maml";
                MaMlItemInfo mamlItemInfo = (MaMlItemInfo) itemInfo;
                // 模块行为
                // 商品id
                params.put("maml_product_id", mamlItemInfo.productId);
                // 版本号
                params.put("maml_version", mamlItemInfo.versionCode);
                // 可编辑，true/false
                params.put("maml_editable", mamlItemInfo.isEditable);
                // 模块标签
                params.put("maml_tag_category", mamlItemInfo.maMlTagId);
                // 购买价格
                params.put("maml_purchased_price", mamlItemInfo.priceInCent);
                break;
            case 5:
                type = "widget";
                ServiceDeliveryItemInfo serviceDeliveryItemInfo = (ServiceDeliveryItemInfo) itemInfo;
                String widgetProviderName = ServiceDeliveryUtil.getWidgetProviderName(serviceDeliveryItemInfo.spanX);
                // 模块 provider 名称
                params.put("widget_provider_name", widgetProviderName);
                String packageName = PAApplication.sInstance.getResources().getString(R.string.pa_feature_zalneza_name);
                // 应用展示名称
                params.put("component_package_display_name", packageName);
                break;
            default:
                break;
        }

        // 1025 and 1024 are the only addWay values that add insertion_status; for any other value
        // the key is absent.
        if (itemInfo.addWay == 1025) {
            // 运营插件卡片是否成组
            params.put("insertion_status", "运营强插不成组");
        } else if (itemInfo.addWay == 1024) {
            params.put("insertion_status", "运营强插成组");
        }

        params.put("component_type", type);
        // 是否为本APP自运行卡片
        params.put("component_is_self_run", String.valueOf("com.miui.personalassistant".equals(itemInfo.appPackageName)));

        // Replaces null values with "nothing". putIfAbsent writes here because a key mapped to
        // null counts as absent, and only values change, so iterating the key set does not fail.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (params.get(key) == null) {
                params.putIfAbsent(key, "nothing");
            }
        }

        // component_source is added after the null pass, and unknown addSource values send an
        // empty string.
        String addSource;
        switch (itemInfo.addSource) {
            case 998:
                addSource = "主动添加";
                break;
            case 999:
                addSource = "默认布局";
                break;
            case 997:
                addSource = "运营强插";
                break;
            default:
                addSource = "";
        }
        params.put("component_source", addSource);
        return params;
    }

    public static void trackClickEvent(Context context, String eventId) {
        // Sends the event only when isNotAgreed returns true for the context.
        if (CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("click_element_type", eventId);

            AnalyticsTracker.trackClick("603.19.4.1.18729", params);
        }
    }

    // 设置项开关点击
    public static void trackSettingSwitchClick(Context context, String key, boolean isOpen) {
        if (CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
            String status = isOpen ? "开" : "关";
            HashMap<String, Object> params = new HashMap<>();
            params.put("after_click_status", status);
            // Each known key has its own event id; an unknown key sends nothing.
            switch (key) {
                case "open_stack_card_intelligent_topping":
                    AnalyticsTracker.trackClick("603.19.8.1.29144", params);
                    break;
                case "open_personal_assistant":
                    AnalyticsTracker.trackClick("603.19.6.1.23125", params);
                    break;
                case "operation_card":
                    AnalyticsTracker.trackClick("603.19.5.1.19425", params);
                    break;
                case "global_search":
                    AnalyticsTracker.trackClick("603.19.3.1.18728", params);
                    break;
                case "recommend_card":
                    AnalyticsTracker.trackClick("603.19.2.1.18727", params);
                    break;
                case "rtk_card":
                    AnalyticsTracker.trackClick("603.19.1.1.18726", params);
                    break;
                case "open_personalized_recommendation":
                    AnalyticsTracker.trackClick("603.19.7.1.24351", params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns a 1-based index in getWidgetList order, or 0 when nothing matches. Example: a match
     * at index 2 returns 3.
     */
    public static int getWidgetPosition(ItemInfo itemInfo) {
        List<HomeWidget> list = getWidgetList();
        final int size = list.size();
        int position = -1;
        // A card inside a stack is located by its stack container, which is the entry with
        // itemType 4 and the same stackId.
        if (itemInfo.isStackInnerCardItemInfo()) {
            for (int i = 0; i < size; i++) {
                if (list.get(i).getItemInfo().itemType == 4 &&
                        list.get(i).getItemInfo().stackId == itemInfo.stackId) {
                    position = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                // The comparison is by identity, so only the same ItemInfo instance matches, not
                // an equal copy.
                if (list.get(i).getItemInfo() == itemInfo) {
                    position = i;
                    break;
                }
            }
        }
        return position + 1;
    }

    public static void trackIconStatus(int type, String id, boolean isRequestOperate, int req, boolean isDefault) {
        HashMap<String, Object> params = new HashMap<>();
        // req picks the field set: 0 sends empty and none values, 1 sends default values with icon
        // id 0, and 2 takes the id and both flags; any other req sends an empty map.
        switch (req) {
            case 0:
                params.put("red_dot_type", "无");
                params.put("icon_id", "");
                params.put("icon_status", "");
                break;
            case 1:
                // 使用默认图标，红点为默认红点
                params.put("icon_status", "默认");
                params.put("icon_id", 0);
                params.put("red_dot_type", "默认红点");
                break;
            case 2:
                if (isDefault) {
                    params.put("icon_status", "默认");
                } else {
                    params.put("icon_status", "非默认");
                }
                params.put("icon_id", id);
                if (isRequestOperate) {
                    params.put("red_dot_type", "运营红点");
                } else {
                    params.put("red_dot_type", "无");
                }
                break;
            default:
                break;
        }

        // type 0 reports a click; every other type reports an exposure.
        if (type == 0) {
            AnalyticsTracker.trackClick("603.1.13.1.18632", params);
        } else {
            AnalyticsTracker.trackExpose("603.1.13.1.21204", params);
        }
    }
}
