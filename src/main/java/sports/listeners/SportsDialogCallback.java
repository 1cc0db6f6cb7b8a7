package sports.listeners;

/**
 * Single-method callback that takes no arguments, so callers may pass a lambda.
 */
public interface SportsDialogCallback {
    void onConfirm();
}
