/*
 * Keeps at most one card animation running. Starting a different type ends the current one first;
 * the same type is rejected. A state listener clears the current task when its onEnd arrives, so a
 * finished or ended animation frees the slot.
 */
package com.miui.home.launcher.assistant.ui.widget.animation;

import com.miui.personalassistant.config.PALog;

public class SingleAnimController extends IAnimController {

    private static final String TAG = "SingleAnimController";

    private ICardAnimation mRunningTask;

    @Override
    public boolean start(ICardAnimation anim) {
        if (anim == null) {
            return false;
        }
        // A request with the same type as the running task is ignored, and the running task keeps
        // going.
        if (mRunningTask != null && mRunningTask.getType() == anim.getType()) {
            PALog.d(getLogTag(), "start: task is same as the running task");
            return false;
        }
        if (mRunningTask != null) {
            // Ending the old task delivers its onEnd, which clears mRunningTask before the new one
            // is assigned.
            mRunningTask.end();
        }
        mRunningTask = anim;
        mRunningTask.addStateListener(mStateListener);
        boolean startResult = mRunningTask.start();
        // end() delivers onEnd once and clears the slot, and the explicit null covers the case
        // where onEnd had already been sent.
        if (!startResult) {
            PALog.w(TAG, TAG + ": start failed, so end directly");
            mRunningTask.end();
            mRunningTask = null;
        }
        return startResult;
    }

    @Override
    public void end() {
        // The slot is cleared by the listener when this end() delivers onEnd.
        if (mRunningTask != null) {
            mRunningTask.end();
        }
    }

    private ICardAnimation.StateListener mStateListener = new ICardAnimation.StateListener() {
        @Override
        public void onStart(ICardAnimation anim) {
            PALog.d(TAG, "animation onStart: type " + anim.getType() + ", " + getLogTag());
        }

        @Override
        public void onEnd(ICardAnimation anim) {
            PALog.d(TAG, "animation onEnd: type " + anim.getType() + ", " + getLogTag());
            mRunningTask = null;
        }
    };

    protected boolean isRunning() {
        // Requires both a current task and a successful last start() on that task.
        return mRunningTask != null && mRunningTask.isRunning();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
