/*
 * Reports fixed device facts to page script: a phone form factor, the build's device name, and
 * whether the app's current configuration is in night mode.
 */
package app.jsbridge.modules;

import android.os.Build;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeProxy;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

public class DeviceJsModule extends JsBridgeProxy.ProxyModule {
    @Override
    @NonNull
    public final String getModuleName() {
        return "xiaoai_device";
    }

    @JsAcceptBridge
    public boolean isPad() {
        return false;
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
        // 48 masks the night bits of uiMode and 32 means night is on. The result is 1 for dark and
        // 0 for light or undefined.
        return (PAApplication.instance.getResources().getConfiguration().uiMode & 48) == 32 ? 1 : 0;
    }
}
