/*
 * Keeps a reference to its RefreshTrigger; RefreshTrigger.addAction installs the trigger's
 * mIndeterminateViewListener field as its indeterminate view listener.
 */
package miuix.springback.trigger;

public final class IndeterminateViewListener implements BaseTrigger.IndeterminateAction.OnIndeterminateActionViewListener {

    public final RefreshTrigger trigger;

    public IndeterminateViewListener(RefreshTrigger refreshTrigger) {
        this.trigger = refreshTrigger;
    }

}
