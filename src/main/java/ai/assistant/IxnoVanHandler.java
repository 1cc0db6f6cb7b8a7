package ai.assistant;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import app.registry.SharedServices;
import app.widget.HomeWidget;
import widget.WidgetController2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The assistant's widget-management handler ("manageWidget").
 *
 * <p>Actions: list (the widgets on the home page), search (the widget store), add (an app widget by
 * its provider, or a MAML widget by product id, fetched from the store), remove and reorder (by
 * widget_id / widget_ids). Everything that changes the page runs on the main thread through the
 * page's WidgetController; the page must be loaded, else the reply is pa_not_ready. Every reply is
 * a JSON string with status success or failed (built as IxnoVanStackHandler builds its own).
 */
public final class IxnoVanHandler implements SettingRequestHandler {

    private static final String TAG = "IxnoVanHandler";

    /** Marker type for the home page's cell host, handed to the handler through SharedServices. */
    public interface HomeCellHost {
    }

    public final Context context;

    public IxnoVanHandler(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    @Nullable
    public String handleRequest(@Nullable Bundle extras) {
        if (extras == null) {
            return IxnoVanStackHandler.buildErrorResponse("invalid_request", "extras is null");
        }
        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return IxnoVanStackHandler.buildErrorResponse("missing_action", "action 参数缺失");
        }
        try {
            switch (action) {
                case "list":
                    return handleList();
                case "search":
                    return handleSearch(extras);
                case "add":
                    return handleAdd(extras);
                case "remove":
                    return handleRemove(extras);
                case "reorder":
                    return handleReorder(extras);
                default:
                    return IxnoVanStackHandler.buildErrorResponse("unsupported_action",
                            "不支持的 action: " + action + "，支持的 action: list, search, add, remove, reorder");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return IxnoVanStackHandler.buildErrorResponse("interrupted", action + " 被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleRequest " + action + " error", e);
            return IxnoVanStackHandler.buildErrorResponse("internal_error", action + " 失败: " + e.getMessage());
        }
    }

    // ========== list ==========

    private String handleList() throws Exception {
        WidgetController2 controller = IxnoVanStackHandler.getWidgetController();
        if (controller == null) {
            return notReady();
        }
        JSONArray widgets = new JSONArray();
        for (HomeWidget widget : controller.getContainer().getAllWidgets()) {
            ItemInfo info = widget.getItemInfo();
            if (info != null) {
                widgets.put(itemJson(info));
            }
        }
        JSONObject json = success();
        json.put("total", widgets.length());
        json.put("widgets", widgets);
        return json.toString();
    }

    private static JSONObject itemJson(@NonNull ItemInfo info) throws Exception {
        JSONObject json = new JSONObject();
        json.put("widget_id", String.valueOf(info.id));
        json.put("title", info.title != null ? info.title.toString() : "");
        json.put("size", info.spanX + "x" + info.spanY);
        json.put("stack_id", String.valueOf(info.stackId));
        if (info instanceof AppWidgetItemInfo && ((AppWidgetItemInfo) info).provider != null) {
            json.put("widget_type", "app_widget");
            json.put("provider_name", ((AppWidgetItemInfo) info).provider.getClassName());
        } else if (info instanceof MaMlItemInfo) {
            json.put("widget_type", "maml");
            json.put("product_id", ((MaMlItemInfo) info).productId);
        } else {
            json.put("widget_type", String.valueOf(info.itemType));
        }
        return json;
    }

    // ========== search ==========

    private String handleSearch(@NonNull Bundle extras) throws Exception {
        String keyword = extras.getString("keyword");
        if (TextUtils.isEmpty(keyword)) {
            keyword = extras.getString("widget_name");
        }
        if (TextUtils.isEmpty(keyword)) {
            return IxnoVanStackHandler.buildErrorResponse("missing_param", "keyword 参数缺失");
        }
        List<JSONObject> found = new SearchWidgetTask(this, keyword).call();
        JSONArray widgets = new JSONArray();
        if (found != null) {
            for (JSONObject widget : found) {
                widgets.put(widget);
            }
        }
        JSONObject json = success();
        json.put("total", widgets.length());
        json.put("widgets", widgets);
        return json.toString();
    }

    /** A store search match as the reply lists it; null for a match that names no widget. */
    @Nullable
    public JSONObject toWidgetJson(@NonNull SearchResponse.MatchAppWidgetInfo info) {
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(info.productId)) {
                json.put("widget_type", "maml");
                json.put("product_id", info.productId);
                json.put("version", info.mamlVersion);
            } else if (!TextUtils.isEmpty(info.providerName)) {
                json.put("widget_type", "app_widget");
                json.put("provider_name", info.providerName);
            } else {
                return null;
            }
            json.put("widget_name", info.name != null ? info.name : "");
            json.put("app_name", info.appName != null ? info.appName : "");
            json.put("app_package", info.appPackage != null ? info.appPackage : "");
            json.put("editable", info.canEdit == 1);
            return json;
        } catch (Exception e) {
            Log.w(TAG, "toWidgetJson failed", e);
            return null;
        }
    }

    // ========== add ==========

    private String handleAdd(@NonNull Bundle extras) throws Exception {
        WidgetController2 controller = IxnoVanStackHandler.getWidgetController();
        if (controller == null) {
            return notReady();
        }
        String productId = extras.getString("product_id");
        String provider = extras.getString("target");
        if (TextUtils.isEmpty(provider)) {
            provider = extras.getString("widget_name");
        }
        boolean confirmed = "true".equalsIgnoreCase(extras.getString("confirm_duplicate"));
        if (!TextUtils.isEmpty(productId)) {
            if (!confirmed && findOnPage(controller, productId) != null) {
                return duplicate(productId);
            }
            String size = extras.getString("size");
            DefaultConfig.DefaultWidget widget = new FetchWidgetTask(this, productId, size).call();
            if (widget == null || TextUtils.isEmpty(widget.mamlDownloadUrl)) {
                return IxnoVanStackHandler.buildErrorResponse("not_found", "未找到小部件: " + productId);
            }
            return String.valueOf(new SearchTask(this, productId, widget.title, widget.spanX,
                    widget.mamlDownloadUrl, widget.spanY, size).call());
        }
        if (TextUtils.isEmpty(provider)) {
            return IxnoVanStackHandler.buildErrorResponse("missing_param", "product_id 或 target 参数缺失");
        }
        AppWidgetProviderInfo providerInfo = AppWidgetUtil.getAppWidgetProviderInfo2(context, provider);
        if (providerInfo == null) {
            return IxnoVanStackHandler.buildErrorResponse("not_found", "未安装的小部件: " + provider);
        }
        if (!confirmed && findOnPage(controller, providerInfo.provider.getClassName()) != null) {
            return duplicate(provider);
        }
        DefaultConfig.DefaultWidget widget = new DefaultConfig.DefaultWidget();
        widget.providerName = providerInfo.provider.getClassName();
        widget.spanX = extras.getInt("span_x", 4);
        widget.spanY = extras.getInt("span_y", 2);
        AppWidgetItemInfo item = DefaultConfig.DefaultWidget.createWidgetItemInfo(widget, providerInfo);
        return addOnMain(controller, item);
    }

    /**
     * Adds a store MAML widget that is not on the phone yet: the page shows it as a download card
     * and its download delegate fetches the package from downloadUrl.
     */
    public Object executeDownloadMaml(int spanX, String productId, int spanY, String title, String downloadUrl) {
        WidgetController2 controller = IxnoVanStackHandler.getWidgetController();
        if (controller == null) {
            return notReady();
        }
        MaMlItemInfo item = new MaMlItemInfo();
        item.productId = productId;
        item.title = title;
        item.appName = title;
        item.spanX = spanX;
        item.spanY = spanY;
        item.maMlDownloadUrl = downloadUrl;
        item.status = 0;
        try {
            return addOnMain(controller, item);
        } catch (Exception e) {
            Log.e(TAG, "executeDownloadMaml: " + productId, e);
            return IxnoVanStackHandler.buildErrorResponse("add_failed", "添加小部件失败: " + e.getMessage());
        }
    }

    private String addOnMain(WidgetController2 controller, ItemInfo item) throws Exception {
        boolean[] added = {false};
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new AddWidgetRunnable(controller, item, added, latch));
        if (!latch.await(5000L, TimeUnit.MILLISECONDS) || !added[0]) {
            return IxnoVanStackHandler.buildErrorResponse("add_failed", "添加小部件失败或超时");
        }
        JSONObject json = success();
        json.put("widget", itemJson(item));
        return json.toString();
    }

    // ========== remove ==========

    private String handleRemove(@NonNull Bundle extras) throws Exception {
        String widgetId = extras.getString("widget_id");
        if (TextUtils.isEmpty(widgetId)) {
            return IxnoVanStackHandler.buildErrorResponse("missing_param", "widget_id 参数缺失");
        }
        WidgetController2 controller = IxnoVanStackHandler.getWidgetController();
        if (controller == null) {
            return notReady();
        }
        long id;
        try {
            id = Long.parseLong(widgetId.trim());
        } catch (NumberFormatException e) {
            return IxnoVanStackHandler.buildErrorResponse("invalid_param", "widget_id 格式不正确: " + widgetId);
        }
        WidgetCardView card = IxnoVanStackHandler.findWidgetCard(controller.getContainer().getAllWidgets(), id);
        if (card == null) {
            return IxnoVanStackHandler.buildErrorResponse("not_found", "未在 UI 中找到小部件: " + widgetId);
        }
        boolean[] removed = {false};
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new RemoveWidgetRunnable(controller, card, removed, latch));
        if (!latch.await(5000L, TimeUnit.MILLISECONDS) || !removed[0]) {
            return IxnoVanStackHandler.buildErrorResponse("remove_failed", "删除小部件失败或超时");
        }
        JSONObject json = success();
        json.put("widget_id", widgetId);
        return json.toString();
    }

    // ========== reorder ==========

    private String handleReorder(@NonNull Bundle extras) throws Exception {
        String widgetIds = extras.getString("widget_ids");
        if (TextUtils.isEmpty(widgetIds)) {
            return IxnoVanStackHandler.buildErrorResponse("missing_param", "widget_ids 参数缺失");
        }
        ArrayList<Long> ids;
        try {
            ids = IxnoVanStackHandler.parseWidgetIds(widgetIds);
        } catch (Exception e) {
            return IxnoVanStackHandler.buildErrorResponse("invalid_param", "widget_ids 格式不正确: " + widgetIds);
        }
        HomeCellHost host = SharedServices.ownerProvider;
        if (!(host instanceof CellLayout.LayoutHolderImpl)) {
            return notReady();
        }
        boolean[] done = {false};
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new MainThreadTaskRunnable(done,
                new ReorderWidgetsTask((CellLayout.LayoutHolderImpl) host, ids), latch));
        if (!latch.await(5000L, TimeUnit.MILLISECONDS) || !done[0]) {
            return IxnoVanStackHandler.buildErrorResponse("reorder_failed", "调整小部件顺序失败或超时");
        }
        JSONObject json = success();
        json.put("widget_ids", new JSONArray(ids));
        return json.toString();
    }

    // ========== helpers ==========

    /** The card on the page whose provider class or MAML product is key, or null. */
    @Nullable
    private static ItemInfo findOnPage(WidgetController2 controller, String key) {
        for (HomeWidget widget : controller.getContainer().getAllWidgets()) {
            ItemInfo info = widget.getItemInfo();
            if (info instanceof AppWidgetItemInfo && ((AppWidgetItemInfo) info).provider != null
                    && key.equals(((AppWidgetItemInfo) info).provider.getClassName())) {
                return info;
            }
            if (info instanceof MaMlItemInfo && key.equals(((MaMlItemInfo) info).productId)) {
                return info;
            }
        }
        return null;
    }

    private static String duplicate(String key) {
        return IxnoVanStackHandler.buildErrorResponse("duplicate",
                "负一屏已有该小部件: " + key + "，确认添加请传 confirm_duplicate=true");
    }

    private static String notReady() {
        return IxnoVanStackHandler.buildErrorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
    }

    private static JSONObject success() throws Exception {
        JSONObject json = new JSONObject();
        json.put("status", "success");
        json.put("protocol_version", 1);
        return json;
    }
}
