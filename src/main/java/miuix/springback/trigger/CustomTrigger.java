/*
 * Turns the spring scroll of a SpringBackLayout into pull actions. It follows the layout's offset,
 * picks which registered action the pull has reached, and shapes the views of the inflated trigger
 * layout to match. The scroll-change listener saves the old and new offset and a velocity sample,
 * may move the machine between states, calls the current state's b(), then sets scale, alpha,
 * translation and text. Direction changes arrive through the listener's c() and go to the state's
 * a(). The spring listener returns the state's c(), which may settle the layout at an action's
 * trigger point. States switch through setState, and callbacks in mActionCompleteListener move the
 * machine out of mShowState.
 */
package miuix.springback.trigger;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.animation.utils.VelocityMonitor;
import miuix.core.util.t_2;
import miuix.core.view.ViewCompatOnScrollChangeListener;
import miuix.springback.view.SpringBackLayout;
import miuix.view.HapticCompat;

public abstract class CustomTrigger extends BaseTrigger {
    /**
     * The action the pull has selected, or null when none is selected. setState(mIdleState) clears
     * it, and the drag state and the completion callback c() assign it.
     */
    public BaseTrigger.Action currentAction;
    public SpringBackLayout mLayout;
    public View mActionPullUpContentView;
    public View mActionContentView;
    public View mIndicatorContainer;
    public a_2$a mActionListener;
    public a_2$c mIndeterminateActionListener;
    public a_2$e mPullUpActionListener;
    /**
     * Last direction passed to the scroll listener's c(). Every state treats 0 as the end of a
     * gesture. DragState.b only works for 1 or 2, and 2 also sends the pull-up action straight
     * from activation to its trigger point.
     */
    public int mTriggerDirection;
    /**
     * Negated spring scroll Y. A spring scroll of -120 gives 120, the downward case. Negative
     * values take the pull-up branches throughout this class.
     */
    public int currentOffset;
    /**
     * The value currentOffset held before the latest scroll event. It is saved before
     * currentOffset is overwritten, so the transition checks can compare the previous and current
     * pull.
     */
    public int lastOffset;
    /**
     * Velocity of currentOffset samples read from mVelocityMonitor. DragState.b refuses to select
     * a SimpleAction while it is 1000 or more.
     */
    public float mLastVelocity;
    /**
     * Set from the direction-change callback. setState only notifies the current action as
     * finished on a return to mIdleState while this is true.
     */
    public boolean topTrigger;
    /**
     * Set once the pull-up offset passes the enter point of b. While it is false, DragState.b
     * clears entered on every pass.
     */
    public boolean mTriggered;
    /**
     * Elapsed-realtime stamp of the last time an action was entered; -1 means nothing is recorded.
     * Completion callback f() compares it against 5000 ms before playing haptics.
     */
    public long mLastReachedTime;
    /**
     * Index into a of the selected action; -1 means none. setState(mIdleState) and SimpleState.b
     * reset it to -1.
     */
    public int mCurrentActionIndex;
    /**
     * Final and set true in the constructor, so the scroll and direction listeners keep mTrigger
     * visible at full alpha.
     */
    public final boolean mRefreshShow;
    /**
     * Gates the layout listener's and scroll listener's handling of IndeterminateAction views.
     * removeAction turns it off together with mActionContentView.
     */
    public boolean mActionShow;
    public boolean mPullUpShow;
    public boolean mIsSimpleShow;
    /**
     * Set true by completion callback c() and false by the others. In f() it decides whether the
     * elapsed-time haptic may play before it is cleared.
     */
    public boolean mIsActionComplete;
    /**
     * Set by DragState.b when a pull-up action exists. While true, direction changes show
     * mActionPullUpContentView and do not hide it on return to mIdleState.
     */
    public boolean mIsForceShow;
    public final View.OnLayoutChangeListener mLayoutChangeListener;
    public final SpringBackLayout.OnSpringListener mSpringListener;
    public final ViewCompatOnScrollChangeListener mOnScrollChangeListener;
    public final UpActionDataListenerImpl mUpActionDataListener;
    public final BaseTrigger.IndeterminateAction.OnActionCompleteListener mActionCompleteListener;
    /**
     * Fields and classes pair crosswise: mIdleState holds a ShowState and mShowState holds an
     * IdleState. Every check in this class compares against the fields, so behaviour follows the
     * field, not the class name.
     */
    public final ShowState mIdleState;
    public final DragState mDragState;
    public final IdleState mShowState;
    public final ResetState mResetState;
    public final TriggerState mTriggerState;
    public final SimpleState mSimpleState;
    /**
     * The state object the listeners delegate to. It starts as mIdleState and is only replaced
     * through setState.
     */
    public b_2 mState;
    public final LayoutInflater mInflater;
    /**
     * Fed one offset per scroll event. It is cleared on each return to mIdleState so the next
     * gesture's velocity starts fresh.
     */
    public final VelocityMonitor mVelocityMonitor;
    /**
     * Inflated without a parent. It is measured and laid out by hand in the layout-change listener
     * and repositioned on every scroll.
     */
    public final RelativeLayout mTrigger;
    public final FrameLayout mTriggerIndicatorContainer;

