/*
 * A card view that reports its corner radius and elevation through the corner-radius and
 * card-listener interfaces. It always reports a stroke width of 0 and ignores stroke changes. On
 * devices whose reported level is below 2, it caps alpha just under fully opaque.
 */
package com.miui.personalassistant.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.DeviceUtils2;

import miuix.cardview.HyperCardView;

import ui.radius.CardListener;
import ui.radius.CornerRadiusSetter;

public class ShadowFrameLayout extends HyperCardView implements CardListener, CornerRadiusSetter {
    public float getCornerRadius() {
        return getRadius();
    }

    public float getInitialTranslationZ() {
        return getCardElevation();
    }

    public float getStrokeWidthFloat() {
        return 0.0f;
    }

    @Override
    public void setAlpha(float f) {
        // On devices with level below 2, any value above 0.99 is clamped to 0.99, so 1.0 becomes
        // 0.99. Lower values, and all values on other devices, pass through unchanged.
        if (DeviceUtils2.getDeviceLevel() < 2 && f > 0.99f) {
            super.setAlpha(0.99f);
        } else {
            super.setAlpha(f);
        }
    }

    @Override
    public void setCornerRadius(float f) {
        setRadius(f);
    }

    /**
     * The stroke width is not stored, which is why getStrokeWidthFloat always returns 0.
     */
    public void setStrokeWidthFloat(float f) {
    }

    public ShadowFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
