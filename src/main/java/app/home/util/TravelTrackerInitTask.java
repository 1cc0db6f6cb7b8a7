/*
 * A Runnable that installs a new tracker in TravelTrackerHolder's static slot unless one is
 * already set, in which case it returns without creating anything. The check and the assignment
 * each lock on the holder instance, as separate steps. Any exception is caught and logged, so the
 * task never throws to whatever runs it.
 */
package app.home.util;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.setting.ui.WeatherReminderIntentBuilder;
import com.miui.personalassistant.travelservice.util.TravelTrackerHolder;
import com.miui.personalassistant.utils.AppLog2;
import com.xiaomi.onetrack.OneTrack;

import app.track2.TravelTrackUtils;

public final class TravelTrackerInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        PAApplication application = PAApplication.instance;
        try {
            TravelTrackerHolder travelTrackerHolder = TravelTrackerHolder.INSTANCE;
            boolean hasTracker;
            synchronized (travelTrackerHolder) {
                // Reading under the holder's lock makes a tracker assigned on another thread
                // visible here.
                hasTracker = TravelTrackerHolder.tracker != null;
            }
            if (hasTracker) {
                return;
            }
            OneTrack oneTrack = TravelTrackUtils.oneTrack;
            WeatherReminderIntentBuilder tracker = new WeatherReminderIntentBuilder();
            synchronized (travelTrackerHolder) {
                TravelTrackerHolder.tracker = tracker;
            }
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("PAApplication", "initTravelTracker: ", e);
        }
    }
}
