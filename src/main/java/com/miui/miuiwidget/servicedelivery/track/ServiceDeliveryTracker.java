/*
 * Builds analytics parameter maps for a service-delivery widget and passes them to
 * MiuiWidgetTracker as click, expose and press events. App items whose category is "ad" also get
 * their own ad events. Each public track method queues its work on the injected background
 * executor. That work starts from a copy of the host's extra track params, adds event-specific
 * fields, then adds the shared status, provider name, screen location and default-source fields
 * before sending. Widget intents arrive as JSON strings that are parsed into IntentServiceInfo to
 * extract AI fields. The layout style is the only mutable state, and each queued task reads it
 * only when it runs.
 */
package com.miui.miuiwidget.servicedelivery.track;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.utils.MiAIMessenger;
import com.miui.miuiwidget.servicedelivery.utils.PackageUtils;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUtil;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost;
import com.miui.miuiwidget.track.AdvertParams;
import com.miui.miuiwidget.track.MiuiWidgetTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ServiceDeliveryTracker {
    private static final String TAG = "ServiceDeliveryTracker";

    private final Context context;

    private final ServiceDeliveryLayoutHost host;

    private final MiuiWidgetTracker tracker;

    /**
     * Replaced by onLayoutStyleChanged and read inside background tasks when they execute, not
     * when they are queued, so a change made in between is reflected in already-queued events.
     */
    private ServiceDeliveryLayout.LayoutStyle style;
    /**
     * Every public track method posts its work here, so host lookups, package checks and JSON
     * parsing run off the caller's thread.
     */
    private final Executor backgroundExecutor;

    public ServiceDeliveryTracker(Context context, ServiceDeliveryLayoutHost host, MiuiWidgetTracker tracker, ServiceDeliveryLayout.LayoutStyle style, Executor backgroundExecutor) {
        this.context = context;
        this.host = host;
        this.tracker = tracker;
        this.style = style;
        this.backgroundExecutor = backgroundExecutor;
    }


    /**
     * Width matters only for non-default styles. A DEFAULT layout gets the same app-suggestion
     * label at any width. Any other style gets one label at four or more columns and a
     * service-card-only label below that; for example, spanX 2 with a non-default style returns
     * "纯服务卡片".
     */
    public static String getComponentStatus(ServiceDeliveryLayoutHost host, ServiceDeliveryLayout.LayoutStyle style) {
        String status;
        if (host.spanX() >= 4) {
            if (style == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
                status = "纯应用建议";
            } else {
                status = "服务卡片应用建议";
            }
        } else {
            if (style == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
                status = "纯应用建议";
            } else {
                status = "纯服务卡片";
            }
        }
        return status;
    }

    /**
     * Maps the item's category code to a readable recommendation-source label; unknown codes pass
     * through unchanged so the event still records them.
     */
    private static String getRecomType(String category) {
        switch (category) {
            case "selected":
                return "用户编辑";
            case "recommend":
                return "算法推荐";
            case "op":
                return "运营配置";
            case "default":
                return "默认推荐";
            case "defaultSystem":
                return "兜底推荐";
            case "ad":
                return "广告";
            default:
                return category;
        }
    }

    public static void putScreenLocation(Map<String, Object> params, ServiceDeliveryLayoutHost host) {
        params.put("screen_location", host.screenIndex());
    }

    public void onLayoutStyleChanged(ServiceDeliveryLayout.LayoutStyle style) {
        this.style = style;
    }

    /**
     * Always writes the same fixed value; no caller here supplies a different default source.
     */
    public static void putDefaultSource(Map<String, Object> params) {
        params.put("component_default_source", "非默认");
    }

    public static void putWidgetProviderName(Map<String, Object> params, ServiceDeliveryLayoutHost host) {
        params.put("widget_provider_name", ServiceDeliveryUtil.getWidgetProviderName(host.spanX()));
    }

    public static void putStatus(Map<String, Object> params, ServiceDeliveryLayoutHost host, ServiceDeliveryLayout.LayoutStyle style) {
        params.put("self_component_staus", getComponentStatus(host, style));
    }

    /**
     * Returns "" for a null object or an absent property, so callers can put the result straight
     * into the map without null checks.
     */
    private static String getStringSafely(JsonObject jsonObject, String property) {
        if (jsonObject == null) {
            Log.e("ServiceDeliveryTracker", "getStringSafely:jsonObject == null");
            return "";
        }

        JsonElement jsonElement = jsonObject.get(property);
        return jsonElement == null ? "" : jsonElement.getAsString();
    }

    /**
     * Adds the experiment, trace, topic and domain fields from extraInfo; single-widget events ask
     * for these, while the per-item entries built in trackExposure leave them out.
     */
    private static void putExtraAiParams(Map<String, Object> params, IntentServiceInfo intentServiceInfo) {
        JsonObject extraInfo = intentServiceInfo.extraInfo;

        params.put("self_component_service_expId", getStringSafely(extraInfo, "expId"));
        params.put("self_component_service_traceId", getStringSafely(extraInfo, "traceId"));
        params.put("self_component_service_topicName", getStringSafely(extraInfo, "topicName"));
        params.put("self_component_service_domain", getStringSafely(extraInfo, "domain"));
    }

    /**
     * num is the zero-based position of the widget and is stored one-based as the service offset,
     * so position 0 is reported as 1.
     */
    private static void putBasicAiParams(Map<String, Object> params, IntentServiceInfo intentServiceInfo, int num) {
        JsonObject extraInfo = intentServiceInfo.extraInfo;
        params.put("self_component_intentId", intentServiceInfo.intentId);

        String topicName = getStringSafely(extraInfo, "topicName");
        // Stores the second dot-separated segment of the topic name, so a topicName of "a.b.c"
        // gives "b"; skipped when topicName is null or empty.
        if (!TextUtils.isEmpty(topicName)) {
            params.put("self_component_topic_subcategory", topicName.split("\\.")[1]);
        }

        JsonObject intentionProperty = intentServiceInfo.intentionProperty;
        params.put("self_component_service_offset", num + 1);
        params.put("self_component_service_subCategory", getStringSafely(intentionProperty, "subCategory"));
        params.put("self_component_service_name", getStringSafely(intentionProperty, "name"));
        params.put("self_component_service_category", getStringSafely(intentionProperty, "category"));

        // The whole ranking object is serialized to one JSON string rather than flattened into
        // separate keys.
        params.put("self_component_service_ranking", jsonObjectToString(intentServiceInfo.ranking));

        // The expose type is taken from the first intent card only.
        params.put("self_component_targetExposeType", getTargetExposeType(intentServiceInfo.intentCardList.get(0).targetExposeType));

        params.put("self_design_new", "");
    }

    private static String jsonObjectToString(JsonObject intentionProperty) {
        return new Gson().toJson(intentionProperty);
    }

    /**
     * Codes 0, 1 and 2 map to top, high-priority and low-priority labels; any other code yields an
     * empty string.
     */
    public static String getTargetExposeType(int type) {
        String typeName = "";
        switch (type) {
            case 0:
                typeName = "置顶态";
                break;
            case 1:
                typeName = "高优态";
                break;
            case 2:
                typeName = "低优态";
                break;
        }

        return typeName;
    }

    /**
     * Parses the raw intent JSON with a fresh Gson into IntentServiceInfo, always adds the basic
     * fields, and adds the extra fields only when intentParams is true.
     */
    private static void putAiParams(Map<String, Object> params, String intent, int num, boolean intentParams) {
        Gson gson = new Gson();
        IntentServiceInfo intentServiceInfo = gson.fromJson(intent, IntentServiceInfo.class);
        putBasicAiParams(params, intentServiceInfo, num);

        if (intentParams) {
            putExtraAiParams(params, intentServiceInfo);
        }
    }

    /**
     * num is zero-based and written as a one-based item location. The install check decides both
     * the status label and the display name: an installed package reports the name from
     * PackageUtils.getAppName, otherwise the item's own title is used.
     */
    private static void putAppItemParams(Context context, Map<String, Object> params, AppItem appItem, int num) {
        params.put("self_component_item_location", num + 1);
        params.put("app_package_name", appItem.packageName);
        boolean install = PackageUtils.checkInstall(context, appItem.packageName);
        params.put("app_package_install_status", install ? "已安装" : "未安装");
        params.put("app_display_name", install ? PackageUtils.getAppName(context, appItem.packageName) : appItem.title);
        params.put("recom_type", getRecomType(appItem.category));
    }

    /**
     * Sends a "click" event for switching to the widget at position num, with the full set of AI
     * fields.
     */
    public void trackWidgetSwitch(String intent, int num) {
        backgroundExecutor.execute(() -> {
            // Copying into a new HashMap keeps the additions below out of the host's map; entries
            // written afterwards replace host entries that have the same key.
            HashMap<String, Object> params = new HashMap<>(host.getExtraTrackParams());
            putAiParams(params, intent, num, true);
            putStatus(params, host, style);
            putWidgetProviderName(params, host);
            putScreenLocation(params, host);
            putDefaultSource(params);
            params.put("tip", host.getTrackTips().widgetSwitchTip);
            tracker.track(context, "click", params);
        });
    }

    /**
     * Sends an "expose" event with its duration, then reports the same raw intent string and
     * duration to MiAIMessenger; both happen in one background task, with the tracker first.
     */
    public void trackWidgetExposure(String intent, int num, long exposeDuration) {
        backgroundExecutor.execute(() -> {
            HashMap<String, Object> params = new HashMap<>(host.getExtraTrackParams());
            putAiParams(params, intent, num, true);
            putStatus(params, host, style);
            putWidgetProviderName(params, host);
            putScreenLocation(params, host);
            putDefaultSource(params);
            putExposeDuration(params, exposeDuration);
            params.put("tip", host.getTrackTips().widgetExposureTip);
            tracker.track(context, "expose", params);
            MiAIMessenger.notifyExposeEvent(context, intent, exposeDuration);
        });
    }

    /**
     * Runs on the background executor through trackWidgetClick. It marks the click type as a
     * service card, unlike the app-suggestion type set by trackAppItemClick, and then notifies
     * MiAIMessenger of the click with the raw intent.
     */
    private void sendWidgetClick(String intent, int num) {
        HashMap<String, Object> params = new HashMap<>(host.getExtraTrackParams());
        putAiParams(params, intent, num, true);
        putStatus(params, host, style);
        putWidgetProviderName(params, host);
        putScreenLocation(params, host);
        putDefaultSource(params);
        params.put("self_component_click_type", "服务卡片");
        params.put("tip", host.getTrackTips().widgetClickTip);
        tracker.track(context, "click", params);
        MiAIMessenger.notifyClickEvent(context, intent);
    }

    public void trackWidgetClick(String intent, int num) {
        backgroundExecutor.execute(() -> sendWidgetClick(intent, num));
    }

    /**
     * Sends one "expose" event for the whole widget, with one nested map per app item and one per
     * widget item. Precedence runs host extras, then baseParams, then the computed fields, so a
     * baseParams key such as "tip" is overwritten.
     */
    public void trackExposure(Map<String, Object> baseParams, List<WidgetItem> widgetItemList, List<AppItem> appItemList) {
        backgroundExecutor.execute(() -> {
            try {
                HashMap<String, Object> params = new HashMap<>(host.getExtraTrackParams());
                params.putAll(baseParams);
                putStatus(params, host, style);
                putWidgetProviderName(params, host);
                putScreenLocation(params, host);
                putDefaultSource(params);

                if (!appItemList.isEmpty()) {
                    ArrayList<Map<String, Object>> appItemListParams = new ArrayList<>();
                    // The loop index is used as the location even when an entry is skipped, so for
                    // [A, null, B] item B is still reported at location 3.
                    for (int offset = 0; offset < appItemList.size(); offset++) {
                        HashMap<String, Object> item = new HashMap<>();
                        AppItem appItem = appItemList.get(offset);
                        if (appItem != null) {
                            putAppItemParams(context, item, appItem, offset);
                            appItemListParams.add(item);

                            // Ad items trigger their own ad exposure right away, so those ad
                            // events are sent before the combined expose event below.
                            if (TextUtils.equals("ad", appItem.category)) {
                                trackAppItemAdExposure(appItem);
                            }
                        }
                    }
                    params.put("self_component_item_array", appItemListParams);
                }
                // Widget entries are built without the experiment and trace fields, and each one's
                // position comes from the loop index.
                if (!widgetItemList.isEmpty()) {
                    ArrayList<Map<String, Object>> intentServiceListParams = new ArrayList<>();
                    for (int offset = 0; offset < widgetItemList.size(); offset++) {
                        HashMap<String, Object> item = new HashMap<>();
                        WidgetItem widgetItem = widgetItemList.get(offset);

                        putAiParams(item, widgetItem.intentExtra, offset, false);
                        intentServiceListParams.add(item);
                    }
                    params.put("self_component_service_array", intentServiceListParams);
                }
                params.put("tip", host.getTrackTips().exposureTip);

                tracker.track(context, "expose", params);
            } catch (Exception e) {
                Log.e(TAG, "trackExposure", e);
            }
        });
    }

    /**
     * Records the duration exactly as given; no unit conversion happens here.
     */
    public void putExposeDuration(Map<String, Object> params, long duration) {
        params.put("expose_duration", duration);
    }

    /**
     * Sends a "click" event for the app suggestion at zero-based offset and then, for ad items,
     * the ad click sequence; launchSuccess affects only those ad events.
     */
    public void trackAppItemClick(AppItem appItem, int offset, boolean launchSuccess) {
        backgroundExecutor.execute(() -> {
            HashMap<String, Object> params = new HashMap<>(host.getExtraTrackParams());
            putAppItemParams(context, params, appItem, offset);
            putStatus(params, host, style);
            putWidgetProviderName(params, host);
            putScreenLocation(params, host);
            putDefaultSource(params);
            params.put("self_component_click_type", "应用建议");
            params.put("tip", host.getTrackTips().appItemClickTip);
            tracker.track(context, "click", params);

            if (TextUtils.equals("ad", appItem.category)) {
                trackAppItemAdClick(appItem, launchSuccess);
            }
        });
    }

    /**
     * A null adInfo still sends the event, with an empty ex and no monitor URLs. When parameters is
     * null, trackingStrategy keeps the AdvertParams default.
     */
    private void trackAppItemAdExposure(AppItem appItem) {
        // Exposure uses the VIEW/view event pair with the view monitor URLs, while the click path
        // uses the click monitor URLs with the same ex and trackingStrategy fields.
        AdvertParams advertParams = new AdvertParams();
        advertParams.ex = appItem.adInfo != null ? appItem.adInfo.ex : "";
        advertParams.analyticsEvent = "VIEW";
        advertParams.oneTrackEvent = "view";
        if (appItem.adInfo != null && appItem.adInfo.parameters != null) {
            advertParams.trackingStrategy = appItem.adInfo.parameters.getOrDefault("trackingStrategy", "");
        }
        advertParams.monitorUrls = appItem.adInfo != null ? appItem.adInfo.viewMonitorUrls : null;
        tracker.trackAd(context, advertParams);
    }

    /**
     * Sends up to three ad events that share ex and trackingStrategy: a click carrying the click
     * monitor URLs, a launch-start event, and a launch-success event only when launchSuccess is
     * true. Both launch events carry no monitor URLs. An actionType of "deeplink" selects the
     * DEEPLINK variants, and any other value, including null, selects the PACKAGENAME ones.
     */
    private void trackAppItemAdClick(AppItem appItem, boolean launchSuccess) {
        boolean isDeeplink = TextUtils.equals(appItem.actionType, "deeplink");

        String analyticsEvent = "CLICK";
        String oneTrackEvent = "click";
        String ex = "";
        String trackingStrategy = "";
        List<String> clickMonitorUrls = null;
        // Without adInfo the events are still sent, with an empty ex, an empty strategy and no
        // monitor URLs.
        if (appItem.adInfo != null) {
            ex = appItem.adInfo.ex;
            if (appItem.adInfo.parameters != null) {
                trackingStrategy = appItem.adInfo.parameters.getOrDefault("trackingStrategy", "");
            }
            clickMonitorUrls = appItem.adInfo.clickMonitorUrls;
        }

        AdvertParams advertParamsClick = new AdvertParams();
        advertParamsClick.ex = ex;
        advertParamsClick.monitorUrls = clickMonitorUrls;
        advertParamsClick.analyticsEvent = analyticsEvent;
        advertParamsClick.oneTrackEvent = oneTrackEvent;
        advertParamsClick.trackingStrategy = trackingStrategy;
        tracker.trackAd(context, advertParamsClick);

        AdvertParams advertParamsAppStart = new AdvertParams();
        advertParamsAppStart.ex = ex;
        String launchEvent = isDeeplink ? "APP_LAUNCH_START_DEEPLINK" : "APP_LAUNCH_START_PACKAGENAME";
        advertParamsAppStart.analyticsEvent = launchEvent;
        advertParamsAppStart.oneTrackEvent = launchEvent;
        advertParamsAppStart.trackingStrategy = trackingStrategy;
        tracker.trackAd(context, advertParamsAppStart);

        if (launchSuccess) {
            AdvertParams advertParamsAppSuc = new AdvertParams();
            advertParamsAppSuc.ex = ex;
            String successEvent = isDeeplink ? "APP_LAUNCH_SUCCESS_DEEPLINK" : "APP_LAUNCH_SUCCESS_PACKAGENAME";
            advertParamsAppSuc.analyticsEvent = successEvent;
            advertParamsAppSuc.oneTrackEvent = successEvent;
            advertParamsAppSuc.trackingStrategy = trackingStrategy;
            tracker.trackAd(context, advertParamsAppSuc);
        }
    }

    /**
     * Sends a "press" event when the feedback menu is shown. Caller params override host extras,
     * and the AI fields and shared fields written after them override both.
     */
    public void trackFeedbackMenuShow(Map<String, Object> params, String intent, int num) {
        backgroundExecutor.execute(() -> {
            HashMap<String, Object> cloudParams = new HashMap<>(host.getExtraTrackParams());
            cloudParams.putAll(params);
            putAiParams(cloudParams, intent, num, true);
            putStatus(cloudParams, host, style);
            putWidgetProviderName(cloudParams, host);
            putScreenLocation(cloudParams, host);
            putDefaultSource(cloudParams);
            cloudParams.put("tip", host.getTrackTips().feedbackMenuShowTip);
            tracker.track(context, "press", cloudParams);
        });
    }
}
