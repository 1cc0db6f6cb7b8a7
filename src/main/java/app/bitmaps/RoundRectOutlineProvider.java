/*
 * Gives a view a rounded-rectangle outline inset by cornerRadius on every side when the view is
 * large enough for that inset, and otherwise falls back to the parent provider's outline.
 */
package app.bitmaps;

import android.graphics.Outline;
import android.view.View;

import app.cell.CellConfig;

import com.miui.personalassistant.utils.CornerOutlineProvider;

/**
 * 桌面 Cell 圆角轮廓提供器。
 * 继承自 CornerOutlineProvider，用于给 cell 设置圆角裁剪轮廓。
 */
public final class RoundRectOutlineProvider extends CornerOutlineProvider {
    /**
     * Inset in pixels on each side; zero or less keeps the parent's outline.
     */
    public int cornerRadius;

    public RoundRectOutlineProvider(float radius) {
        super(radius);
    }

    /**
     * 使用默认圆角半径，并开启 view 的轮廓裁切。
     */
    public RoundRectOutlineProvider(View view) {
        super(CellConfig.contentRadius);
        view.setClipToOutline(true);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The inset must fit twice in each side. For example, 8 on a 100x40 view gives the rect
        // 8,8,92,32, rounded with the parent's radius.
        if (this.cornerRadius > 0 && view.getWidth() > this.cornerRadius * 2 && view.getHeight() > this.cornerRadius * 2) {
            outline.setRoundRect(this.cornerRadius, this.cornerRadius, view.getWidth() - this.cornerRadius, view.getHeight() - this.cornerRadius, super.cornerRadius);
        } else {
            super.getOutline(view, outline);
        }
    }
}
