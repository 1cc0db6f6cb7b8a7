/*
 * Default methods that turn a function name and its arguments into a guarded JavaScript call and
 * post it to the web view. Implementers must be CommonWebView, since both methods cast this.
 * evaluateError builds on evaluateJs and adds a console error.
 */
package app.jsbridge;

import android.text.TextUtils;

import androidx.appfunctions.x_2;

import com.miui.miuiwidget.servicedelivery.view.CommandRunnable;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;

public interface JsEvaluator {
    /**
     * functionName must be non-null, since split is called on it.
     */
    default void evaluateJs(String functionName, Object... args) {
        StringBuilder sb = new StringBuilder();
        String[] parts = functionName.split("\\.");
        // Guards every namespace level, e.g. a&&a.b&&a.b.c&&a.b.c(args)
        if (parts.length > 0) {
            for (int i = 0; i < parts.length; i++) {
                for (int j = 0; j < i; j++) {
                    sb.append(parts[j]);
                    if (j != i - 1) {
                        sb.append(".");
                    }
                }
                if (i != 0) {
                    sb.append(".");
                }
                sb.append(parts[i]);
                sb.append("&&");
            }
        }
        // For example, name cb with args ("hi", 2, null) produces cb&&cb("hi",2,null).
        sb.append(functionName);
        sb.append("(");
        for (int index = 0; index < args.length; index++) {
            Object arg = args[index];
            // Strings are quoted after passing through escapeJavaScript. Other values are appended as text,
            // and null becomes the literal null.
            if (arg instanceof String) {
                sb.append("\"");
                sb.append(org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(String.valueOf(args[index])));
                sb.append("\"");
            } else {
                sb.append(arg);
            }
            if (index != args.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        String script = sb.toString();
        CommonWebView commonWebView = (CommonWebView) this;
        // Once the view is destroyed the script is dropped without any log.
        if (commonWebView.destroyed) {
            return;
        }
        commonWebView.post(new CommandRunnable(3, commonWebView, script));
    }

    default void evaluateError(String functionName, String message) {
        String escaped = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(message);
        if (!TextUtils.isEmpty(functionName)) {
            // The raw message is passed because evaluateJs escapes string arguments itself; the
            // escaped copy serves only the console script.
            evaluateJs(functionName, message);
        }
        // The console error is posted even when no function name is given, so failures still show
        // in the page's console.
        String script = x_2.a("javascript:console.error(\"FROM XIAOAI:\\n\\t", escaped, "\")");
        CommonWebView commonWebView = (CommonWebView) this;
        if (commonWebView.destroyed) {
            return;
        }
        commonWebView.post(new CommandRunnable(3, commonWebView, script));
    }
}
