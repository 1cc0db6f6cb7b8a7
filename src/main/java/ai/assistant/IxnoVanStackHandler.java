/*
 * Turns one assistant request Bundle, keyed by its "action" string, into a JSON reply for
 * inspecting and editing widget stacks, where a stack is a group of widget rows sharing a positive
 * stackId. The list and toggle_smart_rotate actions work only on WidgetRepository rows. The other
 * actions find the live WidgetController2 and its cards, check the request against what is on
 * screen, and then run the change on the main thread through runOnMainAndWait, blocking the caller
 * for up to five seconds. Every path returns a JSON string with "status" and "protocol_version":
 * success bodies are built inline, and failures come from buildErrorResponse.
 */
package ai.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.assist.AssistViewHolder;
import app.registry.SharedServices;
import app.widget.HomeWidget;
import widget.WidgetController2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AI 小部件堆叠操作处理器。
 *
 * <p>支持的 action：
 * <ul>
 *   <li>list: 查询堆叠组</li>
 *   <li>create: 将两个小部件合并为新堆叠组</li>
 *   <li>delete: 解散堆叠组</li>
 *   <li>add_widget: 将一个小部件添加到已有堆叠组</li>
 *   <li>remove_widget: 从堆叠组中移出小部件</li>
 *   <li>reorder: 重新调整堆叠组内小部件顺序</li>
 *   <li>toggle_smart_rotate: 切换智能置顶</li>
 * </ul>
 *
 * <p>list 与 toggle_smart_rotate 直接读写 DB，其余 action 在主线程上通过 WidgetController 操作 UI。
 */
public final class IxnoVanStackHandler implements SettingRequestHandler {

    private static final String TAG = "IxnoVanStackHandler";

    /**
     * Application context that handleList, deleteGhostStack, handleToggleSmartRotate and
     * clearPhantomStackId use to open a new WidgetRepository on each call; no repository is cached
     * between requests.
     */
    public final Context appContext;

    public IxnoVanStackHandler(@NonNull Context appContext) {
        // getApplicationContext() keeps the application-wide context rather than whatever context
        // the caller passed, so the handler holds no shorter-lived context.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Returns a JSON string on every path, never null in practice. A null Bundle and a missing or
     * empty "action" are rejected before anything else runs.
     */
    @Override
    @Nullable
    public final String handleRequest(@Nullable Bundle extras) {
        if (extras == null) {
            return buildErrorResponse("invalid_request", "extras is null");
        }

        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return buildErrorResponse("missing_action", "action 参数缺失");
        }

        // 兼容 AI 可能传 widget_id（单数）而非 widget_ids（复数）的情况
        normalizeWidgetIdParam(extras);

        // Action names are matched exactly and are case-sensitive, so "List" falls through to
        // unsupported_action. By this point "widget_ids" may already hold a value copied from
        // "widget_id".
        switch (action) {
            case "list":
                return handleList(extras);
            case "create":
                return handleCreate(extras);
            case "delete":
                return handleDelete(extras);
            case "add_widget":
                return handleAddWidget(extras);
            case "remove_widget":
                return handleRemoveWidget(extras);
            case "reorder":
                return handleReorder(extras);
            case "toggle_smart_rotate":
                return handleToggleSmartRotate(extras);
            default:
                return buildErrorResponse("unsupported_action",
                        "不支持的 action: " + action
                        + "，支持的 action: create, delete, add_widget, remove_widget, reorder, toggle_smart_rotate, list");
        }
    }

    // ========== list：查询堆叠组（直接读 DB） ==========

    /**
     * 查询堆叠组信息，直接读 DB。
     * 传入 stack_id 时仅查询该堆叠组，否则查询全部堆叠组。
     */
    private String handleList(@NonNull Bundle extras) {
        // A new repository is opened for each call. A present stack_id narrows the query to one
        // stack, while null or "" lists every stack.
        try {
            WidgetRepository repo = new WidgetRepository(appContext);
            String stackIdStr = extras.getString("stack_id");

            if (!TextUtils.isEmpty(stackIdStr)) {
                return listStack(repo, stackIdStr);
            } else {
                return listAllStacks(repo);
            }
        } catch (Exception e) {
            // This catch takes every exception, including the NumberFormatException from a
            // non-numeric stack_id in listStack, so bad input here is reported as internal_error
            // rather than invalid_param.
            Log.e(TAG, "handleList error", e);
            return buildErrorResponse("internal_error",
                    "查询堆叠组失败: " + e.getMessage());
        }
    }

    /**
     * 查询全部堆叠组，直接读 DB。
     * 通过 stackId 分组构建堆叠组视图。
     */
    public static String listAllStacks(@NonNull WidgetRepository repo) throws Exception {
        // Reads the whole widget table once and groups rows in memory. A null result is treated as
        // an empty table, which yields success with total 0 and an empty "stacks" array.
        List<WidgetInfoEntity> allWidgets = repo.getAll();
        if (allWidgets == null) {
            allWidgets = new ArrayList<>();
        }
        // LinkedHashMap keeps stacks in the order their first row appears in getAll(). For
        // example, rows with stackId 3, 0, 3, 5 produce stack 3 with two widgets, then stack 5
        // with one.
        Map<Integer, List<WidgetInfoEntity>> stackWidgetsMap = new LinkedHashMap<>();
        for (WidgetInfoEntity entity : allWidgets) {
            // Rows with stackId 0 or below are standalone widgets and are left out entirely.
            if (entity.stackId > 0) {
                stackWidgetsMap.computeIfAbsent(entity.stackId, k -> new ArrayList<>())
                        .add(entity);
            }
        }

        JSONArray stacksArray = new JSONArray();
        for (Map.Entry<Integer, List<WidgetInfoEntity>> entry : stackWidgetsMap.entrySet()) {
            int stackId = entry.getKey();
            List<WidgetInfoEntity> stackWidgets = entry.getValue();

            // smart_rotate is read from the first row of the unfiltered group, while widget_count
            // and "widgets" use the filtered list. A group made only of itemType 4 rows is still
            // listed, with widget_count 0.
            boolean smartRotate = isSmartRotate(stackWidgets);
            ArrayList<WidgetInfoEntity> filteredWidgets = filterStackableWidgets(stackWidgets);

            JSONObject stackJson = new JSONObject();
            stackJson.put("stack_id", String.valueOf(stackId));
            stackJson.put("widget_count", filteredWidgets.size());
            stackJson.put("smart_rotate", smartRotate);
            stackJson.put("widgets", buildWidgetsJson(filteredWidgets));
            stacksArray.put(stackJson);
        }

        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put("total", stacksArray.length());
        result.put("stacks", stacksArray);
        return result.toString();
    }

