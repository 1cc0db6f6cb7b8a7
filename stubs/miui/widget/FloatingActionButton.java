// Stand-in for miui.widget.FloatingActionButton: a round action button (an ImageView).
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FloatingActionButton extends ImageView {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
