/*
 * Builds miuix animation TransitionListener objects that log begin, cancel and complete events
 * with an optional label. Each listener runs a given Runnable when the transition ends, whether it
 * finishes or is cancelled.
 */
package com.miui.miuiwidget.servicedelivery.animation;

import miuix.animation.listener.TransitionListener;

public class SimpleFolmeTransitionListeners {
    private static String TAG = "SimpleFolmeTransitionListeners";

    private SimpleFolmeTransitionListeners() {
    }

    public static String getTag() {
        return TAG;
    }

    public static TransitionListener createOnCompleteListener(Runnable runnable) {
        // Uses an empty label, so log lines read just "onBegin:" and so on.
        return createOnCompleteListener("", runnable);
    }

    public static TransitionListener createOnCompleteListener(final String tag, final Runnable runnable) {
        return new TransitionListener() {
            @Override
            public void onBegin(Object toTag) {
                super.onBegin(toTag);
                // Begin only logs; the Runnable waits for the end.
                AnimationLogger.appendAndLog(new StringBuilder("onBegin:"), tag, SimpleFolmeTransitionListeners.getTag());
            }

            @Override
            public void onCancel(Object toTag) {
                super.onCancel(toTag);
                AnimationLogger.appendAndLog(new StringBuilder("onCancel:"), tag, SimpleFolmeTransitionListeners.getTag());
                // Cancel also runs the action, so it fires whether the transition finishes or is
                // stopped.
                runnable.run();
            }

            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                AnimationLogger.appendAndLog(new StringBuilder("onComplete:"), tag, SimpleFolmeTransitionListeners.getTag());
                runnable.run();
            }
        };
    }
}
