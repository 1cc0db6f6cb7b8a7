// Stand-in for the UI library's editable-list hide listener (miuix search recommendation list): once
// the list's root view has faded out, it leaves the layout.
package mutablelist;

import android.view.View;

import miuix.animation.listener.TransitionListener;
import miuix.search.recommendation.MutableListFragment;

public class HideTransitionListener extends TransitionListener {
    private final MutableListFragment.a_2 list;

    public HideTransitionListener(MutableListFragment.a_2 list) {
        this.list = list;
    }

    @Override
    public void onComplete(Object toTag) {
        if (list.c != null) {
            list.c.setVisibility(View.GONE);
        }
    }
}
