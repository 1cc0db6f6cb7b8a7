package com.miui.personalassistant.picker.util

import anim.AnimState
import app.dispatch.SlideDistanceEvent

object AnimStatusUtil {
    /**
     * Get the animation progress based on the current screen state。
     *
     * @param animStatus current [SlideDistanceEvent].
     * @return five times the progress, capped at 1 once the progress is over 20%.
     */
    @JvmStatic
    fun computeStateProgress(animStatus: SlideDistanceEvent): Float {
        val state = animStatus.state
        // Slide and snap states count as finished, so the value snaps to 1 when forward and 0
        // otherwise.
        val isCompleted =
            if (state is AnimState.SlideState || state is AnimState.SnapState) 1 else 0

        val forward = animStatus.forward
        // Backward progress is mirrored as 1 - progress. Example: a value of 0.1 returns 0.5, and
        // anything above 0.2 returns 1.
        val value =
            if (isCompleted == 1) if (forward) 1.0f else 0.0f else if (forward) animStatus.progress else 1 - animStatus.progress
        // Stop when the progress is over 20%
        if (value > 0.2) return 1.0f
        return value * 5
    }

    /**
     * Get the animation progress; when moving backward, a progress below 5% counts as 0.
     */
    @JvmStatic
    fun computeStateProgressClamped(animStatus: SlideDistanceEvent): Float {
        val state = animStatus.state
        val isCompleted =
            if (state is AnimState.SlideState || state is AnimState.SnapState) 1 else 0

        val forward = animStatus.forward
        var value =
            if (isCompleted == 1) if (forward) 1.0f else 0.0f else if (forward) animStatus.progress else 1 - animStatus.progress
        // Example: backward progress 0.97 gives 0.03, which becomes 0.
        if (!forward && value < 0.05f) value = 0f
        return value
    }
}
