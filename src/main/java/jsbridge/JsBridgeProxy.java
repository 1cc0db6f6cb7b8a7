/*
 * Connects page JavaScript to native modules in a WebView. The constructor exposes a JsBridgeData
 * object to the page under "xiaoai_jsbridge_data", which reports module data as a JSON array and
 * the debug flag. JsMethodInvoker receives page calls through engine(), looks up a reflected
 * method by name and invokes it on its target module, handing it a WebViewJsCallback that carries
 * the call's data and callback names. Results reach the page either as engine's return value or
 * through that callback, which turns results, errors, exceptions and warnings into JavaScript
 * posted to the WebView.
 */
package jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.AppLog2;

import web.JavascriptEvaluateTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

public final class JsBridgeProxy {
    public final CommonWebView webView;

    public JsBridgeProxy(@NonNull CommonWebView webView) {
        this.webView = webView;
        // Field initializers run before this body even though bridgeData is declared below, so the
        // object registered here is never null.
        webView.addJavascriptInterface(bridgeData, "xiaoai_jsbridge_data");
    }

    public final JsBridgeData bridgeData = new JsBridgeData();
    public final HashSet<String> registeredNames = new HashSet<>();

    /**
     * 通过反射按 bridgeName 调用模块内部方法
     */
    public static class JsMethodInvoker implements JsModule {
        /**
         * Both flags make stop() and destroy() idempotent: a repeated call returns at once, so the
         * target module receives each at most once per invoker.
         */
        public boolean stopped = false;
        public boolean destroyed = false;

        @Override
        public final void destroy() {
            if (destroyed) {
                return;
            }
            destroyed = true;

            // Destroy is forwarded before the references are dropped; afterwards the method map is
            // empty and the module and both WebViews are released.
            if (this.target != null)
                this.target.destroy();

            this.methods.clear();
            this.webView = null;
            this.target = null;
            this.fallbackWebView = null;
        }

        @Override
        public final void stop() {
            if (stopped) {
                return;
            }
            stopped = true;

            if (this.target != null)
                this.target.stop();
        }

        public HashMap<String, Method> methods;
        public JsModule target;
        public CommonWebView fallbackWebView;
        public CommonWebView webView;

        /**
         * @return JsBridge名称
         */
        @Override
        @NonNull
        public String getBridgeName() {
            return this.target.getBridgeName();
        }

        /**
         * Called from page JavaScript. callbackFunctions holds names by position (error, success,
         * complete), and missing entries become "", so ["onErr"] gives error "onErr" and no
         * success callback, making the call synchronous.
         */
        @JavascriptInterface
        public String engine(@NonNull String bridgeName, @NonNull String data, @NonNull String[] callbackFunctions) {
            AppLog2.debugLog("JsBridgeProxy",
                    "engine() called with: bridgeName => " + bridgeName
                    + " , dataParams => " + data + " , callbackFunctionNames => "
                    + Arrays.toString(callbackFunctions));
            String error = callbackFunctions.length < 1 ? "" : callbackFunctions[0];
            String success = callbackFunctions.length < 2 ? "" : callbackFunctions[1];
            @SuppressWarnings("unused")
            String complete = callbackFunctions.length < 3 ? "" : callbackFunctions[2];

            // An unknown name is reported to the error callback and console of fallbackWebView,
            // and the page gets null.
            final Method targetMethod = methods.get(bridgeName);
            if (targetMethod == null) { // 不存在此方法：回报错误
                fallbackWebView.reportError(error, "这个接口不存在：" + bridgeName);
                return null;
            }
            // The call's data string becomes the callback's payload, which the module reads back
            // through getData().
            WebViewJsCallback jsCallback = new WebViewJsCallback(webView, data, success, error);
            try {
                /* 反射调用 bridgeName 对应的方法，无参方法不传回调 */
                Object returnValue;
                // Methods with no parameters are called without the callback; any other method
                // gets the callback as its only argument, and an argument mismatch or an exception
                // thrown inside the method is caught below.
                if (targetMethod.getParameterTypes().length == 0) {
                    returnValue = targetMethod.invoke(target);
                } else {
                    returnValue = targetMethod.invoke(target, jsCallback);
                }
                String returnValuePayload = returnValue == null ? null : String.valueOf(returnValue);
                // Without a success callback the value is returned to the page directly. With one,
                // a non-void method's value goes through onResult, while a void method sends
                // nothing here and must use the callback itself; because WebViewJsCallback
                // delivers only once, this value is dropped if the method already called onResult.
                if (TextUtils.isEmpty(success)) { // response：同步调用
                    return returnValuePayload;
                } else if (targetMethod.getReturnType() != void.class) {
                    // 有成功回调时，返回值通过回调传出
                    jsCallback.onResult(returnValuePayload);
                }
            } catch (Exception ex) {
                // The full stack trace goes to the page's error callback and console, and only the
                // message to logcat.
                fallbackWebView.reportError(error, Log.getStackTraceString(ex));
                Log.e("JsBridgeProxy", String.valueOf(ex.getMessage()));
                return null;
            }
            return null;
        }

        /**
         * Posts a console warning naming the bridge to fallbackWebView, skipped when that view is
         * absent or destroyed.
         */
        public final void showDeprecatedWarning(String bridgeName) {
            if (fallbackWebView != null) {
                String msg = "3.0接口（" + bridgeName + "）已过时，请使用5.0新接口替换";
                String jsStr = "javascript:console.warn(\"FROM XIAOAI:\\n\\t" + msg + "\")";
                if (!fallbackWebView.destroyed) {
                    fallbackWebView.post(new JavascriptEvaluateTask(fallbackWebView, jsStr));
                }
            }
        }
    }

