/*
 * Runnable that evaluates one script in a web view when it runs, and skips it if the view has been
 * marked destroyed by then.
 */
package web;

import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.DebugLog;

import androidx.appfunctions.internal.m_2;

public final class JavascriptEvaluateTask implements Runnable {
    public final CommonWebView webView;
    public final String script;

    public JavascriptEvaluateTask(CommonWebView commonWebView, String script) {
        this.webView = commonWebView;
        this.script = script;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CommonWebView commonWebView = this.webView;
        String script = this.script;
        // The flag is read at run time, so a task created before the view was destroyed does
        // nothing.
        if (!commonWebView.destroyed) {
            if (DebugLog.DEBUG) {
                m_2.c("sendJavascript: script = ", script, "CommonWebView");
            }
            // The null callback discards any value the script returns.
            commonWebView.evaluateJavascript(script, null);
        }
    }
}
