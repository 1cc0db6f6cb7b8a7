/*
 * Builds analytics parameter maps for widget cards and the assistant screen and sends them through
 * TrackReporter. buildBaseParams reads a widget's ItemInfo into a map of component fields.
 * buildWidgetParams, trackWidgetDelete and trackCardExpose extend that map with the screen
 * location, default source and event code, then add their own fields and the stack data from
 * StackTracker. getWidgetList reads the current widgets from AssistViewHolder and feeds
 * getWidgetIndex, resetCardTrackState and the open and quit reports. The remaining methods report
 * icon, switch and element clicks. openTimeMillis is shared state read by trackAssistantQuit.
 */
package app.track2;

import android.content.Context;
import android.util.Log;

import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUtil;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaUtils;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.assist.AssistViewHolder;
import app.privacy.PreferenceStore;
import app.widget.HomeWidget;
import app.widget.StringPair;
import stack.behavior.StackBehaviorUtil;
import stack.widget.StackTracker;

public final class WidgetTracker {
    /**
     * Epoch millis that trackAssistantQuit subtracts from the current time. While this is still 0,
     * the reported duration equals the current epoch time.
     */
    public static long openTimeMillis = 0L;

    /**
     * Adds the caller's position index and the placeholder-or-widget label to the base parameters.
     * CardTrackTask uses this for click reports.
     */
    public static HashMap buildWidgetParams(ItemInfo widgetItemInfo, StringPair widgetEvent, int indexOfModule, boolean isPlaceHolder) {
        HashMap params = buildBaseParams(widgetItemInfo);
        putScreenLocation(params);
        putDefaultSource(params, widgetItemInfo);
        putEventCode(params, widgetEvent);

        params.put("component_location_in_module", indexOfModule);
        params.put("component_show_type", isPlaceHolder ? "占位符" : "小部件");

        return params;
    }

    /**
     * widgetItemInfo must be non-null, because its fields are read without checks.
     */
    public static HashMap buildBaseParams(ItemInfo widgetItemInfo) {
        HashMap params = new HashMap();

        params.put("component_picker_id", widgetItemInfo.implUniqueCode);

        params.put("component_style_size", TrackHelper.getSizeText(widgetItemInfo));
        params.put("grid_x_location", widgetItemInfo.cellX);
        params.put("grid_y_location", widgetItemInfo.cellY);
        params.put("component_name", widgetItemInfo.title);
        int componentOriginId = widgetItemInfo.originWidgetId;
        // A non-positive originWidgetId falls back to the live widget id. For example,
        // originWidgetId 0 with getWidgetId() returning 57 reports 57.
        if (componentOriginId <= 0) {
            componentOriginId = widgetItemInfo.getWidgetId();
        }
        params.put("component_origin_id", componentOriginId);

        TrackHelper.putPackageParams(params, widgetItemInfo);

        String componentType = "";
        // Each case casts to the subtype that its itemType implies, so an ItemInfo whose class
        // disagrees with itemType throws ClassCastException. Other itemTypes add no extra fields
        // and leave component_type as "".
        switch (widgetItemInfo.itemType) {
            case 1:
                componentType = "widget";
                AppWidgetItemInfo sdkWidget = (AppWidgetItemInfo) widgetItemInfo;
                // A missing provider reports "" rather than null.
                params.put("widget_provider_name", sdkWidget.provider != null ? sdkWidget.provider.getClassName() : "");
                break;
            case 2:
                componentType = "maml";
                MaMlItemInfo maMlItemInfo = (MaMlItemInfo) widgetItemInfo;
                params.put("maml_product_id", maMlItemInfo.productId);
                params.put("maml_version", maMlItemInfo.versionCode);
                params.put("maml_editable", maMlItemInfo.isEditable);
                params.put("maml_tag_category", maMlItemInfo.maMlTagId);
                params.put("maml_purchased_price", maMlItemInfo.priceInCent);
                break;
            case 5:
                componentType = "widget";
                ServiceDeliveryItemInfo serviceDeliveryItemInfo = (ServiceDeliveryItemInfo) widgetItemInfo;
                params.put("widget_provider_name", ServiceDeliveryUtil.getWidgetProviderName(serviceDeliveryItemInfo.spanX));
                params.put("component_package_display_name", PAApplication.instance.getResources().getString(R.string.pa_feature_zalneza_name));

                break;
        }
        // insertion_status is added only for these two addWay values. For any other value the key
        // is absent, not empty.
        if (widgetItemInfo.addWay == 1025) {
            params.put("insertion_status","运营强插不成组");
        } else if (widgetItemInfo.addWay == 1024) {
            params.put("insertion_status","运营强插成组");
        }
        params.put("component_type", componentType);
        // 组件是否由我们自己实现
        params.put("component_is_self_run", String.valueOf("com.miui.personalassistant".equals(widgetItemInfo.appPackageName)));

        // replace null with "nothing"
        Set<String> keys = params.keySet();
        // HashMap.putIfAbsent also replaces a null value for a key that is already present. Every
        // key here already exists, so only values change and iterating keySet does not throw
        // ConcurrentModificationException. Keys put after this loop are not covered.
        for (String key : keys) {
            params.putIfAbsent(key, "nothing");
        }
        String componentSource = "";
        // Unlisted addSource values report "".
        switch (widgetItemInfo.addSource) {
            case 998:
                componentSource = "主动添加";
                break;
            case 997:
                componentSource = "运营强插";
                break;
            case 999:
                componentSource = "默认布局";
                break;
        }
        params.put("component_source", componentSource);
        return params;
    }

