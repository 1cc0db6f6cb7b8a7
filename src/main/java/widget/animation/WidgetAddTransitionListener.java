/*
 * Receives per-frame updates of the add animation's "radius" value and passes them to the owning
 * animator. The value becomes progress, the layout is redrawn and the velocity drives applyScale.
 * On the final frame the listener clears the animator's running flag and item references, then
 * cleans its animations.
 */
package widget.animation;

import android.util.Log;

import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.Collection;

import app.track2.ScenarioRecognitionHelper;
import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class WidgetAddTransitionListener extends TransitionListener {

    /** 所属的添加动画 */
    public final WidgetAddAnimator animator;

    public WidgetAddTransitionListener(WidgetAddAnimator widgetAddAnimator) {
        this.animator = widgetAddAnimator;
    }

    @Override
    public final void onUpdate(Object obj, Collection<UpdateInfo> collection) {
        WidgetAddAnimator widgetAddAnimator = this.animator;
        // An empty update carries no frame data, so nothing changes.
        if (CommonUtils.isEmptyObject(collection)) {
            return;
        }
        try {
            // Only the first entry is read, since the run animates the single "radius" property.
            UpdateInfo updateInfo = collection.iterator().next();
            widgetAddAnimator.progress = (double) updateInfo.getFloatValue();
            boolean isCompleted = updateInfo.isCompleted;
            // 主动触发重绘
            widgetAddAnimator.cellLayout.invalidate();
            ScenarioRecognitionHelper.markFirstFrame(1400L);
            widgetAddAnimator.applyScale((float) updateInfo.velocity);
            // 动画结束时逻辑
            if (isCompleted) {
                widgetAddAnimator.animating = false;
                widgetAddAnimator.anchorItem = null;
                widgetAddAnimator.items = null;
                Folme.clean(widgetAddAnimator);
                ScenarioRecognitionHelper.endScenario(1400L);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. If an earlier step throws, the completion
            // cleanup is skipped for that frame.
            boolean isDebugEnabled = DebugLog.debugEnabled;
            Log.e("WidgetAddAnimator", "onUpdate error", e);
        }
    }
}
