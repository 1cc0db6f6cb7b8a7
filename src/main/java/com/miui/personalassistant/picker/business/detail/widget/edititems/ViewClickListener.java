/*
 * A click listener that routes by kind: kind 0 passes the target and the clicked view to
 * EditStickersImageSelectConfigView.onViewClicked, and any other kind calls the
 * buttonClickListener of a WebViewLoadingView target.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.view.View;

import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EditStickersImageSelectConfigView.onViewClicked((EditStickersImageSelectConfigView) this.target, view);
                return;
            default:
                // The listener field is read at click time, so one set or cleared after this
                // object is built still takes effect; when it is null, the click does nothing.
                WebViewLoadingView.OnClickListener onClickListener = ((WebViewLoadingView) this.target).buttonClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick();
                    return;
                }
                return;
        }
    }
}