    /**
     * Each failure path returns the shared immutable empty list, so callers may read the result
     * but must not add to it.
     */
    public static List<HomeWidget> getWidgetList() {
        AssistViewHolder assistViewHolder = AssistViewHolder.getInstance();
        if (assistViewHolder == null) {
            Log.w("CommonTracker", "can't get AssistController");
            return Collections.EMPTY_LIST;
        }
        WidgetContainer widgetContainer = assistViewHolder.getWidgetContainer();
        if (assistViewHolder.getWidgetContainer() == null) {
            Log.w("CommonTracker", "can't get WidgetController");
            return Collections.EMPTY_LIST;
        }
        List<HomeWidget> widgetList = widgetContainer.getAllWidgets();
        if (widgetList == null) {
            return Collections.EMPTY_LIST;
        }
        return widgetList;
    }

    /**
     * The result is a 1-based position. For an item that reports itself as a stack inner card, the
     * match is the first entry with itemType 4 and the same stackId. Otherwise the match is the
     * entry whose ItemInfo is the very same object. For example, with three widgets and a match at
     * position 1, the loop breaks at i = 1 and returns 2; if nothing matches, i reaches 3.
     */
    public static int getWidgetIndex(ItemInfo item) {
        List<HomeWidget> widgetList = getWidgetList();
        int size = widgetList.size();
        int i = 0;
        if (item.isStackInnerCardItemInfo()) {
            for (; i < size; i++) {
                if (widgetList.get(i).getItemInfo().itemType == 4 && widgetList.get(i).getItemInfo().stackId == item.stackId) {
                    break;
                }
            }
        } else {
            for (; i < size; i++) {
                if (widgetList.get(i).getItemInfo() == item) {
                    break;
                }
            }
        }
        // 未找到时返回 0
        int index = i < size ? i + 1 : 0;
        return index;
    }

    public static void putDefaultSource(HashMap params, ItemInfo itemInfo) {
        String defaultSource;
        // Any defaultSource other than 1 or 2, including 0, maps to the non-default label.
        switch (itemInfo.defaultSource) {
            case 1:
                defaultSource = "桌面";
                break;
            case 2:
                defaultSource = "负一屏";
                break;
            default:
                defaultSource = "非默认";
                break;
        }
        params.put("component_default_source", defaultSource);
    }

    public static void putEventCode(HashMap params, StringPair widgetEvent) {
        // A null event pair yields an empty code. component_event_code_is_new is the text form of
        // the stored flag, which is "false" when the flag was never stored.
        String eventCode = widgetEvent != null? widgetEvent.first: "";
        String isNewString = String.valueOf(PreferenceStore.preferences.getBoolean("global_upload_event_code_synced_from_server", false));
        params.put("component_event_code", eventCode);
        params.put("component_event_code_is_new", isNewString);
    }

    public static void putScreenLocation(HashMap params) {
        // The value is fixed at -1 for every report built in this class.
        params.put("screen_location", -1);
    }

    public static void resetCardTrackState() {
        List<HomeWidget> widgetList = getWidgetList();
        // Only WidgetCardView entries are reset, and other HomeWidget types are skipped. Each
        // delegate's two flags go back to false and its two timestamps back to 0.
        for (HomeWidget homeWidget : widgetList) {
            if (homeWidget instanceof WidgetCardView) {
                WidgetCardTrackDelegate cardTrackDelegate = ((WidgetCardView) homeWidget).getCardTrackDelegate();

                cardTrackDelegate.mReportExpose = false;

                cardTrackDelegate.mVisibleLastTime = 0L;

                cardTrackDelegate.mReported = false;

                cardTrackDelegate.mEnteredTime = 0L;
            }
        }
    }

    public static void trackIconStatus(int iconScene, String iconId, boolean magicRedDot, int iconStatus, boolean magictDefault) {
        HashMap<String, Object> params = new HashMap<>();
        // An iconStatus other than 0, 1 or 2 leaves params empty, but the event is still reported.
        // Status 1 sends icon_id as the number 0, while status 0 sends empty strings.
        switch (iconStatus) {
            case 0:
                params.put("red_dot_type", "无");
                params.put("icon_id", "");
                params.put("icon_status", "");
                break;
            case 1:
                params.put("icon_status", "默认");
                params.put("icon_id", 0);
                params.put("red_dot_type", "默认红点");
                break;
            case 2:
                if (magictDefault) {
                    params.put("icon_status", "默认");
                } else {
                    params.put("icon_status", "非默认");
                }

                params.put("icon_id", iconId);
                if (magicRedDot) {
                    params.put("red_dot_type", "运营红点");
                } else {
                    params.put("red_dot_type", "无");
                }
                break;
        }

        // iconScene 0 sends a click event, and every other value sends an expose event.
        if (iconScene == 0) {
            TrackReporter.trackClick("603.1.13.1.18632", params);
        } else {
            TrackReporter.trackExpose("603.1.13.1.21204", params);
        }

    }

