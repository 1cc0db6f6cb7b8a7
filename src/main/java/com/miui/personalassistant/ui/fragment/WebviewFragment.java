/*
 * Hosts a WebView page with a loading/error view, and routes the links the page opens. Http and
 * https links stay in the WebView; intent: and other schemes are handed to other apps through
 * activity intents. mLoadState is set to OK whenever a load starts, then overwritten by
 * onReceivedError, and onPageFinished reads it to show either the page or the error view.
 * mBlockedUrl holds a URL that failed or was skipped while offline. A connectivity receiver,
 * registered while attached, calls reload() once the network is back, and reload() then loads that
 * URL again.
 */
package com.miui.personalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.loader.Reloadable;
import com.miui.personalassistant.request.BaseResult;
import com.miui.personalassistant.ui.widget.LoadingProgressView;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WebViewUtil;
import com.miui.webkit_api.GeolocationPermissions;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebSettings;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import java.lang.reflect.Method;

/**
 * Passes itself as the Reloadable to the loading view in initLoadingView.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewFragment extends Fragment implements Reloadable {
    private static final String TAG = "WebviewFragment";

    /**
     * Progress shown as soon as a load starts while online, before the first WebChromeClient
     * callback arrives.
     */
    protected static final int INIT_PROGRESS_VALUE = 10;

    private static final String URI_SCHEME_HTTPS = "https";
    private static final String URI_SCHEME_HTTP = "http";
    private static final String URI_SCHEME_INTENT = "intent";

    private static final String USER_AGENT = "XiaoMi/PA/1.0";

    private WebView mWebView;
    /**
     * When set, reload() loads this URL through loadUrl instead of reloading the current page. It
     * is cleared whenever loadUrl starts while online.
     */
    private String mBlockedUrl;

    private LoadingProgressView mLoadingProgressView;

    /**
     * Null until the first load. Any state other than OK makes onPageFinished show the error view.
     */
    private BaseResult.State mLoadState;
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, null);

        mWebView = (WebView) root.findViewById(R.id.webview);

        initWebView(mWebView);
        initLoadingView(root);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered after super.onAttach, so getActivity() is non-null here. It is unregistered
        // in onDetach, so connectivity reloads only happen while attached.
        registerConnectivityReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterConnectivityReceiver();
    }

    private void initLoadingView(View root) {
        mLoadingProgressView = (LoadingProgressView) root.findViewById(R.id.loading_view);
        mLoadingProgressView.setIndeterminate(false);
        mLoadingProgressView.onInit(false, false, this);
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        // Called from onCreateView with mWebView itself, so the settings below apply to the same
        // view, and getActivity() is already attached.
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's cache
            // directory.
            mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
            String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
            mWebView.getSettings().setAppCachePath(appCachePath);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try{
                // Looked up by name because the settings object is the library's own type. Any
                // failure, such as the method not existing, is logged, and then no mixed-content
                // mode is set.
                Method method = settings.getClass().getMethod("setMixedContentMode", int.class);
                if(method !=null){
                    method.invoke(settings, android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }catch(Exception e){
                PALog.e(TAG,"Exception ",e);
            }
        }

        settings.setBlockNetworkImage(false);

        // Keeps the default user agent and appends a space followed by USER_AGENT.
        String ua = settings.getUserAgentString();
        ua += " " + USER_AGENT;
        settings.setUserAgentString(ua);

        PALog.d(TAG, "UA: " + ua);

        webView.setWebViewClient(new GreetingWebViewClient());
        webView.setWebChromeClient(new GreetingWebChromeClient());
    }

    @Override
    public void onDestroy() {
        // Destroyed before super, and the field is nulled so later loadUrl and reload calls skip
        // the WebView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public void loadUrl(String url) {
        PALog.i(TAG, "loadUrl=" + url);
        // The WebView is asked to load even when offline, and the check below decides what is
        // shown. An empty URL is not loaded but still goes through the check.
        if (!TextUtils.isEmpty(url) && mWebView != null) {
            mWebView.loadUrl(url);
        }
        // Offline, the URL is remembered for the connectivity receiver and the network error
        // replaces the page. Online, it is cleared, the page is shown, the bar starts at 10, and
        // the load counts as OK until onReceivedError says otherwise.
        if (!NetworkUtils.isNetWorkConnected(Application.getAppContext())) {
            mBlockedUrl = url;
            mLoadingProgressView.onError(false, BaseResult.State.NETWORK_ERROR);
            WebViewUtil.setVisibility(mWebView, View.GONE);
        } else {
            mBlockedUrl = null;
            WebViewUtil.setVisibility(mWebView, View.VISIBLE);
            mLoadingProgressView.setProgress(INIT_PROGRESS_VALUE);
            mLoadingProgressView.onStartLoading(false);
            mLoadState = BaseResult.State.OK;
        }
    }

    @Override
    public void reload() {
        PALog.i(TAG, "loadUrl mBlockedUrl=" + mBlockedUrl);
        // With no blocked URL, the current page reloads with a fresh OK state. Otherwise the URL
        // goes through loadUrl, which re-checks connectivity and keeps it blocked if still
        // offline.
        if (TextUtils.isEmpty(mBlockedUrl)) {
            if (mWebView != null) {
                mLoadState = BaseResult.State.OK;
                mWebView.reload();
            }
        } else {
            loadUrl(mBlockedUrl);
        }
    }

    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is checked off the main thread, and the result is posted back because
            // reload() touches views. Any connectivity broadcast while connected triggers
            // reload(), even when the current page loaded fine.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final boolean isConnected = NetworkUtils.isNetWorkConnected(Application.getAppContext());
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnected) {
                                reload();
                            }
                        }
                    });
                }
            });
        }
    }

    private void registerConnectivityReceiver() {
        // The receiver instance is reused across attach cycles, and a new IntentFilter is built
        // each time.
        if(mNetworkConnectivityReceiver == null){
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkConnectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        getActivity().unregisterReceiver(mNetworkConnectivityReceiver);
    }

    private class GreetingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returns true on every path, so the WebView never navigates by itself. Http and https
            // are loaded explicitly below, and other schemes go to other apps.
            PALog.i(TAG, "GreetingWebViewClient shouldOverrideUrlLoading..." + url);
            /* 世界杯相关的特殊处理
             * begin */
            if(!TextUtils.isEmpty(url) && url.startsWith("huputiyu://soccerleagues/soccer/news/")){
                // For this prefix, a statistic is recorded, a market page opens for a fixed
                // package, and the hosting activity closes.
                MiStatUtil.recordCountEvent("card_button_click_worldcup_football_download_hupu");
                Util.openInMarket(Application.getAppContext(), "com.hupu.games");
                getActivity().finish();
                return true;
            }
            // For this exact link, a download statistic is recorded and the market page opens,
            // while the activity stays open.
            if(!TextUtils.isEmpty(url) && url.equals("mimarket://details?id=com.tigerbrokers.stock")){
                MiStatUtil.recordDownloadEvent("com.tigerbrokers.stock", "stock_webview");
                Util.openInMarket(Application.getAppContext(), "com.tigerbrokers.stock");
                return true;
            }
            /* end */
            try {
                PALog.i(TAG, "shouldOverrideUrlLoading..." + url);
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Activities are started from the application context, which is why both branches
                // below set FLAG_ACTIVITY_NEW_TASK.
                Context context = Application.getAppContext();
                if (URI_SCHEME_HTTPS.equals(scheme) || URI_SCHEME_HTTP.equals(scheme)) {
                    webView.loadUrl(url);
                } else if (URI_SCHEME_INTENT.equals(scheme)) {
                    // BROWSABLE is added and the component and selector are cleared, so the intent
                    // can only resolve by action, data and categories to activities that accept
                    // browsable launches. An intent that cannot be resolved is only logged.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (IntentUtil.canResolveIntent(context, intent)) {
                        PALog.i(TAG, "this url has a intent scheme, open app successfully: " + url);
                        context.startActivity(intent);
                    } else {
                        PALog.i(TAG, "this url has a intent scheme, but the app not installed: " + url);
                    }
                } else {
                    // Any other scheme becomes a VIEW intent on the URL, and nothing happens if no
                    // app resolves it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (IntentUtil.canResolveIntent(context, intent)) {
                        PALog.i(TAG, "this url has a special scheme, open app successfully: " + url);
                        context.startActivity(intent);
                    } else {
                        PALog.i(TAG, "this url has a special scheme and it cannot be resolved" + url);
                    }
                }
            }catch (Exception e){
                // Parse errors, such as a malformed intent URI, and start failures are logged, and
                // the URL is still reported as handled.
                PALog.e(TAG,"Exception ",e);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            PALog.i(TAG, "GreetingWebViewClient onPageFinished..." + url + " " + mLoadState);
            super.onPageFinished(webView, url);
            // A load that hit onReceivedError keeps its error state here, so the error view
            // replaces the page. An OK load hides the loading view and shows the page.
            if(mLoadState != BaseResult.State.OK){
                mLoadingProgressView.onError(false, mLoadState);
                WebViewUtil.setVisibility(mWebView, View.GONE);
            }else{
                mLoadingProgressView.onStopLoading(false);
                mLoadingProgressView.setVisibility(View.GONE);
                WebViewUtil.setVisibility(mWebView, View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Failures while online count as a service error and are not retried automatically.
            // Failures while offline record failingUrl, so the next connected broadcast loads it
            // again.
            if (NetworkUtils.isNetWorkConnected(Application.getAppContext())){
                mLoadState = BaseResult.State.SERVICE_ERROR;
            }else{
                mLoadState = BaseResult.State.NETWORK_ERROR;
                mBlockedUrl = failingUrl;
            }
            PALog.i(TAG, "GreetingWebViewClient onReceivedError... mLoadState = " + mLoadState + ", errorCode " + errorCode + ", failingUrl = " + failingUrl);
        }
    }

    private class GreetingWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            PALog.i(TAG, "GreetingWebChromeClient onProgressChanged..." + progress);
            super.onProgressChanged(view, progress);
            if (mLoadingProgressView != null) {
                // The bar only moves forward, within 0 to 100. Example: with the bar at 10, a
                // callback of 5 gives delta -5 and is ignored, while 40 sets 40. reload() without
                // a blocked URL does not reset the bar, so callbacks at or below its current value
                // are then ignored.
                int delta = progress - mLoadingProgressView.getProgress();
                if (delta > 0 && progress >= 0 && progress <= 100) {
                    mLoadingProgressView.setProgress(progress);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            Activity activity = getActivity();
            // Once detached, the request is denied without asking.
            if (activity == null) {
                callback.invoke(origin, false, false);
            } else {
                // Shows the requesting origin in a non-cancellable dialog, so one of the two
                // buttons answers the callback. The answer is not retained, since the third
                // argument is false.
                new AlertDialog.Builder(activity)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
            // The superclass handler runs right after the dialog is shown, not after the user
            // answers.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
