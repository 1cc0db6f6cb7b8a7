/*
 * Runnable that records a successful detail-page open with PickerTracker.
 */
package app.picker.track2;

import picker.tracker.PickerTracker;

public final class PickerDetailTrackOpenSuccessTask implements Runnable {
    @Override
    public final void run() {
        PickerTracker.INSTANCE.trackDetailPageOpen(true);
    }
}
