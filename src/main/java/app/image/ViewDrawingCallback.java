package app.image;

public interface ViewDrawingCallback {
    /**
     * Empty default, so implementers may ignore drawing-cache status changes.
     */
    default void setDrawingCacheStatus(boolean status) {
    }
}
