// Stand-in for miuix.appcompat.internal.view.menu.d_2.
package miuix.appcompat.internal.view.menu;

public class d_2 {
}
