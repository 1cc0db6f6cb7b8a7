// Stand-in for miuix.util.Log.
package miuix.util;

public class Log {
}
