// Stand-in for miuix.appcompat.app.q0_2.
package miuix.appcompat.app;

public class q0_2 {
}
