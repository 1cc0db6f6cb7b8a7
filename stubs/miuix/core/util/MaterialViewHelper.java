// Stand-in for miuix.core.util.MaterialViewHelper.
package miuix.core.util;

public class MaterialViewHelper {
}
