package lifecycle.event;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import com.miui.personalassistant.utils.AppLog2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single live event
 *
 * @param <T> data type
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    // <editor-fold desc="Members.">
    public final AtomicBoolean pendingDispatch = new AtomicBoolean(false);
    // </editor-fold>

    // <editor-fold desc="Public methods.">
    @Override
    @MainThread
    public final void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            boolean debug = AppLog2.DEBUG;
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so each value set is delivered only once
        super.observe(owner, new SingleEventObserver(this, observer));
    }

    @Override
    @MainThread
    public final void setValue(@Nullable T value) {
        // The flag is raised before super.setValue, so any SingleEventObserver called from then on finds
        // it set. Each raise allows at most one delivery.
        pendingDispatch.set(true);
        super.setValue(value);
    }
    // </editor-fold>
}
