/*
 * Default methods for posting JavaScript to a CommonWebView; both cast this to CommonWebView, so
 * an implementing class that is not one fails with ClassCastException. callJs builds a guarded
 * call and posts it unless the view is destroyed, and reportError pairs that call with a console
 * message.
 */
package jsbridge;

import android.text.TextUtils;

import com.miui.personalassistant.service.zalneza.web.CommonWebView;

import web.JavascriptEvaluateTask;

public interface JsInvoker {
    /**
     * call js by path ,such as callJs("okFunc","a")
     */
    default void callJs(String funcPath, Object... objs) {

        StringBuilder sb = new StringBuilder();
        // Every path prefix is tested before the call, so it runs only if each level exists:
        // "a.b.c" with arguments "x" and 1 becomes a&&a.b&&a.b.c&&a.b.c("x",1).
        String[] paths = funcPath.split("\\.");
        if (paths.length > 0) {
            // avoid accessing illegal object, so we should add necessary judgement.
            for (int i = 0; i < paths.length; i++) {
                for (int j = 0; j < i; j++) {
                    sb.append(paths[j]);
                    if (j != i - 1) {
                        sb.append(".");
                    }
                }
                if (i != 0) {
                    sb.append(".");
                }
                sb.append(paths[i]).append("&&");
            }
        }

        sb.append(funcPath).append("(");

        for (int i = 0; i < objs.length; i++) {
            Object arg = objs[i];
            // Strings are escaped and quoted; other values are appended in their string form, so
            // null becomes null.
            if (arg instanceof String) {
                sb.append("\"").append(org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(String.valueOf(objs[i]))).append("\"");
            } else {
                sb.append(arg);
            }
            if (i != objs.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        CommonWebView commonWebView = (CommonWebView) this;
        if (commonWebView.destroyed) {
            return;
        }
        commonWebView.post(new JavascriptEvaluateTask(commonWebView, sb.toString()));
    }

    /**
     * report js error with errMsg to js page
     */
    default void reportError(String funcPath, String errMsg) {
        // Only the console copy is escaped here; callJs escapes the string argument itself.
        String jsStr = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(errMsg);
        String prefix =  "javascript:console.error(\"FROM XIAOAI:\\n\\t";
        String suffix = "\")";
        if (!TextUtils.isEmpty(funcPath)) {
            callJs(funcPath, errMsg);
        }
        CommonWebView commonWebView = (CommonWebView) this;
        if (commonWebView.destroyed) {
            return;
        }
        commonWebView.post(new JavascriptEvaluateTask(commonWebView, prefix + jsStr + suffix));
    }
}
