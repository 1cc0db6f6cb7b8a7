/*
 * Plain preference row that carries card-style, divider, clickability, margin and position flags
 * for CardStyleable, PositionAware and Roundable consumers. Every constructor runs the superclass
 * constructor first and then initAttributes, which fills the flags from XML or from fixed
 * defaults. Subclasses may overwrite these fields after super() returns to change the defaults.
 * Binding applies the clickable flag to the row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ZipUtils;

import theme.ThemeUtils;

public class BasePreference extends Preference implements CardStyleable, PositionAware, Roundable {
    public boolean cardStyle;
    public boolean dividerVisible;
    public boolean itemClickable;
    public boolean marginEnabled;
    public int position;

    /**
     * Needs getContext(), so it can only run after the superclass constructor. A theme value of 2
     * turns on the card style on any OS version; a value of 1 needs an OS version code above 1;
     * any other value turns it off.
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
            // XML can override the computed card-style default in either direction.
            this.cardStyle = obtainStyledAttributes.getBoolean(1, z);
            this.dividerVisible = obtainStyledAttributes.getBoolean(0, true);
            this.position = obtainStyledAttributes.getInteger(3, 0);
            // The TypedArray must be recycled before returning, because the null-attribute branch
            // below is skipped.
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

    /**
     * Not final, unlike the other getters, so a subclass can report a different card style.
     */
    @Override
    public boolean isCardStyle() {
        return this.cardStyle;
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Called after the superclass binds the row, so recycled views always get this
        // preference's own clickable state.
        holder.itemView.setClickable(this.itemClickable);
    }

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    public BasePreference(@NonNull Context context) {
        super(context);
        initAttributes(null);
    }

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(attributeSet);
    }

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initAttributes(attributeSet);
    }
}
