/*
 * Keeps the RefreshTrigger it is built with for indeterminate up-action view callbacks and
 * declares no other behavior.
 */
package miuix.springback.trigger;

public final class IndeterminateUpViewListener implements BaseTrigger.IndeterminateUpAction.OnIndeterminateUpActionViewListener {

    public IndeterminateUpViewListener(RefreshTrigger refreshTrigger) {
        this.trigger = refreshTrigger;
    }
    public final RefreshTrigger trigger;
}
