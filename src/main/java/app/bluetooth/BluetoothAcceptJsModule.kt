/*
 * Exposes Bluetooth actions to JavaScript through a JsBridgeProxy module. The associate,
 * disassociate and list methods forward to one content provider with ContentResolver.call, using
 * the provider method name to select the action, and treat an integer "code" of 0 in the returned
 * Bundle as success. openBluetoothSettingPage instead launches the system Bluetooth settings
 * screen. Every method catches its own exceptions and logs them, returning false or an empty
 * string rather than throwing, and the only shared state is the log tag.
 */
package app.bluetooth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge
import com.miui.personalassistant.utils.AppLogger
import app.jsbridge.JsBridgeProxy
import app.jsbridge.JsCallback
import logging.AiRecoLog

class BluetoothAcceptJsModule : JsBridgeProxy.ProxyModule() {
    @JvmField
    val tag = "BluetoothAcceptJsModule"

    override fun getModuleName(): String {
        return "xiaoai_bluetooth"
    }

    @JsAcceptBridge
    fun associateBluetooth(channel: JsCallback): Boolean {
        // Starts false, so an empty address, a null result Bundle, a non-zero code or any
        // exception all end in false.
        var result = false
        val logDebug = AppLogger.DEBUG
        Log.i(tag, "associateBluetooth")
        try {
            // A failure to parse the callback data is caught below and yields false.
            val bluetoothBean = channel.data.toJsonObject()
            val address = bluetoothBean.optString("address")
            Log.i(tag, "associateBluetooth address=$address")
            // TextUtils.isEmpty treats both null and "" as empty, so the provider is never called
            // without an address.
            if (!TextUtils.isEmpty(address)) {
                // 创建 Bundle 来传递参数
                val params = Bundle().apply {
                    putString("key_param_bluetooth_address", address)
                }
                // An unknown authority makes ContentResolver.call throw, which the catch turns
                // into false; a provider that answers with null is handled by the check below.
                val resultBundle = PAApplication.instance.contentResolver.call(
                    "com.xiaomi.zalneza.intention.AssistantContentProvider", "associateBluetooth", null, params
                )
                if (resultBundle != null) {
                    val code = resultBundle.getInt("code")
                    // Only code 0 counts as success; any other value, such as 1 or -1, leaves
                    // result false.
                    if (code == 0) {
                        result = true
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "associateBluetooth error=" + e.message)
        }
        return result
    }

    @JsAcceptBridge
    fun disassociateBluetooth(channel: JsCallback): Boolean {
        // Follows the same steps as associateBluetooth and differs only in the provider method
        // name it passes.
        var result = false
        val logDebug = AppLogger.DEBUG
        Log.i(tag, "disassociateBluetooth")
        try {
            val bluetoothBean = channel.data.toJsonObject()
            val address = bluetoothBean.optString("address")
            Log.i(tag, "disassociateBluetooth address=$address")
            if (!TextUtils.isEmpty(address)) {
                // 创建 Bundle 来传递参数
                val params = Bundle().apply {
                    putString("key_param_bluetooth_address", address)
                }
                val resultBundle = PAApplication.instance.contentResolver.call(
                    "com.xiaomi.zalneza.intention.AssistantContentProvider", "disassociateBluetooth", null, params
                )
                if (resultBundle != null) {
                    val code = resultBundle.getInt("code")
                    if (code == 0) {
                        result = true
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "disassociateBluetooth error=" + e.message)
        }
        return result
    }

    @JsAcceptBridge
    fun getBluetoothList(): String {
        // Empty string is the failure value: it is returned for a null Bundle, a non-zero code, a
        // missing "data" entry or an exception.
        var result = ""
        val logDebug = AppLogger.DEBUG
        Log.i(tag, "getBluetoothList")
        try {
            val resultBundle = PAApplication.instance.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider", "getBluetoothList", null, null
            )
            if (resultBundle != null) {
                val code = resultBundle.getInt("code")
                val message = resultBundle.getString("message")
                if (code == 0) {
                    // The provider's "data" string goes back to the caller unchanged, with no
                    // parsing here.
                    val data = resultBundle.getString("data")
                    result = data ?: ""
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "getBluetoothList error=" + e.message)
        }
        return result
    }

    @JsAcceptBridge
    fun openBluetoothSettingPage(): Boolean {
        // Starts true because only an exception from startActivity marks failure.
        var result = true
        val logDebug = AppLogger.DEBUG
        Log.i(tag, "openBluetoothSettingPage")
        val context: Context = PAApplication.instance
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            // The context is the application object, not an Activity, and starting an activity
            // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {

            result = false
            AiRecoLog.log("startBluetoothSettingPage error=", e.message, "ZalneZa_Utils")
        }
        return result
    }
}
