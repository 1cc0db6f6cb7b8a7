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

    /** Shows the rows of a two-line (title and summary) adapter; the AppCompat spinner takes any adapter. */
    public void setDoubleLineContentAdapter(android.widget.SpinnerAdapter adapter) {
        setAdapter(adapter);
    }
}
