/*
 * Moves the children of a HyperCellLayout into the area slots of a separately inflated template
 * layout, and measures and lays out the container. init reads the view-stub flag, creates the
 * level supplier and inflates the template into mRoot without attaching it. onFinishInflate then
 * moves each child into the mRoot view whose id equals the child's areaId. Without stub mode,
 * mRoot is added inside the container. In stub mode, the default, onAttachedToWindow swaps the
 * container for mRoot in its parent. Either way onFinishLayoutMapping runs next, so init must come
 * before both callbacks.
 */
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import level.LevelSupplier;
import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;
import ui.styleables.StyleableIds;

public abstract class AbstractAreaMappingTemplate implements BubbleClickListener {
    /**
     * Defaults to true, so without attributes the container replaces itself with the template on
     * attach instead of nesting it.
     */
    private boolean mIsViewStub = true;
    private ViewGroup mRoot;
    private HyperCellLayout.LevelCallback mLevelCallback;

    private LevelSupplier mLevelSupplier;

    protected Context mContext;

    /**
     * Returns null when parent is not a HyperCellLayout; otherwise the lookup is done by that
     * layout's getAreaView.
     */
    public View findViewByAreaId(ViewGroup parent, int areaId){
        if ( parent instanceof HyperCellLayout){
            return ((HyperCellLayout) parent).getAreaView(areaId);
        }
        return null;
    }

    @Override
    public void init(ViewGroup parent, Context context, AttributeSet attrs) {
        // Set before createLevelSupplier because the default supplier is built from mContext.
        mContext = context;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrsA);
            int indexCounts = ta.getIndexCount();
            for (int index = 0; index < indexCounts; index++) {
                int attr = ta.getIndex(index);
                // attribute index 4 holds the view stub flag
                if (attr == 4) {
                    mIsViewStub = ta.getBoolean(attr, false);
                }
            }
            ta.recycle();
        }

        // Created before inflating because getTemplateResId may call getLevel, which reads this
        // supplier; a subclass can choose its layout by level this way.
        mLevelSupplier = createLevelSupplier();
        // attachToRoot is false, so mRoot stays detached until onFinishInflate or
        // onAttachedToWindow places it.
        mRoot = (ViewGroup) LayoutInflater.from(context)
            .inflate(getTemplateResId(), parent, false);
    }

    @Override
    public void onAttachedToWindow(ViewGroup root) {
        if (mIsViewStub) {
            // Assumes the container sits in a ViewGroup; that parent, not the container, is the
            // root passed to onFinishLayoutMapping.
            ViewGroup resultParent = (ViewGroup) root.getParent();
            replaceSelfWithView(mRoot, root, resultParent);
            onFinishLayoutMapping(resultParent);
        }
    }

    @Override
    public void onDetachedFromWindow(ViewGroup root) {

    }

    @Override
    public void onViewAdded(ViewGroup root, View child) {

    }

    @Override
    public void onViewRemoved(ViewGroup root, View child) {

    }

    /**
     * dispatch onLayout from HyperCellLayout;
     * @param isChanged to notify the actual onLayout
     */
    @Override
    public void onLayout(ViewGroup root, boolean isChanged, int l, int t, int r, int b) {
        if (isChanged) {
            int count = root.getChildCount();
            final boolean isRtl = root.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            final int width = r - l;
            for (int index = 0; index < count; index++) {
                // Every child is placed at the same padding corner with its measured size, so
                // children overlap rather than stack.
                int leftBound = root.getPaddingStart();
                int topBound = root.getPaddingTop();
                View child = root.getChildAt(index);
                // In RTL the box is mirrored across the width: with width 300, start padding 10
                // and a child 100 wide, LTR gives 10..110 and RTL gives 190..290.
                layoutChildView(child, isRtl, width, leftBound, topBound, leftBound + child.getMeasuredWidth(),
                                topBound + child.getMeasuredHeight());
            }
        }
    }

    /**
     * dispatch onMeasure from HyperCellLayout;
     */
    @NonNull
    @Override
    public int[] onMeasure(ViewGroup root, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int count = root.getChildCount();
        int maxW = 0;
        int maxH = 0;
        // Children get the container's size minus padding with the same mode, so an EXACTLY
        // container passes EXACTLY to each child.
        int widthWithPadding = width - root.getPaddingStart() - root.getPaddingEnd();
        int heightWithPadding = height - root.getPaddingTop() - root.getPaddingBottom();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthWithPadding, widthMode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(heightWithPadding, heightMode);
        for (int index = 0; index < count; index++) {
            View child = root.getChildAt(index);
            child.measure(widthSpec, heightSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        // A width that is not EXACTLY wraps the widest child: AT_MOST 400 with 16 padding on each
        // side and children 120 and 200 wide yields 232.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            width = root.getPaddingStart() + maxW + root.getPaddingEnd();
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            height = root.getPaddingTop() + maxH + root.getPaddingBottom();
        }
        return new int[] {width, height};
    }

    @Override
    public void onFinishInflate(ViewGroup root) {
        int count = root.getChildCount();
        View[] children = new View[count];
        // cache the children first, since they are moved to other parents while traversing.
        for (int index = 0; index < count; index++) {
            children[index] = root.getChildAt(index);
        }
        for (int index = 0; index < count; index++) {
            View child = children[index];
            // The cast requires every child to carry HyperCellLayout.LayoutParams; its areaId
            // picks the target slot inside mRoot, which must be a ViewGroup.
            final HyperCellLayout.LayoutParams lp = (HyperCellLayout.LayoutParams) child.getLayoutParams();
            ViewGroup targetParent = (ViewGroup) mRoot.findViewById(lp.areaId);
            // Children whose areaId matches no view in mRoot stay in the container.
            if (targetParent != null) {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                // Clearing the slot first leaves one child per slot, so if two children share an
                // areaId the later one wins.
                targetParent.removeAllViews();
                targetParent.addView(child, lp);
            }
        }

        // In stub mode, the insertion and the mapping hook wait for onAttachedToWindow.
        if (!mIsViewStub) {
            root.addView(mRoot);
            onFinishLayoutMapping(root);
        }
        // Runs in both modes after the children are placed; setLevelCallback calls it again.
        applyLevel();
    }

    @Override
    public void onConfigurationChanged(ViewGroup root, Configuration newConfig) {

    }

    public void onFinishLayoutMapping(ViewGroup root) {

    }

    @Override
    public void setLevelCallback(HyperCellLayout.LevelCallback callback) {
        mLevelCallback = callback;
        applyLevel();
    }

    public void applyLevel() {

    }

    private static void layoutChildView(View child,
                                        boolean isRtl,
                                        int width,
                                        int left,
                                        int top,
                                        int right,
                                        int bottom) {

        if (isRtl) {
            child.layout(width - right, top, width - left, bottom);
        } else {
            child.layout(left, top, right, bottom);
        }
    }

    private static void replaceSelfWithView(View child, ViewGroup self, ViewGroup parent) {
        // Keeps the container's index and layout params so mRoot takes its exact place;
        // removeViewInLayout removes it without requesting a new layout.
        int index = parent.indexOfChild(self);
        parent.removeViewInLayout(self);
        ViewGroup.LayoutParams params = self.getLayoutParams();
        if (params != null) {
            parent.addView(child, index, params);
        } else {
            parent.addView(child, index);
        }
    }

    @Override
    public int getLevel() {
        // Valid only after init, which creates the supplier.
        return mLevelSupplier.getLevel();
    }

    public abstract int getTemplateResId();

    public LevelSupplier createLevelSupplier() {
        return new FontLevelSupplier(mContext);
    }
}
