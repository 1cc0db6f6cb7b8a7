/*
 * Blocks layout of a target view group while it scrolls and allows layout again once the state
 * returns to 0. It holds the target weakly, so the callback does not keep it alive.
 */
package layout;

import android.util.Log;
import android.view.ViewGroup;

import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.WeakReference;

public final class ScrollLayoutSuppressor implements ScrollStateHelper.ScrollStateCallback {
    public boolean suppressLayout;
    /**
     * Must be assigned before the first callback. If the referent has been cleared, the callback
     * only logs a warning and leaves layout unchanged.
     */
    public WeakReference<ViewGroup> target;

    @Override
    public final void onScrollStateChanged(int state) {
        DebugLog.logDebug("LayoutController", "onScrollStateChanged: state " + ScrollStateHelper.stateToString(state));
        ViewGroup viewGroup = target.get();
        if (viewGroup == null) {
            Log.w("LayoutController", "getTarget: viewGroup null, but this should not happen.");
        }
        if (viewGroup != null) {
            // Layout stays suppressed while any scroll is in progress
            suppressLayout = state != 0;
            Log.i("LayoutController", "onScrollStateChanged  :mSuppress" + suppressLayout + "-" + viewGroup.isLayoutSuppressed());
            // suppressLayout is called only when the value changes, so a run of non-idle states
            // does nothing more.
            if (viewGroup.isLayoutSuppressed() != suppressLayout) {
                viewGroup.suppressLayout(suppressLayout);
                DebugLog.logDebug("LayoutController", "onScrollStateChanged: " + (suppressLayout ? "suppressLayout" : "allowLayout"));
            }
        }
    }
}