    /**
     * 查询单个堆叠组，直接读 DB。
     *
     * @param stackIdStr 堆叠组 ID 字符串
     */
    public static String listStack(@NonNull WidgetRepository repo, @NonNull String stackIdStr)
            throws Exception {
        // A non-numeric id throws NumberFormatException here, which the caller's catch turns into
        // internal_error.
        int stackId = Integer.parseInt(stackIdStr);
        List<WidgetInfoEntity> stackWidgets = repo.getAllWidgetWithStackId(stackId);

        // An empty stack reports not_found instead of a success with zero widgets, unlike
        // listAllStacks, which cannot produce an empty group.
        if (stackWidgets == null || stackWidgets.isEmpty()) {
            return buildErrorResponse("not_found", "未找到堆叠组: " + stackIdStr);
        }

        boolean smartRotate = isSmartRotate(stackWidgets);
        ArrayList<WidgetInfoEntity> filteredWidgets = filterStackableWidgets(stackWidgets);

        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put("stack_id", stackIdStr);
        result.put("widget_count", filteredWidgets.size());
        result.put("smart_rotate", smartRotate);
        result.put("widgets", buildWidgetsJson(filteredWidgets));
        return result.toString();
    }

    /**
     * 过滤可堆叠的小部件（排除 itemType 为 4 的项）。
     */
    public static ArrayList<WidgetInfoEntity> filterStackableWidgets(
            @NonNull List<WidgetInfoEntity> widgets) {
        // Builds a new list and leaves the input untouched, keeping the original order of the rows
        // that pass.
        ArrayList<WidgetInfoEntity> result = new ArrayList<>();
        for (WidgetInfoEntity entity : widgets) {
            if (entity.itemType != 4) {
                result.add(entity);
            }
        }
        return result;
    }

    // ========== create：创建堆叠组（通过 UI 层操作） ==========

    /**
     * 创建新堆叠组：每次只合并两个小部件。
     * 要求两个小部件尺寸相同。
     *
     * <p>负一屏必须已加载，否则返回 pa_not_ready 错误。
     */
    private String handleCreate(@NonNull Bundle extras) {
        // widget_ids must be a JSON array string. A plain "1,2" fails in the JSONArray
        // constructor, and the general catch reports it as internal_error.
        String widgetIdsStr = extras.getString("widget_ids");
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return buildErrorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            JSONArray widgetIds = new JSONArray(widgetIdsStr);
            // Exactly two entries are required. For example, ["10"] or ["10","11","12"] is
            // rejected with the received count in the message.
            if (widgetIds.length() != 2) {
                return buildErrorResponse("invalid_param",
                        "create 操作需要恰好 2 个 widget_id，收到 " + widgetIds.length() + " 个");
            }

            // Each entry is read as a string and parsed as a long. A non-numeric entry throws
            // NumberFormatException, which only the general catch handles here, giving
            // internal_error.
            long widgetId1 = Long.parseLong(widgetIds.getString(0));
            long widgetId2 = Long.parseLong(widgetIds.getString(1));

            // The ids are parsed before the controller is looked up, so malformed input is
            // reported even while no widget container is available.
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return buildErrorResponse("pa_not_ready",
                        "负一屏未初始化，请先滑动到负一屏后重试");
            }

