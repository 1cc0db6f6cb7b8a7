/*
 * A CoordinatorLayout behavior that keeps one child sheet at one of four resting tops
 * (expandedTop, halfExpandedTop, collapsedTop, parentHeight), lets the user drag it by touch or
 * through a nested scrolling child, and springs it to a chosen stop on release. The measure pass
 * (i) sizes the sheet and decides whether the halfway stop is in use, and the layout pass (h) then
 * derives the resting tops and offsets the child to the top for the current state. Touches flow
 * through g and r into dragHelper, whose dragCallback clamps each drag and picks a target on
 * release, while k and q do the same for nested scrolls. Both end in animateToState, which sets
 * state 2 and animates a "folme_key" value with a DragPreviewTask listener that carries the
 * target. setStateInternal records each new state, notifies callbacks and refreshes the sheet's
 * accessibility actions, and SavedState carries the state across recreation, filtered by
 * saveFlags.
 */
package miuix.bottomsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;

import com.miui.personalassistant.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.core.util.DeviceUtils2;
import miuix.core.util.ScreenHelper;
import miuix.core.util.WindowInfo;
import miuix.core.util.WindowUtils;
import miuix.internal.util.ViewUtils;
import miuix.view.BottomSheetModeAware;

/**
 * States are plain ints: 1 and 2 are the transient states that setState rejects as DRAGGING and
 * SETTLING, and getTopOffsetForState maps 3, 4, 5 and 6 to expandedTop, collapsedTop, parentHeight
 * and halfExpandedTop.
 */
