// Stand-in for miuix.appcompat.internal.view.menu.f_2.
package miuix.appcompat.internal.view.menu;

public class f_2 {
}