            return createStack(controller, widgetId1, widgetId2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return buildErrorResponse("interrupted", "创建堆叠组被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleCreate error", e);
            return buildErrorResponse("internal_error",
                    "创建堆叠组失败: " + e.getMessage());
        }
    }

    /**
     * 通过 UI 层 API 创建堆叠组。
     * 要求两个小部件尺寸相同，且都不在已显示的堆叠组中。
     */
    public final String createStack(@NonNull WidgetController2 controller,
                                    long widgetId1, long widgetId2) throws Exception {
        // Rejects the same id twice before touching the UI. Otherwise a card would be merged with
        // itself.
        if (widgetId1 == widgetId2) {
            return buildErrorResponse("invalid_param", "create 操作需要 2 个不同的 widget_id，收到重复 ID: " + widgetId1);
        }
        // Both cards are looked up in this single snapshot of the container's top-level widgets. A
        // missing card is reported as not_found before the item info and sizes are checked.
        List<HomeWidget> widgets = controller.getContainer().getAllWidgets();

        WidgetCardView card1 = findWidgetCard(widgets, widgetId1);
        WidgetCardView card2 = findWidgetCard(widgets, widgetId2);

        if (card1 == null) {
            return buildErrorResponse("not_found", "未在 UI 中找到小部件: " + widgetId1 + "，可能负一屏未加载");
        }
        if (card2 == null) {
            return buildErrorResponse("not_found", "未在 UI 中找到小部件: " + widgetId2 + "，可能负一屏未加载");
        }

        ItemInfo info1 = card1.getItemInfo();
        ItemInfo info2 = card2.getItemInfo();
        if (info1 == null || info2 == null) {
            return buildErrorResponse("internal_error", "无法获取小部件信息");
        }

        // 小部件尺寸必须相同
        if (info1.spanX != info2.spanX || info1.spanY != info2.spanY) {
            return buildErrorResponse("size_mismatch",
                    "堆叠组内小部件尺寸必须相同（"
                    + info1.spanX + "x" + info1.spanY + " vs "
                    + info2.spanX + "x" + info2.spanY + "）");
        }

        // 两个小部件都不能已在堆叠组中
        String stackError = checkNotInStack(controller, info1, widgetId1);
        // checkNotInStack may already have reset a stale stackId in the database for widgetId1
        // before widgetId2 is checked. That write stays in place even if widgetId2 is then
        // rejected.
        if (stackError != null) {
            return stackError;
        }
        stackError = checkNotInStack(controller, info2, widgetId2);
        if (stackError != null) {
            return stackError;
        }

        // 将 widgetId2 的卡片拖向 widgetId1 的卡片合并
        if (!runOnMainAndWait(() -> new CardDetachTask(
                card2,      // dragCard  — 被拖拽的卡片
                controller,
                card1       // targetCard — 目标卡片
        ).run(), "handleCreate: cardChangeToStack")) {
            // Reached when CardDetachTask threw or did not finish within five seconds. After a
            // timeout the posted task can still run later, so the merge may happen after this
            // failure reply.
            return buildErrorResponse("create_failed", "创建堆叠组失败或超时");
        }

        Log.i(TAG, "handleCreate success via WidgetController");
        JSONObject json = new JSONObject();
        json.put("status", "success");
        json.put("protocol_version", 1);
        // stack_id is read from card1's ItemInfo after the merge task has run, so it reports
        // whatever stackId that object holds at that point.
        json.put("stack_id", String.valueOf(info1.stackId));
        // Fixed at 2, because create only ever merges exactly two cards.
        json.put("widget_count", 2);
        return json.toString();
    }

    // ========== delete：解散堆叠组（通过 UI 层操作） ==========

    /**
     * 解散堆叠组。
     *
     * <p>若 UI 上找不到堆叠组（幽灵堆叠组），则直接清理 DB 中对应的
     * stackId 记录，使其恢复为独立小部件。
     *
     * <p>负一屏必须已加载，否则返回 pa_not_ready 错误。
     */
    private String handleDelete(@NonNull Bundle extras) {
        // Unlike create, this path catches NumberFormatException on its own, so a non-numeric
        // stack_id gives invalid_param.
        String stackIdStr = extras.getString("stack_id");
        if (TextUtils.isEmpty(stackIdStr)) {
            return buildErrorResponse("missing_param", "stack_id 参数缺失");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return buildErrorResponse("pa_not_ready",
                        "负一屏未初始化，请先滑动到负一屏后重试");
            }

            StackHostView stackView = findStackView(controller, stackId);
            if (stackView == null) {
                // When no stack card with this id is on screen, the request falls back to clearing
                // database rows instead of failing straight away.
                return deleteGhostStack(stackId, stackIdStr);
            }

            // The card count is taken before dissolving, because the stack's card list is no
            // longer meaningful afterwards. The success message reports this number.
            int widgetCount = stackView.getCurrentOrderAllCards().size();

            // 执行解散动作
            if (!runOnMainAndWait(() -> stackView.updateStackByShortcut(
                    null,                   // addWidget — null 表示解散而非添加
                    null,                   // page
                    controller.getContainer(),
                    stackView               // 自身作为目标卡片
            ), "handleDelete: dissolve stack")) {
                // Passing null as the widget to add, with the stack view as its own target, asks
                // updateStackByShortcut to dissolve the stack. A throw or a five-second timeout
                // lands here.
                return buildErrorResponse("delete_failed", "解散堆叠组失败或超时");
            }

            Log.i(TAG, "handleDelete success via WidgetController: stackId=" + stackIdStr);
            JSONObject json = new JSONObject();
            json.put("status", "success");
            json.put("protocol_version", 1);
            json.put("stack_id", stackIdStr);
            json.put("message", "堆叠组已解散，" + widgetCount + " 个小部件已恢复为独立小部件");
            return json.toString();
        } catch (NumberFormatException e) {
            // Only Integer.parseInt can throw NumberFormatException inside this try, so the
            // message quotes the raw stack_id.
            return buildErrorResponse("invalid_param", "stack_id 格式不正确: " + stackIdStr);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return buildErrorResponse("interrupted", "解散堆叠组被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleDelete error", e);
            return buildErrorResponse("internal_error",
                    "删除堆叠组失败: " + e.getMessage());
        }
    }

    /**
     * 幽灵堆叠组处理：UI 上找不到堆叠组，但 DB 仍有 stackId 记录。
     * 直接清理 DB 中对应的 stackId，使其恢复为独立小部件。
     */
    @NonNull
    public final String deleteGhostStack(int stackId, String stackIdStr) throws Exception {
        // Works on the database only. Each row of the stack has stackId and orderInStack reset to
        // 0 and is written with its own updateOne call, so a failure partway leaves the earlier
        // rows already reset.
        WidgetRepository repo = new WidgetRepository(appContext);
        List<WidgetInfoEntity> dbWidgets = repo.getAllWidgetWithStackId(stackId);

        if (dbWidgets != null && !dbWidgets.isEmpty()) {
            Log.w(TAG, "handleDelete: phantom stack " + stackId + " found in DB but not in UI, " +
                    "cleaning up " + dbWidgets.size() + " records");
            for (WidgetInfoEntity entity : dbWidgets) {
                entity.stackId = 0;
                entity.orderInStack = 0;
                repo.updateOne(entity);
            }
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("stack_id", stackIdStr);
            result.put("message", "幽灵堆叠组已清理（DB 记录已重置），"
                    + dbWidgets.size() + " 个小部件已恢复为独立状态");
            return result.toString();
        }
        // No UI stack and no database rows means the id is unknown on both sides.
        return buildErrorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
    }

    // ========== add_widget：添加小部件到堆叠组（通过 UI 层操作） ==========

    /**
     * 将一个小部件添加到已有堆叠组。
     * 要求：堆叠组未满（少于 10 个）、目标小部件尺寸与堆叠组一致。
     * 负一屏必须已加载，否则返回 pa_not_ready 错误。
     */
    private String handleAddWidget(@NonNull Bundle extras) {
        // Both stack_id and widget_ids are required. The single-id form "widget_id" was already
        // copied into widget_ids by normalizeWidgetIdParam.
        String stackIdStr = extras.getString("stack_id");
        if (TextUtils.isEmpty(stackIdStr)) {
            return buildErrorResponse("missing_param", "stack_id 参数缺失");
        }

        String widgetIdsStr = extras.getString("widget_ids");
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return buildErrorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);
            JSONArray widgetIds = new JSONArray(widgetIdsStr);
            // Exactly one id is allowed, so ["5","6"] is rejected rather than adding the first and
            // ignoring the rest.
            if (widgetIds.length() != 1) {
                return buildErrorResponse("invalid_param", "add_widget 操作需要恰好 1 个 widget_id");
            }

            long widgetId = Long.parseLong(widgetIds.getString(0));
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return buildErrorResponse("pa_not_ready",
                        "负一屏未初始化，请先滑动到负一屏后重试");
            }

            return addWidgetToStack(controller, stackId, stackIdStr, widgetId);
        } catch (NumberFormatException e) {
            // Catches parse failures of either stack_id or the widget id. A malformed JSON array
            // is not a NumberFormatException and reaches the general catch as internal_error.
            return buildErrorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return buildErrorResponse("interrupted", "添加小部件到堆叠组被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleAddWidget error", e);
            return buildErrorResponse("internal_error",
                    "添加小部件到堆叠组失败: " + e.getMessage());
        }
    }

    /**
     * 通过 UI 层 API 向堆叠组添加小部件。
     * 堆叠组已满（10 个）、尺寸不同或小部件已在堆叠组中时返回错误。
     */
    public static String addWidgetToStack(@NonNull WidgetController2 controller,
                                          int stackId,
                                          @NonNull String stackIdStr,
                                          long widgetId) throws Exception {
        // 找到目标堆叠组
        StackHostView stackHostView = findStackView(controller, stackId);
        // Checks run in a fixed order: the stack exists, it has room, the card exists, and then
        // its info, size and current stack. The first failure decides the reason returned.
        if (stackHostView == null) {
            return buildErrorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
        }
        // 堆叠组最多 10 个小部件
        if (stackHostView.getCurrentOrderAllCards().size() >= 10) {
            // The count comes from the cards the stack view currently holds, so a stack with 10
            // cards rejects any addition.
            return buildErrorResponse("stack_full", "堆叠组最多 10 个小部件");
        }

        // 找到源小部件 CardView
        WidgetCardView dragCard = findWidgetCard(controller.getContainer().getAllWidgets(), widgetId);
        if (dragCard == null) {
            return buildErrorResponse("not_found",
                    "未在 UI 中找到小部件: " + widgetId + "，可能负一屏未加载");
        }
        ItemInfo widgetInfo = dragCard.getItemInfo();
        if (widgetInfo == null) {
            return buildErrorResponse("internal_error", "无法获取小部件信息");
        }

        // 尺寸必须与堆叠组内小部件一致
        ItemInfo stackInfo = stackHostView.getItemInfo();
        // The size comparison is skipped entirely when the stack view has no ItemInfo.
        if (stackInfo != null && (widgetInfo.spanX != stackInfo.spanX || widgetInfo.spanY != stackInfo.spanY)) {
            return buildErrorResponse("size_mismatch",
                    "堆叠组内小部件尺寸必须相同（" + stackInfo.spanX + "x" + stackInfo.spanY
                    + " vs " + widgetInfo.spanX + "x" + widgetInfo.spanY + "）");
        }

        // 目标不能已在堆叠组中
        if (widgetInfo.stackId > 0) {
            // Any positive stackId is refused here, even one with no matching stack on screen.
            // Unlike create, this path does not clear stale ids first.
            return buildErrorResponse("already_stacked",
                    "该小部件已在堆叠组 " + widgetInfo.stackId + " 中");
        }

        // 堆叠组所在的卡片
        WidgetCardView stackCard = (WidgetCardView) stackHostView.getParent();

        // The stack's parent view is cast to WidgetCardView. If it is some other view, the cast
        // throws ClassCastException, which the caller reports as internal_error.
        if (!runOnMainAndWait(() -> new RemoveViewRunnable(dragCard, controller, stackCard).run(),
                "handleAddWidget: addCardToStack")) {
            return buildErrorResponse("add_failed", "添加小部件到堆叠组失败或超时");
        }

        Log.i(TAG, "handleAddWidget success via WidgetController: widgetId=" + widgetId
                + " -> stackId=" + stackIdStr);
        JSONObject json = new JSONObject();
        json.put("status", "success");
        json.put("protocol_version", 1);
        json.put("stack_id", stackIdStr);
        // Read after the main-thread task has finished, so on success this normally includes the
        // newly added card.
        json.put("widget_count", stackHostView.getCurrentOrderAllCards().size());
        return json.toString();
    }

    // ========== remove_widget：从堆叠组移出小部件（通过 UI 层操作） ==========

    /**
     * 从堆叠组中移出一个小部件。
     * 当堆叠组剩余不足 2 个时自动解散。
     *
     * <p>负一屏必须已加载，否则返回 pa_not_ready 错误。
     */
    private String handleRemoveWidget(@NonNull Bundle extras) {
        // Like add_widget, this requires both stack_id and exactly one widget id, and it shares
        // the same error mapping for number parsing, interruption and other exceptions.
        String stackIdStr = extras.getString("stack_id");
        if (TextUtils.isEmpty(stackIdStr)) {
            return buildErrorResponse("missing_param", "stack_id 参数缺失");
        }

        String widgetIdsStr = extras.getString("widget_ids");
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return buildErrorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);
            JSONArray widgetIds = new JSONArray(widgetIdsStr);
            if (widgetIds.length() != 1) {
                return buildErrorResponse("invalid_param", "remove_widget 操作需要恰好 1 个 widget_id");
            }

            long widgetId = Long.parseLong(widgetIds.getString(0));
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return buildErrorResponse("pa_not_ready",
                        "负一屏未初始化，请先滑动到负一屏后重试");
            }

            // The ids are already parsed and the controller confirmed available, so from here on
            // only UI lookups and the main-thread change remain.
            return removeWidgetFromStack(controller, stackId, stackIdStr, widgetId);

        } catch (NumberFormatException e) {
            return buildErrorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return buildErrorResponse("interrupted", "从堆叠组移出小部件被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleRemoveWidget error", e);
            return buildErrorResponse("internal_error",
                    "从堆叠组移出小部件失败: " + e.getMessage());
        }
    }

    /**
     * 通过 UI 层 API 从堆叠组移出小部件。
     *
     * <p>约束：剩余小部件 &lt; 2 时自动解散堆叠组。
     * <p>负一屏必须已加载，找不到目标返回错误。
     */
    public static String removeWidgetFromStack(@NonNull WidgetController2 controller,
                                               int stackId,
                                               @NonNull String stackIdStr,
                                               long widgetId) throws Exception {
        // 找到堆叠组和其中指定的卡片
        StackHostView truth = findStackView(controller, stackId);
        if (truth == null) {
            return buildErrorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
        }
        // Each card is matched first by the ItemInfo it reports itself, and then by an ItemInfo
        // stored as its view tag. The first child that matches by either route ends the search.
        WidgetCardView hangCard = null;
        for (View child : truth.getCurrentOrderAllCards()) {
            // 按卡片自身的 ItemInfo 匹配
            if (child instanceof WidgetCardView wc) {
                ItemInfo info = wc.getItemInfo();
                if (info != null && info.id == widgetId) {
                    hangCard = wc;
                    break;
                }
            }

            // 按 tag 上的 ItemInfo 匹配；匹配到的不是 WidgetCardView 时结束查找
            Object tag = child.getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                if (info.id == widgetId) {
                    if (child instanceof WidgetCardView wc) {
                        hangCard = wc;
                    }
                    // A tag match on a view that is not a WidgetCardView still stops the loop with
                    // hangCard left null, so the request ends as not_found rather than checking
                    // later cards.
                    break;
                }
            }
        }
        if (hangCard == null) {
            return buildErrorResponse("not_found", "堆叠组 " + stackIdStr
                    + " 中未找到小部件: " + widgetId);
        }

        // The lambda needs effectively final values: targetCard is copied from hangCard, and the
        // one-element array lets the main thread report back whether the stack was dissolved.
        final WidgetCardView targetCard = hangCard;
        final boolean[] dissolved = {false};

        // All view changes happen inside one posted task, so the detach, the stack update and the
        // possible dissolve run back to back on the main thread.
        if (!runOnMainAndWait(() -> {
            // The card is first removed from the container's own children, but only when the
            // container is a ViewGroup, before the stack update is told about it.
            if (controller.getContainer() instanceof android.view.ViewGroup group) {
                group.removeView(targetCard);
            }
            // Passing the card as the first argument asks the stack to drop it, which is the
            // opposite of the dissolve call that passes null.
            truth.updateStackByShortcut(targetCard, null, controller.getContainer(), truth);

            // 移出后剩余不足 2 个时解散堆叠组
            if (!truth.isDestroyed() && truth.isAttachedToWindow()) {
                List<View> remaining = truth.getCurrentOrderAllCards();
                // A stack that drops below two cards is dissolved. For example, removing one card
                // from a stack of two leaves one, so the stack is dissolved and "message" is added
                // to the reply. The check is skipped once the stack view is destroyed or detached.
                if (remaining.size() < 2) {
                    truth.updateStackByShortcut(null, null, controller.getContainer(), truth);
                    dissolved[0] = true;
                }
            }
        }, "handleRemoveWidget: updateStackByShortcut")) {
            // A throw or a five-second timeout lands here. After a timeout the posted change may
            // still complete later.
            return buildErrorResponse("remove_failed", "从堆叠组移出小部件失败或超时");
        }

        Log.i(TAG, "handleRemoveWidget success via WidgetController: widgetId=" + widgetId
                + " from stackId=" + stackIdStr + ", dissolved=" + dissolved[0]);
        JSONObject json = new JSONObject();
        json.put("status", "success");
        json.put("protocol_version", 1);
        json.put("stack_id", stackIdStr);
        json.put("removed_widget_id", String.valueOf(widgetId));

        // A reply without "message" means the stack still exists with two or more cards.
        if (dissolved[0]) {
            json.put("message", "堆叠组已自动解散（剩余不足 2 个小部件）");
        }
        return json.toString();
    }

    // ========== reorder：重新排序（通过 UI 层操作） ==========

    /**
     * 重新排序堆叠组内小部件。
     * widget_ids（或 order）支持 JSON 数组或逗号分隔格式。
     *
     * <p>负一屏必须已加载，否则返回 pa_not_ready 错误。
     */
    private String handleReorder(@NonNull Bundle extras) {
        // The order list may come as "widget_ids" or, if that is empty, as "order". Either can be
        // a JSON array or a comma list, both handled by parseWidgetIds.
        String stackIdStr = extras.getString("stack_id");
        if (TextUtils.isEmpty(stackIdStr)) {
            return buildErrorResponse("missing_param", "stack_id 参数缺失");
        }

        String widgetIdsStr = extras.getString("widget_ids");
        if (TextUtils.isEmpty(widgetIdsStr)) {
            widgetIdsStr = extras.getString("order");
        }
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return buildErrorResponse("missing_param",
                    "widget_ids 参数缺失，需提供小部件 ID 排序列表（逗号分隔）");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);
            // Parsing happens before the controller lookup. A non-numeric id gives invalid_param,
            // while a malformed bracketed array throws a JSON error that becomes internal_error.
            ArrayList<Long> targetOrder = parseWidgetIds(widgetIdsStr);

            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return buildErrorResponse("pa_not_ready",
                        "负一屏未初始化，请先滑动到负一屏后重试");
            }

            // The stack view is found before posting so that a missing stack returns not_found
            // without touching the main thread.
            StackHostView stackView = findStackView(controller, stackId);
            if (stackView == null) {
                return buildErrorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
            }

            if (!runOnMainAndWait(() -> {
                // The cards are passed back in the order of targetOrder (the first on top, as
                // updateStack takes them); cards it leaves out keep their order after them.
                List<View> currentOrder = new ArrayList<>(stackView.getCurrentOrderAllCards());
                // Cards are matched by the ItemInfo in their tag only. List.sort is stable, so
                // cards with equal keys keep their relative order. For example, current cards with
                // ids 1, 2, 3 and targetOrder [3,1] give 3, 1, 2. Ids not in the stack are
                // ignored, and for a repeated id indexOf uses its first position.
                currentOrder.sort(java.util.Comparator.comparingInt(card -> card.getTag() instanceof ItemInfo info
                        && targetOrder.contains(info.id) ? targetOrder.indexOf(info.id) : Integer.MAX_VALUE));
                // The sort works on a copy, so the stack's own list is never changed while it is
                // being compared. The sorted copy is then handed to updateStack in one call.
                stackView.updateStack(null, currentOrder, controller.getContainer());
            }, "handleReorder: updateStack")) {
                return buildErrorResponse("reorder_failed", "调整堆叠组顺序失败或超时");
            }

            Log.i(TAG, "handleReorder success via WidgetController: stackId=" + stackIdStr);
            JSONObject json = new JSONObject();
            json.put("status", "success");
            json.put("protocol_version", 1);
            json.put("stack_id", stackIdStr);
            // The count is read after the update and reflects the stack as it now stands.
            json.put("widget_count", stackView.getCurrentOrderAllCards().size());
            return json.toString();

        } catch (NumberFormatException e) {
            return buildErrorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return buildErrorResponse("interrupted", "调整堆叠组顺序被中断");
        } catch (Exception e) {
            Log.e(TAG, "handleReorder error", e);
            return buildErrorResponse("internal_error",
                    "调整堆叠组顺序失败: " + e.getMessage());
        }
    }

    // ========== toggle_smart_rotate：切换智能置顶（直接更新 DB） ==========

    /**
     * 切换堆叠组的智能置顶设置，直接更新 DB。
     * 未传 smart_rotate 时默认开启。
     */
    private String handleToggleSmartRotate(@NonNull Bundle extras) {
        // Changes only the database. No UI view is touched, so no controller is needed and this
        // action works while the widget container is unavailable.
        String stackIdStr = extras.getString("stack_id");
        if (TextUtils.isEmpty(stackIdStr)) {
            return buildErrorResponse("missing_param", "stack_id 参数缺失");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);
            // A Boolean is used as is, and a String goes through Boolean.parseBoolean, so "TRUE"
            // means true but "yes" or "1" mean false. A missing key or any other type leaves the
            // default of true.
            Object smartRotateObj = extras.get("smart_rotate");
            boolean enabled = true;
            if (smartRotateObj instanceof Boolean b) {
                enabled = b;
            } else if (smartRotateObj instanceof String s) {
                enabled = Boolean.parseBoolean(s);
            }

            WidgetRepository repo = new WidgetRepository(appContext);
            // The stack must have at least one row, because the flag is stored on a row rather
            // than in a table of its own.
            List<WidgetInfoEntity> stackWidgets = repo.getAllWidgetWithStackId(stackId);

            if (stackWidgets == null || stackWidgets.isEmpty()) {
                return buildErrorResponse("not_found", "未找到堆叠组: " + stackIdStr);
            }

            // 更新堆叠组第一个小部件 extension 中的 smart_rotate 字段，无法解析时重建
            WidgetInfoEntity entity = stackWidgets.get(0);
            // Only index 0 of the returned list is changed, which is the same position
            // isSmartRotate reads from the list it is given. An extension that fails to parse is
            // replaced by a new object holding only smart_rotate, so its other keys are lost.
            JSONObject extension;
            if (!TextUtils.isEmpty(entity.extension)) {
                try {
                    extension = new JSONObject(entity.extension);
                } catch (Exception e) {
                    extension = new JSONObject();
                }
            } else {
                extension = new JSONObject();
            }
            extension.put("smart_rotate", enabled);
            entity.extension = extension.toString();
            // Only this one row is written. The other rows' extension values are left as they are.
            repo.updateOne(entity);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("stack_id", stackIdStr);
            result.put("smart_rotate", enabled);
            result.put("message", enabled ? "已开启智能置顶" : "已关闭智能置顶");
            return result.toString();
        } catch (NumberFormatException e) {
            // Only the stack_id parse can throw NumberFormatException here. Boolean.parseBoolean
            // never throws.
            return buildErrorResponse("invalid_param", "stack_id 格式不正确: " + stackIdStr);
        } catch (Exception e) {
            Log.e(TAG, "handleToggleSmartRotate error", e);
            return buildErrorResponse("internal_error",
                    "切换智能置顶失败: " + e.getMessage());
        }
    }

    // ========== 工具方法 ==========

    /**
     * 获取 WidgetController 实例（通过 Operator 接口）。
     */
    @Nullable
    public static WidgetController2 getWidgetController() {
        // Returns null when no lock is registered in SharedServices, and also when the holder's
        // container is not a WidgetController2. Every UI action turns that null into pa_not_ready.
        AssistViewHolder.Lock lock = SharedServices.tokenProvider;
        if (lock == null) {
            Log.w(TAG, "getWidgetController: IxnoVanStackHandler.Operator not registered");
            return null;
        }
        WidgetContainer container = lock.holder.getWidgetContainer();
        // The pattern match rejects both a null container and any other WidgetContainer type.
        if (container instanceof WidgetController2 wc) {
            return wc;
        }
        Log.w(TAG, "getWidgetController: not a WidgetController instance or null");
        return null;
    }

    /**
     * 在 UI 中查找指定 stackId 的堆叠组。
     */
    @Nullable
    public static StackHostView findStackView(@NonNull WidgetController2 controller, int stackId) {
        // Only the container's top-level widgets are scanned, and the first stack card whose
        // ItemInfo carries this stackId wins. A matching card whose host view is not a
        // StackHostView is skipped and the scan goes on.
        List<HomeWidget> widgets = controller.getContainer().getAllWidgets();
        if (widgets == null) return null;
        for (HomeWidget widget : widgets) {
            if (widget instanceof WidgetCardView card) {
                // 9 为堆叠组卡片类型
                if (card.getWidgetType() == 9) {
                    // A card of this type without ItemInfo, or with a different stackId, is passed
                    // over.
                    ItemInfo info = card.getItemInfo();
                    if (info != null && info.stackId == stackId) {
                        HomeWidget hostView = card.getHostView();
                        if (hostView instanceof StackHostView) {
                            return (StackHostView) hostView;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 在 UI 中查找指定 widgetId 的 WidgetCardView。
     */
    @Nullable
    public static WidgetCardView findWidgetCard(@Nullable List<HomeWidget> widgets, long itemId) {
        // Only top-level WidgetCardView entries are checked, and the first one whose ItemInfo id
        // equals itemId is returned. Other HomeWidget types and cards without ItemInfo are
        // skipped.
        if (widgets == null) return null;
        for (HomeWidget widget : widgets) {
            if (widget instanceof WidgetCardView card) {
                ItemInfo info = card.getItemInfo();
                if (info != null && info.id == itemId) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 解析小部件 ID 字符串。
     * 支持 JSON 数组格式 ["id1","id2"] 或逗号分隔 id1,id2。
     */
    @NonNull
    public static ArrayList<Long> parseWidgetIds(@NonNull String widgetIdsStr) throws Exception {
        // Duplicates and order are kept as given. Any part that is not a valid long throws
        // NumberFormatException to the caller.
        ArrayList<Long> ids = new ArrayList<>();
        String trimmed = widgetIdsStr.trim();

        // A leading "[" after trimming chooses JSON parsing, so " [\"4\",\"5\"]" gives [4, 5].
        // Anything else is read as a comma list.
        if (trimmed.startsWith("[")) {
            JSONArray array = new JSONArray(trimmed);
            for (int i = 0; i < array.length(); i++) {
                ids.add(Long.parseLong(array.getString(i)));
            }
        } else {
            String[] parts = trimmed.split(",");
            for (String part : parts) {
                part = part.trim();
                // Blank parts are dropped, so "1,,2 , " gives [1, 2], and an input of only spaces
                // or commas gives an empty list.
                if (!part.isEmpty()) {
                    ids.add(Long.parseLong(part));
                }
            }
        }
        return ids;
    }

    /**
     * 从堆叠组第一个小部件的 extension 中读取 smart_rotate 字段的值。
     */
    public static boolean isSmartRotate(@Nullable List<WidgetInfoEntity> stackWidgets) {
        // Returns false for a null or empty list, a blank extension, an extension that is not
        // valid JSON, or one without the key, so only an explicit true stored on the first row
        // turns it on.
        if (stackWidgets == null || stackWidgets.isEmpty()) {
            return false;
        }
        WidgetInfoEntity firstWidget = stackWidgets.get(0);
        if (!TextUtils.isEmpty(firstWidget.extension)) {
            try {
                JSONObject ext = new JSONObject(firstWidget.extension);
                return ext.optBoolean("smart_rotate", false);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 构建小部件信息的 JSON 数组。
     */
    @NonNull
    public static JSONArray buildWidgetsJson(@NonNull ArrayList<WidgetInfoEntity> widgets) throws Exception {
        // Each entity becomes one object, kept in list order. ids are written as strings, and null
        // title or implUniqueCode become "" so every object has the same keys.
        JSONArray array = new JSONArray();
        for (WidgetInfoEntity widget : widgets) {
            JSONObject wJson = new JSONObject();
            // Sent as a string, matching the string ids that callers pass back in widget_ids and
            // stack_id.
            wJson.put("widget_id", String.valueOf(widget.id));
            wJson.put("title", widget.title != null ? widget.title : "");
            wJson.put("size", widget.spanX + "x" + widget.spanY);
            wJson.put("order_in_stack", widget.orderInStack);
            wJson.put("impl_unique_code", widget.implUniqueCode != null ? widget.implUniqueCode : "");
            array.put(wJson);
        }
        return array;
    }

    /**
     * 将 AI 可能传的 widget_id（单数）统一归一化到 widget_ids（复数）。
     */
    private void normalizeWidgetIdParam(@NonNull Bundle extras) {
        // A non-empty widget_ids always wins, and widget_id is then ignored. The Bundle passed in
        // is changed in place.
        if (!TextUtils.isEmpty(extras.getString("widget_ids"))) {
            return;
        }
        String widgetId = extras.getString("widget_id");
        if (TextUtils.isEmpty(widgetId)) {
            return;
        }
        // 转换为单元素 JSON 数组格式
        extras.putString("widget_ids", new JSONArray().put(widgetId).toString());
        // For example, widget_id "42" has been stored as widget_ids "[\"42\"]", which every
        // handler parses as a one-element array.
        Log.i(TAG, "normalizeWidgetIdParam: widget_id -> widget_ids: " + widgetId);
    }

    /**
     * 检查小部件是否已在堆叠组中。
     *
     * <p>若 stackId &gt; 0 但 UI 中找不到对应的 StackHostView（幽灵堆叠组），
     * 清除该小部件在 DB 中的 stackId 后视为未在堆叠组中。
     *
     * @return 如果已在堆叠组中返回错误 JSON，否则返回 null
     */
    @Nullable
    public final String checkNotInStack(@NonNull WidgetController2 controller,
                                        @NonNull ItemInfo info,
                                        long widgetId) {
        // Returns null to allow the operation and an error JSON to block it. A stackId of 0 or
        // below means the widget is standalone.
        if (info.stackId <= 0) {
            return null; // 未在堆叠组中，检查通过
        }

        // The stack only counts as real when findStackView finds its card on screen. A positive
        // stackId with no such card is treated as stale.
        if (findStackView(controller, info.stackId) != null) {
            // UI 中有对应堆叠组，明确已在堆叠中 → 拒绝操作
            return buildErrorResponse("already_stacked",
                    "小部件 " + widgetId + " 已在堆叠组 " + info.stackId + " 中，请先移出再创建新堆叠");
        }

        // 幽灵堆叠 ID：DB 中 stackId 仍在但 UI 中无对应堆叠组，清除 DB 中的幽灵标记
        Log.w(TAG, "validateNotInStack: widget " + widgetId
                + " has phantom stackId=" + info.stackId + " in DB but no UI stack, clearing");
        // This database write happens during validation, before the caller has decided to go
        // ahead. The change is kept even if the later merge fails.
        clearPhantomStackId(widgetId);
        return null;
    }

    /**
     * 清除 DB 中小部件的幽灵 stackId，使之恢复为独立状态。
     */
    private void clearPhantomStackId(long widgetId) {
        // Scans the whole table for the row with this id and changes only the first one that still
        // has a positive stackId. A row already at 0 is left alone.
        try {
            WidgetRepository repo = new WidgetRepository(appContext);
            List<WidgetInfoEntity> allWidgets = repo.getAll();
            if (allWidgets != null) {
                for (WidgetInfoEntity e : allWidgets) {
                    if (e.id == widgetId && e.stackId > 0) {
                        e.stackId = 0;
                        e.orderInStack = 0;
                        repo.updateOne(e);
                        Log.i(TAG, "clearPhantomStackId: cleared stackId for widget " + widgetId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so checkNotInStack still returns null and create
            // carries on even when the database was not updated.
            Log.e(TAG, "clearPhantomStackId: failed for widget " + widgetId, e);
        }
    }

    // ========== 响应构建辅助方法 ==========

    public static String buildErrorResponse(String reason, String message) {
        // Builds the error body shared by every failure path: status "failed", protocol version 1,
        // a machine-readable reason and a human-readable message.
        try {
            JSONObject json = new JSONObject();
            json.put("status", "failed");
            json.put("protocol_version", 1);
            json.put("reason", reason);
            json.put("message", message);
            return json.toString();
        } catch (Exception e) {
            // The fallback joins the strings directly and leaves out protocol_version, so its
            // shape differs slightly from the normal error body.
            return "{\"status\":\"failed\",\"reason\":\"" + reason
                    + "\",\"message\":\"" + message + "\"}";
        }
    }

    // ========== 异步执行辅助 ==========

    /**
     * 在主线程执行任务并最多等待 5 秒。
     *
     * @return 任务正常执行完成返回 true；任务抛出异常或等待超时返回 false
     */
    public static boolean runOnMainAndWait(ThrowingTask task, String actionName) throws InterruptedException {
        // Must be called off the main thread. If it runs on the main thread, the posted task
        // cannot start until this method returns, so the wait always times out.
        CountDownLatch latch = new CountDownLatch(1);
        boolean[] result = {false};
        // The task runs on the main looper's queue. Any exception it throws is logged and leaves
        // result[0] false, and the finally block counts the latch down in every case.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.run();
                result[0] = true;
            } catch (Exception e) {
                Log.e(TAG, actionName + " failed", e);
            } finally {
                latch.countDown();
            }
        });
        // On timeout the posted task stays queued and may still run afterwards, so its effects can
        // appear after the caller has reported failure.
        if (!latch.await(5000L, TimeUnit.MILLISECONDS)) {
            Log.w(TAG, actionName.concat(" timed out"));
            return false;
        }
        // A successful await makes the main thread's write to result[0] visible here, so true
        // means the task ran to the end without throwing.
        return result[0];
    }

    /**
     * Lets posted work throw checked exceptions, which runOnMainAndWait catches and turns into a
     * false result instead of crashing the main thread.
     */
    public interface ThrowingTask {
        void run() throws Exception;
    }

}
