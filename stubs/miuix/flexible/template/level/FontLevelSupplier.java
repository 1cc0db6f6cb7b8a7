// Stand-in for miuix.flexible.template.level.FontLevelSupplier.
package miuix.flexible.template.level;

public class FontLevelSupplier {
}
