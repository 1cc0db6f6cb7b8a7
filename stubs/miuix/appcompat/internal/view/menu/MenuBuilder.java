// Stand-in for miuix.appcompat.internal.view.menu.MenuBuilder.
package miuix.appcompat.internal.view.menu;

public class MenuBuilder {
}
