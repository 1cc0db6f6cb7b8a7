// Stand-in for miuix.core.util.MaterialSupport.
package miuix.core.util;

public class MaterialSupport {
}
