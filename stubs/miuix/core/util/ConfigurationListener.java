// Stand-in for miuix.core.util.ConfigurationListener.
package miuix.core.util;

public class ConfigurationListener {
}
