/*
 * Builds the count-limit config request. onCreateParams reads the device level and wraps it in
 * AddLimitParams, then onCreateRequest turns those params into a Retrofit call to
 * PickerApi.fetchConfig.
 */
package app.picker.request

import android.content.Context
import android.util.Log
import com.miui.personalassistant.picker.repository.base.BasicRequest
import com.miui.personalassistant.picker.repository.params.AddLimitParams
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.utils.DeviceUtils2
import picker.api.PickerApi
import retrofit2.Call

class AddLimitRequest(context: Context?) : BasicRequest<AddLimitParams, PickerApi, CountLimitResponse>(context) {

    companion object {
        val TAG = AddLimitRequest::class.simpleName
    }

    override fun onCreateParams(): AddLimitParams? {
        val deviceLevel = DeviceUtils2.getDeviceLevel()
        Log.i(TAG, "device level: $deviceLevel")
        return AddLimitParams.create(deviceLevel)
    }

    override fun onCreateRequest(params: AddLimitParams?): Call<CountLimitResponse>? {
        // The safe cast gives null for a null or differently typed value, and in that case no call
        // is built.
        val addLimitParams = params as AddLimitParams? ?: return null
        return (service as PickerApi).fetchConfig(addLimitParams)
    }
}
