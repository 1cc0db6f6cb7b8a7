package miuix.search;

import androidx.fragment.app.Fragment;

/**
 * SearchFragment shows this for non-empty input in MODEL_BACK, or when a search runs.
 */
public abstract class ResultFragment extends Fragment {

    /**
     * Called when input text of SearchView update.
     */
    public abstract void onInputUpdate(CharSequence s, boolean fromHistory);

    /**
     * Called when the input text is actively searched.
     */
    public abstract void onActionSearch(CharSequence s);
}
