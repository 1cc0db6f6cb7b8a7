// Stand-in for miuix.preference.PreferenceFragment: an androidx PreferenceFragmentCompat (values persist in SharedPreferences).
package miuix.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
    /** findPreference under its short names. */
    public <T extends Preference> T d(CharSequence key) {
        return findPreference(key);
    }

    public <T extends Preference> T e(CharSequence key) {
        return findPreference(key);
    }
}
