// Stand-in for miuix.slidingwidget.widget.SlidingSwitchCompat: the sliding switch under this name.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingSwitchCompat extends SlidingButton {
    public SlidingSwitchCompat(Context context) {
        super(context);
    }

    public SlidingSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
