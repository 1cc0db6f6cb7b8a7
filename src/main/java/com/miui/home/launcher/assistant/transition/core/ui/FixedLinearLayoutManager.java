/*
 * LinearLayoutManager that catches an IllegalArgumentException from collecting adjacent prefetch
 * positions and logs a warning instead of letting it propagate. Any positions not yet registered
 * are skipped for that pass; everything else behaves as in the parent.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.config.PALog;

public class FixedLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FixedLinearLayoutManager";
    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // Prefetch may throw IllegalArgumentException; log it instead of crashing
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; any other exception still propagates
            // to the caller.
            PALog.w(TAG, " collectAdjacentPrefetchPositions err = " + e.getMessage());
        }
    }
}
