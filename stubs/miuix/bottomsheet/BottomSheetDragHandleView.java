// Stand-in for miuix.bottomsheet.BottomSheetDragHandleView: the small grab bar at the top of a sheet (an image view; a grey bar until given an image).
package miuix.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomSheetDragHandleView extends ImageView {
    public BottomSheetDragHandleView(Context context) {
        this(context, null);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.LTGRAY);
        d.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        setBackground(d);
    }
}
