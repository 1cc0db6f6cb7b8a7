/*
 * Lifecycle observer whose onStateChanged does not return normally: `throw null` raises a
 * NullPointerException for every event, from any owner.
 */
package miuix.androidbasewidget.adapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentStateAdapter$2 implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        throw null;
    }
}
