// Stand-in for miuix.appcompat.app.floatingactivity.helper.TabletFloatingActivityHelper: on a
// tablet a floating activity sits over a dim mask (f); a tap on the mask closes the activity.
package miuix.appcompat.app.floatingactivity.helper;

import android.app.Activity;
import android.view.View;

public class TabletFloatingActivityHelper {
    public final Activity a;
    public final View f;

    public TabletFloatingActivityHelper(Activity activity, View mask) {
        this.a = activity;
        this.f = mask;
    }

    /** A tap outside the floating window: the activity goes back as if back were pressed. */
    public void onOutsideTap() {
        a.onBackPressed();
    }
}