    public static final class JsBridgeData implements JsModule {
        public final ArrayList<String> moduleDataList = new ArrayList<>();

        @NonNull
        @Override
        public final String getBridgeName() {
            return "xiaoai_jsbridge_data";
        }

        /**
         * Returns moduleDataList as a JSON array string, so entries "a" and "b" give ["a","b"];
         * the list is serialized once for the log and again for the result.
         */
        @JavascriptInterface
        public String getJsBridgeModuleData() {
            Log.i("JsBridgeProxy", new JSONArray(moduleDataList).toString());
            return new JSONArray(moduleDataList).toString();
        }

        @JavascriptInterface
        public boolean isDebug() {
            return AppLog2.DEBUG;
        }
    }

    /**
     * Funnels the interface calls into two hooks: onError, onException and onWarning reach
     * onErrorReceived with a message only, dropping any error code, and onResult reaches
     * onResultReceived. Both hooks do nothing unless overridden.
     */
    public static class BaseJsCallback implements JsCallback {
        @Override
        public final void onError(int errCode, String msg) {
            onErrorReceived(msg);
        }

        @Override
        public final void onResult(Object... values) {
            onResultReceived(values);
        }

        @Override
        public final void onException(Exception e) {
            onErrorReceived(Log.getStackTraceString(e));
        }

        @Override
        public final void onWarning() {
            onErrorReceived("3.0接口未兼容此方法执行");
        }

        public void onResultReceived(Object... values) {

        }

        public void onErrorReceived(String msg) {

        }

        @Nullable
        @Override
        public Context getContext() {
            return null;
        }

        /**
         * @return 由传入数据构造的通道数据
         */
        @NonNull
        @Override
        public final JsChannelData getData() {
            // Each call builds and classifies a fresh JsChannelData; the no-argument constructor
            // leaves payload null, which classifies as EMPTY.
            return new JsChannelData(payload);
        }

        public final String payload;

        public BaseJsCallback(String payload) {
            this.payload = payload;
        }

        public BaseJsCallback() {
            this.payload = null;
        }
    }

    /**
     * 语音助手Js通信回调，将结果回传给 WebView 页面
     */
    public static final class WebViewJsCallback implements JsCallback {
        public final String successCallbackName;
        public final String errorCallbackName;
        public final CommonWebView webView;
        public final String payload;
        public boolean consumed = false;

        public WebViewJsCallback(@NonNull CommonWebView webView, String payload, @Nullable String successCallbackName, @Nullable String errorCallbackName) {
            this.webView = webView;
            this.payload = payload;
            this.successCallbackName = successCallbackName;
            this.errorCallbackName = errorCallbackName;
        }

        /**
         * @param errCode error code defined by the callback
         * @param msg     error message
         */
        @Override
        public final void onError(int errCode, String msg) {
            if (webView == null) {
                AppLog2.debugLog("JsBridgeProxy", "callbackError(errCode) return");
                return;
            }
            String jsStr = org.apache.commons.lang.c_2.a(msg);
            String prefix = "javascript:console.error(\"FROM XIAOAI:\\n\\terrCode: " + errCode + ", msg: ";
            String suffix = "\")";

            // The named error callback receives the code and message as arguments, and the message
            // also goes to the page console; callJs checks destruction itself, so only the console
            // post needs the check below.
            if (!TextUtils.isEmpty(errorCallbackName)) {
                webView.callJs(errorCallbackName, errCode, msg);
            }
            if (webView.destroyed) {
                return;
            }
            webView.post(new JavascriptEvaluateTask(webView, prefix + jsStr + suffix));
        }

        /**
         * 只允许回调一次成功回调
         *
         * @param values 回调可变参
         */
        @Override
        public final void onResult(Object... values) {
            // With no success callback name nothing is sent and consumed stays false, so a later
            // call is not blocked.
            if (TextUtils.isEmpty(successCallbackName) || webView == null) {
                Log.i("JsBridgeProxy", "callbackResult() return");
                return;
            }
            if (consumed) {
                Log.e("JsBridgeProxy", "callback 已经被消费！");
                return;
            }
            consumed = true;
            AppLog2.debugLog("JsBridgeProxy", "callbackResult() final send: " + Arrays.toString(values));
            webView.callJs(successCallbackName, values);
        }

        /**
         * @param e java异常信息
         */
        @Override
        public final void onException(Exception e) {
            if (webView == null) {
                Log.i("JsBridgeProxy", "callbackError() return");
                return;
            }
            // reportError skips the callback when errorCallbackName is empty and still writes the
            // stack trace to the console.
            webView.reportError(errorCallbackName, Log.getStackTraceString(e));
        }

        /**
         * warning 警告传出
         */
        @Override
        public final void onWarning() {
            if (webView == null) {
                Log.i("JsBridgeProxy", "callbackWarning() return");
                return;
            }
            String origin = "queryOrigin 传入为空，请检查是否传递出错！";
            if (webView.destroyed) {
                return;
            }
            webView.post(new JavascriptEvaluateTask(webView, "javascript:console.warn(\"FROM XIAOAI:\\n\\t" + origin + "\")"));
        }

        /**
         * 优先返回 WebView 所在的 Activity，否则返回 WebView 的 Context
         */
        @NonNull
        @Override
        public final Context getContext() {
            return webView.getActivity() != null ? webView.getActivity() : webView.getContext();
        }

        /**
         * @return 由传入数据构造的通道数据
         */
        @NonNull
        @Override
        public final JsChannelData getData() {
            return new JsChannelData(payload);
        }
    }
}
