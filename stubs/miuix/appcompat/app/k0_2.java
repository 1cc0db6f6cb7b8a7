// Stand-in for the miuix system bar helper (k): the same day/night fit of the bar icons.
package miuix.appcompat.app;

import android.app.Activity;

public class k0_2 {
    public static void a(Activity activity) {
        m0_2.a(activity);
    }
}