    public static void trackClickElement(Context context, String clickElementType) {
        // Reports only when CtaUtils says the CTA is agreed for this context.
        if(CtaUtils.Companion.isCtaAgreed(context)) {
            HashMap<String, Object> params = new HashMap();
            params.put("click_element_type", clickElementType);
            app.track2.TrackReporter.trackClick("603.19.4.1.18729", params);
        }
    }

    public static void trackSwitchClick(Context context, String switchType, boolean isOpenSwitch) {
        if(CtaUtils.Companion.isCtaAgreed(context)) {
            String afterClickStatus = isOpenSwitch ? "开" : "关";
            HashMap<String, Object> params = new HashMap();
            params.put("after_click_status", afterClickStatus);
            // switchType must be non-null, because a string switch throws NullPointerException on
            // null. An unlisted type sends nothing.
            switch (switchType) {
                case "rtk_card":
                    TrackReporter.trackClick("603.19.1.1.18726", params);
                    break;
                case "recommend_card":
                    TrackReporter.trackClick("603.19.2.1.18727", params);
                    break;
                case "global_search":
                    TrackReporter.trackClick("603.19.3.1.18728", params);
                    break;
                case "operation_card":
                    TrackReporter.trackClick("603.19.5.1.19425", params);
                    break;
                case "open_personal_assistant":
                    TrackReporter.trackClick("603.19.6.1.23125", params);
                    break;
                case "open_personalized_recommendation":
                    TrackReporter.trackClick("603.19.7.1.24351", params);
                    break;
                case "open_stack_card_intelligent_topping":
                    TrackReporter.trackClick("603.19.8.1.29144", params);
            }
        }
    }

    public static void trackWidgetDelete(ItemInfo widgetItemInfo, StringPair widgetEvent, int indexOfModule, String deleteWay) {
        // A null item, or one with a non-null movement, is neither reported nor broadcast.
        if (widgetItemInfo == null || widgetItemInfo.movement != null) {
            return;
        }
        final HashMap params = buildBaseParams(widgetItemInfo);
        putScreenLocation(params);
        putDefaultSource(params, widgetItemInfo);
        putEventCode(params, widgetEvent);

        params.put("component_location_in_module", indexOfModule);
        params.put("component_delete_way", deleteWay);
        StackTracker.putStackId(params, widgetItemInfo);
        StackTracker.putStackSource(params, widgetItemInfo);
        // Sent with the action "delete_success", which has no dedicated helper in TrackReporter.
        // The deletion is broadcast as user behavior only after this call returns.
        TrackReporter.trackEvent("delete_success", "603.1.3.1.13827", params);

        StackBehaviorUtil.broadcastUserBehavior(PAApplication.instance, "delete", widgetItemInfo);
    }

    public static void trackCardExpose(WidgetCardView card, int indexOfModule) {
        // Builds the same fields as buildWidgetParams, but reads the placeholder state and event
        // pair from the card itself. It returns silently when the card or its item info is null.
        if (card == null || card.getItemInfo() == null) {
            return;
        }
        ItemInfo widgetItemInfo = card.getItemInfo();
        final HashMap params = buildBaseParams(widgetItemInfo);
        putScreenLocation(params);
        putDefaultSource(params, widgetItemInfo);

        params.put("component_show_type", card.isPlaceHolder() ? "占位符" : "小部件");
        params.put("component_location_in_module", indexOfModule);
        StringPair widgetEvent = card.getWidgetEvent();
        putEventCode(params, widgetEvent);
        StackTracker.putStackId(params, widgetItemInfo);
        StackTracker.putStackSource(params, widgetItemInfo);
        TrackReporter.trackExpose("603.1.3.1.13673", params);
    }

    public static void trackAssistantOpen(String openWay) {
        List<HomeWidget> widgetList = getWidgetList();

        final HashMap<String, Object> params = new HashMap<>();
        // component_quantity counts every widget from getWidgetList, and is 0 when the holder or
        // container is unavailable.
        params.put("component_quantity", widgetList.size());
        params.put("assistant_open_way", openWay);
        TrackReporter.trackOpen("603.1.0.1.13646", params);
    }

    public static void trackAssistantQuit(String quitWay) {
        List<HomeWidget> widgetList = getWidgetList();

        final HashMap<String, Object> params = new HashMap<>();
        params.put("component_quantity", widgetList.size());
        params.put("assistant_quit_way", quitWay);
        params.put("duration", System.currentTimeMillis() - WidgetTracker.openTimeMillis);
        // server_return_logs carries the stored "operation_response" string, or "" when none is
        // stored.
        params.put("server_return_logs", PreferenceStore.preferences.getString("operation_response", ""));
        TrackReporter.trackEvent("quit", "603.1.0.1.13902", params);
    }
}
