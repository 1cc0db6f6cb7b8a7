/*
 * Memberless final ActionCommand2 subtype, told apart from the others only by its class.
 */
package app.event;

public final class ShowCommand extends ActionCommand2 {
}
