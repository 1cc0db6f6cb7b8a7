/*
 * Memberless final ActionCommand2 subtype, told apart from the others only by its class.
 */
package app.event;

public final class HideCommand extends ActionCommand2 {
}
