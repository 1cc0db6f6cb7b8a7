// Stand-in for miuix.core.util.DragObject.
package miuix.core.util;

public class DragObject {
}
