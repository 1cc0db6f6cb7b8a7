/*
 * Reacts to a Boolean change event on behalf of GartaRioChangeAutoExitHelper. Once the helper is
 * marked registered, each event is logged under an isFolded label and finishes the activity the
 * helper references, if one is still there. Events arriving while the helper is not registered are
 * only logged as the first change and close nothing.
 */
package app.fold;

import android.util.Log;

import ai.assistant.LogStringUtils;
import com.miui.personalassistant.picker.util.fold.GartaRioChangeAutoExitHelper;
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity;
import com.miui.personalassistant.utils.DebugLog;

import java.util.function.Consumer;

import miuix.appcompat.app.AppCompatActivity;

public final class GartaRioChangeConsumer implements Consumer {
    public final GartaRioChangeAutoExitHelper helper;

    public GartaRioChangeConsumer(GartaRioChangeAutoExitHelper gartaRioChangeAutoExitHelper) {
        this.helper = gartaRioChangeAutoExitHelper;
    }

    @Override
    public final void accept(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        GartaRioChangeAutoExitHelper gartaRioChangeAutoExitHelper = this.helper;
        if (gartaRioChangeAutoExitHelper.registered) {
            String concatWithFlag = LogStringUtils.concatWithFlag("onGartaRioChanged: isFolded = ", booleanValue);
            boolean isDebug = DebugLog.DEBUG;
            Log.i("GartaRioChangeAutoExitHelper", concatWithFlag);
            // activityRef.get() can return null once the activity is gone, and then nothing is
            // finished.
            AppCompatActivity activity = (WidgetPreviewMVVMActivity<?>) gartaRioChangeAutoExitHelper.activityRef.get();
            if (activity != null) {
                activity.realFinish();
                return;
            }
            return;
        }
        String message = LogStringUtils.concatWithFlag("firstGartaRioChanged: isFolded = ", booleanValue);
        boolean isDebug = DebugLog.DEBUG;
        Log.i("GartaRioChangeAutoExitHelper", message);
    }
}
