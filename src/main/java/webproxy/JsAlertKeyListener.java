/*
 * Lets the back key close a JavaScript alert dialog.
 */
package webproxy;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;

public final class JsAlertKeyListener implements DialogInterface.OnKeyListener {
    public final JsResult result;

    public JsAlertKeyListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. Other keys return false so the dialog handles them, while back
        // dismisses the dialog, cancels the result and consumes the event.
        if (i != 4) {
            return false;
        }
        dialogInterface.dismiss();
        this.result.cancel();
        return true;
    }
}
