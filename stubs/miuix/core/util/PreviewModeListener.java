// Stand-in for miuix.core.util.PreviewModeListener.
package miuix.core.util;

public class PreviewModeListener {
}
