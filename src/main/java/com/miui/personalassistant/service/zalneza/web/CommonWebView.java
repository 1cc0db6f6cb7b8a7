/*
 * A WebView subclass that turns off file, content and location access when it is built, sends
 * client callbacks through fixed proxy objects, and exposes annotated Java methods to page
 * scripts. Each constructor calls initSettings, which installs one WebClientProxy and one
 * WebChromeClientProxy; later client setters only swap their delegates, and setSimpleListener
 * feeds the same listener to both. Every object exposed to script is recorded in jsInterfaces,
 * whether added directly or through addJsModule, so destroy can remove each one before tearing the
 * view down. destroy runs only once, guarded by the destroyed flag.
 */
package com.miui.personalassistant.service.zalneza.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtils;

import webproxy.AiWebChromeClient;
import webproxy.WebChromeClientProxy;
import webproxy.DefaultWebViewClient;
import webproxy.WebClientProxy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.jsbridge.JsBridgeModule;
import app.jsbridge.JsCallback;
import app.jsbridge.JsEvaluator;
import app.jsbridge.JsBridgeProxy;

/**
 * 通用WebView，支持JSBridge
 */
public class CommonWebView extends WebView implements JsEvaluator {

    public String logTag = "CommonWebView";

    /**
     * Installed once by initSettings and kept for the view's life; setWebChromeClient replaces
     * only its delegate, and destroy sets it to null.
     */
    public WebChromeClientProxy webChromeClient;
    public WebClientProxy webViewClient;
    public IWebSimpleListener simpleListener;

    /**
     * Script interface name mapped to the exposed object; it is concurrent because destroy removes
     * entries while iterating over them.
     */
    public final ConcurrentHashMap<String, Object> jsInterfaces = new ConcurrentHashMap<>();
    public final JsBridgeProxy jsBridge = new JsBridgeProxy(this);

    /**
     * Volatile so a destroy already started on one thread makes later calls return at once.
     */
    public volatile boolean destroyed;
    /**
     * Last content height seen by onDraw, used only to detect a change while a listener is set.
     */
    public int lastContentHeight = 0;
    /**
     * When set, takes priority over the context in getActivity.
     */
    public WeakReference<Activity> activityRef;

    public CommonWebView(@NonNull Context context) {
        super(context);
        AppLog.info("CommonWebView","CommonWebView startTime "+System.currentTimeMillis());
        initSettings();
    }

