// Stand-in for miuix.miuixbasewidget.widget.AlphabetIndexer: a letter bar beside a RecyclerView; touching a letter scrolls the
// list to its section.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

public class AlphabetIndexer extends LinearLayout {
    /** How the indexer reaches its list. */
    public interface a_2 {
        int getFirstVisibleItemPosition();

        int getItemCount();

        void scrollToPosition(int position);

        void stopScroll();
    }

    /** The list hook with header rows counted. */
    public interface c_2 extends a_2 {
        int getListHeaderCount();

        @Override
        default int getItemCount() {
            return 0;
        }

        @Override
        default void stopScroll() {
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer mIndexer;
    private a_2 mList;
    private int mCurrent = -1;
    private int mScrollState;
    public boolean alphaSuppressed;
    public boolean hidePending;
    public boolean insetsEnabled = true;
    public int baseMarginEnd;
    public CharSequence indicatorText;

    public AlphabetIndexer(Context context) {
        this(context, null);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
        invalidate();
    }

    /** Attaches the list. */
    public void a(a_2 list) {
        mList = list;
    }

    /** Attaches the list (with header rows). */
    public void d(c_2 list) {
        mList = list;
    }

    /** The list's scroll state changed. */
    public void b(int newState) {
        mScrollState = newState;
    }

    /** The list scrolled: the letter of the first visible row is highlighted. */
    public void a(int dx, int dy) {
        n();
    }

    /** Follows the list: highlights the section of the first visible row. */
    public void n() {
        if (mList == null || mIndexer == null) {
            return;
        }
        int header = mList instanceof c_2 ? ((c_2) mList).getListHeaderCount() : 0;
        int pos = Math.max(0, mList.getFirstVisibleItemPosition() - header);
        int section = mIndexer.getSectionForPosition(pos);
        if (section != mCurrent) {
            mCurrent = section;
            invalidate();
        }
    }

    public void hideIndicator() {
        indicatorText = null;
        hidePending = false;
        invalidate();
    }

    /** Scales the letter shown while touching (kept on the indexer's scale). */
    public static void setIndicatorScale(AlphabetIndexer indexer, float scale) {
        indexer.setScaleX(scale);
        indexer.setScaleY(scale);
    }

    private Object[] sections() {
        Object[] s = mIndexer == null ? null : mIndexer.getSections();
        return s == null ? new Object[0] : s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object[] s = sections();
        if (s.length == 0) {
            return;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) s.length;
        for (int i = 0; i < s.length; i++) {
            mPaint.setColor(i == mCurrent ? Color.rgb(0x30, 0x82, 0xFF) : Color.GRAY);
            canvas.drawText(String.valueOf(s[i]), getWidth() / 2f, getPaddingTop() + cell * (i + 0.75f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] s = sections();
        int action = event.getActionMasked();
        if (s.length > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) s.length;
            int i = cell <= 0 ? 0 : Math.max(0, Math.min(s.length - 1, (int) ((event.getY() - getPaddingTop()) / cell)));
            mCurrent = i;
            indicatorText = String.valueOf(s[i]);
            if (mList != null) {
                int header = mList instanceof c_2 ? ((c_2) mList).getListHeaderCount() : 0;
                mList.stopScroll();
                mList.scrollToPosition(mIndexer.getPositionForSection(i) + header);
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            hidePending = true;
            return true;
        }
        return super.onTouchEvent(event);
    }
}
