/*
 * Animation listener for the search UI return transition. It keeps the scene root passed in, and
 * on both cancel and completion fetches that root's overlay and reads the shared defaultIndex.
 */
package miuix.search;

import android.view.ViewGroup;

import miuix.animation.listener.TransitionListener;

class SearchUIReturnTransition$1 extends TransitionListener {
    SearchUIReturnTransition transition;
    final ViewGroup sceneRoot;

    /**
     * The transition argument is not stored; only the view group is kept as the scene root.
     */
    public SearchUIReturnTransition$1(SearchUIReturnTransition transition, ViewGroup viewGroup) {
        super();
        this.sceneRoot = viewGroup;
    }

    @Override
    public void onCancel(Object obj) {
        sceneRoot.getOverlay();
        int index = SearchUIReturnTransition.defaultIndex;
        throw null;
    }

    @Override
    public void onComplete(Object obj) {
        sceneRoot.getOverlay();
        int index = SearchUIReturnTransition.defaultIndex;
        throw null;
    }
}
