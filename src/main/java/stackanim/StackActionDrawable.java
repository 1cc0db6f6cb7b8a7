package stackanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The backdrop a stacked widget card draws while its stack actions show: a rounded panel inset by
 * {@link #padding} with corners of {@link #roundRadius}; the card animates both and invalidates.
 */
public class StackActionDrawable extends Drawable {
    public float roundRadius;
    public float padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int width;
    private final int height;

    public StackActionDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(0x33808080);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int w = b.isEmpty() ? width : b.width();
        int h = b.isEmpty() ? height : b.height();
        rect.set(b.left + padding, b.top + padding, b.left + w - padding, b.top + h - padding);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
