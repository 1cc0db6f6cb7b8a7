package popupview;

import android.view.View;

import miuix.animation.Folme;

/**
 * Set-up shared by the rows of a popup menu: a row keeps its size when pressed and shows the
 * pressed tint instead.
 */
public final class PopupItemViews {

    private PopupItemViews() {
    }

    /** Called once for each newly inflated row view; the row's own click listener stays. */
    public static void setUp(View row) {
        Folme.useAt(row).touch().setScale(1.0f).handleTouchOf(row);
    }
}
