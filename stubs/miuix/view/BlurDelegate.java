// Stand-in for miuix.view.BlurDelegate.
package miuix.view;

public class BlurDelegate {
}
