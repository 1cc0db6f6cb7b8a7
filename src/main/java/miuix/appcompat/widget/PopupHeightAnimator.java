/*
 * Animates a popup's height through a Folme float property and keeps the popup's layout in step
 * with each animated value. On every frame, HeightProperty.setValue stores the value, rounds it,
 * and resizes the dragged target view. It then recomputes the popup's vertical bounds and sizes
 * the background, clip and content views to them. While an AutoFinishable is attached, it also
 * resizes the header title and the host window's content panel. When the animation completes, the
 * listener in animConfig clears the animating flags and the AutoFinishable, then refreshes the
 * menu adapter.
 */
package miuix.appcompat.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import miuix.animation.Folme;
import miuix.animation.FolmeObject;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.FloatProperty;
import miuix.animation.utils.EaseManager;

public final class PopupHeightAnimator implements FolmeObject {
    /**
     * A single shared property that Folme animations target; each animated value reaches the popup
     * layout through setValue.
     */
    public static final FloatProperty<PopupHeightAnimator> HEIGHT_PROPERTY = new HeightProperty();

    /**
     * The current animated popup height.
     */
    public float height;

    /**
     * While null, setValue only records the height and onComplete has nothing to reset.
     */
    public DragInfo popupLayout;
    public final AnimState animState = new AnimState();

    /** Eases the height change and resets the popup state once the animation completes. */
    public final AnimConfig animConfig = new AnimConfig()
        .setEase(EaseManager.getStyle(-2, new float[]{0.97f, 0.15f}))
        .addListeners(new TransitionListener() {
            // Clears every adapter's heightAnimating flag before notifyDataSetChanged, so the
            // refresh already sees the non-animating state.
            @Override
            public final void onComplete(Object obj) {
                final DragInfo dragInfo;
                if ((dragInfo = PopupHeightAnimator.this.popupLayout) != null) {
                    final PopupLayout popup = dragInfo.layout;

                    // The host window adapter's flag was raised on the first frame in setValue, so
                    // it is lowered here before the AutoFinishable is dropped.
                    if (popup.autoFinishable != null) {
                        final AutoFinishable autoFinishable = popup.autoFinishable;
                        final HyperPopupWindow.PanelHolder menu = autoFinishable.listener.hostWindow.contentHolder;
                        final ListAdapter adapter = menu.adapter;
                        if (adapter instanceof listadapter.AnimatedListAdapter) {
                            ((listadapter.AnimatedListAdapter) adapter).heightAnimating = false;
                        }
                    }

                    // Once this is null, later frames skip the title and window resizing until
                    // another AutoFinishable is attached.
                    popup.autoFinishable = null;
                    popup.animating = false;
                    popup.menuAdapter.heightAnimating = false;
                    popup.menuAdapter.notifyDataSetChanged();
                }
            }
        });

    @Override
    public final Folme.ObjectFolmeImpl folme() {
        // Returns whatever setFolmeImpl last stored, and null before that.
        return folmeImpl;
    }

    public Folme.ObjectFolmeImpl folmeImpl;
    @Override
    public final void setFolmeImpl(Folme.ObjectFolmeImpl folmeImpl) {
        this.folmeImpl = folmeImpl;
    }

    public interface IHeightAnimationListener {

    }

    private static final class HeightProperty extends FloatProperty<PopupHeightAnimator> {
        public HeightProperty() {
            super("popupHeight");
        }

        @Override
        public final float getValue(PopupHeightAnimator popupHeightAnimator) {
            return popupHeightAnimator.height;
        }

