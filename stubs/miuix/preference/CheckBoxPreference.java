// Stand-in for miuix.preference.CheckBoxPreference: an androidx CheckBoxPreference.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
