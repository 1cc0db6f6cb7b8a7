/*
 * Supplies a rounded outline for cell views, optionally inset on every side by radius pixels.
 */
package app.cell;

import android.graphics.Outline;
import android.view.View;

import com.miui.personalassistant.utils.CornerRadiusDrawable;

public final class CellOutlineProvider extends CornerRadiusDrawable {
    public int radius;

    public CellOutlineProvider(float f) {
        super(f);
    }

    @Override // com.miui.personalassistant.utils.CornerRadiusDrawable, android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        // The inset applies only when radius is positive and the view is wider and taller than
        // twice it; for radius 8 and a 100x60 view the outline is (8, 8, 92, 52).
        if (this.radius > 0 && view.getWidth() > this.radius * 2 && view.getHeight() > this.radius * 2) {
            outline.setRoundRect(this.radius, this.radius, view.getWidth() - this.radius, view.getHeight() - this.radius, cornerRadius);
        } else {
            super.getOutline(view, outline);
        }
    }

    public CellOutlineProvider(View view) {
        // Reads CellConfig.contentRadius as it is now, which is 0 before CellConfig.init has run.
        super(CellConfig.contentRadius);
        view.setClipToOutline(true);
    }
}
