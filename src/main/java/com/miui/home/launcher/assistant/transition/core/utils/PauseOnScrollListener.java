package com.miui.home.launcher.assistant.transition.core.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A convenience {@link RecyclerView.OnScrollListener} that pauses ImageLoader while scrolling and resumes it when idle.<p/>
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Scroll events are ignored until ImageLoader has been initialised.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        final ImageLoader instance = ImageLoader.getInstance();
        if (!instance.isInited()) {
            return;
        }

        // Idle state
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Both dragging and settling pause loading. Only the idle state resumes it.
            instance.resume();
        } else {
            instance.pause();
        }
    }


}
