/*
 * Lifecycle observer whose onStateChanged throws a NullPointerException through `throw null` on
 * every call, whatever the owner or event.
 */
package miuix.androidbasewidget.adapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentStateAdapter$FragmentMaxLifecycleEnforcer$3 implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        throw null;
    }
}
