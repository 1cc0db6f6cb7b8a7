/*
 * Shows a fixed comment text under a preference. The constructor loads the text and an alignment
 * mode, resets the base flags to non-clickable, non-card and no margin, and reads two vertical
 * margin sizes. Each bind recomputes the card-style flag from the theme and uses the alignment to
 * choose the content TextView's top and bottom margins. It sets the row's LinearLayout gravity to
 * top when the two margins differ and to vertical center when they match.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ZipUtils;

public class CommentPreference extends BasePreference {
    /**
     * Defaults to -1, both here and when the attribute is absent.
     */
    public int alignment;
    public final int cardMargin;
    public CharSequence comment;
    public final int traditionalMargin;

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.commentPreferenceStyle);
    }

    @Override // miuix.preference.BasePreference, androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        LinearLayout linearLayout;
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        // When the layout has no content view, binding changes nothing beyond the base clickable
        // flag.
        TextView textView = (TextView) view.findViewById(com.miui.miuiwidget.R.id.content);
        if (view instanceof LinearLayout) {
            linearLayout = (LinearLayout) view;
        } else {
            linearLayout = null;
        }
        if (textView != null) {
            // The cast needs the content view's parent to supply LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            boolean z = false;
            int i;
            // try-with-resources closes the TypedArray at the end of the block. If the attribute
            // is absent, the value falls back to 1.
            try (TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable})) {
                i = obtainStyledAttributes.getInt(0, 1);
            }
            if (i == 2 || (ZipUtils.getOsVersionCode() > 1 && i == 1)) {
                z = true;
            }
            // i2 is the top margin and i3 the bottom margin. For example, alignment 1 gives card
            // on top and traditional below; alignment 0 gives traditional for both; -1 with card
            // style gives card for both.
            int i2 = this.cardMargin;
            int i3 = this.traditionalMargin;
            int i4 = this.alignment;
            // -1 follows the card style for both margins, 1 keeps the card margin on top only
            if (i4 == -1) {
                if (z) {
                    i3 = i2;
                } else {
                    i2 = i3;
                }
            } else if (i4 != 1) {
                i2 = i3;
            }
            // 48 is Gravity.TOP and 16 is Gravity.CENTER_VERTICAL. Gravity is set only when the
            // item view is itself a LinearLayout.
            if (linearLayout != null && i2 != i3) {
                linearLayout.setGravity(48);
            } else if (linearLayout != null) {
                linearLayout.setGravity(16);
            }
            layoutParams.setMargins(0, i2, 0, i3);
            textView.setText(this.comment);
        }
    }

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, R.style.Miuix_Preference_CommentPreference);
        this.comment = "";
        this.alignment = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PreferenceStyleable.COMMENT_PREFERENCE, i, R.style.Miuix_Preference_CommentPreference);
        this.alignment = obtainStyledAttributes.getInt(1, -1);
        // A string-resource reference is resolved through getString. Otherwise the raw attribute
        // text replaces the empty default.
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        if (resourceId != 0) {
            this.comment = context.getString(resourceId);
        } else {
            this.comment = obtainStyledAttributes.getText(0);
        }
        // These reads replace the values that initAttributes set during super(), so an undeclared
        // attribute gives false instead of the base default.
        this.itemClickable = obtainStyledAttributes.getBoolean(2, false);
        this.cardStyle = obtainStyledAttributes.getBoolean(1, false);
        this.marginEnabled = obtainStyledAttributes.getBoolean(4, false);
        // Both sizes are read once here and reused on every bind.
        this.traditionalMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_traditional);
        this.cardMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_card);
        obtainStyledAttributes.recycle();
    }
}
