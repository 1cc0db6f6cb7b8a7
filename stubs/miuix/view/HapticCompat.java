// Stand-in for miuix.view.HapticCompat.
package miuix.view;

public class HapticCompat {
}
