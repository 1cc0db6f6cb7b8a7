// Stand-in for miui.widget.DynamicListView: a ListView whose rows can be dragged into a new order.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DynamicListView extends ListView {
    public interface RearrangeListener {
        void onDragStart();

        void onOrderChanged(int oldIndex, int newIndex);

        void onDragEnd();
    }

    private RearrangeListener mListener;
    private int mDragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRearrangeListener(RearrangeListener listener) {
        mListener = listener;
    }

    /** Picks up the row at {@code position}; it moves with the finger until it is let go. */
    public void startDragging(int position) {
        mDragPosition = position;
        if (mListener != null) {
            mListener.onDragStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != mDragPosition) {
                    if (mListener != null) {
                        mListener.onOrderChanged(mDragPosition, over);
                    }
                    mDragPosition = over;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                if (mListener != null) {
                    mListener.onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
