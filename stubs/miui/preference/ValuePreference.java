// Stand-in for miui.preference.ValuePreference: a platform Preference row.
package miui.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ValuePreference extends android.preference.Preference {
    public ValuePreference(Context context) {
        super(context);
    }

    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValuePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
