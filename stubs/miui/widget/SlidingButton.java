// Stand-in for miui.widget.SlidingButton: the vendor framework's on/off switch.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingButton extends miuix.slidingwidget.widget.SlidingButton {
    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
