// Stand-in for miui.preference.PreferenceActivity: the platform PreferenceActivity.
package miui.preference;

public class PreferenceActivity extends android.preference.PreferenceActivity {
}
