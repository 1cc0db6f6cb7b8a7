// Stand-in for miui.preference.RadioButtonPreferenceCategory: a category whose child rows act as one radio group.
package miui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RadioButtonPreferenceCategory extends PreferenceCategory {
    private int mChecked = -1;
    private Preference.OnPreferenceClickListener mClick;

    public RadioButtonPreferenceCategory(Context context) {
        super(context);
    }

    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener listener) {
        mClick = listener;
        for (int i = 0; i < getPreferenceCount(); i++) {
            final int index = i;
            getPreference(i).setOnPreferenceClickListener(p -> {
                setCheckedPosition(index);
                return mClick == null || mClick.onPreferenceClick(this);
            });
        }
    }

    public void setCheckedPosition(int position) {
        mChecked = position;
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference p = getPreference(i);
            if (p instanceof CheckBoxPreference) {
                ((CheckBoxPreference) p).setChecked(i == position);
            }
        }
    }

    public int getCheckedPosition() {
        return mChecked;
    }
}
