/*
 * Empty implementation of the indeterminate up-action data listener; it declares no members of its
 * own.
 */
package miuix.springback.trigger;

public final class IndeterminateUpDataListener implements CustomTrigger.OnIndeterminateUpActionDataListener {
}
