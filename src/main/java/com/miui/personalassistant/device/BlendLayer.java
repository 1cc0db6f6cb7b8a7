/*
 * Carries a blend mode, a color and a blur scale ratio for one blending layer.
 */
package com.miui.personalassistant.device;

public class BlendLayer {

    public BlendMode blendMode;
    public int blendColor;
    public float blurScaleRatio;

    public BlendLayer(BlendMode mode, int color) {
        // The two-argument form uses a blur scale of 0.
        this(mode, color, 0f);
    }

    public BlendLayer(BlendMode mode, int color, float blurScale) {
        blendMode = mode;
        blendColor = color;
        // Clamps the ratio into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
        if (blurScale > 1.0f) {
            blurScaleRatio = 1.0f;
        } else {
            blurScaleRatio = Math.max(blurScale, 0f);
        }
    }
}
