/*
 * Fetches widget details for one product from the picker server and turns the first response entry
 * that has MAML info into a DefaultWidget, or returns null. It builds the query with the requested
 * size, defaulting to 4x2, runs the request synchronously on the calling thread, and parses size
 * again to set the widget's spans. Every failure path logs and returns null: no API client, an
 * unsuccessful or empty response, no MAML entry, or any exception.
 */
package ai.assistant;

import android.text.TextUtils;
import android.util.Log;

import app.network.retrofit.AccountClientFactory;

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParamInfo;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml;
import com.miui.personalassistant.utils.AppLog2;

import java.util.List;
import java.util.concurrent.Callable;

import picker.api.PickerApi;

import retrofit2.Response;

/**
 * Queries the picker server for a product's details and builds a DefaultWidget
 * from the first entry that carries MAML info.
 */
public final class FetchWidgetTask implements Callable<DefaultConfig.DefaultWidget> {
    public final IxnoVanHandler owner;
    public final String productId;
    public final String size;

    public FetchWidgetTask(IxnoVanHandler owner, String productId, String size) {
        this.owner = owner;
        this.productId = productId;
        this.size = size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final DefaultConfig.DefaultWidget call() {
        try {
            // Only the request uses this default; the spans are parsed from the raw size below,
            // which falls back to the same 4x2.
            String requestSize = !TextUtils.isEmpty(size) ? size : "4x2";
            PickerDetailQueryParamInfo info = new PickerDetailQueryParamInfo(6, "", null, 0, 0, "", productId,
                    requestSize, "", false, 0, null);
            PickerDetailQueryParam param = new PickerDetailQueryParam(3, info, null, false);
            // owner supplies only the Context used to obtain the API client.
            PickerApi api = AccountClientFactory.getInstance(owner.context).create(PickerApi.class);
            if (api == null) {
                boolean debug = AppLog2.DEBUG;
                Log.w("IxnoVanHandler", "executeFetchWidgetFromServer: failed to create PickerRequestService");
                return null;
            }
            // execute() runs the request synchronously, so call() blocks its thread until a
            // response arrives or an exception is thrown.
            Response<?> response = api.fetchImplTail(param).execute();
            // A successful status with a null body falls through to the failure log below, which
            // then reports that success code.
            if (response.raw().isSuccessful()) {
                Object body = response.body();
                if (body != null) {
                    // Unchecked cast; a body of another type throws ClassCastException, which the
                    // outer catch turns into null.
                    List<PickerDetailResponse> list = (List<PickerDetailResponse>) body;
                    String message = "executeFetchWidgetFromServer: API returned " + list.size()
                            + " items for productId=" + productId;
                    boolean debug = AppLog2.DEBUG;
                    Log.i("IxnoVanHandler", message);
                    // Entries without MAML info are skipped; the first entry that has it decides
                    // the result, and later entries are ignored.
                    for (PickerDetailResponse detail : list) {
                        PickerDetailResponseMaml mamlImplInfo = detail.getMamlImplInfo();
                        if (mamlImplInfo == null) {
                            continue;
                        }
                        DefaultConfig.DefaultWidget widget = new DefaultConfig.DefaultWidget();
                        widget.productId = productId;
                        widget.title = mamlImplInfo.getMamlTitle();
                        widget.mamlDownloadUrl = mamlImplInfo.getMamlDownloadUrl();
                        widget.versionCode = mamlImplInfo.getMamlVersion();
                        widget.mtzSizeInKb = mamlImplInfo.getMtzSizeInKb();
                        // 尺寸形如 "4x2"，解析失败时使用 4x2
                        boolean parsed = false;
                        // Example: "3x2" gives spans 3 and 2, while "4X2" (no lowercase x),
                        // "2x2x1" (three parts) and "3xb" fall back to 4x2. For "3xb", spanX is
                        // set to 3 before the second parse fails, and the reset below overwrites
                        // it.
                        if (!TextUtils.isEmpty(size) && size.contains("x")) {
                            String[] parts = size.split("x");
                            if (parts.length == 2) {
                                try {
                                    widget.spanX = Integer.parseInt(parts[0]);
                                    widget.spanY = Integer.parseInt(parts[1]);
                                    parsed = true;
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                        if (!parsed) {
                            widget.spanX = 4;
                            widget.spanY = 2;
                        }
                        // The widget is marked non-editable and reuses the title as its app name.
                        widget.isEditable = false;
                        widget.appName = widget.title;
                        Log.i("IxnoVanHandler",
                                "executeFetchWidgetFromServer: constructed DefaultWidget, productId=" + widget.productId
                                + ", title=" + widget.title + ", downloadUrl=" + widget.mamlDownloadUrl + ", version="
                                + widget.versionCode + ", size=" + widget.spanX + "x" + widget.spanY);
                        return widget;
                    }
                    Log.w("IxnoVanHandler", "executeFetchWidgetFromServer: no MAML info found for productId=" + productId);
                    return null;
                }
            }
            String message = "executeFetchWidgetFromServer: API failed, code=" + response.raw().code();
            boolean debug = AppLog2.DEBUG;
            Log.w("IxnoVanHandler", message);
            return null;
        } catch (Exception e) {
            String message = androidx.appfunctions.y_2.a("executeFetchWidgetFromServer: exception for productId=",
                    productId);
            boolean debug = AppLog2.DEBUG;
            Log.e("IxnoVanHandler", message, e);
            return null;
        }
    }
}
