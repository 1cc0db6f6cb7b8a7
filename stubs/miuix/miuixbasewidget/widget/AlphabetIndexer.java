// Stand-in for miuix.miuixbasewidget.widget.AlphabetIndexer.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphabetIndexer extends LinearLayout {
    public AlphabetIndexer(Context context) {
        super(context);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
