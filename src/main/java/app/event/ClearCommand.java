/*
 * Memberless final ActionEvent subtype, told apart from the others only by its class.
 */
package app.event;

public final class ClearCommand extends ActionEvent {
}
