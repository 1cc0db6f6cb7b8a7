package app.rtk.delegate;

/**
 * The callback an RTK card container hands its card-view changes to (the RTK card delegate, which
 * the container casts back to reach its members).
 */
public interface PageLifecycle {
}
