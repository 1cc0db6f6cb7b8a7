// Stand-in for miuix.core.util.Material.
package miuix.core.util;

public class Material {
}
