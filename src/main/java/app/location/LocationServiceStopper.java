/*
 * When run, builds an explicit intent for LocationForegroundService from the application instance
 * and asks the platform to stop that service.
 */
package app.location;

import android.content.Intent;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.location.LocationForegroundService;

// 停止定位前台服务
public final class LocationServiceStopper implements Runnable {

    @Override
    public final void run() {
        Intent intent = new Intent(PAApplication.instance, LocationForegroundService.class);

        PAApplication.instance.stopService(intent);
    }
}
