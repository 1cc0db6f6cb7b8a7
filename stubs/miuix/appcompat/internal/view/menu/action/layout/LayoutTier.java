// Stand-in for miuix.appcompat.internal.view.menu.action.layout.LayoutTier: how crowded an action menu row is.
package miuix.appcompat.internal.view.menu.action.layout;

public enum LayoutTier {
    NORMAL, SLIGHT_OVERFLOW, SEVERE_OVERFLOW
}
