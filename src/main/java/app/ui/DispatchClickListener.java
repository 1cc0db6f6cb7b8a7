/*
 * Routes a view click by kind: kind 0 passes the fragment and the view to the paging fragment's
 * permission-grant handler, and any other kind calls b() on a date picker panel. The target is
 * cast only when clicked.
 */
package app.ui;

import android.view.View;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

import miuix.appcompat.app.DatePickerPanel;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: BasicPagingListFragment.onPermissionGrantClick((BasicPagingListFragment) target, v);
            break;
            default: ((DatePickerPanel) target).b();
        }
    }
}
