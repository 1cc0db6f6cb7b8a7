// Stand-in for miuix.stretchablewidget.StretchableWidget.
package miuix.stretchablewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StretchableWidget extends LinearLayout {
    public StretchableWidget(Context context) {
        super(context);
    }

    public StretchableWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchableWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
