/*
 * A final subclass of DragController that adds and overrides nothing.
 */
package app.bundle;

public final class ItemNodeC extends DragController {
}
