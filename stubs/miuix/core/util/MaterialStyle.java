// Stand-in for miuix.core.util.MaterialStyle.
package miuix.core.util;

public class MaterialStyle {
}
