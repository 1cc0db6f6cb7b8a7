/*
 * Cancel button of a confirm dialog: it cancels the JsResult so the page's confirm() returns
 * false.
 */
package webproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmCancelListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.result.cancel();
    }
}
