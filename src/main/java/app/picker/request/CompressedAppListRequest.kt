/*
 * Uploads a compressed list of installed-app details. The caller sets requestType and
 * appPackageNames first. onCreateParams maps the type to an action code and packs the compressed
 * JSON into PickerAsyncParams, and onCreateRequest sends them through PickerApi.syncAppInfo. An
 * unknown type or empty params stop the request with null.
 */
package app.picker.request

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.picker.repository.base.BasicRequest
import com.miui.personalassistant.picker.repository.params.PickerAsyncParams
import com.miui.personalassistant.picker.repository.response.UploadResponse
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.utils.CompressUtil
import com.miui.personalassistant.utils.GsonUtil
import com.miui.personalassistant.utils.UploadAppInfo
import picker.api.PickerApi
import retrofit2.Call

class CompressedAppListRequest(context: Context?) : BasicRequest<PickerAsyncParams, PickerApi, UploadResponse>(context) {

    /**
     * Only 1, 2 and 3 lead to a request; any other value, including the default 0, makes
     * onCreateParams return null.
     */
    var requestType = 0
    var appPackageNames: ArrayList<String>? = null

    override fun onCreateRequest(params: PickerAsyncParams?): Call<UploadResponse>? {
        val asyncParams = params as PickerAsyncParams? ?: return null
        return (service as PickerApi).syncAppInfo(asyncParams)
    }

    override fun onCreateParams(): PickerAsyncParams? {
        // Types 2 and 3 swap codes: type 2 sends action 3, type 3 sends action 2, and type 1 sends
        // 1.
        val actionType: Int = when (this.requestType) {
            1 -> 1
            2 -> 3
            3 -> 2
            else -> -1
        }
        if (actionType == -1) {
            return null
        }

        return PickerAsyncParams().apply {
            info = PickerAsyncParams.Info().apply {
                this.actionType = actionType
                this.appInfosCompressedStr = compress()
                isCompressed = true
            }
            // When isEmpty is true here, the return leaves onCreateParams itself with null, not
            // only the apply block, so the built params are dropped.
            if (isEmpty) {
                return null
            }
        }
    }

    /**
     * Builds one UploadAppInfo for each package that has a non-empty name and readable app info,
     * serializes the list with Gson, then compresses it. A missing context, a missing package
     * list, an empty JSON string or a compression exception each give an empty string. An empty
     * package list still serializes to "[]" and gets compressed.
     */
    private fun compress(): String {
        context?.let { ctx ->
            appPackageNames?.let { packageNames ->
                val uploadAppInfoList = ArrayList<UploadAppInfo>()
                for (packageName in packageNames) {
                    if (TextUtils.isEmpty(packageName)) {
                        continue
                    }
                    // Packages whose info can't be read are skipped, so the upload can hold fewer
                    // entries than appPackageNames.
                    val appInfo = PickerAppUtils.getAppInfo(ctx.packageManager, packageName, true)
                            ?: continue
                    appInfo.apply {
                        uploadAppInfoList.add(UploadAppInfo(this.packageName, versionCode.toLong(), firstInstallTime))
                    }
                }
                val appInfosJson = GsonUtil.gson.toJson(uploadAppInfoList)
                return if (TextUtils.isEmpty(appInfosJson))  "" else try {
                    CompressUtil.compress(appInfosJson)
                } catch (e: Exception) {
                    Log.e("CompressedAppListHelper", "compressInternal:${e.message}", e)
                    ""
                }
            }
        }
        return ""
    }
}
