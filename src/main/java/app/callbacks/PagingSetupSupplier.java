/*
 * Captures a view, a paging list fragment, a recycler view and a clip mask layout so the title
 * mask layout can be applied later, when invoke runs, and returns whatever applyTitleMaskLayout
 * returns.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.picker.views.ClipMaskFrameLayout;

public final class PagingSetupSupplier implements functions.ActionCallback {

    public final View view;

    public final BasicPagingListFragment fragment;

    public final RecyclerView recyclerView;

    public final ClipMaskFrameLayout maskLayout;

    public PagingSetupSupplier(View view, BasicPagingListFragment basicPagingListFragment, RecyclerView recyclerView, ClipMaskFrameLayout maskLayout) {
        this.view = view;
        this.fragment = basicPagingListFragment;
        this.recyclerView = recyclerView;
        this.maskLayout = maskLayout;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        ClipMaskFrameLayout maskLayout = this.maskLayout;
        // Arguments go in the order view, fragment, recycler view, mask layout; the fields are
        // final, so repeated invokes reuse the same four objects.
        return BasicPagingListFragment.applyTitleMaskLayout(this.view, this.fragment, this.recyclerView, maskLayout);
    }
}
