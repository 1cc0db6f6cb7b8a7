/*
 * Runs a widget search on the picker server for the stored query and returns the matched widgets,
 * converted to JSON by the owner. Compressed app info is attached to the request when it is
 * available. Widgets from matchWidget groups come first, then those from matchSet groups, in
 * server order and without removing duplicates. The returned list is never null, and on failure it
 * holds whatever had been collected, usually nothing.
 */
package ai.assistant;

import android.text.TextUtils;
import android.util.Log;

import app.network.retrofit.AccountClientFactory;

import com.miui.personalassistant.picker.repository.params.PickerSearchParams;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import picker.api.PickerApi;

import retrofit2.Response;

/**
 * Searches widgets on the picker server and collects the matched widgets
 * (single widgets first, then widget sets) as JSON.
 */
public final class SearchWidgetTask implements Callable<List<JSONObject>> {
    public final IxnoVanHandler owner;
    public final String query;

    public SearchWidgetTask(IxnoVanHandler owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final List<JSONObject> call() {
        // Created before the try so that every exit path, including the catch, returns this same
        // list.
        List<JSONObject> results = new ArrayList<>();
        try {
            PickerApi api = AccountClientFactory.getInstance(owner.context).create(PickerApi.class);
            if (api == null) {
                boolean debug = AppLog2.DEBUG;
                Log.w("IxnoVanHandler", "executeServerSearch: failed to create PickerRequestService");
                return results;
            }
            PickerSearchParams params = new PickerSearchParams(query);
            String compressedAppInfos = AccountUtils.getCompressedAppInfos();
            // Without compressed info, the request carries only the query and the defaults from
            // PickerSearchParams.
            if (!TextUtils.isEmpty(compressedAppInfos)) {
                PickerSearchParams.SearchParamsInfo info = params.info;
                info.appInfosCompressedStr = compressedAppInfos;
                info.isCompressed = true;
            }
            // Synchronous call; call() blocks until the server answers or the request throws.
            Response<?> response = api.search(params).execute();
            if (response.raw().isSuccessful()) {
                Object body = response.body();
                if (body != null) {
                    SearchResponse searchResponse = (SearchResponse) body;
                    List<List<SearchResponse.MatchInfo>> matchWidget = searchResponse.matchWidget;
                    if (matchWidget != null) {
                        for (List<SearchResponse.MatchInfo> group : matchWidget) {
                            // Null groups, null matches, matches without widget info and entries
                            // that toWidgetJson maps to null are all skipped without failing the
                            // search.
                            if (group == null) {
                                continue;
                            }
                            for (SearchResponse.MatchInfo match : group) {
                                if (match != null) {
                                    SearchResponse.MatchAppWidgetInfo widgetInfo = match.matchWidget;
                                    if (widgetInfo == null) {
                                        continue;
                                    }
                                    JSONObject object = owner.toWidgetJson(widgetInfo);
                                    if (object != null) {
                                        results.add(object);
                                    }
                                }
                            }
                        }
                    }
                    List<List<SearchResponse.MatchInfo>> matchSet = searchResponse.matchSet;
                    // With no set matches, the single-widget results are returned as they are.
                    if (matchSet == null) {
                        return results;
                    }
                    for (List<SearchResponse.MatchInfo> group : matchSet) {
                        if (group == null) {
                            continue;
                        }
                        for (SearchResponse.MatchInfo match : group) {
                            if (match != null) {
                                SearchResponse.MatchAppWidgetInfo widgetInfo = match.matchWidget;
                                if (widgetInfo == null) {
                                    continue;
                                }
                                JSONObject object = owner.toWidgetJson(widgetInfo);
                                if (object != null) {
                                    results.add(object);
                                }
                            }
                        }
                    }
                    return results;
                }
            }
            // Reached for a non-success status or a successful response with a null body; nothing
            // has been added to the list at this point.
            String message = "executeServerSearch: response unsuccessful or empty, code=" + response.raw().code();
            boolean debug = AppLog2.DEBUG;
            Log.w("IxnoVanHandler", message);
            return results;
        } catch (Exception e) {
            // An exception during iteration keeps the entries already added, so the caller may
            // receive a partial list.
            boolean debug = AppLog2.DEBUG;
            Log.e("IxnoVanHandler", "executeServerSearch: exception", e);
        }
        return results;
    }
}
