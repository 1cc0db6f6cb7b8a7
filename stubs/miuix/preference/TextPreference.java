// Stand-in for miuix.preference.TextPreference: a preference row with a value text at its end.
package miuix.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class TextPreference extends Preference {
    private CharSequence mText;
    /** Click listener run when the row is clicked. */
    public Preference.OnPreferenceClickListener f;

    public TextPreference(Context context) {
        this(context, null);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.miuix_preference_widget_text);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.miuix_preference_widget_text);
    }

    public void setText(CharSequence text) {
        if (!TextUtils.equals(mText, text)) {
            mText = text;
            notifyChanged();
        }
    }

    public void setText(int textResId) {
        setText(getContext().getText(textResId));
    }

    public CharSequence getText() {
        return mText;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View v = holder.findViewById(R.id.miuix_preference_text);
        if (v instanceof TextView) {
            ((TextView) v).setText(mText);
            v.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (f != null) {
            f.onPreferenceClick(this);
        }
    }
}
