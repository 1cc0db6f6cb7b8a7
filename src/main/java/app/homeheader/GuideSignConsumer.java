/*
 * Handles an Integer action sent to a GuideSignManager by swapping the motion view back to the
 * static entry icon and settling the red point. Action 2 only logs. Action 1 hides the red point
 * and drops the guide sign from storage and memory. Any other value shows the red point again
 * while the guide sign is unexpired.
 */
package app.homeheader;

import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.utils.DebugLog;

import prefs.DataStoreWriter;

public final class GuideSignConsumer implements Consumer {
    public final GuideSignManager manager;

    public GuideSignConsumer(GuideSignManager guideSignManager) {
        this.manager = guideSignManager;
    }

    @Override
    public final void accept(Object object) {
        Integer action = (Integer) object;
        if (action == 2) {
            Log.i("GuidSignManager", "undo guide sign");
            return;
        }

        GuideSignManager manager = this.manager;
        DebugLog.logDebug("GuidSignManager", "hideIcon1()");
        manager.entryMotionView.setVisibility(View.GONE);
        manager.showPickerEnterIcon2();
        manager.entryIcon.setVisibility(View.VISIBLE);

        if (action == 1) {
            // hideRedPoint must run before the guide sign is cleared, because it builds the per-id
            // flag key from manager.guideSign.
            manager.hideRedPoint();
            DataStoreWriter.putString("head_home_guide_sign", null);
            manager.guideSign = null;
        } else {
            GuideSign guideSign = manager.guideSign;
            if (guideSign != null && guideSign.isUnexpiredEvent()) {
                manager.showRedPoint();
            }
        }
    }
}
