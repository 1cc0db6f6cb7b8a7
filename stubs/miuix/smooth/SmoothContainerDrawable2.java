// Stand-in for miuix.smooth.SmoothContainerDrawable2.
package miuix.smooth;

public class SmoothContainerDrawable2 {
}
