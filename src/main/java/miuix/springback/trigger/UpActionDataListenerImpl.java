/*
 * Implements the pull-up action data listener interface with no members.
 */
package miuix.springback.trigger;

public final class UpActionDataListenerImpl implements BaseTrigger.IndeterminateUpAction.OnUpActionDataListener {}
