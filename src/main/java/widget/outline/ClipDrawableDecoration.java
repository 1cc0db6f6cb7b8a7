/*
 * RecyclerView decoration base that hands each onDraw pass to a subclass's drawOverlay and offers
 * drawClipped for painting a drawable inside a path. It keeps an anti-aliased paint, a path and
 * offsets that start at zero as instance state.
 */
package widget.outline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ClipDrawableDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final Path clipPath;
    public int mode;
    public int startOffset;
    public int endOffset;

    public ClipDrawableDecoration() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clipPath = new Path();
        this.startOffset = 0;
        this.endOffset = 0;
    }

    /**
     * Saves an opaque layer, clips to the path, sizes the drawable to the rect with fractional
     * edges truncated, draws, then restores to the saved count so the clip does not affect later
     * drawing.
     */
    public static void drawClipped(@NonNull Canvas canvas, RectF rectF, Path clipPath, Drawable drawable) {
        int saveLayer = canvas.saveLayerAlpha(rectF, 0xFF);
        canvas.clipPath(clipPath);
        drawable.mutate().setBounds(new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        drawable.mutate().draw(canvas);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the items are drawn, so the overlay sits beneath them;
        // the adapter passed on may be null if none is set.
        super.onDraw(c, parent, state);
        drawOverlay(c, parent, parent.getAdapter());
    }

    public abstract void drawOverlay(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.Adapter adapter);
}
