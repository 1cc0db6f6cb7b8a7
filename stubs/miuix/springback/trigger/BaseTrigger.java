// Stand-in for miuix.springback.trigger.BaseTrigger: pull actions of a spring-back layout, each firing past its trigger point.
package miuix.springback.trigger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public abstract class BaseTrigger {

    /** Orders actions by trigger point. */
    public static final class DistanceComparator implements Comparator<Action> {
        public static final DistanceComparator DISTANCE_COMPARATOR = new DistanceComparator();

        @Override
        public int compare(Action a, Action b) {
            return Integer.compare(a.mTriggerPoint, b.mTriggerPoint);
        }
    }

    /** A pull action: entered when pulled past its point, triggered on release there. */
    public abstract static class Action {
        public final int mTriggerPoint;

        protected Action(int triggerPoint) {
            mTriggerPoint = triggerPoint;
        }

        public void onActivated() {
        }

        public void onEntered() {
        }

        public void onTriggered() {
        }

        public void onExit() {
        }

        public void onFinished() {
        }
    }

    /** An action that runs until told it has finished (or failed), showing an indicator meanwhile. */
    public abstract static class IndeterminateAction extends Action {
        public interface OnActionCompleteListener {
            void onActionComplete(IndeterminateAction action, boolean success);
        }

        public interface OnIndeterminateActionViewListener {
        }

        public OnActionCompleteListener mCompleteListener;
        public String[] mTriggerTexts = new String[3];

        public IndeterminateAction(int triggerPoint) {
            super(triggerPoint);
        }

        public View onCreateIndicator(LayoutInflater inflater, ViewGroup parent) {
            return null;
        }

        public void notifyLoadComplete() {
            if (mCompleteListener != null) {
                mCompleteListener.onActionComplete(this, true);
            }
        }

        public void notifyLoadFail() {
            if (mCompleteListener != null) {
                mCompleteListener.onActionComplete(this, false);
            }
        }

        /** Ends the load without one having run: the action completes as not loaded. */
        public void notifyLoadCancel() {
            if (mCompleteListener != null) {
                mCompleteListener.onActionComplete(this, false);
            }
        }
    }

    /** An indeterminate action of the upward pull. */
    public abstract static class IndeterminateUpAction extends Action {
        public interface OnUpActionDataListener {
        }

        public interface OnIndeterminateUpActionViewListener {
        }

        public IndeterminateUpAction(int triggerPoint) {
            super(triggerPoint);
        }
    }

    /** An action that fires once on release. */
    public abstract static class SimpleAction extends Action {
        public interface OnSimpleActionViewListener {
        }

        public SimpleAction(int triggerPoint) {
            super(triggerPoint);
        }
    }
}
