/*
 * Suppresses layout on a weakly held view group while a scroll is in progress and allows it again
 * once scrolling stops.
 */
package app.layout;

import android.util.Log;
import android.view.ViewGroup;

import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.WeakReference;

public final class ScrollLayoutController implements ActivityResultCallback.ProgressAnimation {
    public WeakReference<ViewGroup> target;
    public boolean suppressed;

    @Override
    public final void onScrollStateChanged(int state) {
        DebugLog.debugLog("LayoutController", "onScrollStateChanged: state ".concat(ActivityResultCallback.b(state)));
        // target must be assigned before the first callback. A cleared reference only logs a
        // warning and skips the update.
        ViewGroup viewGroup = target.get();
        if (viewGroup == null) {
            Log.w("LayoutController", "getTarget: viewGroup null, but this should not happen.");
        }
        if (viewGroup != null) {
            // Only state 0 allows layout; any other state, e.g. 1, sets suppressed to true.
            suppressed = !(state == 0);
            Log.i("LayoutController", "onScrollStateChanged  :mSuppress" + suppressed + "-" + viewGroup.isLayoutSuppressed());
            // suppressLayout is called only when the view's current state differs from the wanted
            // one.
            if (viewGroup.isLayoutSuppressed() != suppressed) {
                viewGroup.suppressLayout(suppressed);
                String str = "LayoutController";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onScrollStateChanged: ");
                stringBuilder.append(suppressed ? "suppressLayout" : "allowLayout");
                DebugLog.debugLog(str, stringBuilder.toString());
            }
        }
    }
}
