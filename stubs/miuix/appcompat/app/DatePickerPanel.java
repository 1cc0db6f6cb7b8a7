// Stand-in for miuix.appcompat.app.DatePickerPanel.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DatePickerPanel extends FrameLayout {
    public DatePickerPanel(Context context) {
        super(context);
    }

    public DatePickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
