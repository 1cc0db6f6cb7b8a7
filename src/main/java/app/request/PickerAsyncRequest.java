/*
 * Builds the request that uploads the compressed app info list: onCreateParams fills an
 * action-type-0 payload flagged as compressed, and onCreateRequest turns those params into the
 * syncAppInfo call on the service.
 */
package app.request;

import android.content.Context;

import picker.api.PickerApi;
import com.miui.personalassistant.picker.repository.base.BasicRequest;
import com.miui.personalassistant.picker.repository.params.PickerAsyncParams;
import com.miui.personalassistant.picker.repository.response.UploadResponse;
import com.miui.personalassistant.utils.AppInfoCompressor;
import retrofit2.Call;

public final class PickerAsyncRequest extends BasicRequest<PickerAsyncParams, PickerApi, UploadResponse> {
    @Override
    public final PickerAsyncParams onCreateParams() {
        final PickerAsyncParams params = new PickerAsyncParams();
        params.info = new PickerAsyncParams.Info();
        params.info.actionType = 0;
        params.info.appInfosCompressedStr = AppInfoCompressor.compressAppInfos();
        params.info.isCompressed = true;
        // Null stands for nothing to send when the params report themselves empty.
        return params.isEmpty() ? null : params;
    }

    @Override
    public final Call<UploadResponse> onCreateRequest(final PickerAsyncParams params) {
        final PickerAsyncParams asyncParams = params;
        // Null params produce no call rather than a request with an empty body.
        if (asyncParams == null) {
            return null;
        }
        return getService().syncAppInfo(asyncParams);
    }

    public PickerAsyncRequest(Context context) {
        super(context);
    }
}
