/*
 * Routes a view click by kind: kind 0 goes to the paging fragment's error-retry handler, and any
 * other kind goes to the express fragment's scan handler. The fragment is cast to the matching
 * type only when clicked, so a mismatched kind fails then.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: BasicPagingListFragment.onErrorRetryClick((BasicPagingListFragment) fragment, v);
            break;
            default: ExpressMainFragment.invokeOnScanClick((ExpressMainFragment) fragment, v);
        }
    }
}
