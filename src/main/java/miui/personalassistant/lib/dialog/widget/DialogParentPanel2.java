/*
 * Clamps a dialog panel's size to fixed or maximum widths and heights before LinearLayout measures
 * it. The nested FloatingABOLayoutSpec holds eight optional TypedValues: fixed and maximum, for
 * width and height, each in a minor and a major variant. They are read from XML attributes at
 * construction and re-resolved from the theme, together with the screen size, on every
 * configuration change. onMeasure passes each incoming spec through resolveMeasureSpec, which uses
 * the minor variant in portrait and the major one otherwise, and turns a positive dimension or
 * screen fraction into a tighter spec.
 */
package miui.personalassistant.lib.dialog.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miuiwidget.R;

import styleable.DialogStyleable;

import theme.ThemeUtils;

import miuix.core.util.WindowUtils;

/**
 * Internal widget used to hold the visual elements of the dialog that wish to support min/max
 * sizing properties.
 */
public class DialogParentPanel2 extends LinearLayout {
    /**
     * Built once per view from its XML attributes; its TypedValues are replaced in place on
     * configuration changes.
     */
    public final FloatingABOLayoutSpec layoutSpec;

    public DialogParentPanel2(@NonNull Context context) {
        this(context, null);
    }

    public DialogParentPanel2(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DialogParentPanel2(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        layoutSpec = new FloatingABOLayoutSpec(context, attributeSet);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Values resolved from the theme overwrite those read from XML, so after the first
        // configuration change the XML attributes no longer apply. Screen size is refreshed as
        // well, so fraction values follow the new screen.
        FloatingABOLayoutSpec spec = layoutSpec;
        Context context = spec.context;
        spec.fixedWidthMinor = ThemeUtils.resolveTypedValue(R.attr.windowFixedWidthMinor, context);
        spec.fixedHeightMajor = ThemeUtils.resolveTypedValue(R.attr.windowFixedHeightMajor, context);
        spec.fixedWidthMajor = ThemeUtils.resolveTypedValue(R.attr.windowFixedWidthMajor, context);
        spec.fixedHeightMinor = ThemeUtils.resolveTypedValue(R.attr.windowFixedHeightMinor, context);
        spec.maxWidthMinor = ThemeUtils.resolveTypedValue(com.miui.personalassistant.R.attr.windowMaxWidthMinor, context);
        spec.maxWidthMajor = ThemeUtils.resolveTypedValue(com.miui.personalassistant.R.attr.windowMaxWidthMajor, context);
        spec.maxHeightMinor = ThemeUtils.resolveTypedValue(com.miui.personalassistant.R.attr.windowMaxHeightMinor, context);
        spec.maxHeightMajor = ThemeUtils.resolveTypedValue(com.miui.personalassistant.R.attr.windowMaxHeightMajor, context);
        WindowUtils.getScreenSize(context, spec.screenSize);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width uses the four width values and height the four height values. Each spec is
        // resolved on its own, so one axis can become exact while the other stays at-most.
        super.onMeasure(
                layoutSpec.resolveMeasureSpec(widthMeasureSpec, true, layoutSpec.fixedWidthMinor,
                        layoutSpec.fixedWidthMajor, layoutSpec.maxWidthMinor, layoutSpec.maxWidthMajor),
                layoutSpec.resolveMeasureSpec(heightMeasureSpec, false, layoutSpec.fixedHeightMinor,
                        layoutSpec.fixedHeightMajor, layoutSpec.maxHeightMinor, layoutSpec.maxHeightMajor)
        );
    }

    /**
     * Holds the eight size constraints, and any that stay null count as no constraint. All of them
     * are null when the view is built without attributes, until a configuration change fills them
     * from the theme.
     */
    public static class FloatingABOLayoutSpec {
        public final Context context;
        public final Point screenSize = new Point();
        public TypedValue fixedHeightMajor;
        public TypedValue fixedHeightMinor;
        public TypedValue fixedWidthMajor;
        public TypedValue fixedWidthMinor;
        public TypedValue maxHeightMajor;
        public TypedValue maxHeightMinor;
        public TypedValue maxWidthMajor;
        public TypedValue maxWidthMinor;

        public FloatingABOLayoutSpec(Context context, AttributeSet attributeSet) {
            this.context = context;
            if (attributeSet != null) {
                // Each value is copied only when its attribute is present, so absent ones stay
                // null. The indices are positions in floatingLayoutSpecAttrs, and the array is
                // recycled after reading.
                TypedArray obtainStyledAttributes =
                        context.obtainStyledAttributes(attributeSet, DialogStyleable.floatingLayoutSpecAttrs);
                if (obtainStyledAttributes.hasValue(38)) {
                    fixedWidthMinor = new TypedValue();
                    obtainStyledAttributes.getValue(38, fixedWidthMinor);
                }
                if (obtainStyledAttributes.hasValue(35)) {
                    fixedHeightMajor = new TypedValue();
                    obtainStyledAttributes.getValue(35, fixedHeightMajor);
                }
                if (obtainStyledAttributes.hasValue(37)) {
                    fixedWidthMajor = new TypedValue();
                    obtainStyledAttributes.getValue(37, fixedWidthMajor);
                }
                if (obtainStyledAttributes.hasValue(36)) {
                    fixedHeightMinor = new TypedValue();
                    obtainStyledAttributes.getValue(36, fixedHeightMinor);
                }
                if (obtainStyledAttributes.hasValue(45)) {
                    maxWidthMinor = new TypedValue();
                    obtainStyledAttributes.getValue(45, maxWidthMinor);
                }
                if (obtainStyledAttributes.hasValue(44)) {
                    maxWidthMajor = new TypedValue();
                    obtainStyledAttributes.getValue(44, maxWidthMajor);
                }
                if (obtainStyledAttributes.hasValue(42)) {
                    maxHeightMajor = new TypedValue();
                    obtainStyledAttributes.getValue(42, maxHeightMajor);
                }
                if (obtainStyledAttributes.hasValue(43)) {
                    maxHeightMinor = new TypedValue();
                    obtainStyledAttributes.getValue(43, maxHeightMinor);
                }
                obtainStyledAttributes.recycle();
            }
            // Serves as the base for fraction values in resolveDimension.
            WindowUtils.getScreenSize(context, screenSize);
        }

        /**
         * Only AT_MOST specs (mode Integer.MIN_VALUE) are altered; EXACTLY and UNSPECIFIED specs
         * come back unchanged. A positive fixed size wins and yields an EXACTLY spec (1073741824);
         * otherwise a positive maximum caps the size. For example, AT_MOST 1200 in portrait with
         * no fixed minor and an 800 px maximum minor gives AT_MOST 800, while AT_MOST 600 stays at
         * 600.
         */
        public final int resolveMeasureSpec(int measureSpec, boolean isWidth, TypedValue fixedMinor,
                                            TypedValue fixedMajor, TypedValue maxMinor, TypedValue maxMajor) {
            int maxSize;
            if (View.MeasureSpec.getMode(measureSpec) == Integer.MIN_VALUE) {
                boolean isPortrait;
                // Below Android 12 the application configuration is used unless an activity hosts the context
                boolean useApplicationContext = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    useApplicationContext = true;
                    Context context = this.context;
                    // Walks the wrapper chain down to the base context; finding an Activity on the
                    // way switches back to this context's own configuration. From Android 12 on,
                    // the own configuration is always used.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            useApplicationContext = false;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                if (useApplicationContext) {
                    isPortrait = this.context.getApplicationContext().getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT;
                } else {
                    isPortrait = this.context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT;
                }
                // Portrait picks the minor values, and any other orientation picks the major ones.
                TypedValue fixedValue = isPortrait ? fixedMinor : fixedMajor;
                int fixedSize = resolveDimension(fixedValue, isWidth);
                if (fixedSize > 0) {
                    return View.MeasureSpec.makeMeasureSpec(fixedSize, 1073741824);
                }
                TypedValue maxValue = isPortrait ? maxMinor : maxMajor;
                if (maxValue != null) {
                    maxSize = resolveDimension(maxValue, isWidth);
                } else {
                    maxSize = 0;
                }
                if (maxSize > 0) {
                    return View.MeasureSpec.makeMeasureSpec(
                            Math.min(maxSize, View.MeasureSpec.getSize(measureSpec)), Integer.MIN_VALUE);
                }
            }
            return measureSpec;
        }

        /**
         * Returns a pixel size, or 0 for null, for type 0, or for any type other than 5 and 6;
         * callers treat 0 as no constraint. Type 5 is converted with the display metrics. Type 6
         * is a fraction of the screen width for width and of the screen height for height; for
         * example, 90% on a 1080 px wide screen gives 972 px.
         */
        public final int resolveDimension(TypedValue typedValue, boolean isWidth) {
            int dimension;
            if (typedValue != null) {
                int type = typedValue.type;
                if (type == 0) {
                    return 0;
                } else {
                    if (type == 5) {
                        dimension = (int) typedValue.getDimension(
                                this.context.getResources().getDisplayMetrics());
                    } else if (type == 6) {
                        // Base and parent base are the same screen size, so plain and
                        // parent-relative fractions resolve alike. The result is truncated to int.
                        dimension = (int) typedValue.getFraction(isWidth ? screenSize.x : screenSize.y,
                                isWidth ? screenSize.x : screenSize.y);
                    } else {
                        return 0;
                    }
                    return dimension;
                }
            }
            return 0;
        }
    }

}
