/*
 * Takes a Bundle request, checks the action parameter and sends it to one stack operation, and
 * returns every result as a JSON string with a status field. handle() validates the input and
 * turns a singular widget_id into a one-element widget_ids array. It then switches on the action.
 * Operations that change the UI (create, delete, add, remove, reorder) find cards through the
 * WidgetController2 from getWidgetController() and run the change on the main thread with
 * runOnMainThreadAndWait, which blocks the caller for up to 5 seconds. Listing, smart-rotate
 * toggling and stale-stack cleanup read and write WidgetRepository records directly, without
 * touching the UI.
 */
package ixnovan.stack;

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

import host.WidgetHostItem;
import operator.WidgetOperatorHost;
import registry.WidgetOperatorRegistry;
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
 * AI 小部件叠放组控制 Handler
 *
 * <ul>
 *   <li>create: 创建叠放组 — 将两个尺寸相同的小部件叠放在一起</li>
 *   <li>delete: 删除叠放组 — 解散叠放组，内部小部件恢复为独立小部件</li>
 *   <li>add_widget: 添加小部件到叠放组 — 将一个符合条件的小部件添加到已有叠放组</li>
 *   <li>remove_widget: 从叠放组中移出小部件 — 移出后如剩余不足2个则视为自动解散</li>
 *   <li>reorder: 调整叠放组内小部件顺序</li>
 *   <li>toggle_smart_rotate: 切换叠放组智能置顶</li>
 *   <li>list: 查询叠放组结构 — 列出所有叠放组或指定叠放组的小部件信息</li>
 * </ul>
 *
 * <p>所有结果均以 JSON 字符串返回。</p>
 */
public final class IxnoVanStackHandler implements RequestHandler {

    private static final String TAG = "IxnoVanStackHandler";
    /**
     * Keys read from the request Bundle; smart_rotate is also the key written into the anchor
     * entity's extension JSON and echoed in the toggle response.
     */
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_STACK_ID = "stack_id";
    private static final String PARAM_WIDGET_IDS = "widget_ids";
    private static final String PARAM_WIDGET_ID = "widget_id";
    private static final String PARAM_SMART_ROTATE = "smart_rotate";

    /** 响应中携带的协议版本号 */
    private static final int PROTOCOL_VERSION = 1;

    /**
     * Holds the application context, not the context passed in, because each repository created
     * later uses it and may outlive the caller's component.
     */
    public final Context appContext;

