/*
 * Handles page console output and JavaScript dialogs for a WebView. Console messages are formatted
 * with their source, line and text, then logged at a level that matches their severity. For alert,
 * confirm and prompt, each handler shows a dialog built on the view's context. The dialog's button
 * and key listeners finish the supplied JsResult so the page's script can continue.
 */
package webproxy;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.search.fragment.delegate.SearchCenterDialogClickListener;
import com.miui.personalassistant.utils.AppLog;

import miuix.androidbasewidget.widget.EditText;
import miuix.appcompat.app.AlertDialog;

public final class AiWebChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("The log from H5: [\n\t src: ");
        sb.append(consoleMessage.sourceId());
        sb.append("\n\tline: ");
        sb.append(consoleMessage.lineNumber());
        sb.append("\n\t msg: ");
        sb.append(consoleMessage.message());
        sb.append("\n] ");
        // WARNING and ERROR get an extra marker line before the full text, while DEBUG, TIP and
        // LOG go to the debug log; any other level is dropped.
        switch (consoleMessage.messageLevel()) {
            case WARNING:
                AppLog.warning("WebChromeClientDefault", "onConsoleMessage warn");
                AppLog.warning("WebChromeClientDefault", sb.toString());
                break;
            case ERROR:
                AppLog.error("WebChromeClientDefault", "onConsoleMessage error");
                AppLog.error("WebChromeClientDefault", sb.toString());
                break;
            case DEBUG:
            case TIP:
            case LOG:
                AppLog.debug("WebChromeClientDefault", sb.toString());
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, so WebView does not log it again itself.
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Without a window token the view is not attached and no dialog can be shown, so returning
        // false hands the alert back to WebView's default handling.
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 aVar = new AlertDialog.a_2(webView.getContext());
        aVar.z(message);
        // The OK button and the back key both cancel the result; an alert has no answer, so either
        // one just lets the script resume.
        aVar.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new JsAlertOkListener(jsResult));
        aVar.s(new JsAlertKeyListener(jsResult));
        aVar.a().show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 aVar = new AlertDialog.a_2(webView.getContext());
        aVar.z(message);
        aVar.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new JsConfirmOkListener(jsResult));
        // OK confirms, while Cancel or the back key cancels; this is what the page's confirm()
        // call returns as true or false.
        aVar.p(webView.getContext().getString(R.string.pa_comm_web_activity_js_cancel), new JsConfirmCancelListener(jsResult));
        aVar.s(new JsConfirmKeyListener(jsResult));
        aVar.a().show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 aVar = new AlertDialog.a_2(webView.getContext());
        aVar.z(message);
        // A single-line field filled in advance with the page's default value; its text when OK is
        // pressed becomes the prompt's answer.
        EditText editText = new EditText(webView.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        aVar.B(editText);
        aVar.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new JsPromptOkListener(jsPromptResult, editText));
        aVar.p(webView.getContext().getString(R.string.pa_comm_web_activity_js_cancel), new SearchCenterDialogClickListener(jsPromptResult, 1));
        aVar.s(new JsPromptKeyListener(jsPromptResult));
        aVar.a().show();
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        com.miui.maml.j_2.a("onReceivedTitle: ", title, "WebChromeClientDefault");
    }
}
