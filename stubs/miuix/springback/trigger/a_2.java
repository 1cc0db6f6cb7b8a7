// Stand-in for the miuix pull trigger (a): puts pull actions on a SpringBackLayout; pulled past an
// action's distance and released, the action fires and the layout holds open until it completes.
package miuix.springback.trigger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.List;

import miuix.core.util.t_2;
import miuix.core.view.ViewCompatOnScrollChangeListener;
import miuix.springback.view.SpringBackLayout;

public class a_2 extends BaseTrigger {
    /** Top margin of the progress shown while an action runs. */
    public static int c0;

    public Context P;
    /** Cached bottoms/tops of the progress and its text; 0 until first laid out. */
    public int X;
    public int Y;
    public int Z;
    public ActionListener n;
    public IndeterminateListener a0;
    public PullUpListener b0;
    /** The layout the trigger is attached to. */
    public SpringBackLayout f;
    /** The trigger view: sized to the pulled distance. */
    public final FrameLayout g_3;
    /** Holder of the upward-pull indicator. */
    public final FrameLayout h;
    /** The indicator of the indeterminate action, once one is added. */
    public View i;
    /** The indicator of an upward-pull action; none in this stand-in. */
    public View k;
    public final View.OnLayoutChangeListener E;
    public final SpringBackLayout.OnSpringListener F;
    public final ViewCompatOnScrollChangeListener G;

    private final List<Action> mActions = new ArrayList<>();
    private final ProgressBar mProgress;
    private final int mIndeterminateDistance;
    private Action mCurrent;
    private IndeterminateAction mRunning;
    private SimpleListener mSimple;

    public a_2(Context context) {
        P = context;
        int distanceRes = t_2.d(context) == 2 ? R.dimen.miuix_sbl_action_indeterminate_distance_large_font
                : R.dimen.miuix_sbl_action_indeterminate_distance;
        mIndeterminateDistance = context.getResources().getDimensionPixelSize(distanceRes);
        g_3 = new FrameLayout(context);
        h = new FrameLayout(context);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        g_3.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
        E = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place();
        F = this::onRelease;
        G = new ViewCompatOnScrollChangeListener() {
            @Override
            public void b(SpringBackLayout layout, int oldOffset, int newOffset) {
                place();
                onPulled(-newOffset);
            }
        };
    }

    public static ActionListener a(a_2 trigger) {
        return new ActionListener(trigger);
    }

    public static IndeterminateListener c(a_2 trigger) {
        return new IndeterminateListener(trigger);
    }

    /** Makes the listener that fires simple actions and keeps it on the trigger. */
    public static SimpleListener d(a_2 trigger) {
        trigger.mSimple = new SimpleListener(trigger);
        return trigger.mSimple;
    }

    public static PullUpListener e(a_2 trigger) {
        return new PullUpListener(trigger);
    }

    /** Adds an action; an indeterminate one brings its indicator and reports completion here. */
    public void k(Action action) {
        if (mActions.contains(action)) {
            return;
        }
        mActions.add(action);
        mActions.sort(DistanceComparator.DISTANCE_COMPARATOR);
        if (action instanceof IndeterminateAction) {
            IndeterminateAction indeterminate = (IndeterminateAction) action;
            indeterminate.mCompleteListener = (done, success) -> {
                if (a0 != null) {
                    a0.onComplete(done, success);
                }
            };
            if (i == null) {
                i = indeterminate.onCreateIndicator(LayoutInflater.from(g_3.getContext()), g_3);
            }
        }
    }

    /** Removes an action; false when it was not added. */
    public boolean i(Action action) {
        boolean removed = mActions.remove(action);
        if (removed) {
            if (action instanceof IndeterminateAction) {
                ((IndeterminateAction) action).mCompleteListener = null;
            }
            if (mCurrent == action) {
                mCurrent = null;
            }
            if (mRunning == action) {
                mRunning = null;
                mProgress.setVisibility(View.GONE);
            }
        }
        return removed;
    }

