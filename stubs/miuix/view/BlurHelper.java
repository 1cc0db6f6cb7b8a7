// Stand-in for miuix.view.BlurHelper.
package miuix.view;

public class BlurHelper {
}
