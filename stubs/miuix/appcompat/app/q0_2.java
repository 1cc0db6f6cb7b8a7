// Stand-in for the miuix progress dialog under its short name (q0_2): f sets the maximum.
package miuix.appcompat.app;

import android.content.Context;

public class q0_2 extends ProgressDialog {
    public q0_2(Context context) {
        super(context);
    }

    public q0_2(Context context, int theme) {
        super(context, theme);
    }

    /** Sets the maximum. */
    public void f(int max) {
        setMax(max);
    }
}
