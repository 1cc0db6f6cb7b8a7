// Stand-in for miuix.appcompat.internal.view.ColorTransitionTextView.
package miuix.appcompat.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class ColorTransitionTextView extends AppCompatTextView {
    public ColorTransitionTextView(Context context) {
        super(context);
    }

    public ColorTransitionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTransitionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
