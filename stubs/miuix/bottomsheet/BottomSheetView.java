// Stand-in for miuix.bottomsheet.BottomSheetView: the sheet panel: an optional drag handle above a content container.
package miuix.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BottomSheetView extends FrameLayout {
    /** Where the sheet's content goes. */
    public final FrameLayout contentContainer;
    /** The same container under its short name. */
    public final FrameLayout g;
    private final BottomSheetDragHandleView mHandle;
    private boolean mBlur;

    public BottomSheetView(Context context) {
        this(context, null);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float d = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[]{24 * d, 24 * d, 24 * d, 24 * d, 0, 0, 0, 0});
        setBackground(bg);
        mHandle = new BottomSheetDragHandleView(context);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(Math.round(36 * d), Math.round(4 * d));
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        hp.topMargin = hp.bottomMargin = Math.round(8 * d);
        column.addView(mHandle, hp);
        contentContainer = new FrameLayout(context);
        g = contentContainer;
        column.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDragHandleViewEnabled(boolean enabled) {
        mHandle.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Blur behind the sheet, where the phone has it. */
    public void setEnableBlur(boolean enable) {
        mBlur = enable && miuix.core.util.BlurSupport.isBlurEnabled(getContext());
    }
}
