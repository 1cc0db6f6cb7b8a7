/*
 * A NestedScrollView that hands its own height spec to its child before measuring it, so the child
 * can size an expanding view to the visible height. The child must be a NestedScrollViewExpander,
 * because both measure hooks cast it without a check.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class NestedScrollViewExpandContainer extends NestedScrollView {
    public NestedScrollViewExpandContainer(@NonNull Context context) {
        super(context);
    }

    public NestedScrollViewExpandContainer(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedScrollViewExpandContainer(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void measureChild(View view, int widthSpec, int heightSpec) {
        ((NestedScrollViewExpander) view).setParentHeightMeasureSpec(heightSpec);
        // Forcing layout makes the child run onMeasure even when its width and height specs match
        // the last pass, since the stored parent spec is not part of that comparison.
        view.forceLayout();
        super.measureChild(view, widthSpec, heightSpec);
    }

    @Override
    public final void measureChildWithMargins(View view,
                                              int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        ((NestedScrollViewExpander) view).setParentHeightMeasureSpec(heightSpec);
        view.forceLayout();
        super.measureChildWithMargins(view, widthSpec, widthUsed, heightSpec, heightUsed);
    }
}
