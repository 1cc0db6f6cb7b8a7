/*
 * Builds a themed Context for views that honour the materialThemeOverlay attribute.
 * wrapWithOverlay reads the overlay from the view's attributes and style defaults, and returns the
 * context unchanged when there is no overlay. Otherwise it wraps the context in the overlay and
 * re-applies any theme set on the view.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.miui.miuiwidget.R;

public final class ThemeOverlayHelper {
    /**
     * Index 0 is the platform theme attribute and index 1 the library's own, matching the two
     * reads below.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {com.miui.personalassistant.R.attr.materialThemeOverlay};

    /**
     * Wraps the context with the theme overlay from materialThemeOverlay, unless the context
     * already carries that theme. A theme set on the view itself is re-applied on top.
     */
    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        int resourceId;
        // Passing the default style attribute and resource lets a style supply the overlay, not
        // only the layout attributes.
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayResId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        boolean hasTheme = false;
        // Comparing against the wrapper's theme resource stops nested views from wrapping the same
        // overlay again. Only an appcompat ContextThemeWrapper is recognised here.
        int alreadyApplied = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayResId ? 1 : 0;
        if (overlayResId == 0 || alreadyApplied != 0) {
            return context;
        }
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, overlayResId);
        TypedArray themeArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int androidThemeResId = themeArray.getResourceId(0, 0);
        int appThemeResId = themeArray.getResourceId(1, 0);
        themeArray.recycle();
        // When both theme attributes are set, the platform theme wins over the library theme.
        if (androidThemeResId != 0) {
            resourceId = androidThemeResId;
        } else {
            resourceId = appThemeResId;
        }
        if (resourceId != 0) {
            hasTheme = true;
        }
        if (hasTheme) {
            // With force set to true, the view's theme overrides values the overlay set. A colour
            // defined in both therefore comes from the view's theme.
            themeWrapper.getTheme().applyStyle(resourceId, true);
        }
        return themeWrapper;
    }
}
