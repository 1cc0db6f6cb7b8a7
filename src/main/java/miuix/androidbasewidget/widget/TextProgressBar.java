/*
 * Composite view that stacks a progress bar above a text label, centres both as one block, and
 * keeps its own size within width and height limits taken from dimension resources. The
 * constructor inflates both children and then applies the styled attributes through the public
 * setters. onMeasure and onLayout both rely on the text margin and the measured child sizes. An
 * optional material mode replaces the plain background with a day/night glass token through
 * applyMaterialStyle, and onConfigurationChanged re-applies or reverts that mode when the
 * configuration changes.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.miui.personalassistant.R;

import miuix.core.util.ConfigurationListener;
import miuix.core.util.PreviewModeListener;
import miuix.core.util.DragObject;
import miuix.core.util.DragHandler;
import miuix.core.util.CloseClickListener;
import miuix.core.util.ViewHelper;
import miuix.internal.util.ViewUtils;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class TextProgressBar extends ViewGroup {
    /**
     * Built once for all instances: a light and a dark token that share level 30, the same name
     * and alpha 60, and differ only in their color and blend presets.
     */
    public static final MaterialDayNightToken progressBarToken;
    public final android.widget.ProgressBar progressBar;
    public final TextView textView;
    public final int textMarginTop;
    public int maxWidth;
    public int minWidth;
    public int minHeight;
    public boolean materialEnabled;

    static {
        MaterialToken.Builder lightBuilder = new MaterialToken.Builder(30, "text-progressBar-glass", "light");
        lightBuilder.setColor(MaterialPresets.ColorPreset.GLASS_LIGHT);
        lightBuilder.setAlpha(60);
        lightBuilder.setBlend(MaterialPresets.BlendPreset.GLASS_LIGHT);
        MaterialPresets.ShadowPreset defaultShadow = MaterialPresets.ShadowPreset.DEFAULT;
        // build() has to run before the token field is read; the built token is taken from the
        // builder, not from a return value.
        lightBuilder.build();
        MaterialToken lightToken = lightBuilder.token;
        MaterialToken.Builder darkBuilder = new MaterialToken.Builder(30, "text-progressBar-glass", "dark");
        darkBuilder.setColor(MaterialPresets.ColorPreset.GLASS_DARK);
        darkBuilder.setAlpha(60);
        darkBuilder.setBlend(MaterialPresets.BlendPreset.GLASS_DARK);
        darkBuilder.build();
        MaterialToken darkToken = darkBuilder.token;
        progressBarToken = new MaterialDayNightToken(lightToken, darkToken);
    }

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every shorter constructor ends here, with Widget_TextProgressBar as the default style
     * resource.
     */
    public TextProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.style.Widget_TextProgressBar);
        ViewGroup.inflate(getContext(), R.layout.miuix_appcompat_text_progressbar_child_bar, this);
        ViewGroup.inflate(getContext(), R.layout.miuix_appcompat_text_progressbar_child_text, this);
        // The ids are looked up only after both layouts are inflated into this group, so each
        // child is found directly under this view.
        this.progressBar = ((android.widget.ProgressBar)findViewById(R.id.progressbar));
        this.textView = ((TextView)findViewById(R.id.progressbar_text));
        this.textMarginTop = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_text_margin_top);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.Widget.TEXT_PROGRESS_BAR, defStyleAttr, R.style.Widget_TextProgressBar);
        String text = array.getString(0);
        boolean miShadowEnabled = array.getBoolean(1, false);
        boolean roundCornerEnabled = array.getBoolean(3, false);
        // Integer.MIN_VALUE and the radius default are markers for an unset attribute, and the
        // matching setters skip them.
        int color = array.getColor(2, Integer.MIN_VALUE);
        float radius = array.getDimension(4, -2.14748365E9F);
        array.recycle();
        setText(text);
        setMiShadowEnabled(miShadowEnabled);
        // The background has to exist before the color and radius setters run, since they only
        // change a GradientDrawable background; with round corners disabled, both have no effect.
        setRoundCornerBackgroundEnabled(roundCornerEnabled);
        setRoundCornerBackgroundColor(color);
        setRoundCornerBackgroundRadius(radius);
        return;
    }

    /**
     * Hides the current background by setting its alpha to 0 instead of removing it, so the revert
     * paths can restore it by setting alpha 255.
     */
    public final void applyMaterialStyle() {
        Drawable background = getBackground();
        if (background != null)
            background.setAlpha(0);
        // The light or dark token is picked from night mode each time this runs, so a theme switch
        // followed by a configuration change picks the other variant.
        boolean lightTheme = !ViewUtils.isNightMode(getContext());
        DragObject dragObject;
        DragHandler handler = DragHandler.of(progressBarToken);
        if (handler != null) {
            dragObject = handler.get(lightTheme);
        } else {
            dragObject = null;
        }
        if (dragObject != null) {
            float ratio = getResources().getDisplayMetrics().density;
            DragObject.Size size = dragObject.size;
            if (size != null) {
                // size.dp is converted to pixels with rounding, for example 30 dp at density 2.75
                // gives 30 × 2.75 + 0.5 = 83.0, so 83 px; zero or negative values leave the size
                // untouched.
                int v = size.dp;
                if (v > 0)
                    ViewHelper.applySize((int)(v * ratio + 0.5F), 1, this);
            }
            // Mode 1 is set whenever a style object is found; the revert paths set mode 0.
            ViewHelper.setMode(1, this);
            DragObject.Padding padding = dragObject.padding;
            if (padding != null) {
                int[] values = padding.values;
                // Padding, border and shadow are each applied only when the style object provides
                // them.
                ViewHelper.applyPadding(this, padding.mode, values);
            }
            DragObject.Border border = dragObject.border;
            if (border != null)
                ConfigurationListener.applyBorder(this, border);
            DragObject.Shadow shadow = dragObject.shadow;
            if (shadow != null) {
                CloseClickListener.applyShadow(this, shadow);
            }
        }
    }

    @NonNull
    public android.widget.ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public CharSequence getText() {
        return getTextView().getText();
    }

    @NonNull
    public TextView getTextView() {
        return this.textView;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when material mode is on. Support is checked again, so the style is applied
        // when supported and otherwise undone in the same way as setMaterialEnabled(false).
        if (this.materialEnabled) {
            if (PreviewModeListener.isMaterialSupported(getContext())) {
                applyMaterialStyle();
            } else {
                ViewHelper.clearSize(this);
                ViewHelper.setMode(0, this);
                ViewHelper.clearPadding(this);
                ConfigurationListener.clearBorder(this);
                Drawable background = getBackground();
                if (background != null)
                    background.setAlpha(255);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No padding is subtracted: the bar-and-text block is centred inside the full measured
        // size.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int barWidth = this.progressBar.getMeasuredWidth();
        int barHeight = this.progressBar.getMeasuredHeight();
        int textWidth = this.textView.getMeasuredWidth();
        int textHeight = this.textView.getMeasuredHeight();
        int childLeft = (width - barWidth) / 2;
        // Centres the bar, margin and text as one column, for example height 100, bar 40, text 20,
        // margin 10 gives top (100 − 40 − 20 − 10) / 2 = 15; the bar spans 15–55 and the text
        // starts at 15 + 40 + 10 = 65.
        int childTop = (height - barHeight - textHeight - this.textMarginTop) / 2;
        this.progressBar.layout(childLeft, childTop, childLeft + barWidth, childTop + barHeight);
        childLeft = (width - textWidth) / 2;
        childTop = childTop + barHeight + this.textMarginTop;
        this.textView.layout(childLeft, childTop, childLeft + textWidth, childTop + textHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The three limits are loaded from resources only while all of them are still 0, which
        // normally happens on the first measure pass.
        if ((this.maxWidth == 0) && (this.minWidth == 0) && (this.minHeight == 0)) {
            this.maxWidth = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_max_width);
            this.minWidth = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_min_width);
            this.minHeight = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_min_height);
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int textWidth = this.textView.getMeasuredWidth();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int contentWidth = Math.max(this.progressBar.getMeasuredWidth(), textWidth) + horizontalPadding;
        int contentHeight = getPaddingTop() + getPaddingBottom() + this.textMarginTop
                + this.progressBar.getMeasuredHeight() + this.textView.getMeasuredHeight();
        // Width is first capped at maxWidth and then raised to minWidth, so minWidth wins if it is
        // larger. With max 300 and min 100, content 350 becomes 300 and content 80 becomes 100.
        int width = Math.max(Math.min(contentWidth, this.maxWidth), this.minWidth);
        int height = Math.max(contentHeight, this.minHeight);
        // 1073741824 is MeasureSpec.EXACTLY, so the computed sizes are final and do not depend on
        // the parent's specs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        // Text wider than the allowed content width: re-measure it at the maximum width
        if (textWidth > this.maxWidth - horizontalPadding) {
            int textWidthSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, 1073741824);
            // The text is measured again at exactly maxWidth, so it wraps. The height is then
            // rebuilt from the new text height and is no longer raised to minHeight.
            measureChild(this.textView, textWidthSpec, heightMeasureSpec);
            heightSpec = View.MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + this.textMarginTop
                    + this.progressBar.getMeasuredHeight() + this.textView.getMeasuredHeight(), 1073741824);
        }
        // super.onMeasure receives the exact specs, so the measured size of this view becomes the
        // computed width and height.
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaterialEnabled(boolean enabled) {
        // Does nothing if the flag is unchanged. The flag is stored even when material is
        // unsupported, so a later configuration change can still apply the style.
        if (this.materialEnabled != enabled) {
            if (enabled) {
                if (PreviewModeListener.isMaterialSupported(getContext())) {
                    // The mi shadow is turned off before the material style is applied, so a
                    // shadow from the style's own preset, if it has one, is not combined with the
                    // mi shadow.
                    setMiShadowEnabled(false);
                    applyMaterialStyle();
                }
            } else {
                // Undoes applyMaterialStyle one step at a time and makes the background visible
                // again with alpha 255.
                ViewHelper.clearSize(this);
                ViewHelper.setMode(0, this);
                ViewHelper.clearPadding(this);
                ConfigurationListener.clearBorder(this);
                Drawable background = getBackground();
                if (background != null)
                    background.setAlpha(255);
            }
            this.materialEnabled = enabled;
        }
    }

    public void setMiShadowEnabled(boolean enabled) {
        if (enabled) {
            MaterialPresets.ShadowPreset shadow = MaterialPresets.ShadowPreset.MI_SHADOW;
            // Takes color, vertical offset and radius from the MI_SHADOW preset and passes 0 as
            // the second argument.
            CloseClickListener.setShadow(this, shadow.color, 0, shadow.offsetY, shadow.radius);
        } else {
            CloseClickListener.clearShadow(this);
        }
    }

    public void setRoundCornerBackgroundColor(@ColorInt int color) {
        // Integer.MIN_VALUE is the constructor's value for an unset color and is ignored.
        if (color != Integer.MIN_VALUE) {
            Drawable background = getBackground();
            if ((background instanceof GradientDrawable))
                ((GradientDrawable)background.mutate()).setColor(color);
        }
    }

    public void setRoundCornerBackgroundEnabled(boolean enabled) {
        // Disabling passes null, which removes the background; the color and radius set earlier
        // are lost, and they have no effect again until the background is enabled.
        setBackground(enabled ? ContextCompat.c_2.b(getContext(), R.drawable.miuix_appcompat_text_progressbar_bg) : null);
    }

    public void setRoundCornerBackgroundRadius(float radius) {
        // Skips the constructor's marker value for an unset radius; otherwise the radius is
        // applied to a mutated GradientDrawable background, in the same way as the color.
        if (radius != -2.14748365E9F) {
            Drawable background = getBackground();
            if ((background instanceof GradientDrawable))
                ((GradientDrawable)background.mutate()).setCornerRadius(radius);
        }
    }

    public void setText(CharSequence text) {
        // Text goes straight to the child TextView. A wider text changes the width only on the
        // next measure pass.
        getTextView().setText(text);
    }
}
