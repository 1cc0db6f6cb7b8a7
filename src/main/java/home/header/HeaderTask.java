package home.header;

import app.track2.CommonTracker;

import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.PreferenceUtils;

/**
 * Posted by BaseHeaderManager.onClick before the picker opens: records the entry icon state, as
 * app.homeheader.PickerEntryRunnable does for the other header. Status 0 when there is no manager
 * or sign, 1 on a foldable device before the first picker visit, else 2 with the red point state.
 */
public final class HeaderTask implements Runnable {
    public final BaseHeaderManager header;
    public final int source;

    public HeaderTask(BaseHeaderManager header, int source) {
        this.header = header;
        this.source = source;
    }

    @Override
    public final void run() {
        if (source == 0) {
            CommonTracker.trackAssistantQuit("其他");
        }
        if (header.guideSignManager == null) {
            CommonTracker.trackIconStatus(source, null, false, 0, false);
            return;
        }
        if (DeviceUtil2.isFoldableDevice() && PreferenceUtils.prefs.getBoolean("first_enter_picker", true)) {
            CommonTracker.trackIconStatus(source, null, false, 1, false);
            return;
        }
        GuideSign guideSign = header.guideSignManager.guideSign;
        if (guideSign == null) {
            CommonTracker.trackIconStatus(source, null, false, 0, false);
            return;
        }
        boolean status = PreferenceUtils.prefs.getBoolean("head_home_red_point_status" + guideSign.id, true);
        CommonTracker.trackIconStatus(source, guideSign.iconId, status, 2, guideSign.iconType == 1);
    }
}