        @Override
        public final void setValue(PopupHeightAnimator object, float value) {
            object.height = value;
            // Layout params take whole pixels, so the value is rounded half up: 120.5 becomes 121
            // and 120.4 becomes 120.
            int height = Math.round(value);
            DragInfo dragInfo;
            if ((dragInfo = object.popupLayout) != null) {
                View targetView = dragInfo.targetView;
                PopupLayout popup = dragInfo.layout;

                // PART::1 resize the animated view
                ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
                // Writes only on a change, so frames that round to the same height do not request
                // a new layout.
                if (targetParams != null && targetParams.height != height) {
                    targetParams.height = height;
                    targetView.setLayoutParams(targetParams);
                }

                // PART::2 move the popup bounds and update the clipped views
                Rect initBound;
                // Bounds are recomputed only once both the start and current rectangles exist.
                if ((initBound = popup.currentBounds) != null && popup.startBounds != null) {
                    // Example: startHeight 200 and height 150 give an offset of -50, and
                    // startContentHeight 400 then gives newTouchDelta 350.
                    int newOffsetHeight = height - popup.startHeight;
                    int newTouchDelta = popup.startContentHeight + newOffsetHeight;
                    int startTop = popup.startTop;
                    int reservedHeight = popup.reservedHeight;
                    // With startTop 300, reservedHeight 100, maxBottom 1000 and minTop 100,
                    // availableHeight is 600, topSpace 200 and maxTopDelta 800.
                    int availableHeight = popup.maxBottom - (startTop + reservedHeight);
                    int topSpace = startTop - popup.minTop;
                    int maxTopDelta = availableHeight + topSpace;
                    // bounds starts as the popup's reusable tempBounds array and may be replaced
                    // by the array computeBounds returns; index 0 is top, index 1 is bottom.
                    int[] bounds = popup.tempBounds;
                    // With no room below or above, the current top and bottom are kept unchanged.
                    if (maxTopDelta <= 0) {
                        bounds[0] = initBound.top;
                        bounds[1] = initBound.bottom;
                    } else {
                        // If the content still fits in the reserved height, the top stays at
                        // startTop (newTouchDelta 80 gives 300..380). Otherwise the excess, 250 in
                        // the example, goes to computeBounds.
                        int newAccumulateDelta = newTouchDelta - reservedHeight;
                        if (newOffsetHeight < 0 && maxTopDelta > 0) {
                            if (newAccumulateDelta <= 0) {
                                bounds[0] = startTop;
                                bounds[1] = startTop + newTouchDelta;
                            } else {
                                bounds = popup.computeBounds(newAccumulateDelta, availableHeight, topSpace);
                            }
                        } else if (newAccumulateDelta <= 0) {
                            bounds[0] = startTop;
                            bounds[1] = startTop + newTouchDelta;
                        } else {
                            bounds = popup.computeBounds(newAccumulateDelta, availableHeight, topSpace);
                        }
                    }
                    int top = bounds[0];
                    int bottom = bounds[1];
                    // The current rectangle is updated in place; its left and right are left as
                    // they were.
                    Rect currentBound = popup.currentBounds;
                    currentBound.top = top;
                    currentBound.bottom = bottom;
                    int initHeight = bottom - top;
                    // Clip handling needs both views; if either is missing, only the content view
                    // is resized.
                    boolean hasClipViews = popup.backgroundView != null && popup.clipView != null;
                    Rect targetBound;
                    if (hasClipViews) {
                        // Unions the start and current rectangles, so the background and clip
                        // cover both the old and new areas: 300..700 and 250..600 give 250..700.
                        Rect startBound = popup.startBounds;
                        int left = Math.min(startBound.left, currentBound.left);
                        targetBound = popup.unionBounds;
                        targetBound.left = left;
                        targetBound.top = Math.min(startBound.top, currentBound.top);
                        targetBound.right = Math.max(startBound.right, currentBound.right);
                        targetBound.bottom = Math.max(startBound.bottom, currentBound.bottom);
                    } else {
                        targetBound = null;
                    }
                    if (hasClipViews) {
                        // Both views must carry FrameLayout.LayoutParams, or the cast throws.
                        FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) popup.backgroundView.getLayoutParams();
                        layoutParams.width = targetBound.width();
                        layoutParams.height = targetBound.height();
                        // Converts the union's top into a margin within the container, which
                        // starts at containerTop.
                        layoutParams.topMargin = targetBound.top - popup.containerTop;
                        popup.backgroundView.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams clipParams =
                                (FrameLayout.LayoutParams) popup.clipView.getLayoutParams();
                        clipParams.width = targetBound.width();
                        clipParams.height = targetBound.height();
                        popup.clipView.setLayoutParams(clipParams);
                    }

                    View contentView;
                    if ((contentView = popup.contentView) != null) {
                        ViewGroup.LayoutParams layoutParams2 = contentView.getLayoutParams();
                        // Other LayoutParams types leave the content view unresized.
                        if (layoutParams2 instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) layoutParams2;
                            layoutParams3.height = initHeight;
                            if (hasClipViews) {
                                // Places the content at its offset inside the union, for example
                                // 250 - 250 = 0.
                                layoutParams3.topMargin = top - targetBound.top;
                                layoutParams3.leftMargin = popup.currentBounds.left - targetBound.left;
                            }
                            popup.contentView.setLayoutParams(layoutParams3);
                        }
                    }
                    if (hasClipViews) {
                        Rect clipBound = popup.currentBounds;
                        int left = clipBound.left - targetBound.left;
                        int i = top - targetBound.top;
                        int width = clipBound.width();
                        // Passes the current rectangle's left, top, right and bottom, relative to
                        // the union's origin.
                        popup.clipView.setClipBounds(left, i, width + left, initHeight + i);
                        popup.clipView.applyClip();
                    }
                }

