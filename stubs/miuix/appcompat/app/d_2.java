// Stand-in for miuix.appcompat.app.d_2.
package miuix.appcompat.app;

public class d_2 {
}
