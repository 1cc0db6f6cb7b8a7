/*
 * Exposes Java objects to pages in a CommonWebView and carries calls and results between them. The
 * constructor registers a DataModule under that module's name, so pages can read the module list.
 * A ProxyModule routes a page's engine call by name to a reflected method on its delegate module.
 * It hands that method a ResponseCallback, which builds scripts for the page's success or error
 * functions. DefaultCallback offers the same JsCallback surface for native callers and sends
 * results and messages to overridable hooks.
 */
package app.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.x_2;

import com.miui.miuiwidget.servicedelivery.view.CommandRunnable;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

public final class JsBridgeProxy {
    public final CommonWebView webView;
    /**
     * Shared data module; its dataList is serialized afresh for the page on each
     * getJsBridgeModuleData call.
     */
    public final DataModule dataModule = new DataModule();
    public final HashSet registeredNames = new HashSet();

    /**
     * Wraps one delegate module for the page. methodMap, delegate, webView and callbackWebView are
     * set outside this class and must be in place before engine runs; release drops all of them.
     */
    public static class ProxyModule implements JsBridgeModule {
        public CommonWebView callbackWebView;
        public HashMap<String, Method> methodMap;
        public JsBridgeModule delegate;
        /**
         * released guards onDetach and destroyed guards release, so each forwards to the delegate
         * at most once.
         */
        public boolean released = false;
        public boolean destroyed = false;
        public CommonWebView webView;

        @Override
        public final void release() {
            if (this.destroyed) {
                return;
            }
            this.destroyed = true;
            JsBridgeModule jsBridgeModule = this.delegate;
            if (jsBridgeModule != null) {
                jsBridgeModule.release();
            }
            // Drops the method map and references after the delegate has been released, so this
            // proxy no longer keeps them reachable.
            this.methodMap.clear();
            this.webView = null;
            this.delegate = null;
            this.callbackWebView = null;
        }

        @Override
        public final void onDetach() {
            if (this.released) {
                return;
            }
            this.released = true;
            JsBridgeModule jsBridgeModule = this.delegate;
            if (jsBridgeModule != null) {
                jsBridgeModule.onDetach();
            }
        }

        @Override
        @NonNull
        public String getModuleName() {
            // Throws a NullPointerException when delegate is null, as it is after release.
            return this.delegate.getModuleName();
        }

        /**
         * Posts a console warning that names apiName as a 3.0 interface to be replaced by the 5.0
         * one. Nothing is posted without a callback web view or after that view is destroyed.
         */
        public final void warnDeprecated(String apiName) {
            CommonWebView commonWebView = this.callbackWebView;
            if (commonWebView != null) {
                String script = x_2.a("javascript:console.warn(\"FROM XIAOAI:\\n\\t",
                        x_2.a("3.0接口（", apiName, "）已过时，请使用5.0新接口替换"), "\")");
                if (!commonWebView.destroyed) {
                    commonWebView.post(new CommandRunnable(3, commonWebView, script));
                }
            }
        }

        @JavascriptInterface
        public String engine(@NonNull String bridgeName, @NonNull String dataParams, @NonNull String[] callbackFunctionNames) {
            DebugLog.logDebug("JsBridgeProxy", "engine() called with: bridgeName => " + bridgeName + " , dataParams => " + dataParams + " , callbackFunctionNames => " + Arrays.toString(callbackFunctionNames));
            // Callback names are positional: index 0 is the error function and index 1 the success
            // function, and missing entries become empty. For example ["onErr", "onOk"] gives
            // errorCallback onErr and successCallback onOk.
            String errorCallback = callbackFunctionNames.length < 1 ? "" : callbackFunctionNames[0];
            String successCallback = callbackFunctionNames.length < 2 ? "" : callbackFunctionNames[1];
            String thirdCallback = callbackFunctionNames.length < 3 ? "" : callbackFunctionNames[2];
            Method method = this.methodMap.get(bridgeName);
            // An unknown bridge name is reported to the error function and the console, and the
            // page gets null.
            if (method == null) {
                this.callbackWebView.evaluateError(errorCallback, "这个接口不存在：" + bridgeName);
                return null;
            }
            ResponseCallback responseCallback = new ResponseCallback(this.webView, dataParams, successCallback, errorCallback);
            try {
                // Methods with no parameters are invoked bare, and every other method gets the
                // ResponseCallback as its only argument. A signature that does not fit makes
                // invoke throw, which lands in the catch below.
                Object result = method.getParameterTypes().length == 0 ? method.invoke(this.delegate, new Object[0]) : method.invoke(this.delegate, responseCallback);
                String resultString = result == null ? null : String.valueOf(result);
                // Without a success function the call is synchronous: the page receives the result
                // as a string, or null when the method returned null or is void.
                if (TextUtils.isEmpty(successCallback)) {
                    return resultString;
                }
                // With a success function, a non-void result is delivered through the callback and
                // the page gets null. A void method sends nothing here and can answer only through
                // the ResponseCallback it was given.
                if (method.getReturnType() != Void.TYPE) {
                    responseCallback.callbackResult2(resultString);
                    return null;
                }
                return null;
            } catch (Exception e) {
                this.callbackWebView.evaluateError(errorCallback, Log.getStackTraceString(e));
                Log.e("JsBridgeProxy", String.valueOf(e.getMessage()));
                return null;
            }
        }
    }

