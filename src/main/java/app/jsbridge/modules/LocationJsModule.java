/*
 * Lets page script check whether location can be obtained and request a location fix. Both calls
 * treat location as available when either the GPS or the network provider is enabled. A request is
 * handed, together with its callback, to a RefreshWidgetTask on the task scheduler. When location
 * is disabled, the request is answered at once with an error code.
 */
package app.jsbridge.modules;

import android.location.LocationManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeModule;
import app.jsbridge.JsCallback;
import app.task2.TaskScheduler;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetTask;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.MainThreadHandler;

public final class LocationJsModule implements JsBridgeModule {
    @Override
    @NonNull
    public final String getModuleName() {
        return "xiaoai_location";
    }

    @JsAcceptBridge
    public boolean getLocationServiceState() {
        LocationManager locationManager = (LocationManager) PAApplication.instance.getSystemService("location");
        boolean isProviderEnabled = locationManager.isProviderEnabled("gps");
        boolean isProviderEnabled2 = locationManager.isProviderEnabled("network");
        if (isProviderEnabled || isProviderEnabled2) {
            return true;
        }
        return false;
    }

    @JsAcceptBridge
    public void getLocation(JsCallback channel) {
        LocationManager locationManager = (LocationManager) PAApplication.instance.getSystemService("location");
        boolean isProviderEnabled = locationManager.isProviderEnabled("gps");
        boolean isProviderEnabled2 = locationManager.isProviderEnabled("network");
        if (isProviderEnabled || isProviderEnabled2) {
            // The callback travels with the task, so the page's answer comes from the task and not
            // from this method's return.
            RefreshWidgetTask task = new RefreshWidgetTask(channel, 1);
            Handler handler = MainThreadHandler.handler;
            TaskScheduler.execute(task);
        } else {
            // Error -100 carries a message saying location is not turned on. The page gets it
            // immediately and no task is scheduled.
            channel.callbackErrorCode(-100, "未打开定位权限");
        }
    }
}
