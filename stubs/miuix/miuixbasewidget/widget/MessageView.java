// Stand-in for miuix.miuixbasewidget.widget.MessageView: a message bar that can carry a close button.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageView extends LinearLayout {
    private final ImageButton mClose;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        mClose = new ImageButton(context);
        mClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClose.setBackground(null);
        mClose.setOnClickListener(v -> setVisibility(GONE));
        mClose.setVisibility(GONE);
        addView(mClose);
    }

    /** A closable message shows a close button that hides the bar. */
    public void setClosable(boolean closable) {
        mClose.setVisibility(closable ? VISIBLE : GONE);
        bringChildToFront(mClose);
    }
}
