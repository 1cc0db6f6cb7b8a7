// Stand-in for miuix.popupwidget.widget.d_2: the outline of a drop-down window's content (a rounded rectangle over the view's bounds), which casts its shadow.
package miuix.popupwidget.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class d_2 extends ViewOutlineProvider {
    private final View content;

    public d_2(View content) {
        this.content = content;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = 16 * content.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
