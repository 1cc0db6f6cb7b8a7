// Stand-in for miuix.appcompat.internal.app.widget.u_2: the view an action mode shows in.
package miuix.appcompat.internal.app.widget;

import android.view.MenuItem;

public interface u_2 {
    /** Shows the view for a mode that has started; its buttons report their taps to the listener. */
    void initForMode(MenuItem.OnMenuItemClickListener listener);

    /** Hides the view once its mode has finished. */
    void closeMode();
}
