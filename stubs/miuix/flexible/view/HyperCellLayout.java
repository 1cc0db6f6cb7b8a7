// Stand-in for the miuix flexible cell layout (miuix.flexible.view.HyperCellLayout): a row that lays its
// children (icon, title, count) side by side; here a horizontal LinearLayout.
package miuix.flexible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HyperCellLayout extends LinearLayout {
    public HyperCellLayout(Context context) {
        this(context, null);
    }

    public HyperCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
