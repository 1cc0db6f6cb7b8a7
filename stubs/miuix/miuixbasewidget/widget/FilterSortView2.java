// Stand-in for miuix.miuixbasewidget.widget.FilterSortView2.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilterSortView2 extends FrameLayout {
    public FilterSortView2(Context context) {
        super(context);
    }

    public FilterSortView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSortView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
