// Stand-in for miuix.core.util.CloseClickListener.
package miuix.core.util;

public class CloseClickListener {
}
