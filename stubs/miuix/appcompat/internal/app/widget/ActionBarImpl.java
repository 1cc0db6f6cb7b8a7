// Stand-in for miuix.appcompat.internal.app.widget.ActionBarImpl: the action bar of a miuix AppCompatActivity, with its bar view.
package miuix.appcompat.internal.app.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import miuix.appcompat.app.ActionBar;

public class ActionBarImpl extends ActionBar {
    /** The bar view (title and subtitle). */
    public ActionBarView f;
    /** The view holding the bar. */
    public ViewGroup h;
    /** The split holder below the content (none when the bar is not split). */
    public ViewGroup i;
    /** The offsets a coordinate listener was last told (R, S), the same scaled by the bar's shown part (P, Q), and the bar's full height (T, 0 while unknown). */
    public int P, Q, R, S, T;

    public ActionBarImpl(AppCompatActivity activity, ActionBarView barView) {
        super(activity);
        f = barView;
        h = barView == null ? null : (ViewGroup) barView.getParent();
    }

    /** The bar view's title text view (the same one for both kinds). */
    @Override
    public View n(int kind) {
        if (f == null) {
            return null;
        }
        for (int i = 0; i < f.getChildCount(); i++) {
            View child = f.getChildAt(i);
            if (child instanceof android.widget.TextView) {
                return child;
            }
        }
        return null;
    }

    /** Posted after the bar changes: lays the bar's holder out again. */
    public void H() {
        if (h != null) {
            h.requestLayout();
        }
    }

    /** Posted after a change to the bar: lays both holders out again. */
    public void w(ViewGroup container, ViewGroup splitContainer) {
        if (container != null) {
            container.requestLayout();
        }
        if (splitContainer != null) {
            splitContainer.requestLayout();
        }
    }
}
