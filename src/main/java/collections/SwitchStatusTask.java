/*
 * Records a switch being turned on or off. It uses a status event when useStatusEvent is set and a
 * click event otherwise, and the map carries only the on or off label.
 */
package collections;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

public final class SwitchStatusTask implements Runnable {
    public final boolean switchOn;
    public final boolean useStatusEvent;

    public SwitchStatusTask(boolean switchOn, boolean useStatusEvent) {
        this.switchOn = switchOn;
        this.useStatusEvent = useStatusEvent;
    }

    @Override
    public final void run() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("switch_status", this.switchOn ? "开" : "关");
        if (this.useStatusEvent) {
            AnalyticsTracker.track("status", "603.0.0.0.49181", hashMap);
        } else {
            AnalyticsTracker.trackClick("603.39.1.1.49182", hashMap);
        }
    }
}
