// Stand-in for miuix.appcompat.app.floatingactivity.helper.a_2: the floating-window helper of an
// activity; h() tells whether the activity is shown floating (its window narrower than the screen).
package miuix.appcompat.app.floatingactivity.helper;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class a_2 {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public boolean h() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        return lp.width != ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
