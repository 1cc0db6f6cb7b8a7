/*
 * Checkbox preference that reads card-style, divider, clickability, margin and position settings
 * once at construction and serves them through the CardStyleable, PositionAware and Roundable
 * getters. Each constructor calls the superclass first, so that getContext() works, and then calls
 * initAttributes. The card-style default comes from a theme attribute combined with the OS version
 * code. When a row is bound, the stored clickable flag is applied to the row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ZipUtils;

import theme.ThemeUtils;

public class BaseCheckBoxPreference extends CheckBoxPreference implements CardStyleable, PositionAware, Roundable {
    public boolean cardStyle;
    public boolean dividerVisible;
    public boolean itemClickable;
    public boolean marginEnabled;
    public int position;

    /**
     * Sets all five fields on both paths, so every getter returns a set value. With XML, each
     * missing attribute falls back to the same value the null branch assigns. For example, a theme
     * value of 1 on OS version code 2 gives z true, so cardStyle is true unless XML sets it.
     */
    public final void initAttributes(AttributeSet attributeSet) {
        Context context = getContext();
        int cardStyleEnable = ThemeUtils.getInt(context, R.attr.preferenceCardStyleEnable, 1);
        // 2 forces the card style, 1 enables it only above OS version code 1
        boolean z = cardStyleEnable == 2 || (ZipUtils.getOsVersionCode() > 1 && cardStyleEnable == 1);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PreferenceStyleable.BASE_PREFERENCE);
            this.itemClickable = obtainStyledAttributes.getBoolean(2, true);
            this.marginEnabled = obtainStyledAttributes.getBoolean(4, true);
            // Only cardStyle takes a computed default; the other values fall back to fixed
            // constants.
            this.cardStyle = obtainStyledAttributes.getBoolean(1, z);
            this.dividerVisible = obtainStyledAttributes.getBoolean(0, true);
            this.position = obtainStyledAttributes.getInteger(3, 0);
            // Recycled before the early return, because the return skips the fallback assignments
            // below.
            obtainStyledAttributes.recycle();
            return;
        }
        this.itemClickable = true;
        this.marginEnabled = true;
        this.cardStyle = z;
        this.dividerVisible = true;
        this.position = 0;
    }

    @Override
    public boolean isMarginEnabled() {
        return this.marginEnabled;
    }

    @Override
    public final int getPosition() {
        return this.position;
    }

    @Override
    public final boolean isDividerVisible() {
        return this.dividerVisible;
    }

    @Override
    public final boolean isCardStyle() {
        return this.cardStyle;
    }

    @Override // androidx.preference.CheckBoxPreference, androidx.preference.Preference
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after the superclass binds the row, so this flag replaces any clickability that
        // binding set on the recycled item view.
        holder.itemView.setClickable(this.itemClickable);
    }

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(attributeSet);
    }

    /**
     * With no AttributeSet, initAttributes uses only the theme and OS checks plus the fixed
     * defaults.
     */
    public BaseCheckBoxPreference(@NonNull Context context) {
        super(context);
        initAttributes(null);
    }

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initAttributes(attributeSet);
    }

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }
}
