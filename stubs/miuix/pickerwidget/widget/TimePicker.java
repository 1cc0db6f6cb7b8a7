// Stand-in for miuix.pickerwidget.widget.TimePicker.
package miuix.pickerwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TimePicker extends FrameLayout {
    public TimePicker(Context context) {
        super(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
