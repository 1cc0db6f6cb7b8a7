/*
 * A Folme listener that feeds each frame of WidgetAddAnimator's value animation back into the
 * animator. It copies the frame value into progress, redraws the cell layout and passes the frame
 * velocity to applyProgress. When the frame reports completion, it clears the animator's state,
 * cleans its Folme state and ends the 1400 scenario. Exceptions are caught and logged, so a
 * failing frame does not propagate into the animation framework.
 */
package app.widget.anim;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.Collection;

import app.track2.ScenarioRecognitionHelper;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class WidgetAddListener extends TransitionListener {
    public final WidgetAddAnimator widgetAnimator;

    public WidgetAddListener(WidgetAddAnimator widgetAddAnimator) {
        this.widgetAnimator = widgetAddAnimator;
    }

    @Override // miuix.animation.listener.TransitionListener
    public final void onUpdate(Object obj, Collection<UpdateInfo> collection) {
        WidgetAddAnimator widgetAddAnimator = this.widgetAnimator;
        if (MiscUtils.isEmptyObject(collection)) {
            return;
        }
        try {
            // Only the first update is read; the animator animates the single "radius" property.
            UpdateInfo next = collection.iterator().next();
            widgetAddAnimator.progress = next.getFloatValue();
            widgetAddAnimator.cellLayout.invalidate();
            ScenarioRecognitionHelper.markFirstFrame(1400L);
            widgetAddAnimator.applyProgress((float) next.velocity);
            // The reset comes after applyProgress, which iterates cells and reads focusedCell, so
            // the completing frame is still applied.
            if (next.isCompleted) {
                widgetAddAnimator.running = false;
                widgetAddAnimator.focusedCell = null;
                widgetAddAnimator.cells = null;
                Folme.clean(widgetAddAnimator);
                ScenarioRecognitionHelper.endScenario(1400L);
            }
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("WidgetAddAnimator", "onUpdate error", e);
        }
    }
}
