/*
 * Lets web pages ask for location through a bridge named "xiaoai_location". Both methods first
 * check whether the system location service has either the GPS or the network provider enabled.
 * getLocation answers at once with an error when neither is on; otherwise it hands the channel to
 * a background task. getLocationServiceState only returns that check as a boolean.
 */
package app.jsbridge;

import android.location.LocationManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.miui.maml.elements.video.e_2;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.MainHandler;

import jsbridge.JsCallback;
import jsbridge.JsModule;
import app.task2.TaskBase;

public final class LocationAcceptJsModule implements JsModule {

    @Override
    @NonNull
    public final String getBridgeName() {
        return "xiaoai_location";
    }

    @JsAcceptBridge
    public void getLocation(final JsCallback channel) {
        final LocationManager locationManager;
        locationManager = (LocationManager) PAApplication.instance.getSystemService("location");
        boolean gpsProviderEnable = locationManager.isProviderEnabled("gps");
        boolean networkProviderEnable = locationManager.isProviderEnabled("network");
        if (!gpsProviderEnable && !networkProviderEnable) {
            // Error code -100 is sent back through the channel, and no task is started.
            channel.onError(-100, "\u672a\u6253\u5f00\u5b9a\u4f4d\u6743\u9650");
            return;
        }

        // The channel goes into the task, so the task delivers the result to the page; this method
        // returns before any location is known.
        e_2 locationTask = new e_2(channel, 2);
        Handler mainHandler = MainHandler.handler;
        TaskBase.execute(locationTask);
    }

    @JsAcceptBridge
    public boolean getLocationServiceState() {
        LocationManager locationManager = (LocationManager) PAApplication.instance.getSystemService("location");
        boolean gpsProviderEnable = locationManager.isProviderEnabled("gps");
        boolean networkProviderEnable = locationManager.isProviderEnabled("network");
        // True when at least one of the two providers is enabled.
        if (!gpsProviderEnable && !networkProviderEnable) {
            return false;
        }
        return true;
    }

}
