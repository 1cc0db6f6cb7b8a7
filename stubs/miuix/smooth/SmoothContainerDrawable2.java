// Stand-in for miuix.smooth.SmoothContainerDrawable2: a rounded, filled container background.
package miuix.smooth;

import android.graphics.drawable.GradientDrawable;

public class SmoothContainerDrawable2 extends GradientDrawable {
}
