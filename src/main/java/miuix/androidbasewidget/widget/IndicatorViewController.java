/*
 * Shows and hides the indicator views of a TextInputLayout and holds its error settings. The
 * constructor takes the context from the layout and resolves an error color and an error style
 * from the theme, with built-in defaults when the theme leaves them unset. switchIndicator then
 * moves visibility from one indicator index to another and records the new index in currentIndex.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.miui.personalassistant.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class IndicatorViewController {
    public final Context context;
    public LinearLayout indicatorLayout;
    public FrameLayout indicatorFrame;
    public int helperIndex;
    public int currentIndex;
    public int pendingIndex;
    @Nullable
    public CharSequence errorText;
    public boolean errorEnabled;
    @Nullable
    public AppCompatTextView indicatorTextView;
    public int errorTextAppearance;
    @NonNull
    public final TextInputLayout textInputLayout;
    @Nullable
    public ColorStateList errorColor;
    public int errorStyle;

    public IndicatorViewController(@NonNull TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.textInputLayout = textInputLayout;

        TypedValue outValue = new TypedValue();
        // resolveAttribute returns false when the theme does not define the attribute, so the
        // light red color resource is used; with resolveRefs true, a reference attribute yields
        // its final resourceId.
        int resourceId = context.getTheme().resolveAttribute(R.attr.miuixTextInputLayoutErrorColor, outValue, true)
            ? outValue.resourceId : R.color.miuix_color_red_light_level1;
        errorColor = ContextCompat.b(resourceId, context);

        TypedValue outValue1 = new TypedValue();
        // The same fallback applies here: an unset theme attribute selects the DayNight error
        // style.
        errorStyle = context.getTheme().resolveAttribute(R.attr.miuixTextInputLayoutErrorStyle, outValue1, true)
            ? outValue1.resourceId : R.style.Widget_TextInputLayout_Error_DayNight;
    }

    /**
     * Index 0 has no view, and only index 1 maps to indicatorTextView, so any other index changes
     * visibility for nothing but still updates currentIndex.
     */
    public final void switchIndicator(@IndicatorIndex int oldIndex, @IndicatorIndex int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        if (oldIndex == newIndex) {
            return;
        }
        // The new indicator is shown at full alpha before the old one is hidden, so switching 0 to
        // 1 only reveals the text view.
        if (newIndex != 0) {
            TextView textView = null;
            if (newIndex == 1) {
                textView = indicatorTextView;
            }
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setAlpha(1);
            }
        }
        if (oldIndex != 0) {
            TextView textView = null;
            if (oldIndex == 1) {
                textView = indicatorTextView;
            }
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
                // The hidden error view also loses its text, so showing it again later shows
                // nothing until new text is set.
                if (oldIndex == 1) {
                    textView.setText(null);
                }
            }
        }
        // Recorded even when neither index had a view.
        currentIndex = newIndex;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndicatorIndex {}
}
