// Stand-in for miuix.viewpager2.widget.ViewPager2: a layout holding an androidx ViewPager2 and passing on its paging calls.
package miuix.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPager2 extends FrameLayout {
    public static final int ORIENTATION_HORIZONTAL = androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL;
    private final androidx.viewpager2.widget.ViewPager2 mPager;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new androidx.viewpager2.widget.ViewPager2(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mPager.setAdapter(adapter);
    }

    public void setOrientation(int orientation) {
        mPager.setOrientation(orientation);
    }

    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smooth) {
        mPager.setCurrentItem(item, smooth);
    }

    public void registerOnPageChangeCallback(androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback callback) {
        mPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback callback) {
        mPager.unregisterOnPageChangeCallback(callback);
    }
}
