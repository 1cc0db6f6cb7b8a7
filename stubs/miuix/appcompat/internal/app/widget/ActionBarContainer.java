// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContainer.
package miuix.appcompat.internal.app.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActionBarContainer extends FrameLayout {
    /** The container's running animation; cleared when it ends. */
    public Animator r;

    public ActionBarContainer(Context context) {
        super(context);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lays the container out again once its animation is over. */
    public void e() {
        requestLayout();
    }
}
