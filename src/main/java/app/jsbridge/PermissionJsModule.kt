/*
 * Exposes permission queries to a web page under the bridge name "xiaoai_permission": one method
 * reads a "permissions" JSON array from the JS callback and asks AppMsgBridge whether every listed
 * permission is granted, the other reads a secure system setting through the hosting activity's
 * content resolver.
 */
package app.jsbridge

import android.provider.Settings
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.web.AiWebActivity
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge
import com.miui.personalassistant.utils.AppLog
import jsbridge.JsBridgeProxy
import jsbridge.JsCallback

class PermissionJsModule(private val activity: AiWebActivity) : JsBridgeProxy.JsMethodInvoker() {

    override fun getBridgeName(): String {
        return "xiaoai_permission"
    }

    @JsAcceptBridge
    fun checkPermissions(jsCallback: JsCallback?): Boolean {
        return try {
            val jsonObject = jsCallback!!.data.jsonObject
            AppLog.error(
                TAG,
                "checkPermissions: " + JsonHelper.GSON.toJson(jsonObject)
            )
            // A missing or non-array "permissions" key makes optJSONArray return null, so the !!
            // throws; the catch below reports it to the page and returns false.
            val permissionArray = jsonObject.optJSONArray("permissions")!!
            val permissionList = arrayOfNulls<String>(permissionArray.length())
            for (i in permissionList.indices) {
                // Entries are stringified whatever their JSON type, so a number 5 becomes "5".
                permissionList[i] = permissionArray.get(i).toString()
                AppLog.error(
                    TAG,
                    "checkPermissions permission : " + permissionList[i]
                )
            }
            AppMsgBridge.hasAllPermissions(*permissionList)
        } catch (e: java.lang.Exception) {
            // Every failure is reported both to the page via onException and to the native caller
            // as false.
            jsCallback!!.onException(e)
            AppLog.error(TAG, "checkPermission exception ${e.message}")
            false
        }
    }

    @JsAcceptBridge
    fun checkStealthPermissionStatus(): Boolean {
        // True only when the setting equals exactly 1; an absent setting reads as the default 0
        // and any other value also gives false.
        return Settings.Secure.getInt(
            activity.contentResolver,
            "key_invisible_mode_state",
            0
        ) == 1
    }

    companion object {
        private const val TAG = "PermissionJsModule"
    }
}
