package app.picker.track2;

import com.miui.personalassistant.picker.business.detail.track.PickerDetailTrackCenter;

/**
 * Runnable wrapper so the open-error tracking call can be handed over as a task.
 */
public final class PickerDetailTrackOpenErrorTask implements Runnable {
    @Override
    public final void run() {
        PickerDetailTrackCenter.runTrackOpenErrorTask();
    }
}
