// Stand-in for miuix.preference.PreferenceFragment: an androidx PreferenceFragmentCompat (values persist in SharedPreferences).
package miuix.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
    /** Builds the screen through the subclass's hook (r, or setupPreferences under its longer name). */
    @Override
    public void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        r();
        setupPreferences();
    }

    public void r() {
    }

    public void setupPreferences() {
    }

    /** findPreference under its short names. */
    public <T extends Preference> T d(CharSequence key) {
        return findPreference(key);
    }

    public <T extends Preference> T e(CharSequence key) {
        return findPreference(key);
    }
}
