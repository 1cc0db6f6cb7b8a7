// Stand-in for miuix.appcompat.internal.app.widget.ActionBarOverlayLayout.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import miuix.appcompat.internal.view.menu.MenuBuilder;

public class ActionBarOverlayLayout extends FrameLayout {
    /** The action mode bar among the children, once one is added. */
    public ActionBarContextView g;
    /** The action bar among the children, once one is added. */
    public ActionBarView a;
    /** The context menu shown over the layout, while one is open. */
    public MenuBuilder L;
    /** The lifecycle owner hosting the layout (its context, when that is one). */
    public LifecycleOwner k;

    public ActionBarOverlayLayout(Context context) {
        this(context, null);
    }

    public ActionBarOverlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof LifecycleOwner) {
            k = (LifecycleOwner) context;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof ActionBarContextView) {
            g = (ActionBarContextView) child;
        } else if (child instanceof ActionBarView) {
            a = (ActionBarView) child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == g) {
            g = null;
        } else if (child == a) {
            a = null;
        }
    }
}
