/*
 * OK button of a prompt dialog: it sends the field's current text back as the answer to the page's
 * prompt().
 */
package webproxy;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import miuix.androidbasewidget.widget.EditText;

public final class JsPromptOkListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;

    public JsPromptOkListener(JsPromptResult jsPromptResult, EditText editText) {
        this.result = jsPromptResult;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The text is read at click time, so edits made after the dialog opened count; an empty
        // field answers with an empty string.
        String text = this.input.getText().toString();
        this.result.confirm(text);
    }
}
