// Stand-in for miuix.appcompat.app.GroupButtonsPanel.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GroupButtonsPanel extends LinearLayout {
    public GroupButtonsPanel(Context context) {
        super(context);
    }

    public GroupButtonsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupButtonsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
