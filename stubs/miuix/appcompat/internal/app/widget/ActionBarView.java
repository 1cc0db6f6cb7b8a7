// Stand-in for miuix.appcompat.internal.app.widget.ActionBarView: the bar view showing title and subtitle (an androidx Toolbar).
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import actionbar.TitleTextHolder;

public class ActionBarView extends Toolbar {
    /** The large title's holder; null until the title is shown. */
    public TitleTextHolder n0;

    public ActionBarView(Context context) {
        super(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mExpandState = 1;

    /** The up (home) view, while the bar shows one. */
    public android.view.View u0;

    /** Lays the bar out again (after a configuration change). */
    public void n() {
        requestLayout();
    }

    /** Run after a delay on the bar: lays the bar out again, as n() does. */
    public static void p(ActionBarView bar) {
        bar.n();
    }

    /** 0 collapsed, 1 expanded (the large title). */
    public int getExpandState() {
        return mExpandState;
    }

    public void setExpandState(int state) {
        mExpandState = state;
    }
}
