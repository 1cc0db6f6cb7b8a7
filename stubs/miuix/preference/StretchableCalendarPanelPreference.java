// Stand-in for miuix.preference.StretchableCalendarPanelPreference: a preference row holding a
// stretchable calendar panel's state flags under the field names the tree's listeners write.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class StretchableCalendarPanelPreference extends Preference {
    /** Whether the panel shows lunar dates (written by the lunar switch's listener). */
    public boolean f0;
    /** Whether the calendar part is expanded (written by the expand-state listener). */
    public boolean h0;
    /** Whether the time-picker part is expanded (written by the expand-state listener). */
    public boolean i0;
    /** Whether the lunar switch is checked (written by the lunar checked supplier). */
    public boolean j0;

    public StretchableCalendarPanelPreference(Context context) {
        this(context, null);
    }

    public StretchableCalendarPanelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
