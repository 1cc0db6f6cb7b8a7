/*
 * Base fragment for recommendation content nested inside a SearchFragment. It finds that ancestor
 * on attach, holds it until detach, and notifyInputUpdate pushes chosen text into the search input
 * as a history entry.
 */
package miuix.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The class must sit, at any depth, under a SearchFragment in the fragment tree, or attaching it
 * throws IllegalStateException.
 */
public abstract class RecommendationFragment extends Fragment {

    private SearchFragment mSearchFragment;

    /**
     * Passes the given text on to the parent SearchFragment's input.
     */
    public final void notifyInputUpdate(CharSequence s) {
        // This is valid only between onAttach and onDetach; outside that window mSearchFragment is
        // null and this line throws NullPointerException.
        mSearchFragment.onInputUpdate(s);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = this;
        // The walk starts at this fragment itself, so a RecommendationFragment that is also a
        // SearchFragment would find itself.
        while (parent != null && !(parent instanceof SearchFragment)) {
            parent = parent.getParentFragment();
        }
        if (parent == null) {
            throw new IllegalStateException("no SearchFragment found in parents");
        }

        mSearchFragment = (SearchFragment) parent;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here keeps a detached fragment from holding onto the search
        // fragment.
        mSearchFragment = null;
    }
}
