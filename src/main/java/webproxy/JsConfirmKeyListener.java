/*
 * Back key handler for a confirm dialog: it dismisses the dialog and answers false.
 */
package webproxy;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;

public final class JsConfirmKeyListener implements DialogInterface.OnKeyListener {
    public final JsResult result;

    public JsConfirmKeyListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Only KEYCODE_BACK (4) is consumed; cancelling makes confirm() return false, the same as
        // the Cancel button.
        if (i != 4) {
            return false;
        }
        dialogInterface.dismiss();
        this.result.cancel();
        return true;
    }
}
