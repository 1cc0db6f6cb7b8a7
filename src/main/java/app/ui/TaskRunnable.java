/*
 * Runs one of four deferred jobs chosen by kind. Kind 0 updates a paging fragment's navigation bar
 * if the fragment is added, and kind 2 resizes a detail fragment's UI on a fold change. Kind 1 and
 * the default call static helpers on their targets, and each target is cast only when run.
 */
package app.ui;

import com.miui.maml.data.MamlAlarmManager;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: BasicPagingListFragment.updateNavBarIfAdded((BasicPagingListFragment) target);
                    break;
            case 1: MamlAlarmManager.c((MamlAlarmManager) target);
                    break;
            case 2: PickerDetailFragment.resizeUiOnFoldChange((PickerDetailFragment) target);
                    break;
            default: miuix.internal.widget.k_2.f((miuix.internal.widget.k_2) target);
        }
    }
}
