/*
 * Builds the request that uploads compressed installed-app info through PickerApi.syncAppInfo.
 * onCreateParams fills action type 0 and the compressed string, then returns null when the params
 * report themselves empty. onCreateRequest maps null params to a null call, so an empty payload is
 * never sent.
 */
package app.picker.request;

import android.content.Context;

import com.miui.personalassistant.picker.repository.base.BasicRequest;
import com.miui.personalassistant.picker.repository.params.PickerAsyncParams;
import com.miui.personalassistant.picker.repository.response.UploadResponse;
import com.miui.personalassistant.utils.AppInfoCompressor;

import picker.api.PickerApi;
import retrofit2.Call;

public final class PickerAsyncRequest extends BasicRequest<PickerAsyncParams, PickerApi, UploadResponse> {
    public PickerAsyncRequest(Context context) {
        super(context);
    }

    @Override
    public final PickerAsyncParams onCreateParams() {
        PickerAsyncParams pickerAsyncParams = new PickerAsyncParams();
        pickerAsyncParams.info = new PickerAsyncParams.Info();
        pickerAsyncParams.info.actionType = 0;
        pickerAsyncParams.info.appInfosCompressedStr = AppInfoCompressor.getCompressedAppInfos();
        pickerAsyncParams.info.isCompressed = true;
        // The check runs after every field is filled, so it judges the finished payload.
        if (pickerAsyncParams.isEmpty()) {
            return null;
        }
        return pickerAsyncParams;
    }

    @Override
    public final Call<UploadResponse> onCreateRequest(PickerAsyncParams obj) {
        PickerAsyncParams pickerAsyncParams = obj;
        if (pickerAsyncParams == null) {
            return null;
        }
        return getService().syncAppInfo(pickerAsyncParams);
    }
}
