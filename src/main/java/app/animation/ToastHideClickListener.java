/*
 * Handles a click that hides a popup toast and then shares content. It cancels the toast's pending
 * dismiss task, closes the popup at once, and passes the stored source and payload to
 * WXShareContentProvider.share.
 */
package app.animation;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.homepage.shortcut.ShortcutDispatchRunnable;
import com.miui.personalassistant.picker.business.imagetext.share.ShareContent;
import com.miui.personalassistant.picker.business.imagetext.share.WXShareContentProvider;
import com.miui.personalassistant.picker.views.WindowToast;
import com.miui.personalassistant.utils.AppLog2;

public final class ToastHideClickListener implements View.OnClickListener {
    public final WindowToast toast;
    public final ShareContent shareContent;

    public ToastHideClickListener(WindowToast toast, ShareContent shareContent) {
        this.toast = toast;
        this.shareContent = shareContent;
    }

    @Override
    public final void onClick(View view) {
        WindowToast toast = this.toast;
        boolean debug = AppLog2.DEBUG;
        Log.i("WindowToast", "showPopup:click hide");
        ShortcutDispatchRunnable dismissRunnable = toast.dismissHandler;
        // Removing the queued dismiss runnable first keeps it from running on the view's queue
        // after the popup has already been closed here.
        toast.contentView.removeCallbacks(dismissRunnable);
        toast.dismissPopup();
        ShareContent shareContent = this.shareContent;
        WXShareContentProvider.share(shareContent.source, shareContent.payload);
    }
}
