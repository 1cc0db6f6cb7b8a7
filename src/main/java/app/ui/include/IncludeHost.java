/*
 * Base for helpers that bind to one view subtree found by id, under a parent view or in an
 * activity, store it in rootView and pass it to onAttached. The other helpers return null or do
 * nothing until rootView is set.
 */
package app.ui.include;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

public abstract class IncludeHost {

    public View rootView;

    public final View includeView(@IdRes int resId, View parent) {
        if (null == parent) {
            return null;
        }
        try {
            // Errors from the lookup or onAttached are logged, not rethrown; rootView keeps the
            // lookup result, which is null when the id is absent, and onAttached then receives
            // that null.
            rootView = parent.findViewById(resId);
            onAttached(rootView);
        } catch (Exception e) {
            Log.w("IncludeHost", "attach failed", e);
        }
        return rootView;
    }

    public final void attachToActivity(FragmentActivity activity, @IdRes int resId) {
        if (activity == null) return;
        try {
            rootView = activity.findViewById(resId);
            onAttached(rootView);
        } catch (Exception e) {
            Log.w("IncludeHost", "attach failed", e);
        }
    }

    public abstract void onAttached(View parent);

    public final <V extends View> V findView(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public final Context getContext() {
        return (rootView == null) ? null : rootView.getContext();
    }

    public final void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }
}
