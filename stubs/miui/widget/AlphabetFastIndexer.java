// Stand-in for miui.widget.AlphabetFastIndexer: a letter bar beside a list; touching a letter jumps the list to its section.
package miui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class AlphabetFastIndexer extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mList;
    private CharSequence mThumb;

    public AlphabetFastIndexer(Context context) {
        this(context, null);
    }

    public AlphabetFastIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphabetFastIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void attatch(ListView list) {
        mList = list;
    }

    /** Wraps the list's scroll listener; the indexer follows the list as it scrolls. */
    public AbsListView.OnScrollListener decorateScrollListener(final AbsListView.OnScrollListener listener) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (listener != null) {
                    listener.onScroll(view, first, visible, total);
                }
            }
        };
    }

    /** Highlights the letter of the section shown at the top of the list. */
    public void drawThumb(CharSequence letter) {
        if (!TextUtils.equals(mThumb, letter)) {
            mThumb = letter;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = LETTERS.length();
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) n;
        float x = getWidth() / 2f;
        for (int i = 0; i < n; i++) {
            String s = String.valueOf(LETTERS.charAt(i));
            mPaint.setColor(s.contentEquals(mThumb == null ? "" : mThumb) ? Color.rgb(0x30, 0x82, 0xFF) : Color.GRAY);
            canvas.drawText(s, x, getPaddingTop() + cell * (i + 0.75f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int n = LETTERS.length();
            float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) n;
            int i = cell <= 0 ? 0 : Math.max(0, Math.min(n - 1, (int) ((event.getY() - getPaddingTop()) / cell)));
            jumpTo(String.valueOf(LETTERS.charAt(i)));
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    private void jumpTo(String letter) {
        drawThumb(letter);
        if (mList == null) {
            return;
        }
        Adapter adapter = mList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int s = 0; s < sections.length; s++) {
            if (letter.equalsIgnoreCase(String.valueOf(sections[s]))) {
                mList.setSelection(indexer.getPositionForSection(s) + mList.getHeaderViewsCount());
                return;
            }
        }
    }
}
