/*
 * Answers setting requests carried in a Bundle by dispatching on its "action" value to handlers
 * that list, search, launch or reorder shortcuts. Every outcome comes back as a JSON string with
 * "status" and "protocol_version" 1. Listing combines the user's pinned shortcuts, grouped by
 * category, with every group from ShortcutDataStore. Search and launch read that same store, while
 * reorder rewrites the pinned order from ShortcutStore through DataStoreWriter. Each handler needs
 * SharedServices.shortcutOperator to be registered, and failures are returned as errorJson strings
 * rather than thrown.
 */
package ai.assistant;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.database.entity.shortcut.OriginShortcutGroup;
import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper;
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut;
import com.miui.personalassistant.service.prinorix.bean.UserEditTopShortcuts;
import com.miui.personalassistant.util.IntentUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ai.operator.ShortcutOperator;
import usershortcut.ShortcutStore;
import app.registry.SharedServices;
import torrolix.DataStoreWriter;

/**
 * AI 快捷操作设置操作符
 *
 * 支持的 action:
 * - list: 查询快捷操作列表
 * - search: 搜索快捷操作
 * - execute: 执行快捷操作（打开对应 APP 功能）
 * - reorder: 排序快捷操作（传入排序好的 shortcut_id 顺序）
 */
public final class AiShortcutHandler implements SettingRequestHandler {
    /**
     * Always the application context, set in the constructor. It is used for package-manager
     * lookups and for startActivity, which is why handleExecute adds FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;

    public AiShortcutHandler(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Marker type taken by the static helpers. They cast it to ShortcutOperator, so any other
     * implementation fails with ClassCastException.
     */
    public interface Operator {
    }

