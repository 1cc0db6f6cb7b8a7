/*
 * Routes a click to one of two handlers chosen by kind: 0 retries the permission check on a paging
 * list fragment, and any other value calls d() on a popup view.
 */
package app.callbacks;

import android.view.View;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

import miuix.popupwidget.widget.PopupView;
import miuix.theme.token.MaterialDayNightToken;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                BasicPagingListFragment.retryPermissionCheck((BasicPagingListFragment) obj, view);
                break;
            // Any kind other than 0 lands here, so target must then be a PopupView or the cast
            // throws ClassCastException.
            default:
                MaterialDayNightToken materialDayNightToken = PopupView.I;
                ((PopupView) obj).d();
                break;
        }
    }
}
