// Stand-in for miuix.appcompat.app.n0_2.
package miuix.appcompat.app;

public class n0_2 {
}
