/*
 * Draws a translucent rounded rectangle, inset on every side by the mutable padding, with the cell
 * content radius at its corners. Its opacity is tied to the inset: at the full cell padding it is
 * invisible, and it fades in as padding shrinks toward zero.
 */
package stack.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

/**
 * 堆叠进入退出动画 Drawable。
 */
public final class StackEnterExitDrawable extends Drawable {

    public final float width;
    public final float height;
    /**
     * Public and mutable; it starts at maxPadding, and draw reads its current value each time.
     */
    public float padding;
    public float radius;
    public final float maxPadding;
    public final Paint paint;

    public StackEnterExitDrawable(Context context, float width, float height) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getColor(R.color.pa_stack_enter_exit_action_drawable_color));
        this.width = width;
        this.height = height;
        this.padding = context.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_padding);
        this.radius = context.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_content_radius);
        this.maxPadding = padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float l = this.padding;
        float t = l;
        float r = width - l;
        float b = height - l;
        // Alpha is 128 * (1 - padding / maxPadding), so padding 12 of a maximum 24 gives 64 and
        // padding 0 gives 128. This value overrides any alpha set through setAlpha at the next
        // draw.
        paint.setAlpha((int) (128 - this.padding / maxPadding * 128));
        canvas.drawRoundRect(l, t, r, b, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
