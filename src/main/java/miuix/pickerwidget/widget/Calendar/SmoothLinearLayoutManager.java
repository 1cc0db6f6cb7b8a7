/*
 * Slows RecyclerView's smooth scrolling to a position by handing each request to a
 * LinearSmoothScroller that spends more time per pixel.
 */
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller slowScroller = new SlowScroller(recyclerView.getContext());
        slowScroller.setTargetPosition(position);
        startSmoothScroll(slowScroller);
    }

    /**
     * Arguments go unchanged to the LinearLayoutManager constructor.
     */
    public SmoothLinearLayoutManager(Context context, int i, boolean z) {
        super(context, i, z);
    }

    public static final class SlowScroller extends LinearSmoothScroller {
        @Override
        public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 440 dpi this is about 0.227. The library default is 25
            // divided by densityDpi, so a scroll here takes four times as long.
            return 100.0f / ((float) displayMetrics.densityDpi);
        }

        public SlowScroller(Context context) {
            super(context);
        }
    }
}
