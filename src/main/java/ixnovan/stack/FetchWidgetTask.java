/*
 * Queries the picker detail API synchronously for one productId and size and turns the first
 * response item that has MAML info into a DefaultWidget. It returns null when the service is
 * unavailable, the response fails, no item has MAML info, or any exception occurs, and each of
 * these cases is logged. The size string also supplies the widget's span: "WxH" gives spanX W and
 * spanY H, and a missing or unparseable size falls back to 4x2. The network call blocks, so call()
 * is meant to run on a worker thread.
 */
package ixnovan.stack;

import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParamInfo;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml;
import com.miui.personalassistant.utils.DebugLog;

import java.util.List;
import java.util.concurrent.Callable;

import network.ServiceLocator;
import picker.PickerRecommendService;
import retrofit2.Response;

/**
 * 接口拉取单个小部件数据
 */
public final class FetchWidgetTask implements Callable<DefaultConfig.DefaultWidget> {
    public final IxnoVanHandler handler;
    public final String productId;
    public final String size;

    public FetchWidgetTask(IxnoVanHandler handler, String productId, String size) {
        this.handler = handler;
        this.productId = productId;
        this.size = size;
    }

    @Override
    public final DefaultConfig.DefaultWidget call() {
        String productId = this.productId;
        String size = this.size;
        IxnoVanHandler handler = this.handler;
        DefaultConfig.DefaultWidget result = null;
        try {
            // A null or empty size is sent to the server as "4x2", which matches the span default
            // applied further down.
            String sizeStr = (!TextUtils.isEmpty(size)) ? size : "4x2";
            // productId and sizeStr are the only per-call values in this query; all the other
            // positional arguments are fixed.
            PickerDetailQueryParamInfo info = new PickerDetailQueryParamInfo(
                    6,
                    "",
                    null,
                    0,
                    0,
                    "",
                    productId,
                    sizeStr,
                    "",
                    false,
                    0,
                    null);
            // The service is looked up through ServiceLocator with the handler's context on every
            // call. A null service is logged and the method ends with null, without a request.
            PickerDetailQueryParam param = new PickerDetailQueryParam(3, info, null, false);
            PickerRecommendService requestService =
                    ServiceLocator.from(handler.context).get(PickerRecommendService.class);
            if (requestService == null) {
                boolean debug = DebugLog.sDebug;
                Log.w(
                        "IxnoVanHandler",
                        "executeFetchWidgetFromServer: failed to create PickerRequestService");
                result = null;
            } else {
                // Retrofit's execute() performs the request on the current thread and can throw
                // IOException, which the outer catch turns into a null result.
                Response ret = requestService.queryPickerDetail(param).execute();
                // The list is read only when ret.isSuccessful() holds and ret.body() is non-null. Otherwise
                // ret.code() is logged.
                if (!ret.isSuccessful() || ret.body() == null) {
                    boolean debug = DebugLog.sDebug;
                    Log.w("IxnoVanHandler", "executeFetchWidgetFromServer: API failed, code=" + ret.code());
                    result = null;
                } else {
                    // The raw body is cast to the expected list type. A body of another type
                    // throws here and also ends as null through the catch.
                    List<PickerDetailResponse> dataInfo = (List<PickerDetailResponse>) ret.body();
                    boolean debug = DebugLog.sDebug;
                    Log.i("IxnoVanHandler", "executeFetchWidgetFromServer: API returned " + dataInfo.size() + " items for productId=" + productId);
                    // The first item with non-null MAML info wins and its widget is returned at
                    // once. Items without MAML info are skipped, and any items after the winner
                    // are ignored.
                    for (PickerDetailResponse data : dataInfo) {
                        PickerDetailResponseMaml mamlInfo = data.getMamlImplInfo();
                        if (mamlInfo == null) {
                            continue;
                        }
                        DefaultConfig.DefaultWidget widget = new DefaultConfig.DefaultWidget();
                        widget.productId = productId;
                        widget.title = mamlInfo.getMamlTitle();
                        widget.mamlDownloadUrl = mamlInfo.getMamlDownloadUrl();
                        widget.versionCode = mamlInfo.getMamlVersion();
                        widget.mtzSizeInKb = mamlInfo.getMtzSizeInKb();
                        // The span is parsed from the original size, not from sizeStr. For
                        // example, "2x2" gives 2 by 2, "4X2" has no lowercase x and becomes 4 by
                        // 2, "4x2x1" splits into three parts and becomes 4 by 2, and "ax2" throws
                        // NumberFormatException and also becomes 4 by 2.
                        if (!TextUtils.isEmpty(size) && size.contains("x")) {
                            String[] parts = size.split("x");
                            if (parts.length == 2) {
                                try {
                                    widget.spanX = Integer.parseInt(parts[0]);
                                    widget.spanY = Integer.parseInt(parts[1]);
                                } catch (NumberFormatException e) {
                                    widget.spanX = 4;
                                    widget.spanY = 2;
                                }
                            } else {
                                widget.spanX = 4;
                                widget.spanY = 2;
                            }
                        } else {
                            widget.spanX = 4;
                            widget.spanY = 2;
                        }
                        // Fetched widgets are always marked non-editable, and appName simply
                        // copies the MAML title.
                        widget.isEditable = false;
                        widget.appName = widget.title;
                        Log.i("IxnoVanHandler", "executeFetchWidgetFromServer: constructed DefaultWidget, productId=" + widget.productId + ", title=" + widget.title + ", downloadUrl=" + widget.mamlDownloadUrl + ", version=" + widget.versionCode + ", size=" + widget.spanX + "x" + widget.spanY);
                        return widget;
                    }
                    // Reached only when every item lacked MAML info, including an empty list.
                    Log.w("IxnoVanHandler", "executeFetchWidgetFromServer: no MAML info found for productId=" + productId);
                    result = null;
                }
            }
        } catch (Exception e) {
            String errMsg = androidx.appfunctions.y_2.a("executeFetchWidgetFromServer: exception for productId=", productId);
            boolean debug = DebugLog.sDebug;
            Log.e("IxnoVanHandler", errMsg, e);
        }
        // result is never assigned a widget, because success returns early, so this line only ever
        // returns null.
        return result;
    }
}
