// Stand-in for miuix.appcompat.app.Fragment.
package miuix.appcompat.app;

public class Fragment {
}