                // PART::3 update the title and the window content height
                AutoFinishable autoFinishable;
                // Title and window resizing run only while an AutoFinishable is attached.
                if ((autoFinishable = popup.autoFinishable) != null) {
                    boolean started = autoFinishable.started;
                    HyperPopupWindow window = autoFinishable.listener.hostWindow;
                    // The started flag makes the adapter flag go up once, on the first frame;
                    // onComplete lowers it.
                    if (!started) {
                        autoFinishable.started = true;
                        ListAdapter adapter = window.contentHolder.adapter;
                        if (adapter instanceof listadapter.AnimatedListAdapter) {
                            ((listadapter.AnimatedListAdapter) adapter).heightAnimating = true;
                        }
                    }
                    HyperPopupWindow.PanelHolder header = window.headerHolder;
                    if (header != null) {
                        View headerView = header.headerView;
                        if (headerView != null) {
                            View titleView = headerView.findViewById(android.R.id.text2);
                            if (titleView != null) {
                                ViewGroup.LayoutParams titleParams = titleView.getLayoutParams();
                                if (titleParams != null) {
                                    // The title takes the same rounded height as the target view.
                                    titleParams.height = height;
                                    titleView.setLayoutParams(titleParams);
                                }
                                // Visibility changes only when it actually differs: visible for
                                // positive heights, gone at zero or below.
                                if (height > 0 && titleView.getVisibility() != View.VISIBLE) {
                                    titleView.setVisibility(View.VISIBLE);
                                } else if (height <= 0 && titleView.getVisibility() != View.GONE) {
                                    titleView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Example: startHeight 200 and height 260 give a delta of 60, and
                    // startContentHeight 500 then gives 560. A negative result is clamped to 0.
                    int heightDelta = height - autoFinishable.startHeight;
                    int contentHeight = autoFinishable.startContentHeight + heightDelta;
                    if (contentHeight < 0) {
                        contentHeight = 0;
                    }
                    // Growth is always applied; shrinking is skipped when skipShrink is set.
                    if (heightDelta >= 0 || !autoFinishable.skipShrink) {
                        HyperPopupWindow.PanelHolder menu = window.contentHolder;
                        windowlayout.WindowLayoutInfo layoutInfo = menu.layoutInfo;
                        Rect insets = layoutInfo != null ? layoutInfo.insets : null;
                        Rect windowBounds = layoutInfo != null ? layoutInfo.windowBounds : null;
                        Rect contentRect = menu.bounds;
                        // Tests only the vertical bits of the window gravity.
                        if ((window.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                            // Anchored at the bottom: grow upwards, but not above the window's top inset
                            int bottom = contentRect.bottom;
                            // Example: bottom 1800 and height 1900 give newTop -100. With a window
                            // top of 0 and a top inset of 100, this is clamped to newTop 100 and
                            // height 1700.
                            int newTop = bottom - contentHeight;
                            if (windowBounds != null) {
                                int minTop = windowBounds.top + (insets != null ? insets.top : 0);
                                if (newTop < minTop) {
                                    contentHeight = bottom - minTop;
                                    newTop = minTop;
                                }
                            }
                            contentRect.top = newTop;
                            ViewGroup.LayoutParams contentParams = menu.rootView.getLayoutParams();
                            if (contentParams instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentParams;
                                params.height = contentHeight;
                                // The margin is measured from the window rectangle's top.
                                params.topMargin = newTop - window.windowRect.top;
                                menu.rootView.setLayoutParams(params);
                                // Puts the pivot at the bottom edge, so scaling is anchored where
                                // the panel is fixed.
                                menu.rootView.setPivotY(contentHeight);
                            }
                        } else {
                            // Anchored at the top: grow downwards, but not below the window's bottom inset
                            int top = contentRect.top;
                            if (windowBounds != null) {
                                // If the top already lies at or below the lower limit, maxHeight
                                // is not positive and no clamp is applied.
                                int maxHeight = windowBounds.bottom - (insets != null ? insets.bottom : 0) - top;
                                if (maxHeight > 0 && contentHeight > maxHeight) {
                                    contentHeight = maxHeight;
                                }
                            }
                            contentRect.bottom = top + contentHeight;
                            ViewGroup.LayoutParams contentParams = menu.rootView.getLayoutParams();
                            // Unlike the bottom-anchored branch, any LayoutParams type is resized
                            // here.
                            if (contentParams != null) {
                                contentParams.height = contentHeight;
                                menu.rootView.setLayoutParams(contentParams);
                            }
                        }
                    }
                }
            }
        }
    }
}
