package lifecycle.event;

import androidx.lifecycle.Observer;

public final class SingleEventObserver implements Observer {
    public final Observer observer;
    public final SingleLiveEvent event;

    public SingleEventObserver(SingleLiveEvent event, Observer observer) {
        this.event = event;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object value) {
        // Only the first wrapped observer to clear the flag receives each value. Other observers,
        // and later redeliveries, are skipped.
        if (event.pendingDispatch.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }
}