    /** The pulled distance at which the action fires. */
    private int triggerPoint(Action action) {
        return action instanceof IndeterminateAction
                ? Math.max(action.mTriggerPoint, mIndeterminateDistance) : action.mTriggerPoint;
    }

    /** The farthest action the pulled distance has passed, or null. */
    private Action reached(int pulled) {
        Action found = null;
        for (Action action : mActions) {
            if (pulled >= triggerPoint(action)) {
                found = action;
            }
        }
        return found;
    }

    private void onPulled(int pulled) {
        if (pulled < 0) {
            if (b0 != null) {
                b0.onPulledUp(-pulled);
            }
            return;
        }
        if (mRunning != null) {
            return;
        }
        Action now = reached(pulled);
        if (now != mCurrent) {
            Action old = mCurrent;
            mCurrent = now;
            if (n != null) {
                n.onChanged(old, now);
            }
        }
    }

    private boolean onRelease() {
        if (f == null) {
            return false;
        }
        if (mRunning != null) {
            // Held open while the action runs.
            f.u(0, -triggerPoint(mRunning));
            return true;
        }
        Action action = reached(-f.getSpringScrollY());
        mCurrent = null;
        if (action == null) {
            return false;
        }
        if (action instanceof IndeterminateAction) {
            mRunning = (IndeterminateAction) action;
            if (a0 != null) {
                a0.onStart(mRunning);
            }
            f.u(0, -triggerPoint(action));
            action.onTriggered();
            return true;
        }
        if (mSimple != null) {
            mSimple.onRelease(action);
        }
        return false;
    }

    /** Sizes the trigger view to the pulled distance, above the content or at the top. */
    private void place() {
        SpringBackLayout layout = f;
        if (layout == null) {
            return;
        }
        int height = Math.max(0, -layout.getSpringScrollY());
        int width = layout.getWidth();
        g_3.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        int top = layout.I ? -height : 0;
        g_3.layout(0, top, width, top + height);
        int progressTop = Math.max(0, Math.min(c0, height - mProgress.getMeasuredHeight()));
        mProgress.layout((width - mProgress.getMeasuredWidth()) / 2, progressTop,
                (width + mProgress.getMeasuredWidth()) / 2, progressTop + mProgress.getMeasuredHeight());
        if (mProgress.getVisibility() == View.VISIBLE) {
            X = mProgress.getBottom();
        }
    }

    /** Tells the actions when the pull enters or leaves them. */
    public static final class ActionListener {
        public final a_2 trigger;

        ActionListener(a_2 trigger) {
            this.trigger = trigger;
        }

        void onChanged(Action old, Action now) {
            if (old != null) {
                old.onExit();
            }
            if (now != null) {
                now.onEntered();
                now.onActivated();
            }
        }
    }

    /** Shows the progress while an indeterminate action runs and springs back when it ends. */
    public static final class IndeterminateListener {
        public final a_2 trigger;

        IndeterminateListener(a_2 trigger) {
            this.trigger = trigger;
        }

        void onStart(IndeterminateAction action) {
            trigger.mProgress.setVisibility(View.VISIBLE);
        }

        void onComplete(IndeterminateAction action, boolean success) {
            if (trigger.mRunning != action) {
                return;
            }
            trigger.mRunning = null;
            trigger.mProgress.setVisibility(View.GONE);
            action.onFinished();
            if (trigger.f != null) {
                trigger.f.u(0, 0);
            }
        }
    }

    /** Fires a simple action on release; simple actions fire and finish at once. */
    public static final class SimpleListener {
        public final a_2 trigger;

        SimpleListener(a_2 trigger) {
            this.trigger = trigger;
        }

        void onRelease(Action action) {
            action.onTriggered();
            action.onFinished();
        }
    }

    /** Shows the upward-pull indicator while the content is pulled up. */
    public static final class PullUpListener {
        public final a_2 trigger;

        PullUpListener(a_2 trigger) {
            this.trigger = trigger;
        }

        void onPulledUp(int distance) {
            View indicator = trigger.k;
            if (indicator != null) {
                indicator.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
