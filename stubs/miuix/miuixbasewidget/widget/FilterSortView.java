// Stand-in for miuix.miuixbasewidget.widget.FilterSortView.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilterSortView extends FrameLayout {
    public FilterSortView(Context context) {
        super(context);
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
