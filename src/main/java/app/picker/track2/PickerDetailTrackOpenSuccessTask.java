package app.picker.track2;

import com.miui.personalassistant.picker.business.detail.track.PickerDetailTrackCenter;

/**
 * Runnable wrapper so the open-success tracking call can be handed over as a task.
 */
public final class PickerDetailTrackOpenSuccessTask implements Runnable {
    @Override
    public final void run() {
        PickerDetailTrackCenter.runTrackOpenSuccessTask();
    }
}
