/*
 * Separator row shown only when the card style is on. Each bind re-reads preferenceCardStyleEnable
 * from the theme, applies the same OS-version rule as the base class, and sets the row view to
 * GONE when the card style is off. The constructor applies the divider style and resets clickable,
 * card style and margin to false unless XML sets them.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ZipUtils;

public class DividerPreference extends BasePreference {
    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.dividerPreferenceStyle);
    }

    @Override // miuix.preference.BasePreference, androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        boolean z = false;
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable});
        int i = obtainStyledAttributes.getInt(0, 1);
        // For example, a theme value of 1 with OS version code 1 leaves z false, so the row is
        // hidden; a value of 2 shows it on any version.
        if (i == 2 || (ZipUtils.getOsVersionCode() > 1 && i == 1)) {
            z = true;
        }
        obtainStyledAttributes.recycle();
        if (!z) {
            // 8 is View.GONE, so the hidden row takes up no space.
            view.setVisibility(8);
        }
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, R.style.Miuix_Preference_DividerPreference);
        // Re-reads the base attributes without a default style. These reads replace what
        // initAttributes set, and each missing value falls back to false.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, PreferenceStyleable.BASE_PREFERENCE);
        this.itemClickable = obtainStyledAttributes.getBoolean(2, false);
        this.cardStyle = obtainStyledAttributes.getBoolean(1, false);
        this.marginEnabled = obtainStyledAttributes.getBoolean(4, false);
        obtainStyledAttributes.recycle();
    }
}
