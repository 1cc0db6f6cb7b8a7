// Stand-in for miuix.appcompat.widget.Spinner: the AppCompat spinner.
package miuix.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class Spinner extends AppCompatSpinner {
    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The drop-down list the spinner shows its rows in. */
    public static class g_2 extends androidx.appcompat.widget.ListPopupWindow {
        public g_2(Context context) {
            super(context);
        }

        /** A row action of the drop-down; this$1 is the drop-down it closes. */
        public static class a {
            public final g_2 this$1;

            public a(g_2 popup) {
                this.this$1 = popup;
            }
        }
    }

    /** Shows the rows of a two-line (title and summary) adapter; the AppCompat spinner takes any adapter. */
    public void setDoubleLineContentAdapter(android.widget.SpinnerAdapter adapter) {
        setAdapter(adapter);
    }

    /** A posted spinner task (core.view.DispatchRunnable): opens the drop-down as a tap would. */
    public static void c(Spinner spinner) {
        spinner.performClick();
    }
}
