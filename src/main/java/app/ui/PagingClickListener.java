/*
 * Forwards a click on the paging list's footer to the fragment's static footer-click handler,
 * passing the fragment and the clicked view.
 */
package app.ui;

import android.view.View;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

public final class PagingClickListener implements View.OnClickListener {
    public final BasicPagingListFragment fragment;

    public PagingClickListener(BasicPagingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BasicPagingListFragment.onPagingFooterClick(fragment, v);
    }
}
