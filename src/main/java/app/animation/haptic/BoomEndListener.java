package app.animation.haptic;

import android.view.View;

import com.miui.personalassistant.homepage.cell.view.ReportEventTask;

import miuix.animation.listener.TransitionListener;

/**
 * TransitionListener for boom — plays default haptic feedback and runs the given task when the boom begins.
 */
public final class BoomEndListener extends TransitionListener {
    public final View view;
    public final ReportEventTask endAction;

    public BoomEndListener(View view, ReportEventTask endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public final void onBegin(Object toTag) {
        super.onBegin(toTag);
        // Fires from BoomAnimatorListener.onAnimationStart, which BoomScaleUpdater triggers once
        // view progress reaches 0.7; a null endAction only skips the task.
        Haptics.getInstance().playDefault();
        if (endAction != null) {
            endAction.run();
        }
    }
}