public class AnchorBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Created on first layout with dragCallback and cleared by c and f. While it is null,
     * animateToState jumps straight to the target state and the touch paths skip it.
     */
    @Nullable
    public androidx.customview.widget.c_2 dragHelper;
    /**
     * Set when the sheet is hidden or not draggable, or on a down that claims no pointer and that
     * parent.n rejects for the sheet. While it is set, r returns false; the next up or cancel seen
     * by g clears it.
     */
    public boolean ignoreTouch;
    /**
     * Holds the last dy that k handled and whether k moved the sheet since p reset them. q reads
     * both to choose a target and then clears nestedScrolling.
     */
    public int nestedScrollDy;
    public boolean nestedScrolling;
    /**
     * Child height minus extraHeight from the last layout, lowered so that parentHeight minus it
     * is at least minGap; getPeekOffset reads it for the auto peek.
     */
    public int contentHeight;
    /**
     * Parent size seen at the last layout. A change in either value makes the next layout set the
     * sheet's translationY to a full parent height.
     */
    public int lastWidth;
    public int parentHeight;
    @Nullable
    public WeakReference<V> viewRef;
    public WeakReference<CoordinatorLayout> parentRef;
    /**
     * Holds the first visible view with nested scrolling enabled, found depth-first under the
     * sheet; it is refreshed on every layout.
     */
    @Nullable
    public WeakReference<View> nestedChildRef;
    @Nullable
    public VelocityTracker velocityTracker;
    /**
     * -1 means no pointer is claimed. It is set on a down inside the scrolling child and read by
     * getYVelocity and by the capture test.
     */
    public int activePointerId;
    public boolean scrollingChildTouched;
    /**
     * Snapshot of the other coordinator children's importantForAccessibility values. It is taken
     * once when the sheet reaches state 3 and dropped when the sheet enters state 4, 5 or 6.
     */
    @Nullable
    public HashMap<View, Integer> importantAccessibilityMap;
    public int minHeight;
    /**
     * Fixed peek in pixels, clamped to at least 0; it is ignored while autoPeek is set, and
     * setPeekHeight(-1) turns autoPeek on.
     */
    public int peekHeight;
    public boolean autoPeek;
    public int defaultExpandedOffset;
    public int peekHeightMin;
    public int defaultHighExpandedOffset;
    public int minTouchTarget;
    public int highExpandedThreshold;
    public int fullHeightLowThreshold;
    public int fullHeightMiddleThreshold;
    public int maxWidth;
    /**
     * getPeekOffset reads this only when it is above zero and both fitToContents and peekEnabled
     * are false; it then adds minTouchTarget and keeps the larger of that and peekHeight.
     */
    public int fixedPeek;
    public int maxLandscapeWidth;
    /**
     * Created lazily by the measure pass for the child being measured; each measure stores minGap
     * into its measuredHeight.
     */
    public LayoutRequester layoutRequester;
    public int extraHeight;
    /**
     * Added to peekHeight or to the auto peek in getPeekOffset, but not to the fixedPeek branch.
     */
    public int peekMargin;
    /**
     * Top recorded by layout after placing the sheet in state 3, 6 or 4. q measures a downward
     * drag from it against dismissDistance before it allows a hide.
     */
    public int lastSettledTop;
    /**
     * Copy of minGap taken at each measure pass.
     */
    public int appliedMinGap;
    public AnimationCallbacks insetsCallback;
    /**
     * Distance from the parent top to the sheet when the halfway stop is in use; -1 lets the
     * measure pass use the default offsets instead. readAttributes rejects other negative values.
     */
    public int offset;
    /**
     * Resting top for state 3 and resting top for state 4. expandedTop is parentHeight minus
     * content height, but never below 0. collapsedTop is never above expandedTop.
     */
    public int expandedTop;
    public IStateStyle stateStyle;
    public AnimConfig animConfig;
    public int collapsedTop;
    public DragPreviewTask springListener;
    /**
     * Bit mask applied by n: 1 restores peekHeight, 4 restores hideable, 8 restores skipCollapsed,
     * and -1 restores all three. The state itself is restored whatever the mask says.
     */
    public int saveFlags = 0;
    /**
     * Width and height caps passed to getChildMeasureSpecWithMax; -1 means no cap.
     */
    public int fixedWidth = -1;
    public int fixedHeight = -1;
    /**
     * Minimum space kept above the sheet; -1 means none. It also raises the default expanded
     * offset in the measure pass.
     */
    public int minGap = -1;
    /**
     * Sets halfExpandedTop as (1 - hideRatio) * parentHeight. For example, 0.5 with a 2000 px
     * parent gives 1000, and 0.4 gives 1200. The constructor requires 0 < ratio < 1.
     */
    public float hideRatio = 0.5f;
    public boolean draggable = true;
    /**
     * Both start at 4, the collapsed state. lastStableState only takes 3, 4, 6, or 5 when
     * hideable, so q can fall back to it.
     */
    public int state = 4;
    public int lastStableState = 4;
    /**
     * Scales velocity in shouldHide to project where the sheet would be a tenth of a second later
     * at px/s.
     */
    public final float flingFactor = 0.1f;
    @NonNull
    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    /**
     * Y of the last down event; -1 until one arrives. g and r compare moves against it and
     * dragHelper.b.
     */
    public int lastTouchY = -1;
    /**
     * Key 0 holds the id returned when the halfway accessibility action was added, so the next
     * refresh can pass it back and delete it.
     */
    @VisibleForTesting
    public final SparseIntArray accessibilityActions = new SparseIntArray();
    /**
     * 0 and 1 are accepted by the measure pass, 2 logs a fallback to bottom mode, and any other
     * value throws there.
     */
    public int mode = 0;
    /**
     * -1 before the first layout and 0 after each one; only when it is 1 does layout snap the
     * child's Y to its top.
     */
    public int layoutStage = -1;
    /**
     * Recomputed on every measure pass: false unless forceHalf is set or the content is taller
     * than the ratio of the available height.
     */
    public boolean halfExpandedEnabled = false;
    /**
     * Content-height ratios for three bands of available height, split by fullHeightLowThreshold
     * and fullHeightMiddleThreshold; a low ratio of 0 enables the halfway stop for any content in
     * the lowest band.
     */
    public float fullHeightHighRatio = 0.8f;
    public float fullHeightMiddleRatio = 0.7f;
    public float fullHeightLowRatio = 0.0f;
    public boolean forceHalf = false;
    public boolean useLandscapeWidth = false;
    /**
     * isDraggable requires this together with draggable; layout sets it to true.
     */
    public boolean laidOut = true;
    /**
     * Being final and true, layout always moves the sheet down by the parent height when the
     * parent size changes, and leaves Y alone unless layoutStage is 1.
     */
    public final boolean animateTranslation = true;
    /**
     * Reused start and end values for the "folme_key" animation; animateToState overwrites the key
     * on each call.
     */
    public final AnimState fromState = new AnimState();
    public final AnimState toState = new AnimState();

    /**
     * Drag rules handed to dragHelper. It confines movement to the vertical range, reports slides,
     * and chooses the stop when the finger lifts.
     */
    public final androidx.customview.widget.c_2.c_3 dragCallback = new androidx.customview.widget.c_2.c_3() {
        // Returns the child's current left, so a drag never shifts the sheet sideways.
        @Override
        public final int a(int left, @NonNull View child) {
            return child.getLeft();
        }

        // Clamps the proposed top between expandedTop and d(child). For example, with expandedTop
        // 400, collapsedTop 1500, hideable false and a proposed top of 1700, the result is 1500.
        @Override
        public final int b(int top, @NonNull View child) {
            return mathutil.Numbers.clamp(top, expandedTop, d(child));
        }

        // The lowest allowed top is parentHeight when hideable, so the sheet can leave the screen;
        // otherwise it is collapsedTop.
        @Override
        public final int d(@NonNull View child) {
            return hideable ? parentHeight : collapsedTop;
        }

        // Only dragState 1 with dragging allowed changes state here; on release the state is set
        // through animateToState instead.
        @Override
        public final void h(int dragState) {
            if (dragState == 1 && draggable) {
                setStateInternal(1);
            }
        }

        @Override
        public final void i(int left, int top, @NonNull View child) {
            dispatchOnSlide(top);
        }

        // The target starts as 6, and every branch that can end at 6 requires halfExpandedEnabled,
        // so state 6 is never picked without the halfway stop.
        @Override
        public final void j(@NonNull View releasedChild, float xVelocity, float yVelocity) {
            int targetState = 6;
            // Upward fling: expand fully, unless the halfway stop is in use and the sheet is still
            // below halfExpandedTop, in which case it stays at 6.
            if (yVelocity < 0.0f) {
                if (halfExpandedEnabled) {
                    int currentTop = releasedChild.getTop();
                    System.currentTimeMillis();
                    if (currentTop <= halfExpandedTop) {
                        targetState = 3;
                    }
                } else {
                    targetState = 3;
                }
            } else if (!hideable || !shouldHide(releasedChild, yVelocity)) {
                // Downward, vertical-dominant release that does not hide: collapse, unless the
                // halfway stop is in use and strictly closer than collapsedTop.
                if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                    int currentTop;
                    if (!halfExpandedEnabled || Math.abs((currentTop = releasedChild.getTop()) - halfExpandedTop)
                            >= Math.abs(currentTop - collapsedTop)) {
                        targetState = 4;
                    }
                } else {
                    // Zero or sideways-dominant velocity picks the nearest stop. For example, with
                    // expandedTop 400, halfExpandedTop 1000, collapsedTop 1600 and a release at
                    // 1200, |1200-1000|=200 < 400, so the target stays 6.
                    int currentTop = releasedChild.getTop();
                    if (!halfExpandedEnabled) {
                        if (Math.abs(currentTop - expandedTop) < Math.abs(currentTop - collapsedTop)) {
                            targetState = 3;
                        } else {
                            targetState = 4;
                        }
                    } else if (currentTop < halfExpandedTop) {
                        if (Math.abs(currentTop - expandedTop) < Math.abs(currentTop - halfExpandedTop)) {
                            targetState = 3;
                        }
                    } else if (Math.abs(currentTop - halfExpandedTop) >= Math.abs(currentTop - collapsedTop)) {
                        targetState = 4;
                    }
                }
            } else if ((Math.abs(xVelocity) < Math.abs(yVelocity) && yVelocity > flingThreshold)
                    || releasedChild.getTop() > (parentHeight + expandedTop) / 2) {
                targetState = 5;
            } else if (!halfExpandedEnabled
                    || Math.abs(releasedChild.getTop() - expandedTop) < Math.abs(releasedChild.getTop() - halfExpandedTop)) {
                targetState = 3;
            }
            animateToState(targetState, releasedChild);
        }

        // Refuses capture during state 1 or after a down landed on the scrolling child. In state 3
        // it also refuses the claimed pointer while that child can still scroll toward its top, so
        // the content scrolls first. Otherwise it accepts only the sheet held in viewRef.
        @Override
        public final boolean k(int pointerId, @NonNull View child) {
            if (state == 1 || scrollingChildTouched) {
                return false;
            }
            if (state == 3 && activePointerId == pointerId) {
                View scrollingChild = nestedChildRef != null ? nestedChildRef.get() : null;
                if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                    return false;
                }
            }
            System.currentTimeMillis();
            return viewRef != null && viewRef.get() == child;
        }
    };

    public float density;
    public AttributeSet attrs;
    @Nullable
    public ColorStateList backgroundTint;
    public boolean hideable;
    public boolean fitToContents;
    public boolean skipCollapsed;
    public int halfExpandedTop;
    public int flingThreshold;
    public int dismissDistance;
    public boolean peekEnabled;
    public boolean extraPaddingEnabled;
    public boolean modeChangeEnabled;
    public boolean insetsEnabled;
    public boolean shadowEnabled;
    public float maxFlingVelocity;

    public AnchorBottomSheetBehavior() {
    }

    // Hands the sheet mode to every mode-aware view in the hierarchy.
    public static void setModeRecursively(View view, boolean popup, boolean bottom, boolean peekEnabled) {
        // Walks depth-first, notifying a parent before its children; a null view ends that branch.
        if (view != null) {
            if (view instanceof BottomSheetModeAware) {
                ((BottomSheetModeAware) view).onBottomSheetModeChanged(popup, bottom, peekEnabled);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setModeRecursively(viewGroup.getChildAt(i), popup, bottom, peekEnabled);
                }
            }
        }
    }

    // Same as ViewGroup.getChildMeasureSpec, limited to maxSize unless it is -1.
    public static int getChildMeasureSpecWithMax(int parentSpec, int padding, int maxSize, int childDimension) {
        // Starts from the standard child spec and caps its size unless maxSize is -1.
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(parentSpec, padding, childDimension);
        if (maxSize == -1) {
            return childMeasureSpec;
        }
        int mode = View.MeasureSpec.getMode(childMeasureSpec);
        int size = View.MeasureSpec.getSize(childMeasureSpec);
        // Any mode other than EXACTLY becomes AT_MOST (Integer.MIN_VALUE) with the smaller size. A
        // size of 0, as an unspecified spec usually carries, yields AT_MOST maxSize. For example,
        // AT_MOST 1080 with a 900 cap gives AT_MOST 900.
        if (mode != 1073741824) {
            if (size != 0) {
                maxSize = Math.min(size, maxSize);
            }
            return View.MeasureSpec.makeMeasureSpec(maxSize, Integer.MIN_VALUE);
        }
        // EXACTLY stays EXACTLY but shrinks to the cap, so EXACTLY 1080 with a 900 cap gives
        // EXACTLY 900.
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, maxSize), 1073741824);
    }

    /**
     * -1 switches to auto peek; any other value is stored clamped to at least 0. A call that
     * changes nothing returns early; otherwise collapsedTop is recomputed.
     */
    public final void setPeekHeight(int height) {
        if (height == -1) {
            if (autoPeek) {
                return;
            }
            autoPeek = true;
        } else {
            if (!autoPeek && peekHeight == height) {
                return;
            }
            autoPeek = false;
            peekHeight = Math.max(0, height);
        }
        updateCollapsedOffset();
    }

    public final void setState(int newState) {
        // Transient states come only from dragging and animation, so callers get an exception
        // naming them.
        if (newState == 1 || newState == 2) {
            throw new IllegalArgumentException(util.BuilderUtils.appendAndBuild(new StringBuilder("STATE_"),
                    newState == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        // A hide request on a non-hideable sheet is passed to p_2.a with a message and otherwise
        // ignored.
        if (!hideable && newState == 5) {
            androidx.recyclerview.widget.p_2.a(newState, "Cannot set state: ", "AnchorBottomSheetBehavior");
            return;
        }
        // Without the halfway stop, a request for 6 becomes 3 when halfExpandedTop is at or above
        // expandedTop.
        int finalState = newState == 6 && !halfExpandedEnabled && getTopOffsetForState(newState) <= expandedTop
                ? 3 : newState;
        if (viewRef != null && viewRef.get() != null) {
            View child = viewRef.get();
            // On a laid-out sheet, a BubbleClickListener with the final state runs at once, or is
            // posted when the parent still has a layout pending. Before layout, only the field is
            // set, and the next layout offsets the child for it.
            if (child.isLaidOut()) {
                BubbleClickListener runnable = new BubbleClickListener(this, child, finalState);
                ViewParent parent = child.getParent();
                if (parent != null && parent.isLayoutRequested()) {
                    if (ViewCompat.isLaidOut(child)) {
                        child.post(runnable);
                        return;
                    }
                }
                runnable.run();
                return;
            }
            setStateInternal(newState);
            return;
        }
        setStateInternal(newState);
    }

    public final void setStateInternal(int newState) {
        // A repeated state returns early, so callbacks and accessibility actions run once per
        // change.
        if (state != newState) {
            state = newState;
            // Hidden counts as stable only when the sheet is hideable.
            if (newState == 4 || newState == 3 || newState == 6 || (hideable && newState == 5)) {
                lastStableState = newState;
            }
            if (viewRef != null && viewRef.get() != null) {
                // Entering 3 snapshots the sibling accessibility flags, and entering 4, 5 or 6
                // drops the snapshot.
                if (newState == 3) {
                    updateImportantForAccessibility(true);
                } else if (newState == 6 || newState == 5 || newState == 4) {
                    updateImportantForAccessibility(false);
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onStateChanged();
                }
                if (viewRef != null) {
                    View child = viewRef.get();
                    if (child == null) {
                        return;
                    }
                    // Passes each of the three fixed action ids and the stored halfway id through
                    // ViewCompat.j and ViewCompat.f, then registers the halfway action again
                    // unless already at 6, a dismiss target of 5 when hideable, and collapse or
                    // expand targets for the current state.
                    ViewCompat.j(524288, child);
                    ViewCompat.f(0, child);
                    ViewCompat.j(262144, child);
                    ViewCompat.f(0, child);
                    ViewCompat.j(1048576, child);
                    ViewCompat.f(0, child);
                    int actionId = accessibilityActions.get(0, -1);
                    if (actionId != -1) {
                        ViewCompat.j(actionId, child);
                        ViewCompat.f(0, child);
                        accessibilityActions.delete(0);
                    }
                    if (halfExpandedEnabled && state != 6) {
                        accessibilityActions.put(0, ViewCompat.a(child,
                                child.getResources().getString(R.string.bottomsheet_action_expand_halfway),
                                new StateAccessibilityCommand(this, 6)));
                    }
                    if (hideable && state != 5) {
                        androidx.concurrent.futures.b_2.c(this, 5, child, accessibility.NodeInfo.Action.DISMISS, null);
                    }
                    // From 3 the collapse target is 6 or 4, from 4 the expand target is 6 or 3,
                    // and from 6 both targets are offered.
                    int currentState = state;
                    if (currentState == 3) {
                        androidx.concurrent.futures.b_2.c(this, halfExpandedEnabled ? 6 : 4, child,
                                accessibility.NodeInfo.Action.COLLAPSE, null);
                    } else if (currentState == 4) {
                        androidx.concurrent.futures.b_2.c(this, halfExpandedEnabled ? 6 : 3, child,
                                accessibility.NodeInfo.Action.EXPAND, null);
                    } else if (currentState == 6) {
                        androidx.concurrent.futures.b_2.c(this, 4, child, accessibility.NodeInfo.Action.COLLAPSE, null);
                        androidx.concurrent.futures.b_2.c(this, 3, child, accessibility.NodeInfo.Action.EXPAND, null);
                    }
                }
            }
        }
    }

    public final boolean shouldHide(@NonNull View child, float yVelocity) {
        // skipCollapsed makes every downward release hide the sheet, and a sheet still above
        // collapsedTop never hides.
        if (skipCollapsed) {
            return true;
        }
        if (child.getTop() < collapsedTop) {
            return false;
        }
        // Projects the top by 0.1 s of velocity and compares its distance below collapsedTop with
        // half the peek. For example, with collapsedTop 1600, peek 400 and top 1650, a velocity of
        // 1500 gives 200/400 = 0.5 and no hide, while 2000 gives 0.625 and hides.
        int peekOffset = getPeekOffset();
        float top = child.getTop();
        return Math.abs(yVelocity * flingFactor + top - collapsedTop) / peekOffset > 0.5f;
    }

    public final void animateToState(int targetState, View view) {
        // getTopOffsetForState throws for 1 and 2, so targetState must be a stable state.
        int targetTop = getTopOffsetForState(targetState);
        int top = view.getTop();
        AnimState animState = fromState;
        animState.add("folme_key", top);
        AnimState animState2 = toState;
        animState2.add("folme_key", targetTop);
        // Without dragHelper, which exists only after layout and before c or f, the state is set
        // without animation.
        if (dragHelper != null) {
            setStateInternal(2);
            // The spring config is built once and reused; the listener for any previous target is
            // removed so that only the newest DragPreviewTask hears the animation.
            if (animConfig == null) {
                AnimConfig animConfig = new AnimConfig();
                this.animConfig = animConfig;
                animConfig.setEase(FolmeEase.spring(0.85f, 0.4f));
            }
            DragPreviewTask dragPreviewTask = springListener;
            if (dragPreviewTask != null) {
                animConfig.removeListeners(dragPreviewTask);
            }
            DragPreviewTask dragPreviewTask2 = new DragPreviewTask(this, targetState);
            springListener = dragPreviewTask2;
            animConfig.addListeners(dragPreviewTask2);
            // The animation starts at the tracked Y velocity clamped to ±10000.
            animConfig.setFromSpeed(Math.min(10000.0f, Math.max(-10000.0f, getYVelocity())));
            // Animates the "folme_key" value from the current top to the target top on a value
            // style bound to this behavior, flagged 1L.
            IStateStyle styleImpl = Folme.useValue(this);
            stateStyle = styleImpl;
            if (styleImpl != null) {
                styleImpl.setFlags(1L).setTo(animState).to(animState2, new AnimConfig[]{animConfig});
            }
            return;
        }
        setStateInternal(targetState);
    }

    public final void updateImportantForAccessibility(boolean expanded) {
        if (viewRef != null) {
            ViewParent parent = viewRef.get().getParent();
            if (parent instanceof CoordinatorLayout) {
                ViewGroup coordinatorLayout = (CoordinatorLayout) parent;
                int childCount = coordinatorLayout.getChildCount();
                // When expanding, a snapshot already held means nothing is recorded again;
                // otherwise the flag of each child except the sheet is stored.
                if (expanded) {
                    if (importantAccessibilityMap != null) {
                        return;
                    }
                    importantAccessibilityMap = new HashMap<>(childCount);
                }
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    if (childAt != viewRef.get() && expanded) {
                        importantAccessibilityMap.put(childAt, childAt.getImportantForAccessibility());
                    }
                }
                if (!expanded) {
                    importantAccessibilityMap = null;
                }
            }
        }
    }

    /**
     * collapsedTop is parentHeight minus the peek, but never above expandedTop. For example, a
     * 2000 px parent with a 300 px peek and expandedTop 800 gives 1700, while a 1500 px peek gives
     * max(500, 800) = 800.
     */
    public final void updateCollapsedOffset() {
        if (viewRef != null) {
            int peekOffset = getPeekOffset();
            collapsedTop = Math.max(parentHeight - peekOffset, expandedTop);
            // Only a collapsed sheet sits at collapsedTop, so only then is a new layout requested
            // to move it.
            if (state == 4) {
                View view = viewRef.get();
                if (view != null) {
                    view.requestLayout();
                }
            }
        }
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Density-dependent sizes come from resources every time, since the measure pass calls
        // this again whenever density changes.
        Resources resources = context.getResources();
        minTouchTarget = resources.getDimensionPixelSize(R.dimen.miuix_min_touch_target_size);
        minHeight = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_min_height);
        defaultExpandedOffset = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_default_expanded_offset);
        defaultHighExpandedOffset = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_default_high_expanded_offset);
        highExpandedThreshold = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_high_expanded_offset_threshold);
        fullHeightLowThreshold = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_full_height_low_ratio_threshold);
        fullHeightMiddleThreshold = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_full_height_middle_ratio_threshold);
        extraHeight = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_extra_height);
        if (attributeSet == null) {
            return;
        }
        // Attribute indexes refer to AttrIds.BOTTOM_SHEET_BEHAVIOR_ATTRS; widths and heights are
        // read only when present, so the -1 defaults otherwise stay.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.BOTTOM_SHEET_BEHAVIOR_ATTRS);
        obtainStyledAttributes.getDimension(2, -1.0f);
        if (obtainStyledAttributes.hasValue(0)) {
            fixedWidth = obtainStyledAttributes.getDimensionPixelSize(0, -1);
        }
        if (obtainStyledAttributes.hasValue(1)) {
            fixedHeight = obtainStyledAttributes.getDimensionPixelSize(1, -1);
        }
        TypedValue peekValue = obtainStyledAttributes.peekValue(23);
        int data;
        // A raw data value of -1 at index 23 selects auto peek; any other value is read as a pixel
        // size, with a missing value giving -1 and so auto peek as well.
        if (peekValue != null && (data = peekValue.data) == -1) {
            setPeekHeight(data);
        } else {
            setPeekHeight(obtainStyledAttributes.getDimensionPixelSize(23, -1));
        }
        TypedValue peekValue2 = obtainStyledAttributes.peekValue(15);
        // Index 15 may be a plain integer (TypedValue type 16) or a dimension. Either way -1 keeps
        // the default offsets, and any other negative value throws.
        if (peekValue2 != null && peekValue2.type == 16) {
            int offsetValue = peekValue2.data;
            if (offsetValue < 0 && offsetValue != -1) {
                throw new IllegalArgumentException("offset must be greater than or equal to 0");
            }
            offset = offsetValue;
        } else {
            int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(15, -1);
            if (dimensionPixelOffset < 0 && dimensionPixelOffset != -1) {
                throw new IllegalArgumentException("offset must be greater than or equal to 0");
            }
            offset = dimensionPixelOffset;
        }
        // Width caps fall back to library dimension resources; the landscape cap applies only when
        // useLandscapeWidth is set.
        maxWidth = obtainStyledAttributes.getDimensionPixelSize(6,
                resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_default_max_width));
        maxLandscapeWidth = obtainStyledAttributes.getDimensionPixelSize(4,
                resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_default_max_landscape_width));
        useLandscapeWidth = obtainStyledAttributes.getBoolean(5, false);
        obtainStyledAttributes.recycle();
    }

    /**
     * Drops the sheet, parent and helper references, so the next layout pass rebuilds them and
     * repeats the one-time setup.
     */
    @Override
    public final void c(@NonNull CoordinatorLayout.c_2 layoutParams) {
        viewRef = null;
        dragHelper = null;
        parentRef = null;
    }

    /**
     * Same reset as above: the next layout pass re-creates the references.
     */
    @Override
    public final void f() {
        viewRef = null;
        dragHelper = null;
        parentRef = null;
    }

    @Override
    public final boolean g(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || !isDraggable()) {
            ignoreTouch = true;
            return false;
        }
        int actionMasked = event.getActionMasked();
        // A down (action 0) starts a new gesture, so the pointer, the last Y and the velocity
        // history are reset.
        if (actionMasked == 0) {
            activePointerId = -1;
            lastTouchY = -1;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        if (actionMasked == 0) {
            int x = (int) event.getX();
            lastTouchY = (int) event.getY();
            // While not settling, a down that parent.n places in the scrolling child claims that
            // pointer and marks scrollingChildTouched, which makes the capture test refuse the
            // sheet.
            if (state != 2) {
                View scrollingChild = nestedChildRef != null ? nestedChildRef.get() : null;
                if (scrollingChild != null && parent.n(x, lastTouchY, scrollingChild)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    scrollingChildTouched = true;
                }
            }
            ignoreTouch = activePointerId == -1 && !parent.n(x, lastTouchY, child);
        } else if (actionMasked == 1 || actionMasked == 3) {
            scrollingChildTouched = false;
            activePointerId = -1;
            if (ignoreTouch) {
                ignoreTouch = false;
                return false;
            }
        }
        if (!ignoreTouch && dragHelper != null && dragHelper.u(event)) {
            return true;
        }
        View scrollingChild = nestedChildRef != null ? nestedChildRef.get() : null;
        // A move outside the scrolling child that has travelled more than dragHelper.b from the
        // down Y is claimed even if the helper declined it.
        if (actionMasked == 2 && scrollingChild != null && !ignoreTouch && state != 1
                && !parent.n((int) event.getX(), (int) event.getY(), scrollingChild) && dragHelper != null) {
            int touchY = lastTouchY;
            if (touchY != -1 && Math.abs(touchY - event.getY()) > dragHelper.b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean h(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // A fitting parent makes the child fit system windows too.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // One-time setup: on the first layout, or after c or f cleared viewRef.
        if (viewRef == null) {
            peekHeightMin = parent.getResources().getDimensionPixelSize(R.dimen.miuix_bottom_sheet_peek_height_min);
            int sdkInt = Build.VERSION.SDK_INT;
            // The insets listener receives a flag that is true only when neither fitToContents nor
            // autoPeek is set.
            boolean applyInsets = !fitToContents && !autoPeek;
            ViewUtils.doOnApplyWindowInsets(child, new ApplyInsetsListener(this, child, applyInsets));
            // On API 30 and above, an insets animation callback is attached once and kept in
            // insetsCallback.
            if (sdkInt >= 30 && insetsCallback == null) {
                AnimationCallbacks animationCallbacks = new AnimationCallbacks(this, child);
                insetsCallback = animationCallbacks;
                child.setWindowInsetsAnimationCallback(animationCallbacks);
            }
            viewRef = new WeakReference<>(child);
            if (backgroundTint != null) {
                ViewCompat.setBackgroundTintList(child, backgroundTint);
            }
            // Same accessibility action refresh as in setStateInternal, run once on attach.
            if (viewRef != null) {
                View sheet = viewRef.get();
                if (sheet != null) {
                    ViewCompat.j(524288, sheet);
                    ViewCompat.f(0, sheet);
                    ViewCompat.j(262144, sheet);
                    ViewCompat.f(0, sheet);
                    ViewCompat.j(1048576, sheet);
                    ViewCompat.f(0, sheet);
                    int actionId = accessibilityActions.get(0, -1);
                    if (actionId != -1) {
                        ViewCompat.j(actionId, sheet);
                        ViewCompat.f(0, sheet);
                        accessibilityActions.delete(0);
                    }
                    if (halfExpandedEnabled && state != 6) {
                        accessibilityActions.put(0, ViewCompat.a(sheet,
                                sheet.getResources().getString(R.string.bottomsheet_action_expand_halfway),
                                new StateAccessibilityCommand(this, 6)));
                    }
                    if (hideable && state != 5) {
                        androidx.concurrent.futures.b_2.c(this, 5, sheet, accessibility.NodeInfo.Action.DISMISS, null);
                    }
                    int currentState = state;
                    if (currentState == 3) {
                        androidx.concurrent.futures.b_2.c(this, !halfExpandedEnabled ? 4 : 6, sheet,
                                accessibility.NodeInfo.Action.COLLAPSE, null);
                    } else if (currentState == 4) {
                        androidx.concurrent.futures.b_2.c(this, !halfExpandedEnabled ? 3 : 6, sheet,
                                accessibility.NodeInfo.Action.EXPAND, null);
                    } else if (currentState == 6) {
                        androidx.concurrent.futures.b_2.c(this, 4, sheet, accessibility.NodeInfo.Action.COLLAPSE, null);
                        androidx.concurrent.futures.b_2.c(this, 3, sheet, accessibility.NodeInfo.Action.EXPAND, null);
                    }
                }
            }
            // An importantForAccessibility value of 0 (auto) becomes 1 (yes).
            if (ViewCompat.getImportantForAccessibility(child) == 0) {
                ViewCompat.setImportantForAccessibility(child, 1);
            }
        }
        if (parentRef == null) {
            parentRef = new WeakReference<>(parent);
        }
        if (dragHelper == null) {
            dragHelper = new androidx.customview.widget.c_2(parent.getContext(), parent, dragCallback);
        }
        // The top is saved first because laying out again resets it, and states 1 and 2 must keep
        // the finger or animation position.
        int savedTop = child.getTop();
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.c_2) child.getLayoutParams();
        // A sheet narrower than the parent minus twice its larger margin is centred at top 0. For
        // example, with a 1080 parent, margins 16 and 24, and a 900 child, 1032 > 900 so left is
        // 90. Otherwise the parent's p places it.
        int max = Math.max(layoutParams.leftMargin, layoutParams.rightMargin);
        if (parent.getMeasuredWidth() - (max * 2) > child.getMeasuredWidth()) {
            int left = (parent.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
            child.layout(left, 0, child.getMeasuredWidth() + left, child.getMeasuredHeight());
        } else {
            parent.p(layoutDirection, child);
        }
        int previousWidth = lastWidth;
        int width = parent.getWidth();
        boolean translate = animateTranslation;
        // After a size change the sheet is moved down by the parent height through translationY.
        if ((previousWidth != width || parentHeight != parent.getHeight()) && translate) {
            child.setTranslationY(parent.getHeight());
        }
        lastWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        // Example: with a 2000 parent, a 1300 child and extraHeight 100, contentHeight is 1200 and
        // expandedTop is 800. expandedTop is derived before the minGap cap, so the cap affects
        // only the peek.
        int height = contentHeight = child.getHeight() - extraHeight;
        laidOut = true;
        expandedTop = Math.max(0, parentHeight - height);
        if (child.getX() != child.getLeft()) {
            child.setX(child.getLeft());
        }
        if (!translate || layoutStage == 1) {
            if (child.getY() != child.getTop()) {
                child.setY(child.getTop());
            }
        }
        int currentParentHeight = parentHeight;
        if (currentParentHeight - contentHeight < minGap) {
            contentHeight = currentParentHeight - minGap;
        }
        // halfExpandedTop and collapsedTop are derived from the new sizes before the child is
        // offset.
        halfExpandedTop = (int) ((1.0f - hideRatio) * currentParentHeight);
        int peekOffset = getPeekOffset();
        int collapsed = collapsedTop = Math.max(parentHeight - peekOffset, expandedTop);
        int currentState = state;
        // The child sits at top 0 here, so offsetting by the resting top places it; states 1 and 2
        // restore the saved top instead. A hidden state does not update lastSettledTop.
        if (currentState == 3) {
            child.offsetTopAndBottom(expandedTop);
            lastSettledTop = child.getTop();
        } else if (currentState == 6) {
            child.offsetTopAndBottom(halfExpandedTop);
            lastSettledTop = child.getTop();
        } else if (hideable && currentState == 5) {
            child.offsetTopAndBottom(parentHeight);
        } else if (currentState == 4) {
            child.offsetTopAndBottom(collapsed);
            lastSettledTop = child.getTop();
        } else if (currentState == 1 || currentState == 2) {
            child.offsetTopAndBottom(savedTop - child.getTop());
        }
        if (child.getTop() <= 0) {
            Log.w("AnchorBottomSheetBehavior",
                    child + "==\u300bchildYInWindow <= 0 ! It's probably a bad time to get the location.");
        }
        // The scrolling child is searched again on each layout, so changes to the content
        // hierarchy are picked up.
        nestedChildRef = new WeakReference<>(findScrollingChild(child));
        for (int i = 0; i < callbacks.size(); i++) {
            BottomSheetCallback callback = callbacks.get(i);
        }
        layoutStage = 0;
        return true;
    }

    @Override
    public final boolean i(@NonNull CoordinatorLayout parent, @NonNull View child, int widthSpec, int widthUsed,
            int heightSpec) {
        // The halfway flag and extraHeight are rebuilt from scratch on each pass.
        int expandedOffset = 0;
        halfExpandedEnabled = false;
        extraHeight = 0;
        int size = View.MeasureSpec.getSize(heightSpec);
        View.MeasureSpec.getSize(widthSpec);
        if (View.MeasureSpec.getMode(heightSpec) != 1073741824) {
            Log.w("AnchorBottomSheetBehavior", parent
                    + " measure spec mode is not MeasureSpec.EXACTLY! Usually layout_height should be match_parent.");
        }
        Context context = parent.getContext();
        float currentDensity = context.getResources().getDisplayMetrics().density;
        // Dimension fields depend on density, so a density change reloads them through
        // readAttributes with the stored attrs.
        if (currentDensity != density) {
            density = currentDensity;
            readAttributes(context, attrs);
        }
        int currentMode = mode;
        // Mode 0 refreshes window information for the context, mode 1 does nothing extra, mode 2
        // logs a fallback, and any other mode throws.
        if (currentMode == 0) {
            WindowInfo windowInfo = WindowUtils.getWindowInfo(context);
            WindowUtils.updateWindowInfo(context, windowInfo, null, false);
            float windowDensity = context.getResources().getDisplayMetrics().density;
            int windowWidth = windowInfo.windowSize.x;
            int densityDpi = DeviceUtils2.densityDpi;
        } else if (currentMode != 1) {
            if (currentMode != 2) {
                throw new IllegalStateException(androidx.appcompat.view.menu.s_2.a(currentMode, "Unexpected mode config: "));
            }
            Log.w("AnchorBottomSheetBehavior", "Popup mode requested but no anchor set, falling back to Bottom mode");
        }
        boolean portrait = ScreenHelper.isPortrait(child.getContext());
        boolean isSheetView = child instanceof AnchorBottomSheetView;
        // A sheet view is put into bottom mode: its whole subtree is told popup false and bottom
        // true, the handle view follows handleEnabled (0 visible, 8 gone), and extra height is
        // turned on.
        if (isSheetView) {
            AnchorBottomSheetView anchorBottomSheetView = (AnchorBottomSheetView) child;
            setModeRecursively(anchorBottomSheetView, false, true, peekEnabled);
            anchorBottomSheetView.setBottomSheetMode(0);
            if (anchorBottomSheetView.handleEnabled) {
                if (!anchorBottomSheetView.handleEnabled) {
                    View handle = anchorBottomSheetView.handleView;
                    if (handle != null) {
                        handle.setVisibility(8);
                    }
                } else {
                    View handle = anchorBottomSheetView.handleView;
                    if (handle != null) {
                        handle.setVisibility(0);
                    }
                }
            } else {
                View handle = anchorBottomSheetView.handleView;
                if (handle != null) {
                    handle.setVisibility(8);
                }
            }
            anchorBottomSheetView.setExtraHeightEnabled(true);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int paddingLeft = parent.getPaddingLeft();
        // The width spec subtracts the parent padding, the child margins and widthUsed, and is
        // capped by fixedWidth. The height spec omits widthUsed and is capped by fixedHeight.
        int childWidthSpec = getChildMeasureSpecWithMax(widthSpec, parent.getPaddingRight() + paddingLeft
                + layoutParams.leftMargin + layoutParams.rightMargin + widthUsed, fixedWidth, layoutParams.width);
        int paddingTop = parent.getPaddingTop();
        int childHeightSpec = getChildMeasureSpecWithMax(heightSpec, parent.getPaddingBottom() + paddingTop
                + layoutParams.topMargin + layoutParams.bottomMargin, fixedHeight, layoutParams.height);
        child.measure(childWidthSpec, childHeightSpec);
        if (isSheetView) {
            extraHeight = ((AnchorBottomSheetView) child).getExtraHeight();
        }
        int childContentHeight = child.getMeasuredHeight() - extraHeight;
        int measuredWidth = child.getMeasuredWidth();
        // The ratio is chosen by the available height band. For example, with 2400 px available
        // above both thresholds and the 0.8 default, content taller than 1920 enables the halfway
        // stop.
        if (forceHalf || childContentHeight > size * (size <= fullHeightLowThreshold ? fullHeightLowRatio
                : size <= fullHeightMiddleThreshold ? fullHeightMiddleRatio : fullHeightHighRatio)) {
            halfExpandedEnabled = true;
        }
        int widthLimit = maxWidth;
        if (useLandscapeWidth && !portrait) {
            widthLimit = maxLandscapeWidth;
        }
        boolean widthLimited;
        // A sheet wider than the cap gets an EXACTLY spec at the cap, which the later measure
        // calls use.
        if (measuredWidth > widthLimit) {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthLimit, 1073741824);
            widthLimited = true;
        } else {
            widthLimited = false;
        }
        appliedMinGap = minGap;
        if (layoutRequester == null) {
            layoutRequester = new LayoutRequester(child);
        }
        layoutRequester.measuredHeight = appliedMinGap;
        if (halfExpandedEnabled) {
            int sheetHeight;
            // With offset -1 the default offset applies only when minGap is set; it is then raised
            // to minGap, and otherwise the sheet fills the height. For example, with size 2400
            // above highExpandedThreshold, defaultHighExpandedOffset 300 and minGap 100, the sheet
            // is 2100 plus extraHeight.
            if (offset == -1) {
                if (minGap != -1) {
                    expandedOffset = size >= highExpandedThreshold ? defaultHighExpandedOffset : defaultExpandedOffset;
                    if (minGap > expandedOffset) {
                        expandedOffset = minGap;
                    }
                }
                sheetHeight = size - expandedOffset;
            } else {
                sheetHeight = size - offset;
            }
            child.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(sheetHeight + extraHeight, 1073741824));
            return true;
        }
        // Short content is stretched to minHeight plus extraHeight.
        if (childContentHeight <= minHeight) {
            child.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(minHeight + extraHeight, 1073741824));
            return true;
        }
        // A width-capped sheet is measured again with the original height spec, and every path
        // returns true.
        if (widthLimited) {
            child.measure(childWidthSpec, childHeightSpec);
        }
        return true;
    }

    @Override
    public final boolean j(@NonNull View view) {
        // True only for the tracked scrolling child while the sheet is not fully expanded.
        return nestedChildRef != null && view == nestedChildRef.get() && state != 3;
    }

    @Override
    public final void k(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int dx, int dy,
            @NonNull int[] consumed, int type) {
        // Works only on type 0 passes from the tracked child; k changes the sheet's top directly
        // rather than animating it.
        if (type != 1 && target == (nestedChildRef != null ? nestedChildRef.get() : null)) {
            int currentTop = child.getTop();
            int newTop = currentTop - dy;
            // Content moving up lifts the sheet. When it would pass expandedTop, only the distance
            // needed to reach it is consumed and the state becomes 3. For example, top 900,
            // expandedTop 800 and dy 150 consume 100.
            if (dy > 0) {
                int expanded = expandedTop;
                if (newTop < expanded) {
                    consumed[1] = currentTop - expanded;
                    child.offsetTopAndBottom(-consumed[1]);
                    setStateInternal(3);
                } else if (!isDraggable()) {
                    return;
                } else {
                    consumed[1] = dy;
                    child.offsetTopAndBottom(-dy);
                    setStateInternal(1);
                }
            } else if (dy < 0 && !target.canScrollVertically(-1)) {
                int collapsed = collapsedTop;
                if (newTop > collapsed && !hideable) {
                    consumed[1] = currentTop - collapsed;
                    child.offsetTopAndBottom(-consumed[1]);
                    setStateInternal(4);
                } else if (!isDraggable()) {
                    return;
                } else {
                    consumed[1] = dy;
                    child.offsetTopAndBottom(-dy);
                    setStateInternal(1);
                }
            }
            dispatchOnSlide(child.getTop());
            nestedScrollDy = dy;
            nestedScrolling = true;
        }
    }

    @Override
    public final void l(@NonNull CoordinatorLayout parent, @NonNull View target, int dxConsumed, int dyConsumed,
            int type, @NonNull int[] consumed) {
    }

    @Override
    public final void n(@NonNull View view, @NonNull Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        // Fields are restored according to saveFlags, and a saved transient state comes back as
        // collapsed.
        int flags = saveFlags;
        if (flags != 0) {
            if (flags == -1 || (flags & 1) == 1) {
                peekHeight = savedState.peekHeight;
            }
            if (flags == -1 || (flags & 4) == 4) {
                hideable = savedState.hideable;
            }
            if (flags == -1 || (flags & 8) == 8) {
                skipCollapsed = savedState.skipCollapsed;
            }
        }
        int savedStateValue = savedState.state;
        if (savedStateValue == 1 || savedStateValue == 2) {
            state = 4;
            lastStableState = 4;
            return;
        }
        state = savedStateValue;
        lastStableState = savedStateValue;
    }

    @Override
    @NonNull
    public final Parcelable o(@NonNull View view) {
        // Saves state, peekHeight, hideable and skipCollapsed on top of an empty parent state.
        return new SavedState(View.BaseSavedState.EMPTY_STATE, this);
    }

    @Override
    public final boolean p(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild,
            @NonNull View target, int axes, int type) {
        // Clears the previous nested gesture and accepts only scrolls that include the vertical
        // axis (bit 2).
        nestedScrollDy = 0;
        nestedScrolling = false;
        return (axes & 2) != 0;
    }

    @Override
    public final void q(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int type) {
        int targetState;
        // A sheet already at expandedTop settles as 3 with no animation.
        if (child.getTop() == expandedTop) {
            setStateInternal(3);
            return;
        }
        if (nestedChildRef != null && target == nestedChildRef.get() && nestedScrolling) {
            // After the last scroll went up, the target is 3, or 6 if the sheet is still below
            // halfExpandedTop with the halfway stop in use.
            if (nestedScrollDy > 0) {
                if (halfExpandedEnabled && child.getTop() > halfExpandedTop) {
                    targetState = 6;
                } else {
                    targetState = 3;
                }
            } else if (hideable && shouldHide(child, getYVelocity())) {
                targetState = 5;
                if (child.getTop() - lastSettledTop <= dismissDistance && !(getYVelocity() > flingThreshold)) {
                    targetState = lastStableState;
                }
            } else if (nestedScrollDy == 0) {
                int top = child.getTop();
                if (!halfExpandedEnabled) {
                    if (Math.abs(top - expandedTop) < Math.abs(top - collapsedTop)) {
                        targetState = 3;
                    } else {
                        targetState = 4;
                    }
                } else if (top < halfExpandedTop) {
                    if (Math.abs(top - expandedTop) < Math.abs(top - halfExpandedTop)) {
                        targetState = 3;
                    } else {
                        targetState = 6;
                    }
                } else if (Math.abs(top - halfExpandedTop) < Math.abs(top - collapsedTop)) {
                    targetState = 6;
                } else {
                    targetState = 4;
                }
            } else if (halfExpandedEnabled) {
                int top = child.getTop();
                if (Math.abs(top - halfExpandedTop) < Math.abs(top - collapsedTop)) {
                    targetState = 6;
                } else {
                    targetState = 4;
                }
            } else {
                targetState = 4;
            }
            animateToState(targetState, child);
            nestedScrolling = false;
        }
    }

    @Override
    public final boolean r(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        // A down during state 1 is consumed at once, so the ongoing drag keeps its gesture.
        if (state == 1 && actionMasked == 0) {
            return true;
        }
        // Events reach dragHelper.n while dragging is allowed or already under way.
        if (dragHelper != null && (isDraggable() || state == 1)) {
            dragHelper.n(event);
        }
        if (actionMasked == 0) {
            activePointerId = -1;
            lastTouchY = (int) event.getY();
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // A move beyond dragHelper.b from the down Y is handed to helper.c with that pointer and
        // the sheet.
        if (dragHelper != null && (isDraggable() || state == 1) && actionMasked == 2 && !ignoreTouch) {
            float distance = Math.abs(lastTouchY - event.getY());
            androidx.customview.widget.c_2 helper = dragHelper;
            if (distance > helper.b) {
                helper.c(event.getPointerId(event.getActionIndex()), child);
            }
        }
        return !ignoreTouch;
    }

    public final int getPeekOffset() {
        int peekOffset;
        if (autoPeek) {
            // Auto peek is the larger of peekHeightMin and the parent height minus a 16:9 box of
            // the width, capped at contentHeight. For example, with a 1080 width and a 2000
            // height, 2000 - 607 = 1393, so content of 1200 gives 1200 plus peekMargin.
            peekOffset = Math.min(Math.max(peekHeightMin, parentHeight - lastWidth * 9 / 16), contentHeight) + peekMargin;
        } else if (fitToContents || peekEnabled || fixedPeek <= 0) {
            peekOffset = peekHeight + peekMargin;
        } else {
            peekOffset = Math.max(peekHeight, fixedPeek + minTouchTarget);
        }
        return peekOffset;
    }

    public final void dispatchOnSlide(int top) {
        // Callbacks run in list order, and none run once the sheet view has been collected.
        if (viewRef.get() != null) {
            if (!callbacks.isEmpty()) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onSlide();
                }
            }
        }
    }

    @Nullable
    @VisibleForTesting
    public final View findScrollingChild(View view) {
        // Only VISIBLE (0) views are searched, and the first nested-scrolling view found
        // depth-first wins.
        if (view.getVisibility() != 0) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View scrollingChild = findScrollingChild(viewGroup.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    public final int getTopOffsetForState(int state) {
        if (state == 3) {
            return expandedTop;
        }
        if (state == 4) {
            return collapsedTop;
        }
        if (state == 5) {
            return parentHeight;
        }
        if (state == 6) {
            return halfExpandedTop;
        }
        // States 1 and 2, or any unknown value, have no resting top and throw.
        throw new IllegalArgumentException(androidx.appcompat.view.menu.s_2.a(state, "Invalid state to get top offset: "));
    }

    public final float getYVelocity() {
        VelocityTracker tracker = velocityTracker;
        if (tracker == null) {
            return 0.0f;
        }
        // Velocity is in pixels per second, capped at the platform maximum fling velocity, for the
        // claimed pointer.
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    public final boolean isDraggable() {
        // Dragging needs both the attribute flag and a completed layout.
        return draggable && laidOut;
    }

    public AnchorBottomSheetBehavior(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        density = context.getResources().getDisplayMetrics().density;
        attrs = attributeSet;
        // Reads behavior attributes from the same array that readAttributes reads later; density
        // and attrs are kept so the measure pass can reload them.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.BOTTOM_SHEET_BEHAVIOR_ATTRS);
        // The tint is tried as a resource id through ContextCompat.b first, falling back to
        // getColorStateList.
        if (obtainStyledAttributes.hasValue(13)) {
            ColorStateList list = null;
            int resourceId;
            if (obtainStyledAttributes.hasValue(13) && (resourceId = obtainStyledAttributes.getResourceId(13, 0)) != 0) {
                list = ContextCompat.b(resourceId, context);
            }
            if (list == null) {
                list = obtainStyledAttributes.getColorStateList(13);
            }
            backgroundTint = list;
        }
        boolean hideableValue = obtainStyledAttributes.getBoolean(22, false);
        // viewRef is still null during construction, and state is 4, so only the hideable flag is
        // stored here.
        if (hideable != hideableValue) {
            hideable = hideableValue;
            if (!hideableValue && state == 5) {
                setState(4);
            }
            if (viewRef != null) {
                View view = viewRef.get();
                if (view != null) {
                    ViewCompat.j(524288, view);
                    ViewCompat.f(0, view);
                    ViewCompat.j(262144, view);
                    ViewCompat.f(0, view);
                    ViewCompat.j(1048576, view);
                    ViewCompat.f(0, view);
                    int actionId = accessibilityActions.get(0, -1);
                    if (actionId != -1) {
                        ViewCompat.j(actionId, view);
                        ViewCompat.f(0, view);
                        accessibilityActions.delete(0);
                    }
                    if (halfExpandedEnabled && state != 6) {
                        accessibilityActions.put(0, ViewCompat.a(view,
                                view.getResources().getString(R.string.bottomsheet_action_expand_halfway),
                                new StateAccessibilityCommand(this, 6)));
                    }
                    if (hideable && state != 5) {
                        androidx.concurrent.futures.b_2.c(this, 5, view, accessibility.NodeInfo.Action.DISMISS, null);
                    }
                    int currentState = state;
                    if (currentState == 3) {
                        androidx.concurrent.futures.b_2.c(this, halfExpandedEnabled ? 6 : 4, view,
                                accessibility.NodeInfo.Action.COLLAPSE, null);
                    } else if (currentState == 4) {
                        androidx.concurrent.futures.b_2.c(this, !halfExpandedEnabled ? 3 : 6, view,
                                accessibility.NodeInfo.Action.EXPAND, null);
                    } else if (currentState == 6) {
                        androidx.concurrent.futures.b_2.c(this, 4, view, accessibility.NodeInfo.Action.COLLAPSE, null);
                        androidx.concurrent.futures.b_2.c(this, 3, view, accessibility.NodeInfo.Action.EXPAND, null);
                    }
                }
            }
        }
        fitToContents = obtainStyledAttributes.getBoolean(7, false);
        forceHalf = obtainStyledAttributes.getBoolean(17, false);
        skipCollapsed = obtainStyledAttributes.getBoolean(27, false);
        draggable = obtainStyledAttributes.getBoolean(14, true);
        saveFlags = obtainStyledAttributes.getInt(24, 0);
        float ratio = obtainStyledAttributes.getFloat(21, 0.5f);
        // Ratios at or beyond 0 and 1 would put halfExpandedTop at or outside the parent edges, so
        // they throw.
        if (ratio <= 0.0f || ratio >= 1.0f) {
            throw new IllegalArgumentException("ratio must be a float value between 0 and 1");
        }
        hideRatio = ratio;
        if (viewRef != null) {
            halfExpandedTop = (int) ((1.0f - ratio) * parentHeight);
        }
        // The fling threshold defaults to 1000 px/s, and the dismiss distance defaults to 60 dp.
        flingThreshold = obtainStyledAttributes.getInt(26, 1000);
        dismissDistance = obtainStyledAttributes.getDimensionPixelSize(25, DeviceUtils2.dp2px(context, 60.0f));
        peekEnabled = obtainStyledAttributes.getBoolean(10, true);
        extraPaddingEnabled = obtainStyledAttributes.getBoolean(11, false);
        modeChangeEnabled = obtainStyledAttributes.getBoolean(12, false);
        insetsEnabled = obtainStyledAttributes.getBoolean(8, true);
        shadowEnabled = obtainStyledAttributes.getBoolean(9, true);
        mode = obtainStyledAttributes.getInt(3, 0);
        fullHeightHighRatio = obtainStyledAttributes.getFloat(18, 0.8f);
        fullHeightMiddleRatio = obtainStyledAttributes.getFloat(20, 0.7f);
        fullHeightLowRatio = obtainStyledAttributes.getFloat(19, 0.0f);
        obtainStyledAttributes.getFloat(16, 0.7f);
        obtainStyledAttributes.recycle();
        // Dimension resources and sizing attributes are loaded last, after the flags they sit
        // beside.
        readAttributes(context, attributeSet);
        startup.Initializer.initialize();
        // Used by getYVelocity to cap tracked velocity.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public interface ReleaseAnimListener {}

    public static class SavedState extends AbsSavedState {
        /**
         * Both createFromParcel forms build from the parcel, and the form without a loader passes
         * null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator() {
            @NonNull
            @Override
            public final Object createFromParcel(@NonNull Parcel parcel, ClassLoader loader) {
                return new SavedState(parcel, loader);
            }

            @NonNull
            @Override
            public final Object[] newArray(int size) {
                return new SavedState[size];
            }

            @Nullable
            @Override
            public final Object createFromParcel(@NonNull Parcel parcel) {
                return new SavedState(parcel, null);
            }
        };

        /**
         * A snapshot of four behavior fields; n applies them according to saveFlags.
         */
        public final int state;
        public final int peekHeight;
        public final boolean hideable;
        public final boolean skipCollapsed;

        /**
         * Reads the fields in the order writeToParcel writes them, with booleans stored as 1 or 0,
         * so any new field must be added in the same position in both.
         */
        public SavedState(@NonNull Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            state = parcel.readInt();
            peekHeight = parcel.readInt();
            hideable = parcel.readInt() == 1;
            skipCollapsed = parcel.readInt() == 1;
        }

        @Override
        public final void writeToParcel(@NonNull Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(state);
            parcel.writeInt(peekHeight);
            parcel.writeInt(hideable ? 1 : 0);
            parcel.writeInt(skipCollapsed ? 1 : 0);
        }

        /**
         * Copies the behavior's current values at save time.
         */
        public SavedState(android.view.AbsSavedState superState, @NonNull AnchorBottomSheetBehavior behavior) {
            super(superState);
            state = behavior.state;
            peekHeight = behavior.peekHeight;
            hideable = behavior.hideable;
            skipCollapsed = behavior.skipCollapsed;
        }
    }

    /**
     * Runnable that asks the held view for a new layout when the recorded heights differ.
     */
    public static final class LayoutRequester implements Runnable {
        public int lastHeight = Integer.MIN_VALUE;
        public int measuredHeight = Integer.MIN_VALUE;
        public final WeakReference<View> viewRef;

        public LayoutRequester(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void run() {
            int height = lastHeight;
            // Integer.MIN_VALUE marks lastHeight as unset, and equal heights need no new layout.
            if (height != Integer.MIN_VALUE && height != measuredHeight) {
                viewRef.get().requestLayout();
            }
        }
    }

    /**
     * onSlide is called from dispatchOnSlide during drags and nested scrolls, and onStateChanged
     * from setStateInternal after each change; neither receives arguments.
     */
    public abstract static class BottomSheetCallback {
        public abstract void onSlide();

        public abstract void onStateChanged();
    }

    public interface OnModeChangeListener {}

    public interface OnExtraPaddingListener {}

    public interface AnimationListener {}

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface SaveFlags {}

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface StableState {}

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface State {}
}
