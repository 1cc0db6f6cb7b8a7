/*
 * Reports a switch state using one label for on and one for off. When statusEvent is true it is
 * sent as a status event, and otherwise as a click, each under its own event id; no widget
 * parameters are added.
 */
package stock.report;

import app.track2.TrackReporter;

import java.util.HashMap;

public final class SwitchStatusTask implements Runnable {
    public final boolean switchOn;
    public final boolean statusEvent;

    public SwitchStatusTask(boolean switchOn, boolean statusEvent) {
        this.switchOn = switchOn;
        this.statusEvent = statusEvent;
    }

    @Override
    public final void run() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("switch_status", this.switchOn ? "开" : "关");
        if (this.statusEvent) {
            TrackReporter.trackEvent("status", "603.0.0.0.49181", hashMap);
        } else {
            TrackReporter.trackClick("603.39.1.1.49182", hashMap);
        }
    }
}
