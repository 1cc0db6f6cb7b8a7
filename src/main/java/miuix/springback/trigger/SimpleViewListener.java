/*
 * Carries a RefreshTrigger reference for the simple-action view callback interface and declares
 * nothing else.
 */
package miuix.springback.trigger;

public final class SimpleViewListener implements BaseTrigger.SimpleAction.OnSimpleActionViewListener {
    public final RefreshTrigger trigger;

    public SimpleViewListener(RefreshTrigger refreshTrigger) {
        this.trigger = refreshTrigger;
    }

}
