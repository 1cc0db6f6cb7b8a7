/*
 * Forwards every click to the paging list fragment's footer native-widget click handler, passing
 * both the fragment it was built with and the clicked view.
 */
package app.callbacks;

import android.view.View;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

public final class PagingClickListener implements View.OnClickListener {

    public final BasicPagingListFragment fragment;

    public PagingClickListener(BasicPagingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BasicPagingListFragment.onFooterNativeWidgetClick(this.fragment, view);
    }
}
