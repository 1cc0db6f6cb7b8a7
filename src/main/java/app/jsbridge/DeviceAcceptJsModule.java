/*
 * Answers device queries from web pages through a bridge named "xiaoai_device": the device code
 * name, a fixed "phone" type, a fixed non-pad flag and the current night-mode state.
 */
package app.jsbridge;

import android.os.Build;

import androidx.annotation.NonNull;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

import jsbridge.JsBridgeProxy;

public class DeviceAcceptJsModule extends JsBridgeProxy.JsMethodInvoker {

    @Override
    @NonNull
    public final String getBridgeName() {
        return "xiaoai_device";
    }

    @JsAcceptBridge
    public String getDeviceProduct() {
        return Build.DEVICE;
    }

    @JsAcceptBridge
    public String getDeviceType() {
        AppLog.info("DeviceAcceptJsModule", "phone");
        return "phone";
    }

    @JsAcceptBridge
    public int isDarkMode() {
        // The night bits of the application's current uiMode are masked out and compared, and the
        // answer is sent as 1 or 0 instead of a boolean.
        return (PAApplication.instance.getResources().getConfiguration().uiMode & 48) != 32 ? 0 : 1;
    }

    @JsAcceptBridge
    public boolean isPad() {
        return false;
    }

}
