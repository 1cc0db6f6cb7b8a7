// Stand-in for miuix.search.recommendation.MutableListFragment.
package miuix.search.recommendation;

public class MutableListFragment {
}
