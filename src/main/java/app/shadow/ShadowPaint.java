/*
 * Bundles the Path, the Paint objects and the gradient arrays for drawing a shadow from one base
 * color. setBaseColor derives three values from that color with falling alpha (0x44, 0x14, 0x00)
 * and gives the first to shadowPaint, so changing the base color recolors shadowPaint too.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import graphics.insets.ColorMath;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ShadowPaint {

    public final Path path = new Path();

    public final Paint clearPaint = new Paint();

    @NonNull
    public final Paint shadowPaint = new Paint();

    @NonNull
    public final Paint cornerPaint;

    @NonNull
    public final Paint edgePaint;

    public int startAlpha;
    public int midAlpha;
    public int endAlpha;

    public ShadowPaint() {
        super();

        // This call works here because shadowPaint's field initializer runs before the constructor
        // body, and setBaseColor does not touch cornerPaint or edgePaint.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);

        // edgePaint copies cornerPaint after its style is set, so it also gets FILL and the dither
        // flag.
        edgePaint = new Paint(cornerPaint);
    }

    public final void setBaseColor(int baseColor) {
        startAlpha = ColorMath.withAlpha(baseColor, 0x44);
        midAlpha = ColorMath.withAlpha(baseColor, 0x14);
        endAlpha = ColorMath.withAlpha(baseColor, 0x00);
        shadowPaint.setColor(startAlpha);
    }

    /**
     * These arrays are static and zero-filled, so every instance shares them; each colors array
     * pairs index for index with the positions array of the same length.
     */
    public static final int[] gradientColors = new int[3];
    public static final float[] gradientPositions = { 0.0f, 0.5f, 1.0f };

    public static final int[] shadowColors = new int[4];
    public static final float[] shadowPositions = { 0.0f, 0.0f, 0.5f, 1.0f };
}
