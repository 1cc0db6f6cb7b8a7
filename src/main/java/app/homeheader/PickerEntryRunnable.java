/*
 * Records the picker entry icon status for a GuideSignHeader; onClick posts it with source 0,
 * which also logs a quit event. The fourth tracking argument is 0 without a manager or guide sign,
 * 1 for a foldable device on first entry, and 2 when the guide sign id, red point flag and icon
 * type are reported.
 */
package app.homeheader;

import app.track2.CommonTracker;

import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.PreferenceUtils;

public final class PickerEntryRunnable implements Runnable {
    public final GuideSignHeader header;
    public final int source;

    public PickerEntryRunnable(GuideSignHeader guideSignHeader, int i) {
        this.header = guideSignHeader;
        this.source = i;
    }

    @Override
    public final void run() {
        GuideSignHeader guideSignHeader = this.header;

        int source = this.source;
        if (source == 0) {
            CommonTracker.trackAssistantQuit("其他");
        }

        if (guideSignHeader.guideSignManager == null) {
            CommonTracker.trackIconStatus(source, null, false, 0, false);
            return;
        }

        if (DeviceUtil2.isFoldableDevice() && PreferenceUtils.prefs.getBoolean("first_enter_picker", true)) {
            CommonTracker.trackIconStatus(source, null, false, 1, false);
            return;
        }

        GuideSign guideSign = guideSignHeader.guideSignManager.guideSign;
        if (guideSign == null) {
            CommonTracker.trackIconStatus(source, null, false, 0, false);
            return;
        }
        String redPointKey = "head_home_red_point_status" + guideSign.id;
        boolean status = PreferenceUtils.prefs.getBoolean(redPointKey, true);
        // The red point flag defaults to true, and the last argument is true only for iconType 1.
        CommonTracker.trackIconStatus(source, guideSign.iconId, status, 2, guideSign.iconType == 1);
    }
}
