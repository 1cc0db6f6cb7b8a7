// Stand-in for miuix.core.util.DragHandler.
package miuix.core.util;

public class DragHandler {
}