    public CustomTrigger(Context context) {
        // a starts empty here; actions read from it below are cast to BaseTrigger.Action.
        a = new ArrayList<>();
        // The distance resource depends on what t_2.d returns for the context. The result goes
        // into the static BaseTrigger.c, so it is shared across instances and the most recently
        // constructed trigger sets it.
        int distanceRes = t_2.d(context) == 2 ? R.dimen.miuix_sbl_action_indeterminate_distance_large_font
                : R.dimen.miuix_sbl_action_indeterminate_distance;
        BaseTrigger.c = context.getResources().getDimensionPixelSize(distanceRes);
        t_2.o(context);
        context.getResources().getDimensionPixelSize(R.dimen.miuix_sbl_action_upindeterminate_distance);
        context.getResources().getDimensionPixelSize(R.dimen.miuix_sbl_action_simple_enter);
        this.mLastVelocity = 0.0f;
        this.topTrigger = true;
        this.mTriggered = false;
        // -1 here and for mCurrentActionIndex below mean "nothing recorded" and "no action
        // selected"; both are checked against -1 later.
        this.mLastReachedTime = -1L;
        this.mCurrentActionIndex = -1;
        this.mRefreshShow = true;
        this.mActionShow = false;
        this.mPullUpShow = false;
        this.mIsSimpleShow = false;
        this.mIsActionComplete = false;
        this.mIsForceShow = false;
        // Lays out mTrigger and the content views by hand whenever the SpringBackLayout lays out.
        // The trigger's height follows the current spring scroll rather than its own measured
        // size.
        this.mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                SpringBackLayout springBackLayout = (SpringBackLayout) view;
                int springScrollY = springBackLayout.getSpringScrollY();
                // A spring scroll of -150 gives a height of 150 for the downward pull area.
                int height = -springScrollY;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
                // Width is fixed to the layout, while height is left UNSPECIFIED, so content may
                // measure taller than the current pull.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mTrigger.measure(widthSpec, heightSpec);
                View actionContentView = customTrigger.mActionContentView;
                View pullUpContentView = customTrigger.mActionPullUpContentView;
                if (actionContentView != null) {
                    actionContentView.measure(widthSpec, heightSpec);
                }
                if (springBackLayout.I) {
                    customTrigger.mTrigger.layout(0, -height, view.getWidth(), 0);
                } else {
                    customTrigger.mTrigger.layout(0, 0, view.getWidth(), height);
                }
                // Padding of the layout's target offsets the content views so they line up with
                // the target's content. With no target both paddings are 0.
                int paddingTop;
                int paddingBottom;
                if (customTrigger.mLayout.getTarget() != null) {
                    paddingTop = customTrigger.mLayout.getTarget().getPaddingTop();
                    paddingBottom = customTrigger.mLayout.getTarget().getPaddingBottom();
                } else {
                    paddingTop = 0;
                    paddingBottom = 0;
                }
                if (pullUpContentView != null) {
                    // The pull-up content sits just below the visible area and is springScrollY
                    // tall. With layout height 2000, bottom padding 40 and springScrollY 150 it
                    // spans 1960 to 2110.
                    pullUpContentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(springScrollY, View.MeasureSpec.UNSPECIFIED));
                    pullUpContentView.layout(0, customTrigger.mLayout.getHeight() - paddingBottom, view.getWidth(),
                            customTrigger.mLayout.getHeight() - paddingBottom + springScrollY);
                }
                if (actionContentView != null) {
                    if (springBackLayout.I) {
                        actionContentView.layout(0, -height + paddingTop, view.getWidth(), paddingTop);
                    } else {
                        actionContentView.layout(0, paddingTop, view.getWidth(), height + paddingTop);
                    }
                }
                // Requires this instance to be an a_2. The cast fails with ClassCastException for
                // any other subclass, and the scroll listener makes the same cast.
                miuix.springback.trigger.a_2 trigger = (miuix.springback.trigger.a_2) customTrigger;
                if (trigger.mActionShow) {
                    // For each IndeterminateAction in a, T, R and V are shifted down by that
                    // action's enter point when a_2.c0 is at or below R's top. This undoes the
                    // layout pass's reset of their positions.
                    for (int index = 0; index < trigger.a.size(); index++) {
                        BaseTrigger.Action action = (BaseTrigger.Action) trigger.a.get(index);
                        if (action instanceof BaseTrigger.IndeterminateAction) {
                            BaseTrigger.Action indeterminateAction = (BaseTrigger.IndeterminateAction) action;
                            View refreshView = trigger.R;
                            if (refreshView != null && miuix.springback.trigger.a_2.c0 >= refreshView.getTop()) {
                                int enterPoint = indeterminateAction.mEnterPoint;
                                trigger.T.offsetTopAndBottom(enterPoint);
                                trigger.R.offsetTopAndBottom(enterPoint);
                                trigger.V.offsetTopAndBottom(enterPoint);
                            }
                        }
                    }
                    View refreshView = trigger.R;
                    if (refreshView != null && refreshView.getVisibility() == 0) {
                        if (trigger.currentAction instanceof BaseTrigger.IndeterminateAction) {
                            // X, Y and Z are captured once, when not yet positive, so later passes
                            // can restore R's bottom and V's vertical bounds.
                            if (trigger.X <= 0) {
                                trigger.X = trigger.R.getBottom();
                            }
                            TextView textView = trigger.V;
                            if (textView != null && (trigger.Y <= 0 || trigger.Z <= 0)) {
                                trigger.Y = textView.getTop();
                                trigger.Z = trigger.V.getBottom();
                            }
                            // Visibility 8 and 4 are GONE and INVISIBLE. Past the trigger point,
                            // R's bottom is stretched by the overshoot unless the machine is
                            // resetting. With trigger height 300, trigger point 200 and X 150, the
                            // bottom becomes 250.
                            if ((trigger.T.getVisibility() == 8 || trigger.T.getVisibility() == 4) && trigger.mState != trigger.mResetState
                                    && trigger.mTrigger.getHeight() > trigger.currentAction.mTriggerPoint) {
                                trigger.R.setBottom(trigger.mTrigger.getHeight() - trigger.currentAction.mTriggerPoint + trigger.X);
                            }
                        }
                    }
                }
                if (trigger.mIsSimpleShow) {
                    ViewGroup indicatorContainer = trigger.mTriggerIndicatorContainer;
                    // The top == 0 check moves the indicator container only from its unshifted
                    // position. Its bottom then lands at currentOffset: with an offset of 200 and
                    // a measured height of 60 its top becomes 140.
                    if (indicatorContainer != null && indicatorContainer.getVisibility() == 0 && indicatorContainer.getTop() == 0) {
                        indicatorContainer.offsetTopAndBottom(trigger.currentOffset - indicatorContainer.getMeasuredHeight());
                    }
                }
            }
        };
        this.mSpringListener = new SpringBackLayout.OnSpringListener() {
            @Override
            public boolean a() {
                return CustomTrigger.this.mState.c();
            }
        };
        this.mOnScrollChangeListener = new ViewCompatOnScrollChangeListener() {
            @Override
            public void b(SpringBackLayout springBackLayout, int scrollY, int oldScrollY) {
                int delta = scrollY - oldScrollY;
                int springScrollY = springBackLayout.getSpringScrollY();
                CustomTrigger customTrigger = CustomTrigger.this;
                // lastOffset must be taken before currentOffset is overwritten; the threshold
                // checks below compare both.
                customTrigger.lastOffset = customTrigger.currentOffset;
                int offset = customTrigger.currentOffset = -springScrollY;
                customTrigger.mVelocityMonitor.update(new float[]{offset});
                customTrigger.mLastVelocity = customTrigger.mVelocityMonitor.getVelocity(0);
                // Keeps mTrigger's top aligned with the layout side chosen by I, matching the
                // placement used in the layout listener.
                if (springBackLayout.I) {
                    customTrigger.mTrigger.setTop(springScrollY);
                } else {
                    customTrigger.mTrigger.setTop(0);
                }
                int paddingBottom = customTrigger.mLayout.getTarget() != null ? customTrigger.mLayout.getTarget().getPaddingBottom() : 0;
                View pullUpContentView = customTrigger.mActionPullUpContentView;
                // Pull-up content is only re-laid out for non-negative spring scroll, that is,
                // when content is pulled up from the bottom.
                if (pullUpContentView != null && springScrollY >= 0) {
                    pullUpContentView.layout(0, customTrigger.mLayout.getHeight() - paddingBottom, springBackLayout.getWidth(),
                            customTrigger.mLayout.getHeight() - paddingBottom + springScrollY);
                }
                // During a pull-up, if the machine is in mResetState and the pull moves back under
                // the scaled threshold in direction 1, control returns to mDragState. With enter
                // 100 and trigger 300 the threshold is 150. A threshold of 0 from
                // getScaleTriggerThreshold means this never fires.
                if (customTrigger.currentOffset < 0) {
                    BaseTrigger.Action action = customTrigger.currentAction;
                    BaseTrigger.IndeterminateUpAction pullUpAction = customTrigger.b;
                    if (action == pullUpAction && pullUpAction != null) {
                        float scaleTriggerThreshold = CustomTrigger.getScaleTriggerThreshold(customTrigger, action);
                        if (customTrigger.mTriggerDirection == 1 && (Math.abs(customTrigger.lastOffset) < scaleTriggerThreshold || Math.abs(customTrigger.currentOffset) < scaleTriggerThreshold) && customTrigger.mState == customTrigger.mResetState) {
                            customTrigger.setState(customTrigger.mDragState);
                        }
                    }
                }
                // The same rule applies to an IndeterminateAction. In addition, mTriggerState
                // hands control back to mDragState when the previous offset was beyond the enter
                // point while the user drags in direction 1.
                BaseTrigger.Action action = customTrigger.currentAction;
                if (action instanceof BaseTrigger.IndeterminateAction) {
                    float scaleTriggerThreshold2 = CustomTrigger.getScaleTriggerThreshold(customTrigger, action);
                    if (customTrigger.mTriggerDirection == 1 && (Math.abs(customTrigger.lastOffset) < scaleTriggerThreshold2 || Math.abs(customTrigger.currentOffset) < scaleTriggerThreshold2) && customTrigger.mState == customTrigger.mResetState) {
                        customTrigger.setState(customTrigger.mDragState);
                    }
                    if (customTrigger.mTriggerDirection == 1 && customTrigger.mState == customTrigger.mTriggerState && Math.abs(customTrigger.lastOffset) > customTrigger.currentAction.mEnterPoint) {
                        customTrigger.setState(customTrigger.mDragState);
                    }
                }
                // The state's b() runs after the transitions above, so it sees the updated state
                // and offsets.
                customTrigger.mState.b();
                int currentOffset = customTrigger.currentOffset;
                miuix.springback.trigger.a_2 trigger = (miuix.springback.trigger.a_2) customTrigger;
                View triggerView = trigger.mTrigger;
                if (trigger.mRefreshShow) {
                    if (triggerView.getVisibility() != 0) {
                        triggerView.setVisibility(0);
                    }
                    triggerView.setAlpha(1.0f);
                } else {
                    triggerView.setVisibility(4);
                }
                // Q is shifted down by the amount the pull-up content is taller than b's trigger
                // point, never negative. A height of 250 and a trigger point of 180 give 70.
                if (currentOffset < 0 && trigger.mPullUpShow) {
                    if (trigger.currentAction instanceof BaseTrigger.IndeterminateUpAction) {
                        int translation = Math.max(trigger.mActionPullUpContentView.getHeight() - trigger.b.mTriggerPoint, 0);
                        trigger.Q.setTranslationY(translation);
                    }
                }
                // Shapes R, T and V from the current pull height relative to the
                // IndeterminateAction's trigger point.
                if (trigger.mActionShow) {
                    BaseTrigger.Action current = trigger.currentAction;
                    if (current instanceof BaseTrigger.IndeterminateAction) {
                        BaseTrigger.IndeterminateAction indeterminateAction = (BaseTrigger.IndeterminateAction) current;
                        if (trigger.R.getVisibility() == 0) {
                            int top = trigger.R.getTop();
                            // X, Y and Z are refreshed on every pass here, and R's bottom is later
                            // set from X or from X plus the overshoot.
                            trigger.X = trigger.R.getWidth() + top;
                            trigger.Y = trigger.V.getTop();
                            trigger.Z = trigger.V.getBottom();
                            float triggerHeight = trigger.mTrigger.getHeight();
                            float triggerDistance = indeterminateAction.mTriggerPoint;
                            // Scale grows with the pull; alpha starts at half the distance, text alpha at 70%.
                            float scale = Math.max(0.0f, Math.min(triggerHeight / triggerDistance, 1.0f));
                            float halfDistance = 0.5f * triggerDistance;
                            float alpha = Math.max(0.0f, trigger.mTrigger.getHeight() < halfDistance ? 0.0f
                                    : Math.min((trigger.mTrigger.getHeight() - halfDistance) / halfDistance, 1.0f));
                            float textAlpha = Math.max(0.0f, trigger.mTrigger.getHeight() < halfDistance ? 0.0f
                                    : Math.min((trigger.mTrigger.getHeight() - 0.7f * triggerDistance) / (triggerDistance * 0.3f), 1.0f));
                            // Slides V up while R is small. Scale 0.75 with an R width of 80 gives
                            // -20, and at full scale it gives 0.
                            float textTranslation = (1.0f - scale) * -trigger.R.getWidth();
                            trigger.R.setAlpha(alpha);
                            trigger.R.setScaleX(scale);
                            trigger.R.setScaleY(scale);
                            trigger.V.setAlpha(textAlpha);
                            trigger.V.setTop(trigger.Y);
                            trigger.V.setBottom(trigger.Z);
                            if (trigger.T.getVisibility() == 0) {
                                trigger.T.setAlpha(alpha);
                                trigger.T.setScaleX(scale);
                                trigger.T.setScaleY(scale);
                            }
                            // Below the trigger point V only moves while it is visible, and R
                            // keeps its captured bottom X. In mDragState the text shows entry 0 of
                            // mTriggerTexts.
                            if (trigger.mTrigger.getHeight() < indeterminateAction.mTriggerPoint) {
                                if (textAlpha > 0.0f) {
                                    trigger.V.setTranslationY(textTranslation);
                                }
                                if (trigger.mState == trigger.mDragState) {
                                    trigger.V.setText(indeterminateAction.mTriggerTexts[0]);
                                }
                                trigger.R.setBottom(trigger.X);
                            } else if (trigger.mTrigger.getHeight() >= indeterminateAction.mTriggerPoint) {
                                // Past the trigger point R grows and V moves down by the
                                // overshoot, unless T is visible or the machine is resetting, in
                                // which case V returns to no translation. In mDragState the text
                                // shows entry 1.
                                int refreshBottom = trigger.mTrigger.getHeight() - indeterminateAction.mTriggerPoint + trigger.X;
                                if (trigger.T.getVisibility() != 0 && trigger.mState != trigger.mResetState) {
                                    trigger.R.setBottom(refreshBottom);
                                    trigger.V.setTranslationY(trigger.mTrigger.getHeight() - indeterminateAction.mTriggerPoint);
                                } else {
                                    trigger.V.setTranslationY(0.0f);
                                }
                                if (trigger.mState == trigger.mDragState) {
                                    trigger.V.setText(indeterminateAction.mTriggerTexts[1]);
                                }
                            }
                        }
                    }
                }
                // With a SimpleAction, the indicator container is hidden until the pull height
                // reaches the action's enter point.
                if (trigger.mIsSimpleShow && trigger.currentAction instanceof BaseTrigger.SimpleAction
                        && trigger.mTrigger.getHeight() < trigger.currentAction.mEnterPoint) {
                    trigger.mTriggerIndicatorContainer.setVisibility(8);
                } else if (trigger.mIsSimpleShow) {
                    // The GONE check starts the entry animation only on the pass that crosses the
                    // enter point. Later passes see the container visible and skip it.
                    if (trigger.currentAction instanceof BaseTrigger.SimpleAction && trigger.mTrigger.getHeight() >= trigger.currentAction.mEnterPoint
                            && trigger.mTriggerIndicatorContainer.getVisibility() == 8) {
                        trigger.mTriggerIndicatorContainer.setVisibility(0);
                        View indicatorContainer = trigger.mTriggerIndicatorContainer;
                        if (indicatorContainer != null) {
                            indicatorContainer.setVisibility(0);
                            // The entry runs in two stages on the container: from start to show,
                            // then on to hide, each with its own ease.
                            AnimState startState = new AnimState("start").add(ViewProperty.ALPHA, 0.0).add(ViewProperty.TRANSLATION_Y, -180.0);
                            AnimState showState = new AnimState("show").add(ViewProperty.ALPHA, 1.0).add(ViewProperty.TRANSLATION_Y, 25.0);
                            AnimState hideState = new AnimState("hide").add(ViewProperty.ALPHA, 1.0).add(ViewProperty.TRANSLATION_Y, 0.0);
                            Folme.useAt(indicatorContainer).state().setFlags(1L)
                                    .fromTo(startState, showState,
                                    new AnimConfig().setEase(EaseManager.getStyle(4, new float[]{120.0f})))
                                    .then(hideState,
                                    new AnimConfig[]{new AnimConfig()
                                    .setEase(EaseManager.getStyle(4, new float[]{40.0f}))});
                        }
                    }
                }
                if (trigger.mIsSimpleShow && trigger.currentAction != null && trigger.mTriggerIndicatorContainer.getVisibility() == 0) {
                    // Keeps the visible indicator moving with the content. A scroll from -100 to
                    // -130 gives a delta of -30 and moves the container down 30.
                    trigger.mTriggerIndicatorContainer.offsetTopAndBottom(-delta);
                }
            }

            @Override
            public void c(int oldDirection, int direction, boolean top) {
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mTriggerDirection = direction;
                customTrigger.topTrigger = top;
                customTrigger.mState.a(oldDirection, direction);
                if (customTrigger.mState != customTrigger.mIdleState) {
                    if (customTrigger.mRefreshShow) {
                        customTrigger.mTrigger.setVisibility(0);
                    } else {
                        customTrigger.mTrigger.setVisibility(4);
                    }
                    View pullUpContentView = customTrigger.mActionPullUpContentView;
                    if (customTrigger.mIsForceShow && pullUpContentView != null && pullUpContentView.getVisibility() != 0) {
                        pullUpContentView.setVisibility(0);
                    }
                } else {
                    View pullUpContentView = customTrigger.mActionPullUpContentView;
                    // Unless mIsForceShow is set, the pull-up content is hidden once the machine
                    // is back in mIdleState.
                    if (!customTrigger.mIsForceShow && pullUpContentView != null && pullUpContentView.getVisibility() == 0) {
                        pullUpContentView.setVisibility(8);
                    }
                }
            }
        };
        // UpActionDataListenerImpl declares no members of its own.
        this.mUpActionDataListener = new UpActionDataListenerImpl();
        // Callbacks from IndeterminateAction instances. Each ending callback acts only when the
        // machine is in mShowState and the reporting action is the current one, so reports from
        // other actions leave the state alone.
        this.mActionCompleteListener = new BaseTrigger.IndeterminateAction.OnActionCompleteListener() {
            @Override
            public void a(BaseTrigger.IndeterminateAction indeterminateAction, int code) {
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mIsActionComplete = false;
                if (customTrigger.mState == customTrigger.mShowState && customTrigger.currentAction == indeterminateAction) {
                    if (customTrigger.mLayout.getSpringScrollY() != 0) {
                        customTrigger.setState(customTrigger.mResetState);
                        if (customTrigger.mTriggerDirection == 0) {
                            customTrigger.mLayout.u(0, 0);
                        }
                    } else {
                        customTrigger.setState(customTrigger.mIdleState);
                    }
                }
            }

            @Override
            public void b(BaseTrigger.IndeterminateAction indeterminateAction, int index, String text) {
                // index must lie within mTriggerTexts. This class reads entry 0 below the trigger
                // point, 1 past it and 2 once triggered.
                indeterminateAction.mTriggerTexts[index] = text;
            }

            @Override
            public void c(BaseTrigger.IndeterminateAction indeterminateAction) {
                // Starts the first action in a without a drag, but only when no action is current
                // and the machine is in mIdleState. It walks drag, selects the action, scrolls the
                // layout to -trigger point, sizes mTrigger to that height and ends in
                // mTriggerState.
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mIsActionComplete = true;
                if (customTrigger.a.size() > 0) {
                    BaseTrigger.Action action = (BaseTrigger.Action) customTrigger.a.get(0);
                    if (action == indeterminateAction && customTrigger.currentAction == null && customTrigger.mState == customTrigger.mIdleState) {
                        customTrigger.setState(customTrigger.mDragState);
                        // The previous action, null here, is captured before the assignment so
                        // switchAction sees a change and updates the views.
                        BaseTrigger.Action action2 = customTrigger.currentAction;
                        customTrigger.currentAction = action;
                        CustomTrigger.switchAction(customTrigger, action, action2, customTrigger.lastOffset);
                        a_2$a listener = customTrigger.mActionListener;
                        if (listener != null) {
                            miuix.springback.trigger.a_2 trigger = listener.val$a;
                            trigger.T.setVisibility(0);
                            trigger.R.setVisibility(0);
                            trigger.V.setVisibility(0);
                            trigger.V.setText(indeterminateAction.mTriggerTexts[2]);
                        }
                        customTrigger.mLayout.u(0, -customTrigger.currentAction.mTriggerPoint);
                        if (customTrigger.mLayout.I) {
                            customTrigger.mTrigger.layout(0, -customTrigger.currentAction.mTriggerPoint, customTrigger.mTrigger.getWidth(), 0);
                        } else {
                            customTrigger.mTrigger.layout(0, 0, customTrigger.mTrigger.getWidth(), customTrigger.currentAction.mTriggerPoint);
                        }
                        customTrigger.setState(customTrigger.mTriggerState);
                    }
                }
            }

            @Override
            public void d(BaseTrigger.IndeterminateAction indeterminateAction) {
                // Same ending as a(): reset and spring back while displaced in direction 0,
                // otherwise return to mIdleState.
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mIsActionComplete = false;
                if (customTrigger.mState == customTrigger.mShowState && customTrigger.currentAction == indeterminateAction) {
                    if (customTrigger.mLayout.getSpringScrollY() != 0) {
                        customTrigger.setState(customTrigger.mResetState);
                        if (customTrigger.mTriggerDirection == 0) {
                            customTrigger.mLayout.u(0, 0);
                        }
                    } else {
                        customTrigger.setState(customTrigger.mIdleState);
                    }
                }
            }

            @Override
            public void e(BaseTrigger.IndeterminateAction indeterminateAction) {
                // Same ending as d(), then mActionListener's a() is told about the action.
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.mIsActionComplete = false;
                if (customTrigger.mState == customTrigger.mShowState && customTrigger.currentAction == indeterminateAction) {
                    if (customTrigger.mLayout.getSpringScrollY() != 0) {
                        customTrigger.setState(customTrigger.mResetState);
                        if (customTrigger.mTriggerDirection == 0) {
                            customTrigger.mLayout.u(0, 0);
                        }
                    } else {
                        customTrigger.setState(customTrigger.mIdleState);
                    }
                    a_2$a listener = customTrigger.mActionListener;
                    if (listener != null) {
                        listener.a(indeterminateAction);
                    }
                }
            }

            @Override
            public void f(BaseTrigger.IndeterminateAction indeterminateAction) {
                CustomTrigger customTrigger = CustomTrigger.this;
                if (customTrigger.mState == customTrigger.mShowState && customTrigger.currentAction == indeterminateAction) {
                    if (customTrigger.mLayout.getSpringScrollY() != 0) {
                        customTrigger.setState(customTrigger.mResetState);
                        // Unlike the other ending callbacks, direction 2 also sends the layout
                        // back to 0 here.
                        if (customTrigger.mTriggerDirection == 0 || customTrigger.mTriggerDirection == 2) {
                            customTrigger.mLayout.u(0, 0);
                        }
                    } else {
                        customTrigger.setState(customTrigger.mIdleState);
                    }
                    a_2$a listener = customTrigger.mActionListener;
                    if (listener != null) {
                        listener.a(indeterminateAction);
                    }
                }
                // Plays the haptic only when c() did not mark the action complete and more than
                // 5000 ms passed since the last entry. Entry at 10,000 and a call at 16,000 give
                // 6000, so it plays, and -1 counts as 0 elapsed.
                if (!customTrigger.mIsActionComplete) {
                    long elapsed = customTrigger.mLastReachedTime == -1L ? 0L : SystemClock.elapsedRealtime() - customTrigger.mLastReachedTime;
                    if (elapsed > 5000L) {
                        HapticCompat.d(miuix.view.f_2.w, miuix.view.f_2.k, customTrigger.mLayout);
                        customTrigger.mLastReachedTime = -1L;
                    }
                }
                // Cleared after the check so the next completion starts from false.
                customTrigger.mIsActionComplete = false;
            }
        };
        this.mIdleState = new ShowState();
        this.mDragState = new DragState();
        this.mShowState = new IdleState();
        this.mResetState = new ResetState();
        this.mTriggerState = new TriggerState();
        this.mSimpleState = new SimpleState();
        // The machine starts in mIdleState, a ShowState, which waits for a drag to begin.
        this.mState = this.mIdleState;
        this.mInflater = LayoutInflater.from(context);
        this.mVelocityMonitor = new VelocityMonitor();
        this.mTrigger = (RelativeLayout) this.mInflater.inflate(R.layout.miuix_sbl_trigger_layout, null);
        // The indicator container comes from the inflated trigger layout; indicator views are
        // later removed from it in removeAction.
        this.mTriggerIndicatorContainer = (FrameLayout) this.mTrigger.findViewById(R.id.indicator_container);
    }

    /**
     * Updates the views when the selected action changes; nothing happens when previousAction is
     * the same action or the matching listener is null. An IndeterminateAction hides T, shows R
     * and V and sets entry 0 of the text. A pull-up action shows Q, and S, U and W when b is set.
     */
    public static void switchAction(CustomTrigger customTrigger, BaseTrigger.Action action, BaseTrigger.Action previousAction, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction && previousAction != action) {
            a_2$c listener = customTrigger.mIndeterminateActionListener;
            if (listener != null) {
                miuix.springback.trigger.a_2 trigger = listener.val$a;
                trigger.T.setVisibility(8);
                trigger.R.setVisibility(0);
                trigger.V.setVisibility(0);
                BaseTrigger.IndeterminateAction indeterminateAction = trigger.a();
                if (indeterminateAction != null) {
                    trigger.V.setText(indeterminateAction.mTriggerTexts[0]);
                }
            }
        } else if ((!(action instanceof BaseTrigger.SimpleAction) || previousAction == action)
                && action instanceof BaseTrigger.IndeterminateUpAction && previousAction != action) {
            a_2$e listener = customTrigger.mPullUpActionListener;
            if (listener != null) {
                miuix.springback.trigger.a_2 trigger = listener.val$a;
                trigger.Q.setVisibility(0);
                if (trigger.b != null) {
                    trigger.S.setVisibility(0);
                    trigger.U.setVisibility(0);
                    trigger.W.setVisibility(0);
                }
            }
        }
    }

    public static void onExitAction(CustomTrigger customTrigger, BaseTrigger.Action action, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction) {
            return;
        }
        if (!(action instanceof BaseTrigger.SimpleAction) && !(action instanceof BaseTrigger.IndeterminateUpAction)) {
        }
    }

    /**
     * For an IndeterminateAction, shows T, R and V, sets entry 2 of the text and returns T to full
     * alpha and scale after the pull shaped it.
     */
    public static void onTriggerAction(CustomTrigger customTrigger, BaseTrigger.Action action, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction) {
            a_2$c listener = customTrigger.mIndeterminateActionListener;
            if (listener != null) {
                miuix.springback.trigger.a_2 trigger = listener.val$a;
                trigger.T.setVisibility(0);
                trigger.R.setVisibility(0);
                trigger.V.setVisibility(0);
                BaseTrigger.IndeterminateAction indeterminateAction = trigger.a();
                if (indeterminateAction != null) {
                    trigger.V.setText(indeterminateAction.mTriggerTexts[2]);
                }
                if (trigger.T.getVisibility() == 0) {
                    trigger.T.setAlpha(1.0f);
                    trigger.T.setScaleX(1.0f);
                    trigger.T.setScaleY(1.0f);
                }
            }
        } else if (!(action instanceof BaseTrigger.SimpleAction) && !(action instanceof BaseTrigger.IndeterminateUpAction)) {
        }
    }

    /**
     * For an IndeterminateAction, shows R and V and hides the simple indicator container, so the
     * two indicators are not shown together.
     */
    public static void onEnterAction(CustomTrigger customTrigger, BaseTrigger.Action action, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction) {
            a_2$c listener = customTrigger.mIndeterminateActionListener;
            if (listener != null) {
                miuix.springback.trigger.a_2 trigger = listener.val$a;
                trigger.R.setVisibility(0);
                trigger.V.setVisibility(0);
                if (trigger.mIsSimpleShow) {
                    trigger.mTriggerIndicatorContainer.setVisibility(8);
                }
            }
        } else if (!(action instanceof BaseTrigger.SimpleAction) && !(action instanceof BaseTrigger.IndeterminateUpAction)) {
        }
    }

    public static void onActivateAction(CustomTrigger customTrigger, BaseTrigger.Action action, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction) {
            return;
        }
        if (!(action instanceof BaseTrigger.SimpleAction) && !(action instanceof BaseTrigger.IndeterminateUpAction)) {
        }
    }

    public static void onProgressAction(CustomTrigger customTrigger, BaseTrigger.Action action, int offset) {
        if (action instanceof BaseTrigger.IndeterminateAction) {
            Math.abs(offset);
            if (Math.abs(offset) >= action.mEnterPoint) {
                Math.abs(offset);
            }
            Math.abs(offset);
            return;
        }
        if (action instanceof BaseTrigger.SimpleAction) {
            Math.abs(offset);
            if (Math.abs(offset) >= action.mEnterPoint) {
                Math.abs(offset);
            }
            Math.abs(offset);
            return;
        }
        if (action instanceof BaseTrigger.IndeterminateUpAction) {
            Math.abs(offset);
            if (Math.abs(offset) >= action.mEnterPoint) {
                Math.abs(offset);
            }
            Math.abs(offset);
        }
    }

    /**
     * Returns the point a quarter of the way from enter point to trigger point. With enter 100 and
     * trigger 300 that is 150. It returns 0 for a SimpleAction, for an action kind whose listener
     * is null, and for any case below that does not match.
     */
    public static float getScaleTriggerThreshold(CustomTrigger customTrigger, BaseTrigger.Action action) {
        boolean usesDefault = action instanceof BaseTrigger.IndeterminateAction ? customTrigger.mIndeterminateActionListener == null
                : action instanceof BaseTrigger.IndeterminateUpAction ? customTrigger.mPullUpActionListener == null
                : action instanceof BaseTrigger.SimpleAction;
        if (!usesDefault) {
            // A quarter of the way from the enter point to the trigger point.
            if (customTrigger.currentOffset < 0) {
                BaseTrigger.Action pullUpAction = customTrigger.b;
                // A pull-up action only uses its own points while the offset is negative and it is
                // the action held in b.
                if (action == pullUpAction && pullUpAction != null) {
                    int triggerPoint = pullUpAction.mTriggerPoint;
                    int enterPoint = pullUpAction.mEnterPoint;
                    return (triggerPoint - enterPoint) * 0.25f + enterPoint;
                }
            }
            BaseTrigger.Action current = customTrigger.currentAction;
            // For an IndeterminateAction the points come from currentAction, not from the
            // argument.
            if (current != null && action instanceof BaseTrigger.IndeterminateAction) {
                int triggerPoint = current.mTriggerPoint;
                int enterPoint = current.mEnterPoint;
                return (triggerPoint - enterPoint) * 0.25f + enterPoint;
            }
        }
        return 0.0f;
    }

    /**
     * Removes an action only while the machine is null or in mIdleState; otherwise it returns
     * false and changes nothing. Outside a gesture it returns true even for null or an action not
     * in a, and the view teardown below still runs for that action's kind.
     */
    public final boolean removeAction(BaseTrigger.Action action) {
        CustomTrigger customTrigger = (miuix.springback.trigger.a_2) this;
        b_2 state = customTrigger.mState;
        boolean removed;
        if (state != null && state != customTrigger.mIdleState) {
            removed = false;
        } else {
            removed = true;
            if (action instanceof BaseTrigger.IndeterminateUpAction) {
                // Any IndeterminateUpAction argument clears b, whether or not it is the one stored
                // there.
                b = null;
            } else if (action != null) {
                ArrayList actions = a;
                if (actions.contains(action)) {
                    if (action instanceof BaseTrigger.IndeterminateAction) {
                        ((BaseTrigger.IndeterminateAction) action).mCompleteListener = null;
                    }
                    actions.remove(action);
                }
            }
        }
        // Each kind turns off its show flag and detaches its content view from its parent, then
        // drops the reference.
        if (removed && action instanceof BaseTrigger.IndeterminateUpAction) {
            mPullUpShow = false;
            View pullUpContentView = mActionPullUpContentView;
            if (pullUpContentView != null) {
                mLayout.removeView(pullUpContentView);
                mActionPullUpContentView = null;
            }
        } else if (removed && action instanceof BaseTrigger.IndeterminateAction) {
            this.mActionShow = false;
            View actionContentView = mActionContentView;
            if (actionContentView != null) {
                mTrigger.removeView(actionContentView);
                mActionContentView = null;
            }
        } else if (removed && action instanceof BaseTrigger.SimpleAction) {
            mIsSimpleShow = false;
            View indicatorView = mIndicatorContainer;
            if (indicatorView != null) {
                mTriggerIndicatorContainer.removeView(indicatorView);
                mIndicatorContainer = null;
            }
        }
        return removed;
    }

    /**
     * The state is assigned before the idle work runs. On a return to mIdleState the current
     * action gets notifyFinished only when topTrigger is set, then selection and velocity samples
     * are cleared.
     */
    public final void setState(b_2 state) {
        this.mState = state;
        if (state == mIdleState) {
            if (topTrigger) {
                BaseTrigger.Action action = currentAction;
                if (action != null) {
                    action.notifyFinished();
                }
            }
            currentAction = null;
            mCurrentActionIndex = -1;
            mVelocityMonitor.clear();
        }
    }

    public interface OnIndeterminateActionDataListener {}

    public interface OnIndeterminateUpActionDataListener {}

    /**
     * Handles an active pull: b() selects actions and fires enter and activate notifications as
     * the offset moves, and c() decides where the layout settles.
     */
    public final class DragState extends b_2 {
        /**
         * True while currentOffset is at or past the selected action's trigger point, as of the
         * last b().
         */
        public boolean isReachThreshold = false;
        /**
         * Set when the pull-up action is first entered in a gesture; its false-to-true change
         * within one b() pass triggers activation.
         */
        public boolean entered = false;
        /**
         * Set when a SimpleAction reaches its trigger point. On release, c() reports triggered
         * instead of exit when it is set.
         */
        public boolean mIsLongTouchPerformed = false;

        @Override
        public boolean c() {
            boolean reached = this.isReachThreshold;
            CustomTrigger customTrigger = CustomTrigger.this;
            if (!reached || customTrigger.currentAction == null) {
                if (customTrigger.currentAction instanceof BaseTrigger.SimpleAction) {
                    View view = customTrigger.mIndicatorContainer;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                }
            }
            BaseTrigger.Action action = customTrigger.currentAction;
            if (action != null) {
                // An IndeterminateAction past its enter point either settles at -trigger point and
                // moves to mTriggerState when the threshold was reached, or is sent back to 0.
                if (action instanceof BaseTrigger.IndeterminateAction && customTrigger.currentOffset > action.mEnterPoint) {
                    if (this.isReachThreshold) {
                        customTrigger.mLayout.u(0, -action.mTriggerPoint);
                        customTrigger.setState(customTrigger.mTriggerState);
                        return true;
                    }
                    if (Math.abs(customTrigger.mLayout.getScaleY()) < Math.abs(customTrigger.currentAction.mTriggerPoint)) {
                        customTrigger.currentAction.notifyExit();
                        CustomTrigger.onExitAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    }
                    // The layout is sent back to 0 whether or not the exit notification fired.
                    customTrigger.mLayout.u(0, 0);
                    return true;
                }
                // A pull-up action settles at its positive trigger point, because spring scroll is
                // positive when pulling up.
                if (action instanceof BaseTrigger.IndeterminateUpAction) {
                    customTrigger.mLayout.u(0, action.mTriggerPoint);
                    customTrigger.setState(customTrigger.mTriggerState);
                    return true;
                }
                // Any other selected action goes to mSimpleState and reports triggered or exit
                // based on mIsLongTouchPerformed. It returns false, so no settle point is chosen
                // here.
                customTrigger.setState(customTrigger.mSimpleState);
                if (this.mIsLongTouchPerformed) {
                    customTrigger.currentAction.notifyTriggered();
                    CustomTrigger.onTriggerAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                } else {
                    customTrigger.currentAction.notifyExit();
                    CustomTrigger.onExitAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                }
                View view2 = customTrigger.mIndicatorContainer;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
            }
            return false;
        }

        @Override
        public void b() {
            CustomTrigger customTrigger = CustomTrigger.this;
            int direction = customTrigger.mTriggerDirection;
            if (direction != 1 && direction != 2) {
                return;
            }
            BaseTrigger.Action action = customTrigger.currentAction;
            if (customTrigger.currentOffset < 0) {
                // entered starts false for the pass unless the pull-up action has already been
                // triggered.
                if (!customTrigger.mTriggered) {
                    this.entered = false;
                }
                boolean wasEntered = this.entered;
                BaseTrigger.Action pullUpAction = customTrigger.b;
                if (pullUpAction != null) {
                    customTrigger.mIsForceShow = true;
                    View view = customTrigger.mActionPullUpContentView;
                    if (view != null && view.getVisibility() != 0) {
                        view.setVisibility(0);
                    }
                    customTrigger.currentAction = pullUpAction;
                    CustomTrigger.switchAction(customTrigger, pullUpAction, action, customTrigger.lastOffset);
                    // The first time the pull passes b's enter point it records the time and
                    // notifies entry; mTriggered keeps this from repeating.
                    if (Math.abs(customTrigger.currentOffset) > customTrigger.b.mEnterPoint && !customTrigger.mTriggered) {
                        customTrigger.mTriggered = true;
                        this.entered = true;
                        customTrigger.mLastReachedTime = SystemClock.elapsedRealtime();
                        pullUpAction.notifyEntered();
                        CustomTrigger.onEnterAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    }
                    if (wasEntered != this.entered && this.entered) {
                        pullUpAction.notifyActivated();
                        CustomTrigger.onActivateAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                        // In direction 2 activation goes straight to the pull-up trigger point and
                        // mTriggerState.
                        if (customTrigger.mTriggerDirection == 2) {
                            customTrigger.mLayout.u(0, pullUpAction.mTriggerPoint);
                            customTrigger.setState(customTrigger.mTriggerState);
                        }
                    }
                }
                CustomTrigger.onProgressAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                return;
            }
            this.entered = false;
            int previousIndex = customTrigger.mCurrentActionIndex;
            boolean wasReached = this.isReachThreshold;
            // The deepest action whose enter point the offset has passed.
            for (int i = 0; i < customTrigger.a.size() && customTrigger.currentOffset > ((BaseTrigger.Action) customTrigger.a.get(i)).mEnterPoint; i++) {
                customTrigger.mCurrentActionIndex = i;
            }
            int index = customTrigger.mCurrentActionIndex;
            if (index >= 0) {
                BaseTrigger.Action action2 = (BaseTrigger.Action) customTrigger.a.get(index);
                boolean isSimple = action2 instanceof BaseTrigger.SimpleAction;
                // A SimpleAction is selected only while velocity is under 1000 in direction 1.
                // Otherwise the previous index is restored, so a fast pull skips it. Other actions
                // are selected at any speed.
                if (isSimple && customTrigger.mLastVelocity < 1000.0f && customTrigger.mTriggerDirection == 1 || !isSimple) {
                    customTrigger.currentAction = action2;
                    CustomTrigger.switchAction(customTrigger, action2, action, customTrigger.lastOffset);
                    this.isReachThreshold = customTrigger.currentOffset >= customTrigger.currentAction.mTriggerPoint;
                } else {
                    customTrigger.mCurrentActionIndex = previousIndex;
                }
            } else {
                customTrigger.currentAction = null;
                this.isReachThreshold = false;
            }
            // On a change of selection the old action exits and the new one enters. The indicator
            // is shown only for a SimpleAction, and activation fires at once when the trigger
            // point is already reached.
            if (previousIndex != customTrigger.mCurrentActionIndex) {
                if (action != null) {
                    action.onExit();
                    View view3 = customTrigger.mIndicatorContainer;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                }
                BaseTrigger.Action current = customTrigger.currentAction;
                if (current != null) {
                    if (current instanceof BaseTrigger.IndeterminateAction) {
                        View view4 = customTrigger.mIndicatorContainer;
                        if (view4 != null) {
                            view4.setVisibility(8);
                        }
                    } else if (current instanceof BaseTrigger.SimpleAction) {
                        View view5 = customTrigger.mIndicatorContainer;
                        if (view5 != null) {
                            view5.setVisibility(0);
                        }
                    }
                    customTrigger.mLastReachedTime = SystemClock.elapsedRealtime();
                    customTrigger.currentAction.notifyEntered();
                    CustomTrigger.onEnterAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    this.mIsLongTouchPerformed = false;
                    if (this.isReachThreshold) {
                        if (customTrigger.currentAction instanceof BaseTrigger.SimpleAction) {
                            this.mIsLongTouchPerformed = true;
                            HapticCompat.d(miuix.view.f_2.w, miuix.view.f_2.i, customTrigger.mLayout);
                        }
                        customTrigger.currentAction.notifyActivated();
                        CustomTrigger.onActivateAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    }
                } else {
                    View view6 = customTrigger.mIndicatorContainer;
                    if (view6 != null) {
                        view6.setVisibility(8);
                    }
                }
            } else if (action != null && wasReached != this.isReachThreshold) {
                if (wasReached) {
                    customTrigger.mLastReachedTime = SystemClock.elapsedRealtime();
                    action.notifyEntered();
                    CustomTrigger.onEnterAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    this.mIsLongTouchPerformed = false;
                } else {
                    if (customTrigger.currentAction instanceof BaseTrigger.SimpleAction) {
                        this.mIsLongTouchPerformed = true;
                    }
                    HapticCompat.d(miuix.view.f_2.w, miuix.view.f_2.k, customTrigger.mLayout);
                    action.notifyActivated();
                    CustomTrigger.onActivateAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                }
            }
            CustomTrigger.onProgressAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
        }

        @Override
        public void a(int oldDirection, int direction) {
            if (direction == 0) {
                CustomTrigger.this.setState(CustomTrigger.this.mIdleState);
                CustomTrigger.this.mLayout.u(0, 0);
                this.entered = false;
                this.mIsLongTouchPerformed = false;
            }
        }
    }

    /**
     * Held in mIdleState. It only leaves when direction goes from 0 to 1 or 2, starting a drag.
     */
    public final class ShowState extends b_2 {
        public ShowState() {
        }

        @Override
        public void a(int oldDirection, int direction) {
            if (oldDirection == 0 && (direction == 1 || direction == 2)) {
                CustomTrigger.this.setState(CustomTrigger.this.mDragState);
            }
        }
    }

    /**
     * Held in mShowState while a triggered action runs. Direction changes and scrolls do nothing
     * here; within this class it is left through the callbacks in mActionCompleteListener.
     */
    public final class IdleState extends b_2 {
        public IdleState() {
        }

        @Override
        public boolean c() {
            BaseTrigger.Action action = CustomTrigger.this.currentAction;
            if (!(action instanceof BaseTrigger.IndeterminateAction) || CustomTrigger.this.currentOffset <= action.mTriggerPoint) {
                return false;
            }
            CustomTrigger.this.mLayout.u(0, -action.mTriggerPoint);
            return true;
        }

        @Override
        public void b() {
        }

        @Override
        public void a(int oldDirection, int direction) {
        }
    }

    /**
     * Held in mResetState while the layout springs back; direction 0 returns to mIdleState, and
     * the scroll listener may send it back to mDragState.
     */
    public final class ResetState extends b_2 {
        public ResetState() {
        }

        @Override
        public void a(int oldDirection, int direction) {
            if (direction == 0) {
                CustomTrigger.this.setState(CustomTrigger.this.mIdleState);
            }
        }
    }

    /**
     * Held in mTriggerState. When the gesture ends with direction 0 it moves to mShowState and
     * reports the trigger for an IndeterminateAction, or for b when the current action is a
     * pull-up action.
     */
    public final class TriggerState extends b_2 {
        public TriggerState() {
        }

        @Override
        public void a(int oldDirection, int direction) {
            if (direction == 0) {
                CustomTrigger customTrigger = CustomTrigger.this;
                customTrigger.setState(customTrigger.mShowState);
                BaseTrigger.Action action = customTrigger.currentAction;
                if (action instanceof BaseTrigger.IndeterminateAction) {
                    action.notifyTriggered();
                    CustomTrigger.onTriggerAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                    return;
                }
                BaseTrigger.Action pullUpAction = customTrigger.b;
                if (pullUpAction != null && action instanceof BaseTrigger.IndeterminateUpAction) {
                    pullUpAction.notifyTriggered();
                    CustomTrigger.onTriggerAction(customTrigger, customTrigger.currentAction, customTrigger.currentOffset);
                }
            }
        }
    }

    /**
     * Held in mSimpleState after a SimpleAction is released; direction 0 returns to mIdleState.
     */
    public final class SimpleState extends b_2 {
        public SimpleState() {
        }

        @Override
        public void a(int oldDirection, int direction) {
            if (direction == 0) {
                CustomTrigger.this.setState(CustomTrigger.this.mIdleState);
            }
        }

        @Override
        public void b() {
            BaseTrigger.Action action = CustomTrigger.this.currentAction;
            // When a drag in direction 1 falls back below the SimpleAction's enter point, the
            // index resets and mDragState takes over so the next pass selects again.
            if ((action instanceof BaseTrigger.SimpleAction) && CustomTrigger.this.currentOffset < action.mEnterPoint && CustomTrigger.this.mTriggerDirection == 1) {
                CustomTrigger.this.mCurrentActionIndex = -1;
                CustomTrigger.this.setState(CustomTrigger.this.mDragState);
            }
        }
    }
}
