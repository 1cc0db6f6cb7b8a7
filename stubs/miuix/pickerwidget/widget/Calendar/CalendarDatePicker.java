// Stand-in for miuix.pickerwidget.widget.Calendar.CalendarDatePicker.
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarDatePicker extends FrameLayout {
    public CalendarDatePicker(Context context) {
        super(context);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
