// Stand-in for miuix.appcompat.internal.view.CollapseTitleColorTransitionTextView.
package miuix.appcompat.internal.view;

import android.content.Context;
import android.util.AttributeSet;

public class CollapseTitleColorTransitionTextView extends ColorTransitionTextView {
    public CollapseTitleColorTransitionTextView(Context context) {
        super(context);
    }

    public CollapseTitleColorTransitionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapseTitleColorTransitionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
