// Stand-in for miuix.appcompat.app.floatingactivity.helper.i_2.
package miuix.appcompat.app.floatingactivity.helper;

public class i_2 {
}
