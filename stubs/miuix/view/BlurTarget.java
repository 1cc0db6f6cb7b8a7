// Stand-in for miuix.view.BlurTarget.
package miuix.view;

public class BlurTarget {
}
