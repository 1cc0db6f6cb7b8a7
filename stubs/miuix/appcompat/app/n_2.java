// Stand-in for miuix.appcompat.app.n_2: the delegate behind a miuix AppCompatActivity. It holds the
// activity (a), an explicit floating-window choice (T, null when unset), the floating helper (V), and
// G applies a configuration's ui mode (day/night) to the activity.
package miuix.appcompat.app;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import miuix.appcompat.app.floatingactivity.helper.a_2;

public class n_2 {
    public final AppCompatActivity a;
    public Boolean T;
    public a_2 V;

    public n_2(AppCompatActivity activity) {
        this.a = activity;
    }

    /** Applies the night bit of uiMode to the activity; floating and theme pick nothing else here. */
    public void G(int uiMode, boolean floating, int theme) {
        boolean night = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        a.getDelegate().setLocalNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
