/*
 * Pull-to-refresh trigger that keeps its actions in sorted order and builds the indicator when
 * none exists yet. addAction inserts each action at its binary-search insertion point and hands it
 * the trigger's completion listener. It then creates the indicator view, caches the tracking,
 * label and loading views that listeners such as IndeterminateHideListener read, and fills the
 * action's text slots from string resources.
 */
package miuix.springback.trigger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction;

import java.util.Collections;

/**
 * 自定义下拉。
 *
 * @hide
 */
public final class RefreshTrigger extends CustomTrigger {

    public Context mContext;
    public ViewGroup mParent;
    public TextView mTrackingLabel;
    public TextView mSecondaryLabel;
    public ProgressBar mLoadingProgress;
    public ProgressBar mSecondaryProgress;
    public View mTrackingProgress;
    public View mLoadingView;
    public int mStartOffset;
    public int mEndOffset;
    public int mTargetOffset;
    public IndeterminateViewListener mIndeterminateViewListener;
    public IndeterminateUpViewListener mIndeterminateUpViewListener;

    public static int sCount = 0;

    public RefreshTrigger(Context context) {
        super(context);
        mContext = context;
    }

    public final void addAction(RecommendPullRefreshAction action) {
        // A negative result encodes the insertion point: with two actions and a new one that sorts
        // between them, binarySearch returns -2, and -(-2) - 1 inserts it at index 1.
        final int index = Collections.binarySearch(actions, action, BaseTrigger.DistanceComparator.DISTANCE_COMPARATOR);
        if (index < 0) {
            actions.add(-index - 1, action);
            hasActions = true;
            action.mCompleteListener = completeListener;

            // Built only once; later actions reuse the existing indicator.
            if (indicatorView == null) {
                indicatorView = action.onCreateIndicator(inflater, indicatorContainer);
                if (indicatorView == null) {
                    // With no indicator from the action, the default loading and tracking views go
                    // straight into the container, and the label becomes the indicator view, added
                    // below.
                    View loadingView = inflater.inflate(R.layout.miuix_sbl_trigger_loading_progress, null);
                    View trackingView = inflater.inflate(R.layout.miuix_sbl_trigger_tracking_progress, null);
                    View labelView = inflater.inflate(R.layout.miuix_sbl_trigger_tracking_progress_label, null);
                    indicatorContainer.addView(loadingView);
                    indicatorContainer.addView(trackingView);
                    indicatorView = labelView;
                }
                if (indicatorContainer != null && indicatorView != null) {
                    indicatorContainer.addView(indicatorView);
                }
            }
            // Re-looked up on every add; an id the container lacks yields null.
            mTrackingProgress = indicatorContainer.findViewById(R.id.tracking_progress);
            mTrackingLabel = indicatorContainer.findViewById(R.id.tracking_progress_label);
            mLoadingProgress = indicatorContainer.findViewById(R.id.loading_progress);
            indeterminateViewListener = mIndeterminateViewListener;
            int[] textIds = action.mTriggerTextIDs;
            String[] texts = action.mTriggerTexts;
            Context context = mContext;
            // texts must be at least as long as textIds.
            if (textIds != null) {
                // Resolve the trigger text resources into the action's text slots
                for (int i = 0; i < textIds.length; i++) {
                    texts[i] = context.getResources().getString(textIds[i]);
                }
            }
        } else {
            // An action comparing equal to an existing one is rejected instead of stored twice.
            throw new IllegalArgumentException("action conflict.");
        }
    }
}
