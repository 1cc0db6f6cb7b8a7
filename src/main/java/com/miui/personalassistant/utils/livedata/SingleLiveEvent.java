package com.miui.personalassistant.utils.livedata;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.miui.personalassistant.utils.PALog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData that delivers each set value only once; if several observers are
 * registered, only one of them is notified of a change.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        // This only warns; the extra observer is still registered.
        if (hasActiveObservers()) {
            PALog.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Only deliver a value that has not been consumed yet
        super.observe(owner, t -> {
            // compareAndSet lets exactly one wrapped observer take each value; the rest find the
            // flag already cleared and stay silent.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // Raised before super.setValue, because the observers it dispatches to check the flag.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Emits a null value, e.g. when T is Void.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
