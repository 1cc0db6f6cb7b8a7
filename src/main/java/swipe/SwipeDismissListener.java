/*
 * Implements SwipeDismissBehavior's dismiss listener for swiped views; changes in drag state are
 * received and ignored.
 */
package swipe;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final void onDismiss(@NonNull View view) {
        throw null;
    }

    public final void onDragStateChanged(int state) {
    }
}
