// Stand-in for miuix.appcompat.app.Fragment: an androidx Fragment whose view comes from onInflateView.
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends androidx.fragment.app.Fragment {
    private int themeRes;

    /** The theme the fragment's views are inflated with (0: the activity's theme). */
    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    /** The hosting activity (null when the fragment is detached or the host is not an AppCompatActivity). */
    public AppCompatActivity getAppCompatActivity() {
        android.app.Activity activity = getActivity();
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /** The hosting activity's action bar (null when detached or not hosted by an AppCompatActivity). */
    public ActionBar getActionBar() {
        AppCompatActivity activity = getAppCompatActivity();
        return activity == null ? null : activity.getAppCompatActionBar();
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (themeRes != 0) {
            inflater = inflater.cloneInContext(new android.view.ContextThemeWrapper(inflater.getContext(), themeRes));
        }
        View view = onInflateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.post(() -> onViewPosted(this, view));
        }
        return view;
    }

    /**
     * Told when the fragment comes into or goes out of sight: resumed and not hidden, or paused or
     * hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onVisibilityChanged(!hidden);
        }
    }

    /** Runs once the view is attached and laid out: it asks for the window insets again. */
    public static void onViewPosted(Fragment fragment, View view) {
        if (fragment.isAdded()) {
            view.requestApplyInsets();
        }
    }
}
