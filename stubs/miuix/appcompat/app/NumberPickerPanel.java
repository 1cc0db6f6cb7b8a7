// Stand-in for miuix.appcompat.app.NumberPickerPanel.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NumberPickerPanel extends FrameLayout {
    public NumberPickerPanel(Context context) {
        super(context);
    }

    public NumberPickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
