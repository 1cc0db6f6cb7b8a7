// Stand-in for miuix.appcompat.app.Fragment: an androidx Fragment whose view comes from onInflateView.
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends androidx.fragment.app.Fragment {
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onInflateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.post(() -> onViewPosted(this, view));
        }
        return view;
    }

    /** Runs once the view is attached and laid out: it asks for the window insets again. */
    public static void onViewPosted(Fragment fragment, View view) {
        if (fragment.isAdded()) {
            view.requestApplyInsets();
        }
    }
}