    /**
     * Native-side JsCallback: errors, exceptions and warnings all become text passed to onMessage,
     * and results go to onResult. Both hooks do nothing unless a subclass overrides them, and with
     * no web view getContext returns null.
     */
    public static class DefaultCallback implements JsCallback {
        public final String dataString;

        @Override
        public final void callbackErrorCode(int errCode, String message) {
            onMessage(message);
        }

        @Override
        public final void callbackResult2(Object... results) {
            onResult(results);
        }

        @Override
        public final void callbackException(Exception e) {
            onMessage(Log.getStackTraceString(e));
        }

        @Override
        public final void callbackWarning2() {
            onMessage("3.0接口未兼容此方法执行");
        }

        @Override
        @Nullable
        public Context getContext() {
            return null;
        }

        @Override
        @NonNull
        public final JsChannelData getData() {
            return new JsChannelData(this.dataString);
        }

        public DefaultCallback(String dataString) {
            this.dataString = dataString;
        }

        /**
         * With no data, getData yields a JsChannelData of type EMPTY, because a null string counts
         * as empty.
         */
        public DefaultCallback() {
            this.dataString = null;
        }

        public void onResult(Object... results) {
        }

        public void onMessage(String message) {
        }
    }

    public static final class DataModule implements JsBridgeModule {
        public final ArrayList dataList;

        public DataModule() {
            this.dataList = new ArrayList();
        }

        @Override
        @NonNull
        public final String getModuleName() {
            return "xiaoai_jsbridge_data";
        }

        @JavascriptInterface
        public String getJsBridgeModuleData() {
            Log.i("JsBridgeProxy", new JSONArray(this.dataList).toString());
            return new JSONArray(this.dataList).toString();
        }

        @JavascriptInterface
        public boolean isDebug() {
            return DebugLog.debugEnabled;
        }
    }

    /**
     * Answers one engine call, holding the page's success and error function names and the raw
     * request data. A null webView makes every callback method log and return.
     */
    public static final class ResponseCallback implements JsCallback {
        public final String dataParams;
        public final String errorCallback;
        public final String successCallback;
        public final CommonWebView webView;
        /**
         * Set by the first delivered result so the success function runs at most once; later
         * results are logged and dropped.
         */
        public boolean consumed = false;

        @Override
        @NonNull
        public final Context getContext() {
            // Prefers the hosting activity and falls back to the web view's own context.
            return this.webView.getActivity() != null ? this.webView.getActivity() : this.webView.getContext();
        }

        @Override
        @NonNull
        public final JsChannelData getData() {
            return new JsChannelData(this.dataParams);
        }

        public ResponseCallback(@NonNull CommonWebView commonWebView, String dataParams, @Nullable String successCallback, @Nullable String errorCallback) {
            this.webView = commonWebView;
            this.dataParams = dataParams;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        @Override
        public final void callbackErrorCode(int errCode, String message) {
            if (this.webView == null) {
                DebugLog.logDebug("JsBridgeProxy", "callbackError(errCode) return");
                return;
            }
            // The message is escaped only for the console script built by concatenation below.
            // evaluateJs escapes its own string arguments, so the error function gets the raw
            // message.
            String escaped = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(message);
            if (!TextUtils.isEmpty(this.errorCallback)) {
                // For example errCode 5, message hi and errorCallback onErr run
                // onErr&&onErr(5,"hi").
                this.webView.evaluateJs(this.errorCallback, Integer.valueOf(errCode), message);
            }
            // The console error is posted whether or not an error function was given, but only
            // while the web view is not destroyed.
            String script = "javascript:console.error(\"FROM XIAOAI:\\n\\terrCode: " + errCode + ", msg: " + escaped + "\")";
            if (this.webView.destroyed) {
                return;
            }
            this.webView.post(new CommandRunnable(3, this.webView, script));
        }

        @Override
        public final void callbackResult2(Object... results) {
            // Results need both a success function and a web view; otherwise they are dropped with
            // a log line.
            if (TextUtils.isEmpty(this.successCallback) || this.webView == null) {
                Log.i("JsBridgeProxy", "callbackResult() return");
                return;
            }
            if (this.consumed) {
                Log.e("JsBridgeProxy", "callback 已经被消费！");
                return;
            }
            this.consumed = true;
            DebugLog.logDebug("JsBridgeProxy", "callbackResult() final send: " + Arrays.toString(results));
            // All results become arguments of the success function, in their given order.
            this.webView.evaluateJs(this.successCallback, results);
        }

        @Override
        public final void callbackException(Exception e) {
            if (this.webView == null) {
                Log.i("JsBridgeProxy", "callbackError() return");
                return;
            }
            // evaluateError skips the function call when errorCallback is empty but still posts
            // the stack trace to the console.
            this.webView.evaluateError(this.errorCallback, Log.getStackTraceString(e));
        }

        @Override
        public final void callbackWarning2() {
            // Takes no input and always posts the same fixed console warning about an empty
            // queryOrigin.
            if (this.webView == null) {
                Log.i("JsBridgeProxy", "callbackWarning() return");
            } else if (!this.webView.destroyed) {
                this.webView.post(new CommandRunnable(3, this.webView,
                        "javascript:console.warn(\"FROM XIAOAI:\\n\\tqueryOrigin 传入为空，请检查是否传递出错！\")"));
            }
        }
    }

    public JsBridgeProxy(@NonNull CommonWebView commonWebView) {
        this.webView = commonWebView;
        commonWebView.addJavascriptInterface(this.dataModule, "xiaoai_jsbridge_data");
    }
}
