// Stand-in for miuix.appcompat.app.k0_2.
package miuix.appcompat.app;

public class k0_2 {
}
