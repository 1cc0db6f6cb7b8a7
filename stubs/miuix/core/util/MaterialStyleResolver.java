// Stand-in for miuix.core.util.MaterialStyleResolver.
package miuix.core.util;

public class MaterialStyleResolver {
}
