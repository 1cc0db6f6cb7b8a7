/*
 * Exposes permission checks to web pages under the name from getModuleName. checkPermissions reads
 * a permissions array from the JS call data and asks AppMsgBridge whether all of them are granted.
 * checkStealthPermissionStatus reads a secure setting through the hosting activity's
 * ContentResolver.
 */
package app.jsbridge.modules

import android.provider.Settings
import app.jsbridge.JsBridgeProxy
import app.jsbridge.JsCallback
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.web.AiWebActivity
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge
import com.miui.personalassistant.utils.AppLog

class PermissionJsModule(private val activity: AiWebActivity) : JsBridgeProxy.ProxyModule() {
    companion object {
        private const val TAG = "PermissionJsModule"
    }

    override fun getModuleName(): String {
        return "xiaoai_permission"
    }

    /**
     * webview调用鉴权方法 checkPermissions
     */
    @JsAcceptBridge
    fun checkPermissions(callback: JsCallback): Boolean {
        // optJSONArray gives null when the key is absent, so length() then throws. The catch path
        // passes that exception to the callback and returns false.
        return try {
            val data = callback.data.toJsonObject()
            AppLog.error(
                TAG,
                "checkPermissions: ${JsonUtils.GSON.toJson(data)}"
            )
            val permissions = data.optJSONArray("permissions")
            // Each JSON element is copied as a string so the array can be spread into the vararg
            // call.
            val arr = Array(permissions.length()) { "" }
            for (i in arr.indices) {
                arr[i] = permissions[i].toString()
                AppLog.error(
                    TAG,
                    "checkPermissions permission : ${arr[i]}"
                )
            }
            AppMsgBridge.hasAllPermissions(*arr)
        } catch (e: Exception) {
            callback.callbackException(e)
            AppLog.error(
                TAG,
                "checkPermission exception ${e.message}"
            )
            false
        }
    }

    //检查隐身模式是否开启
    @JsAcceptBridge
    fun checkStealthPermissionStatus(): Boolean {
        // Returns true only when the stored value is exactly 1. A missing setting falls back to 0
        // and reads as off.
        if (Settings.Secure.getInt(
                activity.contentResolver,
                "key_invisible_mode_state",
                0
            ) == 1
        ) {
            return true
        }
        return false
    }
}
