// Stand-in for miuix.appcompat.app.g0.
package miuix.appcompat.app;

public class g0 {
}
