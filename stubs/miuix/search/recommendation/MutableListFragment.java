// Stand-in for the UI library's editable recommendation list (miuix search, recommendation package):
// its list delegate (a) with the list view (b) and the list's root view (c) that click handlers read.
package miuix.search.recommendation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MutableListFragment {

    /** The list delegate: the rows' list view and the root view that fades out when the list is cleared. */
    public static class a_2 {
        public RecyclerView b;
        public View c;
    }
}
