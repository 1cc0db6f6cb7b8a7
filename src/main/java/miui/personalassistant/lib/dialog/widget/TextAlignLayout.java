/*
 * A LinearLayout that, after its normal measure, sets center-horizontal gravity on its TextView
 * children in order, stopping at the first one that wraps to more than one line. That TextView and
 * every later one keep their existing gravity, and children that are not TextViews are skipped.
 * Line counts are read after super.onMeasure so they reflect the widths from this pass.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextAlignLayout extends LinearLayout {
    public TextAlignLayout(Context context) {
        super(context);
    }

    public TextAlignLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TextAlignLayout(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // Center text views horizontally until one of them wraps
        boolean singleLine = true;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (singleLine && (childAt instanceof TextView)) {
                TextView textview = (TextView) childAt;
                if (textview.getLineCount() > 1) {
                    singleLine = false;
                }
                if (singleLine) {
                    textview.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
    }
}
