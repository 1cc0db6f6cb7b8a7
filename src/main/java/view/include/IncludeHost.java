/*
 * Base for a helper that wraps one included layout. A subclass is attached by id from a parent
 * view or an activity, the found view is kept in rootView, and onAttach is called with it. The
 * helper methods then act on that view, or do nothing until it is set.
 */
package view.include;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

public abstract class IncludeHost {
    public View rootView;

    /**
     * @see #onAttach(View)
     */
    public final View findIncludedView(@IdRes int includedResId, View parent) {
        // When parent is null this returns null and keeps any earlier rootView; a failure in the
        // lookup or in onAttach is logged, and the current rootView is still returned.
        if (parent == null) return null;
        try {
            rootView = parent.findViewById(includedResId);
            onAttach(rootView);
        } catch (Exception e) {
            Log.w("IncludeHost", "attach failed", e);
        }
        return rootView;
    }

    /**
     * @see #onAttach(View)
     */
    public final void attachToActivity(FragmentActivity activity, @IdRes int includedResId) {
        if (activity == null) return;
        try {
            rootView = activity.findViewById(includedResId);
            onAttach(rootView);
        } catch (Exception e) {
            Log.w("IncludeHost", "attach failed", e);
        }
    }

    public final <V extends View> V findView(@IdRes int id) {
        if (rootView == null) return null;
        return rootView.findViewById(id);
    }

    public final Context getContext() {
        if (rootView == null) return null;
        return rootView.getContext();
    }

    public final void setVisibility(int visibility) {
        if (rootView == null) return;
        rootView.setVisibility(visibility);
    }

    /**
     * @param view may be null
     */
    public abstract void onAttach(View view);
}
