/*
 * Animation listener built with a view and a scene root, which it keeps for its cancel and
 * complete callbacks. On completion it makes the view visible, then fetches the root's overlay and
 * reads the shared defaultIndex.
 */
package miuix.search;

import android.view.View;
import android.view.ViewGroup;

import miuix.animation.listener.TransitionListener;

class SearchUIEnterTransition$1 extends TransitionListener {
    SearchUIEnterTransition transition;
    final View view;
    final ViewGroup sceneRoot;

    /**
     * The transition argument is not stored; only the view and the scene root are kept.
     */
    public SearchUIEnterTransition$1(SearchUIEnterTransition transition, View view, ViewGroup sceneRoot) {
        super();
        this.view = view;
        this.sceneRoot = sceneRoot;
    }

    @Override
    public void onCancel(Object obj) {
        sceneRoot.getOverlay();
        int index = SearchUIEnterTransition.defaultIndex;
        throw null;
    }

    @Override
    public void onComplete(Object obj) {
        // 0 is View.VISIBLE, so the view is shown once the animation completes.
        view.setVisibility(0);
        sceneRoot.getOverlay();
        int index = SearchUIEnterTransition.defaultIndex;
        throw null;
    }
}
