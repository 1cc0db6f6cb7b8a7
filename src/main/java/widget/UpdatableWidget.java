package widget;

/** A widget view that tells one registered target each time it applies an update. */
public interface UpdatableWidget {
    void registerUpdateCallback(WidgetAnimTarget target);

    void unregisterUpdateCallback();
}
