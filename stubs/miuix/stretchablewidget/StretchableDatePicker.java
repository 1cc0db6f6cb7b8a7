// Stand-in for miuix.stretchablewidget.StretchableDatePicker.
package miuix.stretchablewidget;

import android.content.Context;
import android.util.AttributeSet;

public class StretchableDatePicker extends StretchableWidget {
    public StretchableDatePicker(Context context) {
        super(context);
    }

    public StretchableDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchableDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
