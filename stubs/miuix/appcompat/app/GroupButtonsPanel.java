// Stand-in for miuix.appcompat.app.GroupButtonsPanel: a row of buttons at the bottom of a page.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GroupButtonsPanel extends LinearLayout {
    /** Index of the panel among its parent's children when placed by default. */
    public static int i = -1;
    /** The panel's own bottom padding, before any window inset is added. */
    public int e;

    public GroupButtonsPanel(Context context) {
        this(context, null);
    }

    public GroupButtonsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupButtonsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        e = getPaddingBottom();
    }
}
