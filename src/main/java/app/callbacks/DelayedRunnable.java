/*
 * Deferred action bound to a fragment and an int: run either updates a paging list fragment's
 * layout manager for an orientation value or invalidates a home fragment's view pager at a
 * position.
 */
package app.callbacks;

import com.miui.personalassistant.base.BasicMVVMFragment;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

public final class DelayedRunnable implements Runnable {

    /**
     * Fixed by the constructor that ran: 0 for the paging list form, 1 for the home form, so the
     * cast in run always matches the stored fragment.
     */
    public final int kind;

    public final int position;

    public final BasicMVVMFragment fragment;

    public DelayedRunnable(BasicPagingListFragment fragment, int seed) {
        this.kind = 0;
        this.fragment = fragment;
        this.position = seed;
    }

    public DelayedRunnable(int seed, PickerHomeFragment fragment) {
        this.kind = 1;
        this.position = seed;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BasicMVVMFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                BasicPagingListFragment.updateLayoutManagerForOrientation((BasicPagingListFragment) fragment, this.position);
                break;
            default:
                PickerHomeFragment homeFragment = (PickerHomeFragment) fragment;
                PickerHomeFragment.invalidateViewPager(this.position, homeFragment);
                break;
        }
    }
}
