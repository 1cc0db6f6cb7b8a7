/*
 * Gives BlurDelegate the bottom sheet view's light or dark style, its blur source and its
 * background. Dark mode is sampled once in the constructor, so a later day/night change is not
 * seen by this instance. isLightStyle follows the view's themeMode when it is positive, and
 * otherwise the system dark mode and the theme's isLightTheme attribute.
 */
package miuix.bottomsheet;

import androidx.annotation.Nullable;

import com.miui.miuiwidget.R;

import miuix.core.util.BlurProvider;
import miuix.core.util.DeviceUtils2;
import miuix.view.BlurDelegate;
import theme.ThemeUtils;

public final class BottomSheetViewCallback implements BlurDelegate.Callback {
    public final BottomSheetView view;
    public final boolean darkMode;

    public BottomSheetViewCallback(BottomSheetView view) {
        this.view = view;
        this.darkMode = DeviceUtils2.isDarkMode(view.getContext());
    }

    @Override
    public final boolean isLightStyle() {
        boolean lightStyle;
        // themeMode 1 gives light, and any other positive value gives not light. Zero or below
        // defers to the theme: for example, themeMode 0 outside dark mode with isLightTheme true
        // gives true.
        if (this.view.themeMode > 0) {
            lightStyle = true;
        } else {
            lightStyle = false;
        }

        boolean result = false;
        if (lightStyle) {
            if (this.view.themeMode == 1) {
                result = true;
            }
        } else if (!this.darkMode && ThemeUtils.resolveBoolean(this.view.getContext(), R.attr.isLightTheme, true)) {
            result = true;
        }

        return result;
    }

    @Override
    @Nullable
    public final BlurProvider.BlurInfo getBlurInfo(boolean reverse) {
        // Returns null when the view has no blur provider.
        return this.view.blurProvider != null ? this.view.blurProvider.getBlurInfo(reverse) : null;
    }

    @Override
    public final void update(boolean enableBlur) {
    }

    @Override
    public final void updateBackground(boolean isPreview) {
        if (isPreview) {
            this.view.setBackground(this.view.darkBackground);
        } else {
            this.view.setBackground(this.view.lightBackground);
        }

        this.view.invalidate();
    }

    @Override
    public final int getBackgroundColor() {
        // Returns the theme's colorSurface in dark mode, otherwise 0.
        return this.darkMode ? ThemeUtils.resolveColor(this.view.getContext(), com.miui.personalassistant.R.attr.colorSurface, 0) : 0;
    }
}
