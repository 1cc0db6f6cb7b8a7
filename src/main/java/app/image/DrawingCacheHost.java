package app.image;

/** A view told while it is being drawn into a drawing cache (a snapshot), and when that ends. */
public interface DrawingCacheHost {
    /**
     * Empty default, so implementers may ignore drawing-cache status changes.
     */
    default void setDrawingCacheStatus(boolean status) {
    }
}
