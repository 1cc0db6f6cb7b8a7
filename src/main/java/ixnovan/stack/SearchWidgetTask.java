/*
 * Searches widgets on the server for the query text and flattens every match into a list of
 * JSONObjects built by handler.toJson. The request blocks, so call() belongs on a worker thread.
 * Every failure path is logged and still returns a list, never null.
 */
package ixnovan.stack;

import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.picker.repository.params.PickerSearchParams;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.utils.AppInfoUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import network.ServiceLocator;
import picker.PickerRecommendService;
import retrofit2.Response;

/**
 * 服务器搜索任务；在工作线程执行。
 *
 * <p>通过 {@link PickerRecommendService} 接口搜索桌面小部件，
 * 从 {@link SearchResponse} 的 matchWidget / matchSet 列表中提取所有匹配结果，
 * 转换为 JSONObject 列表返回。</p>
 */
public final class SearchWidgetTask implements Callable<List<JSONObject>> {
    public final IxnoVanHandler handler;
    public final String query;

    public SearchWidgetTask(IxnoVanHandler handler, String query) {
        this.handler = handler;
        this.query = query;
    }

    @Override
    public final List<JSONObject> call() {
        String query = this.query;
        IxnoVanHandler handler = this.handler;
        // The list is created before the request, so an unavailable service, a failed response or
        // an exception all return an empty list instead of null.
        ArrayList<JSONObject> convertedList = new ArrayList<>();
        try {
            PickerRecommendService requestService =
                    ServiceLocator.from(handler.context).get(PickerRecommendService.class);
            if (requestService != null) {
                PickerSearchParams params = new PickerSearchParams(query);
                // The compressed app info and the isCompressed flag are set together, and only
                // when the string is non-empty. Otherwise the search is sent with the query alone.
                String compressedAppInfos = AppInfoUtils.getCompressedAppInfos();
                if (!TextUtils.isEmpty(compressedAppInfos)) {
                    params.info.appInfosCompressedStr = compressedAppInfos;
                    params.info.isCompressed = true;
                }
                // Retrofit's execute() runs the request on the current thread and can throw
                // IOException, which is caught below.
                Response ret = requestService.searchWidgets(params).execute();
                // Results are read only when ret.isSuccessful() holds and ret.body() is non-null. Otherwise
                // ret.code() is logged and the list stays empty.
                if (ret.isSuccessful() && ret.body() != null) {
                    SearchResponse response = (SearchResponse) ret.body();
                    // matchWidget entries are added before matchSet entries, and each list of
                    // lists is flattened in order. For example, matchWidget [[A, null], [B]] and
                    // matchSet [[C]] give [A, B, C] when toJson returns non-null for each.
                    if (response.matchWidget != null) {
                        for (List<SearchResponse.MatchInfo> list : response.matchWidget) {
                            if (list == null) {
                                continue;
                            }
                            // A null MatchInfo or a null matchWidget is skipped, and a null result
                            // from toJson is dropped. Nothing is de-duplicated, so a widget
                            // present in both groups appears twice.
                            for (SearchResponse.MatchInfo matchInfo : list) {
                                if (matchInfo == null || matchInfo.matchWidget == null) {
                                    continue;
                                }
                                JSONObject obj = handler.toJson(matchInfo.matchWidget);
                                if (obj != null) {
                                    convertedList.add(obj);
                                }
                            }
                        }
                    }
                    // matchSet entries are read through the same MatchInfo.matchWidget field and
                    // converted the same way as the first group.
                    if (response.matchSet != null) {
                        for (List<SearchResponse.MatchInfo> list : response.matchSet) {
                            if (list == null) {
                                continue;
                            }
                            for (SearchResponse.MatchInfo matchInfo : list) {
                                if (matchInfo == null || matchInfo.matchWidget == null) {
                                    continue;
                                }
                                JSONObject obj = handler.toJson(matchInfo.matchWidget);
                                if (obj != null) {
                                    convertedList.add(obj);
                                }
                            }
                        }
                    }
                } else {
                    boolean debug = DebugLog.sDebug;
                    Log.w("IxnoVanHandler", "executeServerSearch: response unsuccessful or empty, code=" + ret.code());
                }
            } else {
                boolean debug = DebugLog.sDebug;
                Log.w("IxnoVanHandler", "executeServerSearch: failed to create PickerRequestService");
            }
        } catch (Exception e) {
            // An exception partway through the loops keeps the items already added, so the caller
            // can receive a partial list with no sign that it is incomplete.
            boolean debug = DebugLog.sDebug;
            Log.e("IxnoVanHandler", "executeServerSearch: exception", e);
        }
        return convertedList;
    }
}