    @Override
    @Nullable
    public final String handleRequest(@Nullable Bundle extras) {
        // Every branch returns a JSON string, including the rejections for null extras, an empty
        // action or an unknown action.
        if (extras == null) {
            return errorJson("invalid_request", "extras is null");
        }
        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return errorJson("missing_action", "action 参数缺失");
        }
        switch (action) {
            case "list":
                return handleList();
            case "search":
                // A missing keyword defaults to "", which handleSearch rejects as missing_param.
                // The shortcut_id and order values may be null and are checked by their own
                // handlers.
                return handleSearch(extras.getString("keyword", ""));
            case "execute":
                return handleExecute(extras.getString("shortcut_id"));
            case "reorder":
                return handleReorder(extras.getString("order"));
            default:
                return errorJson("unsupported_action", "不支持的 action: " + action + "，支持的 action: list/search/execute/reorder");
        }
    }

    /**
     * 查询快捷操作列表：返回按分组分类的常用操作 + 全部可用快捷操作
     */
    private String handleList() {
        try {
            // "total" counts only the pinned or default shortcuts inside "categories", not the
            // entries in "all_available".
            ShortcutOperator service = SharedServices.shortcutOperator;
            if (service == null) {
                throw new IllegalStateException("AiShortcutHandler.Operator not registered in AiOperatorRegistry");
            }
            ArrayList<Shortcut> shortcuts = collectShortcuts(service);

            JSONArray categories = groupByCategory(shortcuts);

            JSONArray allAvailable = buildAllAvailable(service);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("total", shortcuts.size());
            result.put("categories", categories);
            result.put("all_available", allAvailable);
            return result.toString();
        } catch (Exception e) {
            Log.e("AiShortcutHandler", "handleList error", e);
            return errorJson("internal_error", "查询快捷操作列表失败: " + e.getMessage());
        }
    }

    private String handleSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return errorJson("missing_param", "keyword 参数缺失");
        }
        try {
            ShortcutOperator service = SharedServices.shortcutOperator;
            if (service == null) {
                throw new IllegalStateException("AiShortcutHandler.Operator not registered in AiOperatorRegistry");
            }
            // Matching is a case-insensitive substring test over name, title and app name. For
            // example, keyword "Scan" matches a title "QR scan".
            String keywordLower = keyword.toLowerCase();
            List<OriginShortcutGroup> groups = ShortcutDataStore.DataStoreAccessor.getInstance(service.context).getShortcutGroups();

            JSONArray items = new JSONArray();
            // Groups are walked as stored and nothing is deduplicated. A shortcut listed in two
            // groups is therefore returned twice.
            for (OriginShortcutGroup group : groups) {
                for (Shortcut s : group.getShortcuts()) {
                    // Null fields become "" and so never match, because an empty keyword was
                    // already rejected above.
                    String name = s.getName() != null ? s.getName().toLowerCase() : "";
                    String title = s.getTitle() != null ? s.getTitle().toLowerCase() : "";
                    String appName = s.getAppName() != null ? s.getAppName().toLowerCase() : "";
                    if (name.contains(keywordLower) || title.contains(keywordLower) || appName.contains(keywordLower)) {
                        items.put(shortcutToJson(s));
                    }
                }
            }

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("keyword", keyword);
            result.put("total", items.length());
            result.put("items", items);
            Log.i("AiShortcutHandler", "handleSearch: keyword=" + keyword + ", matched=" + items.length());
            return result.toString();
        } catch (Exception e) {
            Log.e("AiShortcutHandler", "handleSearch error", e);
            return errorJson("internal_error", "搜索快捷操作失败: " + e.getMessage());
        }
    }

    /**
     * 执行快捷操作：打开对应 APP 功能
     */
    private String handleExecute(String shortcutId) {
        if (TextUtils.isEmpty(shortcutId)) {
            return errorJson("missing_param", "shortcut_id 参数缺失");
        }
        try {
            ShortcutOperator service = SharedServices.shortcutOperator;
            if (service == null) {
                throw new IllegalStateException("AiShortcutHandler.Operator not registered in AiOperatorRegistry");
            }
            Shortcut target = ShortcutDataStore.DataStoreAccessor.getInstance(service.context).getShortcutById(shortcutId);
            if (target == null) {
                return errorJson("not_found", "未找到快捷操作: " + shortcutId + "，请通过 list 获取可用的 shortcut_id");
            }

            // The user's Xspace value is copied onto the shortcut before the install check and the
            // intent build, so the launch uses the pinned entry's setting.
            applyXspace(service, target, shortcutId);
            String error = checkInstalled(target);
            if (error != null) return error;

            Intent intent = buildLaunchIntent(target);
            if (intent == null) {
                return errorJson("invalid_shortcut", "无法构造快捷操作的启动 Intent: " + shortcutId);
            }

            // The context is the application context, not an Activity, so starting an activity
            // from it needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("shortcut_id", shortcutId);
            // The description falls back from name to title to package name, the same order that
            // checkInstalled uses.
            String desc = !TextUtils.isEmpty(target.getName()) ? target.getName()
                    : !TextUtils.isEmpty(target.getTitle()) ? target.getTitle()
                    : target.getPackageName();
            result.put("message", "已打开" + desc);
            return result.toString();
        } catch (ActivityNotFoundException e) {
            return errorJson("app_not_installed", "请先安装对应 APP");
        } catch (Exception e) {
            Log.e("AiShortcutHandler", "handleExecute error", e);
            return errorJson("internal_error", "执行快捷操作失败: " + e.getMessage());
        }
    }

    /**
     * 排序快捷操作：更新置顶列表的排列顺序
     */
    private String handleReorder(String orderJson) {
        if (TextUtils.isEmpty(orderJson)) {
            return errorJson("missing_param", "order 参数缺失");
        }
        try {
            // The order is parsed before anything else, so malformed JSON surfaces as
            // internal_error from the catch below.
            JSONArray orderArray = new JSONArray(orderJson);
            if (SharedServices.shortcutOperator == null) {
                throw new IllegalStateException("AiShortcutHandler.Operator not registered in AiOperatorRegistry");
            }
            List<UserEditShortcut> existing = ShortcutStore.getInstance().getShortcuts();
            if (existing.isEmpty()) {
                return errorJson("not_found", "没有快捷操作数据");
            }

            // 建立标识 -> UserEditShortcut 映射
            LinkedHashMap<String, UserEditShortcut> identityMap = new LinkedHashMap<>();
            for (UserEditShortcut shortcut : existing) {
                identityMap.put(shortcut.getIdentity(), shortcut);
            }

            // 按传入顺序重新排列
            ArrayList<UserEditShortcut> reordered = new ArrayList<>();
            for (int i = 0; i < orderArray.length(); i++) {
                // Removing each entry means a repeated id is placed only once, and ids that are
                // not stored are skipped.
                UserEditShortcut shortcut = identityMap.remove(orderArray.getString(i));
                if (shortcut != null) {
                    reordered.add(shortcut);
                }
            }
            // Shortcuts not named in the order keep their previous relative order at the end. For
            // example, stored [A,B,C] with order ["C","X","C"] gives [C,A,B].
            reordered.addAll(identityMap.values());

            UserEditTopShortcuts wrapper = new UserEditTopShortcuts(new ArrayList<>(reordered));
            // The full reordered list is serialized with ShortcutStore's Gson and stored under
            // "top_shortcut_user_edit", replacing the previous value.
            DataStoreWriter.putString("top_shortcut_user_edit", ShortcutStore.gson.toJson(wrapper));

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("message", "快捷操作排序已更新");
            return result.toString();
        } catch (Exception e) {
            Log.e("AiShortcutHandler", "handleReorder error", e);
            return errorJson("internal_error", "排序快捷操作失败: " + e.getMessage());
        }
    }

    // -------------------------------------------------------
    // Helper methods
    // -------------------------------------------------------

    /**
     * 收集快捷操作：优先置顶列表，无数据则取默认操作
     */
    @NonNull
    public static ArrayList<Shortcut> collectShortcuts(Operator service) {
        // Pinned entries whose identity no longer resolves in ShortcutDataStore are dropped.
        // Resolved ones take the pinned entry's Xspace value.
        Context context = ((ShortcutOperator) service).context;
        List<UserEditShortcut> existing = ShortcutStore.getInstance().getShortcuts();
        ArrayList<Shortcut> result = new ArrayList<>();
        for (UserEditShortcut editShortcut : existing) {
            Shortcut shortcut = ShortcutDataStore.DataStoreAccessor.getInstance(context)
                    .getShortcutById(editShortcut.getIdentity());
            if (shortcut != null) {
                shortcut.setXspace(editShortcut.getXspace());
                result.add(shortcut);
            }
        }
        // Defaults are used only when no pinned entry resolves. An empty pinned list and a list of
        // stale ids are handled the same way.
        if (result.isEmpty()) {
            List<Shortcut> defaults = ShortcutDataStore.DataStoreAccessor.getInstance(context)
                    .getDefaultShortcuts(1);
            // Ids are collected first, skipping null defaults and null ids. Each id is then
            // fetched again by getShortcutById, so the results are the store's instances and
            // unresolved ids are skipped.
            ArrayList<String> ids = new ArrayList<>(defaults.size());
            for (Shortcut def : defaults) {
                if (def != null && def.getId() != null) {
                    ids.add(def.getId());
                }
            }
            for (String id : ids) {
                Shortcut shortcut = ShortcutDataStore.DataStoreAccessor.getInstance(context).getShortcutById(id);
                if (shortcut != null) {
                    result.add(shortcut);
                }
            }
        }
        return result;
    }

    /**
     * 按分组分类，返回分类 JSON 数组
     */
    @NonNull
    public final JSONArray groupByCategory(ArrayList<Shortcut> shortcuts) throws Exception {
        // Categories appear in first-seen order. Shortcuts with an empty group title share the
        // "用户选择" bucket; for example, [A(g1), B(""), C(g1)] yields g1:[A,C] then 用户选择:[B].
        LinkedHashMap<String, List<Shortcut>> categoryMap = new LinkedHashMap<>();
        for (Shortcut s : shortcuts) {
            String category = !TextUtils.isEmpty(s.getGroupTitle()) ? s.getGroupTitle() : "用户选择";
            categoryMap.computeIfAbsent(category, k -> new ArrayList<>()).add(s);
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, List<Shortcut>> entry : categoryMap.entrySet()) {
            JSONObject category = new JSONObject();
            category.put("category", entry.getKey());
            JSONArray items = new JSONArray();
            for (Shortcut s : entry.getValue()) {
                items.put(shortcutToJson(s));
            }
            category.put("items", items);
            categories.put(category);
        }
        return categories;
    }

    // 构建全量快捷操作列表
    @NonNull
    public final JSONArray buildAllAvailable(Operator service) throws Exception {
        // One object per stored group holding every shortcut in it, installed or not. Each one is
        // marked by shortcutToJson.
        JSONArray result = new JSONArray();
        ShortcutOperator operator = (ShortcutOperator) service;
        List<OriginShortcutGroup> groups = ShortcutDataStore.DataStoreAccessor.getInstance(operator.context).getShortcutGroups();
        for (OriginShortcutGroup group : groups) {
            JSONObject groupJson = new JSONObject();
            groupJson.put("group_title", group.getTitle());
            JSONArray items = new JSONArray();
            for (Shortcut s : group.getShortcuts()) {
                items.put(shortcutToJson(s));
            }
            groupJson.put("items", items);
            result.put(groupJson);
        }
        return result;
    }

    /**
     * 将 Shortcut 序列化为 JSON 对象
     */
    public final JSONObject shortcutToJson(Shortcut s) throws Exception {
        // The name falls back to the title when empty. Each call does its own package-manager
        // lookup, so a list costs one lookup per shortcut.
        JSONObject obj = new JSONObject();
        obj.put("shortcut_id", s.getId());
        obj.put("name", !TextUtils.isEmpty(s.getName()) ? s.getName() : s.getTitle());
        boolean installed = false;
        String pkg = s.getPackageName();
        // An empty package name leaves installed false without any lookup.
        if (!TextUtils.isEmpty(pkg)) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        obj.put("installed", installed);
        String groupTitle = s.getGroupTitle();
        // group_title and app_name are omitted, not written empty, when blank.
        if (!TextUtils.isEmpty(groupTitle)) {
            obj.put("group_title", groupTitle);
        }
        String appName = s.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            obj.put("app_name", appName);
        }

        return obj;
    }

    /**
     * 检查目标快捷操作对应的 APP 是否已安装
     *
     * @return 错误 JSON 字符串，如果已安装则返回 null
     */
    @Nullable
    public final String checkInstalled(Shortcut shortcut) {
        // A shortcut with no package name passes this check (null result) and goes on to intent
        // building.
        String pkg = shortcut.getPackageName();
        if (!TextUtils.isEmpty(pkg)) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                String desc = !TextUtils.isEmpty(shortcut.getName()) ? shortcut.getName()
                        : !TextUtils.isEmpty(shortcut.getTitle()) ? shortcut.getTitle()
                        : shortcut.getPackageName();
                return errorJson("app_not_installed", desc + "未安装，请先安装");
            }
        }
        return null;
    }

    /**
     * 为目标快捷操作应用 Xspace 信息
     */
    public static void applyXspace(Operator service, Shortcut target, String shortcutId) {
        // The first entry whose identity equals shortcutId wins. If none matches, the target's
        // Xspace value is left unchanged.
        for (UserEditShortcut editShortcut : ShortcutStore.getInstance().getShortcuts()) {
            if (TextUtils.equals(editShortcut.getIdentity(), shortcutId)) {
                target.setXspace(editShortcut.getXspace());
                break;
            }
        }
    }

    /**
     * 构造快捷操作的启动 Intent
     */
    @Nullable
    public final Intent buildLaunchIntent(Shortcut shortcut) {
        // Each step runs only when the previous ones produced nothing, in this order: native
        // launcher, resolvable URI, resolvable component, then the plain launcher. For example, a
        // "native" shortcut whose package has no launcher activity falls through to its URI.
        Intent result = null;
        String action = shortcut.getAction();
        String packageName = shortcut.getPackageName();

        // 1. native action -> 直接获取 APP 主入口
        if ("native".equals(action)) {
            result = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (result != null) {
                // RESET_TASK_IF_NEEDED is added only on the native path. The launcher intent from
                // step 4 gets NEW_TASK only later, in handleExecute.
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }

        // 2. 通过处理后的 URI 构造 Intent
        Intent uriIntent = (result != null) ? null : obtainIntentFromUri(shortcut);
        if (uriIntent != null) {
            result = uriIntent;
        }

        // 3. 通过 ComponentName 构造 Intent
        Intent compIntent = (result != null) ? null : buildComponentIntent(shortcut);
        if (compIntent != null) {
            result = compIntent;
        }

        // 4. 回退到直接获取 APP 主入口
        if (result == null && !TextUtils.isEmpty(packageName)) {
            result = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }

        return result;
    }

    /**
     * 从快捷操作的 URI 构造 Intent
     */
    @Nullable
    private Intent obtainIntentFromUri(Shortcut shortcut) {
        String uri = shortcut.getUri();
        // The literal string "null" is treated like a missing URI.
        if (TextUtils.isEmpty(uri) || "null".equals(uri)) {
            return null;
        }
        String packageName = shortcut.getPackageName();
        String action = shortcut.getAction();
        Intent intent = ShortcutHelper.INSTANCE.obtainIntent(uri, packageName, action);
        // The intent is used only if something resolves it, so an unresolvable URI lets
        // buildLaunchIntent try the component next.
        if (intent != null && IntentUtil.canResolveIntent(context, intent)) {
            return intent;
        }
        return null;
    }

    /**
     * 通过 ComponentName 构造 Intent
     */
    @Nullable
    private Intent buildComponentIntent(Shortcut shortcut) {
        String packageName = shortcut.getPackageName();
        String className = shortcut.getClassName();
        // Both package and class name are needed for an explicit component. Resolution is checked
        // so an unresolvable component falls through.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        if (IntentUtil.canResolveIntent(context, intent)) {
            return intent;
        }
        return null;
    }

    /**
     * Produces the error shape that every handler returns. If building the JSONObject throws, a
     * hand-assembled string with the same status, reason and message, but without
     * protocol_version, is returned instead.
     */
    public static String errorJson(String reason, String message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", "failed");
            obj.put("protocol_version", 1);
            obj.put("reason", reason);
            obj.put("message", message);
            return obj.toString();
        } catch (Exception e) {
            return "{\"status\":\"failed\",\"reason\":\"" + reason + "\",\"message\":\"" + message + "\"}";
        }
    }
}