    /**
     * 构造函数
     *
     * @param context Context
     */
    public IxnoVanStackHandler(@NonNull Context context) {
        // getApplicationContext() is called once here, so a null context argument fails at
        // construction rather than on the first request.
        this.appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public final String handle(@Nullable Bundle extras) {
        // A null Bundle gets an invalid_request error and never reaches the action switch.
        if (extras == null) {
            return errorResponse("invalid_request", "extras is null");
        }

        String action = extras.getString(PARAM_ACTION);
        // TextUtils.isEmpty treats both a missing key and an empty string as absent, so both give
        // missing_action.
        if (TextUtils.isEmpty(action)) {
            return errorResponse("missing_action", "action 参数缺失");
        }

        // widget_id（单数）自动归一化为 widget_ids（复数），兼容调用方参数名错误
        String widgetIdSingular = extras.getString(PARAM_WIDGET_ID);
        // The rewrite happens only when widget_ids is absent or empty, so a caller that sends both
        // keys keeps its widget_ids. Because extras itself is changed, every handler below sees
        // the normalized key. For example, widget_id "42" becomes widget_ids ["42"].
        if (TextUtils.isEmpty(extras.getString(PARAM_WIDGET_IDS)) && !TextUtils.isEmpty(widgetIdSingular)) {
            // The id is inserted between quotes as it is, so the handlers later parse it as a JSON
            // string and then with Long.parseLong.
            extras.putString(PARAM_WIDGET_IDS, "[\"" + widgetIdSingular + "\"]");
            Log.i(TAG, "normalizeWidgetIdParam: widget_id -> widget_ids: " + widgetIdSingular);
        }

        action = action != null ? action : "";

        String result;
        // Each case returns its own JSON string and none of them throws; every handler catches its
        // own exceptions and turns them into an errorResponse.
        switch (action) {
            case "list":
                try {
                    // Listing uses only database records, so it works even when
                    // getWidgetController() would return null.
                    WidgetRepository repository = new WidgetRepository(appContext);
                    String stackIdStr = extras.getString(PARAM_STACK_ID);
                    // If stack_id is non-empty, only that stack is returned; otherwise every stack
                    // with a positive stackId is returned. A non-numeric stack_id throws
                    // NumberFormatException inside listStackById and is reported as internal_error
                    // by the catch below.
                    if (!TextUtils.isEmpty(stackIdStr)) {
                        result = listStackById(repository, stackIdStr);
                    } else {
                        result = listAllStacks(repository);
                    }
                } catch (Exception e) {
                    // ErrorMessageBuilder returns something appendable; the raw exception message
                    // is appended after the localized prefix.
                    result = errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleList error", e, "查询堆叠组失败: ").append(e.getMessage()).toString());
                }
                break;
            case "delete":
                result = handleDelete(extras);
                break;
            case "create":
                result = handleCreate(extras);
                break;
            case "add_widget":
                result = handleAddWidget(extras);
                break;
            case "remove_widget":
                result = handleRemoveWidget(extras);
                break;
            case "reorder":
                result = handleReorder(extras);
                break;
            case "toggle_smart_rotate":
                result = handleToggleSmartRotate(extras);
                break;
            // Actions are matched with exact, case-sensitive string equality, so "List" falls
            // through to this error.
            default:
                result = errorResponse("unsupported_action",
                        "不支持的 action: " + action
                                + "，支持的 action: create, delete, add_widget, remove_widget, reorder, toggle_smart_rotate, list");
                break;
        }

        return result;
    }

    // ==================== 查询叠放组 ====================

    /**
     * 查询指定 stackId 的叠放组详情
     */
    public static String listStackById(WidgetRepository repository, String stackIdStr) throws Exception {
        // A stack_id that is not an integer throws NumberFormatException, which the caller's
        // catch-all turns into internal_error.
        int stackId = Integer.parseInt(stackIdStr);
        List<WidgetInfoEntity> widgets = repository.getAllWidgetWithStackId(stackId);
        // An empty result is reported as not_found, so an unknown stack never produces a success
        // response with zero widgets.
        if (widgets == null || widgets.isEmpty()) {
            return errorResponse("not_found", "未找到堆叠组: " + stackIdStr);
        }

        // The smart-rotate flag is read from the unfiltered list, because its first record may be
        // the container entry that filterStackable drops below.
        boolean smartRotate = isSmartRotate(widgets);
        // widget_count counts only the entries left after filtering, so the container record is
        // never counted as a widget.
        ArrayList<WidgetInfoEntity> stackWidgets = filterStackable(widgets);

        JSONObject stackJson = new JSONObject();
        stackJson.put("status", "success");
        stackJson.put("protocol_version", PROTOCOL_VERSION);
        stackJson.put("stack_id", stackIdStr);
        stackJson.put("widget_count", stackWidgets.size());
        stackJson.put("smart_rotate", smartRotate);
        stackJson.put("widgets", widgetsToJson(stackWidgets));
        return stackJson.toString();
    }

    /**
     * 查询所有叠放组
     */
    public static String listAllStacks(WidgetRepository repository) throws Exception {
        // A null result from getAll is treated as an empty list, so the response is a success with
        // total 0 and an empty stacks array.
        List<WidgetInfoEntity> all = repository.getAll();
        if (all == null) {
            all = new ArrayList<>();
        }

        // 按 stackId 分组，仅处理 stackId > 0 的叠放组条目
        LinkedHashMap<Integer, List<WidgetInfoEntity>> stackGroups = new LinkedHashMap<>();
        for (WidgetInfoEntity entity : all) {
            // Records with stackId 0 or negative are standalone widgets and are skipped. The
            // LinkedHashMap keeps the order in which each stackId first appears in getAll's
            // results.
            if (entity.stackId > 0) {
                // computeIfAbsent creates a group list only the first time a stackId is seen. For
                // example, records with stackIds 3, 0, 3, 5 become groups {3: two records, 5: one
                // record}.
                stackGroups.computeIfAbsent(entity.stackId, k -> new ArrayList<>()).add(entity);
            }
        }

        // Each entry has the same shape as listStackById's body but without its own status and
        // protocol_version, which appear once on the outer object.
        JSONArray stacks = new JSONArray();
        for (Map.Entry<Integer, List<WidgetInfoEntity>> entry : stackGroups.entrySet()) {
            int stackId = entry.getKey();
            List<WidgetInfoEntity> widgets = entry.getValue();
            boolean smartRotate = isSmartRotate(widgets);
            ArrayList<WidgetInfoEntity> stackWidgets = filterStackable(widgets);

            JSONObject stackJson = new JSONObject();
            // stack_id is written as a string here and in every other response, even though it is
            // grouped as an int.
            stackJson.put("stack_id", String.valueOf(stackId));
            stackJson.put("widget_count", stackWidgets.size());
            stackJson.put("smart_rotate", smartRotate);
            stackJson.put("widgets", widgetsToJson(stackWidgets));
            stacks.put(stackJson);
        }

        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", PROTOCOL_VERSION);
        result.put("total", stacks.length());
        result.put("stacks", stacks);
        return result.toString();
    }

    // ==================== 增删操作 ====================

    /**
     * 将两个尺寸相同的小部件转为新叠放组
     * <p>
     * 前置条件：两个小部件尺寸必须相同，且均不在已有叠放组中
     */
    private String handleCreate(@NonNull Bundle extras) {
        String widgetIdsStr = extras.getString(PARAM_WIDGET_IDS);
        // A missing or empty widget_ids gives missing_param before any JSON parsing is tried.
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return errorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            // widget_ids must be a JSON array here; a plain comma list throws JSONException, which
            // is reported through the generic internal_error branch.
            JSONArray idArray = new JSONArray(widgetIdsStr);
            // Exactly two ids are accepted; one or three or more gives invalid_param together with
            // the received count.
            if (idArray.length() != 2) {
                return errorResponse("invalid_param",
                        "create 操作需要恰好 2 个 widget_id，收到 " + idArray.length() + " 个");
            }
            // getString is followed by Long.parseLong, so a non-numeric element throws
            // NumberFormatException and, with no dedicated catch in this method, becomes
            // internal_error.
            long widgetId1 = Long.parseLong(idArray.getString(0));
            long widgetId2 = Long.parseLong(idArray.getString(1));

            // A null controller means no operator is registered or its container is not a
            // WidgetController2; the caller is told to open the screen and retry.
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return errorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
            }
            // createStack does the duplicate, lookup, size and already-stacked checks, then the
            // main-thread stack creation.
            return createStack(controller, widgetId1, widgetId2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return errorResponse("interrupted", "创建堆叠组被中断");
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleCreate error", e, "创建堆叠组失败: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 解散叠放组，内部小部件恢复为独立小部件
     * <p>
     * UI 中不存在但 DB 中仍有记录的叠放组会被直接清理。
     */
    private String handleDelete(@NonNull Bundle extras) {
        // stack_id is required; without it the request ends here with missing_param.
        String stackIdStr = extras.getString(PARAM_STACK_ID);
        if (TextUtils.isEmpty(stackIdStr)) {
            return errorResponse("missing_param", "stack_id 参数缺失");
        }

        try {
            // Parsing happens before the controller lookup, so a malformed id is reported as
            // invalid_param even when the screen is not ready.
            int stackId = Integer.parseInt(stackIdStr);
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return errorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
            }

            // If no live stack view matches, the database may still hold records with that
            // stackId, and cleanPhantomStack resets them instead of failing.
            StackHostView stackHostView = findStackHostView(controller, stackId);
            if (stackHostView == null) {
                // The stale-stack path changes only the database and returns its own success or
                // not_found response.
                return cleanPhantomStack(stackId, stackIdStr);
            }

            // The card count is read before dissolving, because the message needs the number of
            // cards the stack held before it was broken up.
            int childCount = stackHostView.getCurrentOrderAllCards().size();
            // updateStackByShortcut with only the stack view is the call used here to dissolve the
            // stack; it runs on the main thread and false means it threw or did not finish within
            // 5 seconds.
            if (runOnMainThreadAndWait(() -> controller.updateStackByShortcut(stackHostView), "handleDelete: dissolve stack")) {
                Log.i(TAG, "handleDelete success via WidgetController: stackId=" + stackIdStr);
                JSONObject resultJson = new JSONObject();
                resultJson.put("status", "success");
                resultJson.put("protocol_version", PROTOCOL_VERSION);
                resultJson.put("stack_id", stackIdStr);
                resultJson.put("message", "堆叠组已解散，" + childCount + " 个小部件已恢复为独立小部件");
                return resultJson.toString();
            }
            // A timeout also ends up here, even though the posted task may still finish on the
            // main thread later.
            return errorResponse("delete_failed", "解散堆叠组失败或超时");
        } catch (NumberFormatException e) {
            return errorResponse("invalid_param", "stack_id 格式不正确: " + stackIdStr);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return errorResponse("interrupted", "解散堆叠组被中断");
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleDelete error", e, "删除堆叠组失败: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 添加小部件到已有叠放组
     * <p>
     * 前置条件：目标叠放组存在、未满（≤9）、小部件存在、尺寸一致、未已在叠放组中
     */
    private String handleAddWidget(@NonNull Bundle extras) {
        String stackIdStr = extras.getString(PARAM_STACK_ID);
        if (TextUtils.isEmpty(stackIdStr)) {
            return errorResponse("missing_param", "stack_id 参数缺失");
        }

        String widgetIdsStr = extras.getString(PARAM_WIDGET_IDS);
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return errorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            // Both ids are parsed before the controller is needed; either one malformed gives
            // invalid_param.
            int stackId = Integer.parseInt(stackIdStr);
            JSONArray idArray = new JSONArray(widgetIdsStr);
            // add_widget takes exactly one id; a singular widget_id normalized in handle() meets
            // this rule.
            if (idArray.length() != 1) {
                return errorResponse("invalid_param", "add_widget 操作需要恰好 1 个 widget_id");
            }
            long widgetId = Long.parseLong(idArray.getString(0));

            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return errorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
            }
            // addWidgetToStack does the capacity, size and already-stacked checks and reports
            // not_found when the stack or card is not present in the UI.
            return addWidgetToStack(controller, stackId, stackIdStr, widgetId);
        } catch (NumberFormatException e) {
            return errorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return errorResponse("interrupted", "添加小部件到堆叠组被中断");
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleAddWidget error", e, "添加小部件到堆叠组失败: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 从叠放组中移出小部件
     */
    private String handleRemoveWidget(@NonNull Bundle extras) {
        String stackIdStr = extras.getString(PARAM_STACK_ID);
        if (TextUtils.isEmpty(stackIdStr)) {
            return errorResponse("missing_param", "stack_id 参数缺失");
        }
        String widgetIdsStr = extras.getString(PARAM_WIDGET_IDS);
        if (TextUtils.isEmpty(widgetIdsStr)) {
            return errorResponse("missing_param", "widget_ids 参数缺失");
        }

        try {
            // Same parsing rules as add_widget: an integer stack_id and a JSON array with exactly
            // one numeric id.
            int stackId = Integer.parseInt(stackIdStr);
            JSONArray idArray = new JSONArray(widgetIdsStr);
            if (idArray.length() != 1) {
                return errorResponse("invalid_param", "remove_widget 操作需要恰好 1 个 widget_id");
            }
            long widgetId = Long.parseLong(idArray.getString(0));

            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return errorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
            }
            // The target must be one of the stack's own cards; a widget that is on screen but
            // outside this stack is reported as not_found.
            return removeWidgetFromStack(controller, stackId, stackIdStr, widgetId);
        } catch (NumberFormatException e) {
            return errorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return errorResponse("interrupted", "从堆叠组移出小部件被中断");
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleRemoveWidget error", e, "从堆叠组移出小部件失败: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 调整叠放组内子小部件排序
     * <p>
     * 接受 widget ID 的完整排序列表，一次性重排叠放组内所有小部件顺序。
     */
    private String handleReorder(@NonNull Bundle extras) {
        String stackIdStr = extras.getString(PARAM_STACK_ID);
        if (TextUtils.isEmpty(stackIdStr)) {
            return errorResponse("missing_param", "stack_id 参数缺失");
        }

        // 兼容 widget_ids 和 order 两种参数名
        String orderStr = extras.getString(PARAM_WIDGET_IDS);
        if (TextUtils.isEmpty(orderStr)) {
            // The fallback key order is read only when widget_ids is missing or empty.
            orderStr = extras.getString("order");
        }
        if (TextUtils.isEmpty(orderStr)) {
            return errorResponse("missing_param", "widget_ids 参数缺失，需提供小部件 ID 排序列表（逗号分隔）");
        }

        try {
            int stackId = Integer.parseInt(stackIdStr);

            // parseWidgetIds accepts either a JSON array or a comma-separated list, so reorder is
            // the one action that takes "3,1,2" as well as ["3","1","2"].
            ArrayList<Long> orderedWidgetIds = parseWidgetIds(orderStr);
            WidgetController2 controller = getWidgetController();
            if (controller == null) {
                return errorResponse("pa_not_ready", "负一屏未初始化，请先滑动到负一屏后重试");
            }
            // Reorder needs a live stack view; unlike delete, it does not fall back to the
            // database when the view is missing.
            StackHostView stackHostView = findStackHostView(controller, stackId);
            if (stackHostView == null) {
                return errorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
            }

            // The id list is passed as it is to StackHostView.updateStack on the main thread; this
            // method does not check that it names every card in the stack.
            if (runOnMainThreadAndWait(new StackReorderTask(stackHostView, orderedWidgetIds), "handleReorder: updateStack")) {
                Log.i(TAG, "handleReorder success via WidgetController: stackId=" + stackIdStr);
                JSONObject result = new JSONObject();
                result.put("status", "success");
                result.put("protocol_version", PROTOCOL_VERSION);
                result.put("stack_id", stackIdStr);
                // The count is read on the calling thread after the task has finished, so it
                // reflects the stack after reordering.
                result.put("widget_count", stackHostView.getCurrentOrderAllCards().size());
                return result.toString();
            }
            return errorResponse("reorder_failed", "调整堆叠组顺序失败或超时");
        } catch (NumberFormatException e) {
            return errorResponse("invalid_param", "参数格式不正确");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return errorResponse("interrupted", "调整堆叠组顺序被中断");
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleReorder error", e, "调整堆叠组顺序失败: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 切换叠放组智能置顶状态（未传 smart_rotate 时默认开启）
     */
    private String handleToggleSmartRotate(@NonNull Bundle extras) {
        String stackIdStr = extras.getString(PARAM_STACK_ID);
        if (TextUtils.isEmpty(stackIdStr)) {
            return errorResponse("missing_param", "stack_id 参数缺失");
        }
        try {
            int stackId = Integer.parseInt(stackIdStr);
            // The default is true, so a request without smart_rotate turns the feature on instead
            // of flipping the stored value.
            boolean smartRotate = true;
            // Bundle.get returns the raw object, so a boolean extra and a string extra are both
            // accepted.
            Object smartRotateObj = extras.get(PARAM_SMART_ROTATE);
            if (smartRotateObj instanceof Boolean) {
                smartRotate = (Boolean) smartRotateObj;
            } else if (smartRotateObj instanceof String) {
                smartRotate = Boolean.parseBoolean((String) smartRotateObj);
            }

            WidgetRepository repository = new WidgetRepository(appContext);
            // The flag is stored only in the database; no UI call is made, so the view is not
            // updated by this method.
            List<WidgetInfoEntity> widgets = repository.getAllWidgetWithStackId(stackId);
            if (widgets == null || widgets.isEmpty()) {
                return errorResponse("not_found", "未找到堆叠组: " + stackIdStr);
            }

            // The first record returned for the stackId is the anchor, the same position
            // isSmartRotate reads from when it gets that list.
            WidgetInfoEntity anchor = widgets.get(0);
            JSONObject json;
            if (TextUtils.isEmpty(anchor.extension)) {
                json = new JSONObject();
            } else {
                // An extension that is not valid JSON is replaced by a new object, which drops any
                // other keys it held.
                try {
                    json = new JSONObject(anchor.extension);
                } catch (Exception ignored) {
                    json = new JSONObject();
                }
            }
            // Other keys already in the extension JSON are kept; only smart_rotate is set or
            // overwritten.
            json.put(PARAM_SMART_ROTATE, smartRotate);
            anchor.extension = json.toString();
            // Only the anchor record is written; the other records in the stack keep their
            // extension unchanged.
            repository.updateOne(anchor);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            result.put("stack_id", stackIdStr);
            result.put(PARAM_SMART_ROTATE, smartRotate);
            result.put("message", smartRotate ? "已开启智能置顶" : "已关闭智能置顶");
            return result.toString();
        } catch (NumberFormatException e) {
            return errorResponse("invalid_param", "stack_id 格式不正确: " + stackIdStr);
        } catch (Exception e) {
            return errorResponse("internal_error", ErrorMessageBuilder.build(TAG, "handleToggleSmartRotate error", e, "切换智能置顶失败: ").append(e.getMessage()).toString());
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 获取负一屏 WidgetController 实例
     *
     * @return 当前 WidgetController，若负一屏未初始化则返回 null
     */
    @Nullable
    public static WidgetController2 getWidgetController() {
        // The operator is read from a static registry field, so the result depends on whether and
        // when it was set.
        WidgetOperatorHost.WidgetOperator operator = WidgetOperatorRegistry.operator;
        if (operator == null) {
            Log.w(TAG, "getWidgetController: IxnoVanStackHandler.Operator not registered");
            return null;
        }

        // Any container that is not a WidgetController2, including null, is treated the same as an
        // unregistered operator.
        WidgetContainer container = operator.owner.getWidgetContainer();
        if (!(container instanceof WidgetController2)) {
            Log.w(TAG, "getWidgetController: not a WidgetController instance or null");
            return null;
        }

        return (WidgetController2) container;
    }

    /**
     * 在主线程执行任务并同步等待完成（5s 超时）
     *
     * @param task 需在主线程执行的任务，可抛出异常
     * @param tag  日志标签，用于超时排查
     * @return true 表示任务正常完成，false 表示失败或超时
     * @throws InterruptedException 当前线程被中断时抛出
     */
    public static boolean runOnMainThreadAndWait(ThrowingTask task, String tag) throws InterruptedException {
        // The latch lets the calling thread block until the posted runnable finishes, whether it
        // succeeded or threw.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the lambda record success; the countDown/await pair makes the
        // write visible to the waiting thread.
        boolean[] success = {false};
        // The caller must be off the main thread: if it were on it, the posted runnable could not
        // run while await blocks, and the call would return false after 5 seconds.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.run();
                success[0] = true;
            } catch (Exception e) {
                Log.e(TAG, tag + " failed", e);
            } finally {
                latch.countDown();
            }
        });
        // On timeout the runnable stays queued or running, so a change reported as failed here may
        // still be applied later on the main thread.
        if (!latch.await(5000, TimeUnit.MILLISECONDS)) {
            Log.w(TAG, tag.concat(" timed out"));
            return false;
        }
        // Returns true only when task.run() finished without throwing; an exception was already
        // logged with the given tag.
        return success[0];
    }

    /**
     * 主线程任务接口
     */
    public interface ThrowingTask {
        /**
         * Unlike Runnable, run may throw checked exceptions; runOnMainThreadAndWait catches and
         * logs them and reports them as false.
         */
        void run() throws Exception;
    }

    /**
     * 将 WidgetInfoEntity 列表（已过滤掉叠放组容器条目）序列化为 JSON 数组
     */
    public static JSONArray widgetsToJson(ArrayList<WidgetInfoEntity> widgetEntities) throws Exception {
        JSONArray widgets = new JSONArray();
        for (WidgetInfoEntity entity : widgetEntities) {
            JSONObject widgetJson = new JSONObject();
            // Ids are written as strings, matching how widget_ids are sent in requests.
            widgetJson.put("widget_id", String.valueOf(entity.id));
            widgetJson.put("title", entity.title != null ? entity.title : "");
            // The size is built as spanX then spanY, for example spanX 2 and spanY 2 give "2x2".
            widgetJson.put("size", entity.spanX + "x" + entity.spanY);
            widgetJson.put("order_in_stack", entity.orderInStack);
            widgetJson.put("impl_unique_code", entity.implUniqueCode != null ? entity.implUniqueCode : "");
            widgets.put(widgetJson);
        }
        return widgets;
    }

    /**
     * 判断叠放组是否开启智能置顶（从组内首个小部件的 extension 读取）
     */
    public static boolean isSmartRotate(List<WidgetInfoEntity> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return false;
        }
        // Only the first entry is consulted; flags stored on other entries of the group are
        // ignored.
        WidgetInfoEntity anchor = widgets.get(0);
        if (TextUtils.isEmpty(anchor.extension)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(anchor.extension);
            // A missing key, a non-boolean value or extension JSON that fails to parse all give
            // false.
            return json.optBoolean(PARAM_SMART_ROTATE, false);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 从叠放组数据中过滤掉 itemType 为 4（容器自身）的条目，只返回真正的子小部件
     */
    public static ArrayList<WidgetInfoEntity> filterStackable(List<WidgetInfoEntity> allWidgetsInStack) {
        ArrayList<WidgetInfoEntity> result = new ArrayList<>();
        for (WidgetInfoEntity e : allWidgetsInStack) {
            // Type 4 entries are dropped; a new list is built, so the input list is not changed.
            if (e.itemType != 4) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * 构建错误响应 JSON
     */
    public static String errorResponse(String reason, String message) {
        try {
            // Every error has the same four keys, which callers can rely on next to the success
            // responses.
            JSONObject errorJson = new JSONObject();
            errorJson.put("status", "failed");
            errorJson.put("protocol_version", PROTOCOL_VERSION);
            errorJson.put("reason", reason);
            errorJson.put("message", message);
            return errorJson.toString();
        } catch (Exception e) {
            // This fallback is used only if building the JSONObject throws; it joins the strings
            // directly and leaves out protocol_version.
            return "{\"status\":\"failed\",\"reason\":\"" + reason
                    + "\",\"message\":\"" + message + "\"}";
        }
    }

    /**
     * 清理幽灵叠放组（DB 有记录但 UI 无对应叠放组）
     *
     * @return 清理成功的 JSON 响应；DB 中也无记录时返回 not_found 错误
     */
    @NonNull
    public final String cleanPhantomStack(int stackId, String stackIdStr) throws Exception {
        WidgetRepository repository = new WidgetRepository(appContext);
        // The database is the only source here, because the caller has already found no matching
        // stack view.
        List<WidgetInfoEntity> widgets = repository.getAllWidgetWithStackId(stackId);
        if (widgets == null || widgets.isEmpty()) {
            return errorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
        }
        Log.w(TAG, "handleDelete: phantom stack " + stackId + " found in DB but not in UI, cleaning up "
                + widgets.size() + " records");
        // Each record, whatever its type, gets stackId and orderInStack reset to 0 and is saved
        // with its own updateOne call. For example, a stale stack with 3 records gives three
        // updates and the message "3".
        for (WidgetInfoEntity w : widgets) {
            w.stackId = 0;
            w.orderInStack = 0;
            repository.updateOne(w);
        }
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", PROTOCOL_VERSION);
        result.put("stack_id", stackIdStr);
        result.put("message", "幽灵堆叠组已清理（DB 记录已重置），" + widgets.size() + " 个小部件已恢复为独立状态");
        return result.toString();
    }

    /**
     * 校验小部件未在叠放组中，若 DB 存在幽灵 stackId 则自动清理
     *
     * @return null 表示校验通过（可继续），非 null 表示应直接返回的错误 JSON
     */
    @Nullable
    public final String clearPhantomStackId(WidgetController2 controller, ItemInfo itemInfo, long widgetId) {
        // A stackId of 0 or less means the widget is standalone, so the check passes without
        // touching the database.
        if (itemInfo.stackId <= 0) {
            return null;
        }
        // A matching live stack view means the widget really is stacked, so the request is refused
        // instead of cleaned up.
        if (findStackHostView(controller, itemInfo.stackId) != null) {
            return errorResponse("already_stacked",
                    "小部件 " + widgetId + " 已在堆叠组 " + itemInfo.stackId + " 中，请先移出再创建新堆叠");
        }
        Log.w(TAG, "validateNotInStack: widget " + widgetId + " has phantom stackId=" + itemInfo.stackId + " in DB but no UI stack, clearing");
        try {
            WidgetRepository repository = new WidgetRepository(appContext);
            // The whole table is scanned to find the record by id; only the first match with a
            // positive stackId is reset.
            List<WidgetInfoEntity> allRecords = repository.getAll();
            if (allRecords != null) {
                for (WidgetInfoEntity widget : allRecords) {
                    // The ItemInfo passed in is not changed; only the database record is updated.
                    if (widget.id == widgetId && widget.stackId > 0) {
                        widget.stackId = 0;
                        widget.orderInStack = 0;
                        repository.updateOne(widget);
                        Log.i(TAG, "clearPhantomStackId: cleared stackId for widget " + widgetId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "clearPhantomStackId: failed for widget " + widgetId, e);
        }
        // Null tells the caller to continue, including after a stale stackId has been cleared.
        return null;
    }

    /**
     * 从完整 Widget 列表中按 stackId 查找对应的叠放组容器（StackHostView）
     */
    @Nullable
    public static StackHostView findStackHostView(WidgetController2 controller, int stackId) {
        // Only the controller's current widget list is searched, so a stack that is not loaded in
        // the UI is not found.
        List<WidgetHostItem> allWidgets = controller.container.getAllWidgets();
        if (allWidgets == null) {
            return null;
        }
        for (WidgetHostItem widget : allWidgets) {
            if (!(widget instanceof WidgetCardView)) {
                continue;
            }
            WidgetCardView cardView = (WidgetCardView) widget;
            // Only cards of widget type 9 are considered as stack containers; their ItemInfo
            // stackId is matched against the request.
            if (cardView.getWidgetType() != 9) {
                continue;
            }
            ItemInfo info = cardView.getItemInfo();
            if (info != null && info.stackId == stackId) {
                WidgetHostItem hostView = cardView.getHostView();
                // A matching card whose host view is not a StackHostView is skipped and the search
                // goes on.
                if (hostView instanceof StackHostView) {
                    return (StackHostView) hostView;
                }
            }
        }
        return null;
    }

    /**
     * 从 Widget 列表中按 itemInfo.id 查找对应的 WidgetCardView
     */
    @Nullable
    public static WidgetCardView findWidgetCardById(List<WidgetHostItem> allWidgets, long widgetId) {
        // A null list gives null, which callers report as the widget not being found in the UI.
        if (allWidgets == null) {
            return null;
        }
        for (WidgetHostItem widget : allWidgets) {
            if (!(widget instanceof WidgetCardView)) {
                continue;
            }
            WidgetCardView cardView = (WidgetCardView) widget;
            ItemInfo info = cardView.getItemInfo();
            // Matches on ItemInfo.id and returns the first card found; cards with no ItemInfo are
            // skipped.
            if (info != null && info.id == widgetId) {
                return cardView;
            }
        }
        return null;
    }

    /**
     * 解析 widget_ids 字符串为 Long 列表
     * <p>
     * 支持两种格式：
     * <ul>
     *   <li>JSON 数组：["id1","id2","id3"]</li>
     *   <li>逗号分隔：id1,id2,id3</li>
     * </ul>
     */
    public static ArrayList<Long> parseWidgetIds(String raw) throws Exception {
        // Leading and trailing whitespace is removed first, so " [\"1\"]" is still read as JSON.
        String trimmed = raw.trim();
        ArrayList<Long> ids = new ArrayList<>();
        // A leading bracket selects JSON parsing; everything else is split on commas.
        if (trimmed.startsWith("[")) {
            JSONArray array = new JSONArray(trimmed);
            for (int i = 0; i < array.length(); i++) {
                ids.add(Long.parseLong(array.getString(i)));
            }
        } else {
            // Empty tokens are skipped, so "5,,7 ," gives [5, 7]; a token such as "a" throws
            // NumberFormatException.
            for (String s : trimmed.split(",")) {
                String token = s.trim();
                // Each token is trimmed before parsing, so "1, 2" works.
                if (!token.isEmpty()) {
                    ids.add(Long.parseLong(token));
                }
            }
        }
        return ids;
    }

    /**
     * 向指定叠放组添加一个小部件
     *
     * @param controller  负一屏 WidgetController 实例
     * @param stackId     目标叠放组 ID
     * @param stackIdStr  stackId 的字符串形式（用于响应 JSON 展示）
     * @param widgetId    要添加的小部件 ID
     * @return 成功或错误响应 JSON
     */
    public static String addWidgetToStack(WidgetController2 controller, int stackId, String stackIdStr, long widgetId) throws Exception {
        // The stack must be present in the UI; this path never checks the database.
        StackHostView targetStack = findStackHostView(controller, stackId);
        if (targetStack == null) {
            return errorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
        }
        // The count includes every card the view returns, and a stack that already holds 10 or
        // more cards is refused.
        if (targetStack.getCurrentOrderAllCards().size() >= 10) {
            return errorResponse("stack_full", "堆叠组最多 10 个小部件");
        }

        // 从 UI 层查找目标小部件
        WidgetCardView widget = findWidgetCardById(controller.container.getAllWidgets(), widgetId);
        if (widget == null) {
            return errorResponse("not_found", "未在 UI 中找到小部件: " + widgetId + "，可能负一屏未加载");
        }

        ItemInfo widgetInfo = widget.getItemInfo();
        if (widgetInfo == null) {
            return errorResponse("internal_error", "无法获取小部件信息");
        }

        // 校验叠放组尺寸一致性
        ItemInfo stackInfo = targetStack.getItemInfo();
        // A null stack ItemInfo skips the size check. Otherwise both spans must match, so a 2x2
        // card cannot join a 4x2 stack.
        if (stackInfo != null && (widgetInfo.spanX != stackInfo.spanX || widgetInfo.spanY != stackInfo.spanY)) {
            return errorResponse("size_mismatch",
                    "堆叠组内小部件尺寸必须相同（"
                            + stackInfo.spanX + "x" + stackInfo.spanY
                            + " vs " + widgetInfo.spanX + "x" + widgetInfo.spanY + "）");
        }

        // A widget with any positive stackId is refused, even if that stack no longer exists in
        // the UI.
        if (widgetInfo.stackId > 0) {
            return errorResponse("already_stacked", "该小部件已在堆叠组 " + widgetInfo.stackId + " 中");
        }

        // 在主线程委托 WidgetController 添加到叠放组
        WidgetCardView parentCardView = (WidgetCardView) targetStack.getParent();
        // The stack view's parent is cast to WidgetCardView and passed as the stack's card; a
        // different parent type throws ClassCastException, which the caller reports as
        // internal_error.
        boolean success = runOnMainThreadAndWait(
                new AddCardTask(widget, controller, parentCardView),
                "handleAddWidget: addCardToStack");
        if (!success) {
            return errorResponse("add_failed", "添加小部件到堆叠组失败或超时");
        }

        Log.i(TAG, "handleAddWidget success via WidgetController: widgetId=" + widgetId + " -> stackId=" + stackIdStr);

        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", PROTOCOL_VERSION);
        result.put("stack_id", stackIdStr);
        // The count is read after the main-thread task has finished, so it should include the
        // added card.
        result.put("widget_count", targetStack.getCurrentOrderAllCards().size());
        return result.toString();
    }

    /**
     * 将两个小部件转为新叠放组
     *
     * @param controller  负一屏 WidgetController 实例
     * @param widgetId1   第一个小部件 ID
     * @param widgetId2   第二个小部件 ID
     * @return 成功或错误响应 JSON
     */
    public final String createStack(WidgetController2 controller, long widgetId1, long widgetId2) throws Exception {

        // 从 UI 层查找两个小部件
        if (widgetId1 == widgetId2) {
            // Equal ids are refused before any lookup, since a card cannot be stacked with itself.
            return errorResponse("invalid_param", "create 操作需要 2 个不同的 widget_id，收到重复 ID: " + widgetId1);
        }
        // The widget list is read once and both ids are looked up in it.
        List<WidgetHostItem> allWidgets = controller.container.getAllWidgets();
        WidgetCardView widget1 = findWidgetCardById(allWidgets, widgetId1);
        WidgetCardView widget2 = findWidgetCardById(allWidgets, widgetId2);

        if (widget1 == null) {
            return errorResponse("not_found", "未在 UI 中找到小部件: " + widgetId1 + "，可能负一屏未加载");
        }
        if (widget2 == null) {
            return errorResponse("not_found", "未在 UI 中找到小部件: " + widgetId2 + "，可能负一屏未加载");
        }

        ItemInfo info1 = widget1.getItemInfo();
        ItemInfo info2 = widget2.getItemInfo();
        if (info1 == null || info2 == null) {
            return errorResponse("internal_error", "无法获取小部件信息");
        }

        // 校验尺寸
        if (info1.spanX != info2.spanX || info1.spanY != info2.spanY) {
            return errorResponse("size_mismatch",
                    "堆叠组内小部件尺寸必须相同（"
                            + info1.spanX + "x" + info1.spanY
                            + " vs " + info2.spanX + "x" + info2.spanY + "）");
        }

        // 校验是否已在叠放组中（含幽灵 stackId 自动清理）
        String phantomError = clearPhantomStackId(controller, info1, widgetId1);
        if (phantomError != null) {
            return phantomError;
        }
        // The second widget is checked only after the first passes, so an already_stacked error
        // names the first offending widget.
        phantomError = clearPhantomStackId(controller, info2, widgetId2);
        if (phantomError != null) {
            return phantomError;
        }

        // 在主线程委托 WidgetController 创建叠放组
        boolean success = runOnMainThreadAndWait(
                new CardToStackTask(widget2, controller, widget1),
                "handleCreate: cardChangeToStack");
        // False covers both an exception inside cardChangeToStack and a wait longer than 5
        // seconds.
        if (!success) {
            return errorResponse("create_failed", "创建堆叠组失败或超时");
        }

        Log.i(TAG, "handleCreate success via WidgetController");

        JSONObject resultJson = new JSONObject();
        resultJson.put("status", "success");
        resultJson.put("protocol_version", PROTOCOL_VERSION);
        // stack_id is read from the first widget's ItemInfo after the task has run, so it shows
        // whatever stackId the controller left on that object, 0 if none was set.
        resultJson.put("stack_id", String.valueOf(info1.stackId));
        // The count is the fixed value 2, not read back from the new stack view.
        resultJson.put("widget_count", 2);
        return resultJson.toString();
    }

    /**
     * 从叠放组中移出小部件
     *
     * @param controller  负一屏 WidgetController 实例
     * @param stackId     目标叠放组 ID
     * @param stackIdStr  stackId 的字符串形式
     * @param widgetId    要移出的小部件 ID
     * @return 成功或错误响应 JSON
     */
    public static String removeWidgetFromStack(WidgetController2 controller, int stackId, String stackIdStr, long widgetId) throws Exception {
        // Removal needs the live stack view; stale database stacks are not handled here.
        StackHostView stackHostView = findStackHostView(controller, stackId);
        if (stackHostView == null) {
            return errorResponse("not_found", "未在 UI 中找到堆叠组: " + stackIdStr);
        }

        // 从叠放组内部查找目标卡片
        WidgetCardView target = null;
        // Cards are checked in the stack's current order, and the first one whose ItemInfo id
        // matches is taken.
        for (View child : stackHostView.getCurrentOrderAllCards()) {
            if (child instanceof WidgetCardView) {
                WidgetCardView card = (WidgetCardView) child;
                ItemInfo info = card.getItemInfo();
                if (info != null && info.id == widgetId) {
                    target = card;
                    break;
                }
            }
            // 通过 tag 携带的 ItemInfo 匹配；命中即停止查找
            Object tag = child.getTag();
            // A matching tag also ends the search; if that child is not a WidgetCardView, target
            // stays null and the request becomes not_found.
            if (tag instanceof ItemInfo && ((ItemInfo) tag).id == widgetId) {
                if (child instanceof WidgetCardView) {
                    target = (WidgetCardView) child;
                }
                // The loop stops at the tag match even when target is still null, so later
                // children are not checked.
                break;
            }
        }
        if (target == null) {
            return errorResponse("not_found", "堆叠组 " + stackIdStr + " 中未找到小部件: " + widgetId);
        }

        // 标志：移出后叠放组是否已自动解散（剩余不足 2 个）
        boolean[] autoDissolved = {false};
        // autoDissolved is written by the task on the main thread and read here only after the
        // wait has succeeded.
        boolean success = runOnMainThreadAndWait(
                new RemoveCardTask(controller, stackHostView, target, autoDissolved),
                "handleRemoveWidget: updateStackByShortcut");
        if (!success) {
            return errorResponse("remove_failed", "从堆叠组移出小部件失败或超时");
        }

        Log.i(TAG, "handleRemoveWidget success via WidgetController: widgetId=" + widgetId
                + " from stackId=" + stackIdStr + ", dissolved=" + autoDissolved[0]);

        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", PROTOCOL_VERSION);
        result.put("stack_id", stackIdStr);
        result.put("removed_widget_id", String.valueOf(widgetId));
        // The message key is added only when the stack dropped below two cards, so callers must
        // treat it as optional.
        if (autoDissolved[0]) {
            result.put("message", "堆叠组已自动解散（剩余不足 2 个小部件）");
        }
        return result.toString();
    }

    /**
     * 添加小部件到叠放组任务（在主线程执行 controller.addCardToStack）
     */
    private static class AddCardTask implements ThrowingTask {

        /**
         * The card to add, passed to addCardToStack together with the stack's parent card.
         */
        private final WidgetCardView widget;
        private final WidgetController2 controller;
        private final WidgetCardView parentCardView;

        AddCardTask(WidgetCardView widget, WidgetController2 controller, WidgetCardView parentCardView) {
            this.widget = widget;
            this.controller = controller;
            this.parentCardView = parentCardView;
        }

        @Override
        public void run() {
            // Runs only on the main thread through runOnMainThreadAndWait; any exception is caught
            // there and reported as false.
            controller.addCardToStack(widget, parentCardView);
        }
    }

    /**
     * 创建叠放组任务（在主线程执行 controller.cardChangeToStack）
     */
    private static class CardToStackTask implements ThrowingTask {

        private final WidgetCardView widget2;
        private final WidgetController2 controller;
        private final WidgetCardView widget1;

        CardToStackTask(WidgetCardView widget2, WidgetController2 controller, WidgetCardView widget1) {
            this.widget2 = widget2;
            this.controller = controller;
            this.widget1 = widget1;
        }

        @Override
        public void run() {
            // widget2 is passed first and widget1 second, the reverse of the constructor's
            // declared order.
            controller.cardChangeToStack(widget2, widget1);
        }
    }

    /**
     * 叠放组重排任务（在主线程按给定 ID 顺序更新叠放组）
     */
    private static class StackReorderTask implements ThrowingTask {

        private final StackHostView stackHostView;
        private final ArrayList<Long> orderedWidgetIds;

        StackReorderTask(StackHostView stackHostView, ArrayList<Long> orderedWidgetIds) {
            this.stackHostView = stackHostView;
            this.orderedWidgetIds = orderedWidgetIds;
        }

        @Override
        public void run() {
            // Passes the caller's id order as it is; any check of that order is left to
            // updateStack.
            stackHostView.updateStack(orderedWidgetIds);
        }
    }

    /**
     * 移出小部件任务（在主线程执行 controller.updateStackByShortcut）
     */
    private static class RemoveCardTask implements ThrowingTask {

        private final WidgetController2 controller;
        private final StackHostView stackHostView;
        private final WidgetCardView target;
        private final boolean[] autoDissolved;

        RemoveCardTask(WidgetController2 controller, StackHostView stackHostView, WidgetCardView target, boolean[] autoDissolved) {
            this.controller = controller;
            this.stackHostView = stackHostView;
            this.target = target;
            this.autoDissolved = autoDissolved;
        }

        @Override
        public void run() {
            // 移出前检查：叠放组内子项数（不含容器卡片自身）
            List<View> childrenBefore = stackHostView.getCurrentOrderAllCards();
            // Cards of widget type 9 are left out of the count, so only child widgets are counted.
            int childCountBefore = (int) childrenBefore.stream()
                    .filter(v -> !(v instanceof WidgetCardView)
                            || ((WidgetCardView) v).getWidgetType() != 9)
                    .count();
            // The count was taken before this call because the call changes the stack, and
            // afterwards the stack may be dissolved.
            controller.updateStackByShortcut(stackHostView, target);
            // 移出后剩余不足 2 个时视为叠放组已自动解散
            autoDissolved[0] = childCountBefore - 1 < 2;
        }
    }
}
