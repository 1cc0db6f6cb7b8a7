// Stand-in for miui.preference.PreferenceFragment: the platform PreferenceFragment.
package miui.preference;

public class PreferenceFragment extends android.preference.PreferenceFragment {
}