    public CommonWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CommonWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }


    /**
     * Tracks every exposed object so destroy can remove it later. A duplicate name is only logged;
     * the new object still replaces the old one both in the WebView and in jsInterfaces.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public final void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
        if (jsInterfaces.containsKey(name)) {
            AppLog.warning("CommonWebView", "JavascriptInterfaceName 重复!! ,name: " + name + " class: " + object.getClass().getSimpleName());
        }
        super.addJavascriptInterface(object, name);
        jsInterfaces.put(name, object);
    }

    @Override
    public final void removeJavascriptInterface(@NonNull String name) {
        super.removeJavascriptInterface(name);
        jsInterfaces.remove(name);
    }

    /**
     * Collects the module's methods marked with JsAcceptBridge into an action map, exposes a
     * ProxyModule under the module name, and adds the module's name and action keys to the
     * bridge's data catalog before calling onAdded. A duplicate module name is only logged.
     */
    public final <T extends JsBridgeModule> void addJsModule(@NonNull T module) {
        if (jsInterfaces.containsKey(module.getModuleName())) {
            AppLog.warning(logTag, "JsModuleInterfaceName 重复!! ,name: " + module.getModuleName() + " class: " + module.getClass().getSimpleName());
        }
        JsBridgeProxy proxy = jsBridge;
        HashMap<String, Method> bridges = new HashMap<>();
        // getMethods returns public methods only, inherited ones included, so non-public annotated
        // methods are never found.
        Method[] methods = module.getClass().getMethods();
        // A module that is already a ProxyModule is exposed itself; any other module is wrapped in
        // a new ProxyModule that delegates to it.
        boolean isModuleInterface = module instanceof JsBridgeProxy.ProxyModule;
        JsBridgeProxy.ProxyModule moduleInterface;
        if (isModuleInterface) {
            moduleInterface = (JsBridgeProxy.ProxyModule) module;
        } else {
            moduleInterface = new JsBridgeProxy.ProxyModule();
        }
        // 桥接方法只允许无参数，或只有一个回调参数
        for (Method method : methods) {
            if (method.isAnnotationPresent(JsAcceptBridge.class)) {
                // Valid bridges have no parameters or exactly one JsCallback parameter; for
                // example, a method taking (String) is skipped, and a method taking (JsCallback,
                // String) is skipped too.
                if (method.getParameterTypes().length != 0
                        && (method.getParameterTypes().length != 1 || method.getParameterTypes()[0] != JsCallback.class)) {
                    // Such a skipped method is logged unless it also carries JavascriptInterface
                    // on a ProxyModule, where it is skipped without a log.
                    if (!method.isAnnotationPresent(JavascriptInterface.class) || !isModuleInterface) {
                        Log.e("JsBridgeProxy", "这个接口参数有问题，请检查修改：" + method.toString());
                    }
                } else {
                    JsAcceptBridge annotation = method.getAnnotation(JsAcceptBridge.class);
                    // The key is the annotation's actionKey when that is non-empty, otherwise the
                    // method name; two methods with the same key leave only the later one in the
                    // map.
                    bridges.put(annotation != null && !TextUtils.isEmpty(annotation.actionKey()) ? annotation.actionKey()
                            : method.getName(), method);
                }
            }
        }
        CommonWebView webView = proxy.webView;
        moduleInterface.callbackWebView = webView;
        moduleInterface.webView = webView;
        moduleInterface.delegate = module;
        moduleInterface.methodMap = bridges;
        // Goes through the overridden addJavascriptInterface, so the exposed wrapper is recorded
        // in jsInterfaces for cleanup in destroy.
        webView.addJavascriptInterface(moduleInterface, moduleInterface.getModuleName());
        String moduleName = module.getModuleName();
        Set<String> bridgeNames = bridges.keySet();
        JsBridgeProxy.DataModule catalog = proxy.dataModule;
        HashMap<String, Object> moduleInfo = new HashMap<>();
        moduleInfo.put("moduleName", moduleName);
        moduleInfo.put("moduleBridges", bridgeNames);
        catalog.dataList.add(moduleInfo);
        proxy.registeredNames.add(module);
        module.onAdded();
    }

    /**
     * Falls back to a node built from this view when the WebView implementation returns null, so
     * callers always get a non-null node.
     */
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo node = super.createAccessibilityNodeInfo();
        if (node == null) {
            node = AccessibilityNodeInfo.obtain(this);
            onInitializeAccessibilityNodeInfo(node);
        }
        return node;
    }

    /**
     * Runs from every constructor, after the field initializers, so jsInterfaces already exists
     * when the removeJavascriptInterface calls below reach the override.
     */
    public final void initSettings() {
        webViewClient = new WebClientProxy();
        webViewClient.delegate = new DefaultWebViewClient();
        webChromeClient = new WebChromeClientProxy();
        webChromeClient.delegate = new AiWebChromeClient();

        // 禁止纵向渐变边缘
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Calls super because the overrides here only change delegates of the proxies instead of
        // installing clients.
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(webChromeClient);

        // Removes these names from the WebView and from jsInterfaces before any page can use them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowContentAccess(false);
        webSetting.setGeolocationEnabled(false);
        // 禁止混合加载
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 调试版本开启Chrome远程调试
        boolean debug = DebugLog.debugEnabled;
        AppLog.info("CommonWebView", "initSettings DebugUtil.isDebug() " + debug);
        setWebContentsDebuggingEnabled(debug);
        // 不显示水平以及垂直滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(0);
        // Page background is transparent and drawing uses a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setDatabaseEnabled(true);

        getSettings().setUseWideViewPort(true);
        getSettings().setTextZoom(100);
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDisplayZoomControls(false);
        getSettings().setJavaScriptEnabled(true); // 是否允许执行js
        getSettings().setDomStorageEnabled(true); // 设置此属性：允许使用DOM存储API
        getSettings().setGeolocationEnabled(false); // 禁用地理定位
        getSettings().setMediaPlaybackRequiresUserGesture(false); // 允许不手动触发自动播放媒体(默认为true)
        // Appends the app's own user agent text to the WebView default, separated by a space.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " " +
                DeviceUtils.getUserAgent(PAApplication.appContext));
    }

    /**
     * Order matters: loading is stopped and queued messages dropped before the interfaces and
     * clients are detached, and super.destroy runs last, once the view is out of its parent.
     */
    @Override
    public final void destroy() {
        if (destroyed) {
            return;
        }
        // Set first so a repeated or re-entrant call returns at the check above.
        destroyed = true;
        // WebView安全退出流程
        super.loadUrl("about:blank");
        stopLoading();
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        removeAllViews();

        // 防止WebView发生内存泄露，移除所有添加的JS接口
        for (Iterator<Map.Entry<String, Object>> iterator = jsInterfaces.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            // Removing through the iterator is allowed on a ConcurrentHashMap and empties
            // jsInterfaces as the loop goes.
            iterator.remove();
            if (entry.getValue() instanceof JsBridgeModule) {
                JsBridgeModule jsBridgeModule = ((JsBridgeModule) entry.getValue());
                jsBridge.webView.removeJavascriptInterface(jsBridgeModule.getModuleName());
                jsBridgeModule.release();
            } else {
                removeJavascriptInterface(entry.getKey());
            }
        }

        // super is needed because the overridden setters ignore null and would leave the proxies
        // in place.
        super.setWebChromeClient(null);
        super.setWebViewClient(null);

        webViewClient = null;
        webChromeClient = null;
        activityRef = null;
        simpleListener = null;
        // Detaches the view from its parent before memory is freed and the WebView is destroyed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        clearFormData();
        clearMatches();
        clearHistory();
        freeMemory();
        setTag(null);
        super.destroy();
    }

    /**
     * if set CustomActivity, always Use this
     *
     * @return CustomActivity
     */
    @Nullable
    public Activity getActivity() {
        // Once activityRef is set, a cleared reference returns null without falling back to the
        // context.
        if (activityRef != null) {
            return activityRef.get();
        }
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    /**
     * 日志前缀类型
     *
     * @return 前缀
     */
    public String getType() {
        return logTag;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentHeight = getContentHeight();
        // Only with a listener set; for example, a height going from 0 to 1200 is logged once and
        // stored, and later frames at 1200 log nothing.
        if (simpleListener != null && contentHeight != lastContentHeight) {
            AppLog.info("CommonWebView", "onDraw contentHeight " + contentHeight + " lastContentHeight " + lastContentHeight);
            lastContentHeight = contentHeight;
        }
    }

    /**
     * Call only before destroy, which sets both proxies to null; the same listener is passed to
     * both proxies and kept here for onDraw.
     */
    public void setSimpleListener(IWebSimpleListener simpleListener) {
        this.simpleListener = simpleListener;
        webViewClient.listener = simpleListener;
        webChromeClient.listener = simpleListener;
    }

    /**
     * Replaces only the proxy's delegate, so the proxy stays installed and keeps passing events to
     * the listener; a null client is ignored.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client != null) {
            webChromeClient.delegate = client;
        }
    }

    /**
     * Same delegate swap as setWebChromeClient; null leaves the current delegate in place.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client != null) {
            webViewClient.delegate = client;
        }
    }

    /**
     * Any exception from the platform is swallowed and reported as no action mode, that is, null.
     */
    @Nullable
    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        try {
            return super.startActionMode(callback);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Same as the one-argument form: an exception gives null.
     */
    @Nullable
    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        try {
            return super.startActionMode(callback, type);
        } catch (Exception ignore) {
        }
        return null;
    }

}
