/*
 * Routes page console output into the app log by severity, and replaces the WebView's own alert,
 * confirm and prompt dialogs with app-built dialogs whose buttons and key listeners settle the
 * page's JsResult. Each dialog method declines when the view has no window, so the WebView falls
 * back to its default handling. Title changes go to the parent implementation first.
 */
package web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchClickListener;
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogClickListener;
import com.miui.personalassistant.service.zalneza.common.util.PermissionOrJsResultClickListener;
import com.miui.personalassistant.service.zalneza.common.util.PromptOrDeniedClickListener;
import com.miui.personalassistant.utils.AppLog;

import androidx.appfunctions.internal.m_2;

import miuix.appcompat.app.AlertDialog;

public final class AiWebChromeClient extends WebChromeClient {

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The text is built once, before the level switch, so every branch logs the same source,
        // line and message.
        StringBuilder sb = new StringBuilder();
        sb.append("The log from H5: [\n\t src: ");
        sb.append(consoleMessage.sourceId());
        sb.append("\n\tline: ");
        sb.append(consoleMessage.lineNumber());
        sb.append("\n\t msg: ");
        sb.append(consoleMessage.message());
        sb.append("\n] ");
        // Levels not listed here log nothing, but the method still returns true.
        switch (consoleMessage.messageLevel()) {
            case TIP:
            case LOG:
            case DEBUG:
                AppLog.debug("WebChromeClientDefault", sb.toString());
                break;
            case ERROR:
                AppLog.error("WebChromeClientDefault", "onConsoleMessage error");
                AppLog.error("WebChromeClientDefault", sb.toString());
                break;
            case WARNING:
                AppLog.warning("WebChromeClientDefault", "onConsoleMessage warn");
                AppLog.warning("WebChromeClientDefault", sb.toString());
                break;
        }
        // Returning true marks the message as handled, so the WebView does not print it a second
        // time.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Without a window token the view is not attached to a window and no dialog could be
        // shown, so returning false leaves the alert to the WebView.
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 builder = new AlertDialog.a_2(
            webView.getContext());
        builder.z(message);
        builder.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new PermissionDialogClickListener(jsResult, 1));
        // On key code 4 this listener dismisses the dialog and cancels the result, so the page is
        // not left waiting.
        builder.s(new JsAlertKeyListener(jsResult));
        builder.a().show();
        // Returning true means this client now owns the JsResult, so one of the attached listeners
        // must confirm or cancel it.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 builder = new AlertDialog.a_2(
            webView.getContext());
        builder.z(message);
        builder.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new PermissionOrJsResultClickListener(jsResult, 1));
        // The Cancel button and the key listener settle the same result that OK does, so the page
        // gets exactly one answer however the dialog closes.
        builder.p(webView.getContext().getString(R.string.pa_comm_web_activity_js_cancel), new PickerSearchClickListener(jsResult, 3));
        builder.s(new JsConfirmKeyListener(jsResult));
        builder.a().show();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        if (webView.getWindowToken() == null) {
            return false;
        }
        AlertDialog.a_2 builder = new AlertDialog.a_2(
            webView.getContext());
        builder.z(message);
        // The field is single-line and starts with the page's default value; the OK listener
        // receives both the prompt result and this field.
        EditText editText = new miuix.androidbasewidget.widget.EditText(webView.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        builder.B(editText);
        builder.v(webView.getContext().getString(R.string.pa_comm_web_activity_js_ok), new PromptOrDeniedClickListener(1, jsPromptResult, editText));
        builder.p(webView.getContext().getString(R.string.pa_comm_web_activity_js_cancel), new JsPromptCancelListener(jsPromptResult));
        builder.s(new JsPromptKeyListener(jsPromptResult));
        builder.a().show();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        m_2.c("onReceivedTitle: ", title, "WebChromeClientDefault");
    }
}
