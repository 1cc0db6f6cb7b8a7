// Stand-in for miuix.appcompat.internal.view.menu.action.layout.LayoutTier.
package miuix.appcompat.internal.view.menu.action.layout;

public class LayoutTier {
}
