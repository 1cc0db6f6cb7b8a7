/*
 * Back key handler for a prompt dialog that answers as if Cancel were pressed.
 */
package webproxy;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;

public final class JsPromptKeyListener implements DialogInterface.OnKeyListener {
    public final JsPromptResult result;

    public JsPromptKeyListener(JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Only KEYCODE_BACK (4) is consumed; cancelling makes the page's prompt() return null.
        if (i != 4) {
            return false;
        }
        dialogInterface.dismiss();
        this.result.cancel();
        return true;
    }
}
