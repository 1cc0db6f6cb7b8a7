/*
 * Hosts an embedded web page in a portrait activity and draws native loading and failure screens
 * over it. onCreate runs checkIntent, which checks the intent's data URI against TrustedUrlChecker
 * and reads the nativeLoading flag. If the intent passes, initLocalView binds the layout views,
 * initWebView builds the web view, registers its JS modules and loads the URI with an extra
 * header, and initAndroidStyle colours the system bars from intent extras and night mode. The
 * showLoading, showLoadFailed and showLoadSuccess methods switch visibility between the web view
 * and the loading overlay. A back press first asks the page through JavaScript, then
 * onBackPressResult walks the web history; onPause and onResume reload the page after it has been
 * in the background.
 */
package com.miui.personalassistant.service.zalneza.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.miui.maml.TaskDispatchRunnable;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryActionRunnable;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.device.DensityScaleUtil;
import com.miui.personalassistant.picker.business.detail.widget.edititems.ViewClickListener;
import com.miui.personalassistant.service.zalneza.common.util.LayoutState;
import com.miui.personalassistant.service.zalneza.common.util.SoftKeyboardLayoutListener;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.StatusBarUtil;

import webproxy.ActivityWebView;
import webproxy.AiWebViewClient;
import webproxy.BackPressCallback;
import webproxy.BackPressResultCallback;
import webproxy.LoadTimeoutDismissListener;
import webproxy.PageReloadCallback;
import webproxy.RetryClickListener;
import webproxy.WebSimpleListener;

import app.jsbridge.modules.ActivityJsModule;
import app.jsbridge.modules.AppJsModule;
import app.jsbridge.modules.BasicJsModule;
import app.jsbridge.modules.DeviceJsModule;
import app.jsbridge.modules.LocationJsModule;
import app.jsbridge.modules.PermissionJsModule;
import app.jsbridge.modules.WebViewInitJsModule;
import app.bluetooth.BluetoothAcceptJsModule;
import calendar.bridge.CalendarJsModule;
import urlcheck.TrustedUrlChecker;
import webmodules.BaseWebModule;
import webmodules.ClipboardJsModule;
import webmodules.NativeWebModule;
import webmodules.ShareJsModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.m0_2;
import miuix.springback.view.SpringBackLayout;


/**
 * 智能助理内嵌网页的页面容器
 */
public class AiWebActivity extends AppCompatActivity {
    private static final String TAG = "ZalneZa_AiWebActivity";

    /**
     * Created only by initWebView, so it stays null when onCreate rejected the intent; that is why
     * the lifecycle callbacks check it for null.
     */
    public ActivityWebView webView;

    /**
     * Assigned by checkIntent before the trust check, so it holds the URI of the most recently
     * checked intent, even one that was then rejected.
     */
    public Uri uri;

    /**
     * Only whether this extra is null matters: non-null turns on algorithmic darkening and, in
     * light mode, moves rootView below the status bar.
     */
    public String dayNightTheme;

    /**
     * Holds the loading overlay; it is visible only while showLoading or showLoadFailed is in
     * effect and is hidden again by showLoadSuccess.
     */
    public SpringBackLayout springBackLayout;

    public ViewGroup rootView;

    /**
     * Overlay with spinner, text, failure image and retry button; this activity writes its loading
     * and failed flags and uses its mainHandler directly.
     */
    public WebViewLoadingView loadingView;

    /**
     * 是否由原生展示加载动画
     */
    public boolean nativeLoading = false;

    /**
     * Set by release so that a second call, such as onDestroy after a finishing onPause, does not
     * destroy the web view again.
     */
    public boolean destroyed = false;

    /**
     * 页面切到后台后，onResume时需要重新加载
     */
    public boolean needsReload = false;

    /**
     * Static entry for code holding the activity once the page has loaded. Removing everything
     * queued on mainHandler cancels the timeout posted by showLoading, so the failure view cannot
     * appear after a successful load.
     */
    public static void showLoadSuccess(AiWebActivity aiWebActivity){
        AppLog.info(TAG,"showLoadSuccess");
        aiWebActivity.springBackLayout.setVisibility(View.GONE);
        WebViewLoadingView loadingView = aiWebActivity.loadingView;
        AppLog.info("WebViewLoadingView", "showSucceed ");
        loadingView.loading = false;
        loadingView.failed = false;
        loadingView.setVisibility(View.GONE);
        loadingView.mainHandler.removeCallbacksAndMessages(null);
        aiWebActivity.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppLog.info(TAG, "onCreate");
        // Orientation is requested before super.onCreate, so the first layout is already portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        m0_2.a(this);
        setContentView(R.layout.pa_activity_ai_web);
        // A rejected intent skips all view setup and leaves webView and loadingView null. An
        // untrusted URL has already made checkIntent call finish.
        if (checkIntent(getIntent())) {
            initLocalView();
        }
    }

    /**
     * Order matters: initWebView adds the web view to rootView and wires loadingView, so both must
     * be found first. initAndroidStyle comes last because it changes the web view's settings.
     */
    private void initLocalView() {
        AppLog.info(TAG, "initLocalView");
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        springBackLayout = findViewById(R.id.ai_web_spring);
        rootView = findViewById(R.id.ai_web_root);
        loadingView = findViewById(R.id.ai_web_loading);
        // Starts hidden; it only shows when showLoading runs, either here for nativeLoading or
        // from onNewIntent.
        springBackLayout.setVisibility(View.GONE);
        initWebView();
        initAndroidStyle();
    }

    private void initWebView() {
        // Built in code rather than in the layout, then added to rootView below with match-parent
        // size.
        webView = new ActivityWebView(this, this);
        DensityScaleUtil.rescaleHostDensity();
        AppLog.info(TAG, "initWebView");
        webView.logTag = TAG;
        // A weak reference, so the web view does not keep the activity from being collected.
        webView.activityRef = new WeakReference<>(this);
        webView.setSimpleListener(new WebSimpleListener(this));
        webView.setWebViewClient(new AiWebViewClient());
        //添加JS模块
        webView.addJsModule(new AppJsModule());
        webView.addJsModule(new ActivityJsModule(this));
        webView.addJsModule(new BasicJsModule());
        webView.addJsModule(new DeviceJsModule());
        webView.addJsModule(new LocationJsModule());
        webView.addJsModule(new PermissionJsModule(this));
        webView.addJsModule(new BluetoothAcceptJsModule());
        webView.addJsModule(new CalendarJsModule());
        webView.addJsModule(new WebViewInitJsModule(webView));
        webView.addJsModule(new ClipboardJsModule());
        // NativeWebModule gets the web view through its field before it is registered, unlike the
        // modules that take it in their constructor.
        BaseWebModule nativeWebModule = new NativeWebModule();
        nativeWebModule.webView = webView;
        webView.addJsModule(nativeWebModule);
        webView.addJsModule(new ShareJsModule());
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(mParams);
        rootView.addView(webView);
        AppLog.info(TAG, "will load url=" + uri.toString());
        // The same single header is sent again by onResume and onNewIntent on every load they
        // start.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("miui-private-label", "private_v150");
        webView.loadUrl(uri.toString(), headers);

        // The timeout and retry listeners hold this activity; they are set after the load starts
        // but before showLoading posts its timeout.
        loadingView.setLoadTimeOutListener(new LoadTimeoutDismissListener(this));
        loadingView.setButtonOnClickListener(new RetryClickListener(this));

        // Without the nativeLoading extra the overlay stays hidden and the web view stays visible
        // during the first load.
        if (nativeLoading) {
            showLoading();
        }
    }

    private void initAndroidStyle() {
        AppLog.info(TAG, "initAndroidStyle");
        Intent intent = getIntent();
        String navVarColorString = intent.getStringExtra("statusBarColor");
        String blackMode = intent.getStringExtra("statusBarTextBlack");
        String fullScreen = intent.getStringExtra("webFullScreen");
        dayNightTheme = intent.getStringExtra("dayNightTheme");
        // Parsed apart from the status bar colour because it also swaps pure white and black to
        // match night mode.
        Integer navigationColor = parseNavigationBarColor(getIntent());

        Integer colorInt = null;
        // A value containing '#' is parsed as is, e.g. "#FF0000". A value without it gets '#' in
        // front, so "FF0000" becomes "#FF0000". If parsing fails, colorInt stays null and the
        // status bar colour is left alone; only the second branch logs the error.
        if (navVarColorString != null && navVarColorString.contains("#")) {
            try {
                colorInt = Color.parseColor(navVarColorString);
            } catch (Exception ignore) {
            }
        } else if (navVarColorString != null) {
            navVarColorString = "#" + navVarColorString;
            try {
                colorInt = Color.parseColor(navVarColorString);
            } catch (Exception e) {
                AppLog.errorWithException(TAG, "intent navVarColorString is error type", e);
            }
        }

        if (rootView != null) {
            // The colour resource resolves differently by night mode; onConfigurationChanged
            // applies it again after a mode switch.
            rootView.setBackgroundColor(getResources().getColor(R.color.pa_color_light_white_night_black));
        }

        boolean isBlackMode = false;
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing extra
        // means light status bar icons are not requested.
        if (blackMode != null) {
            isBlackMode = Boolean.parseBoolean(blackMode);
        }
        AppLog.info(TAG, "initAndroidStyle fullScreen=" + fullScreen);
        // Only the exact string "true" turns on full screen, letting content draw under the status
        // and navigation bars.
        if ("true".equals(fullScreen)) {
            //全屏显示，内容延伸到状态栏与导航栏下方
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final View decor_view = getWindow().getDecorView();
            decor_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // A missing setting reads as 0, so without it the navigation bar stays opaque.
        boolean isFSGNavBar = Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        AppLog.info(TAG, "initAndroidStyle isFSGNavBar=" + isFSGNavBar);
        //全面屏手势
        if (isFSGNavBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The status bar height, the shared LayoutState and the content child with its params go
        // to SoftKeyboardLayoutListener, which runs on every global layout pass of that child.
        final int statusBarHeight = StatusBarUtil.getStatusBarHeight();

        final LayoutState keyBoardLayoutState = new LayoutState();

        final FrameLayout content = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root inflated by setContentView; its
        // params are cast to FrameLayout params because content is a FrameLayout.
        final View childOfContent = content.getChildAt(0);
        final FrameLayout.LayoutParams childOfContentParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();

        //监听布局变化以适配软键盘
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new SoftKeyboardLayoutListener(
                        keyBoardLayoutState,
                        content,
                        this,
                        childOfContent,
                        statusBarHeight,
                        childOfContentParams
                )
        );
        // Only in light mode with dayNightTheme set: the top margin equals the status bar height,
        // so the page starts below the bar.
        if (dayNightTheme != null && !isDarkMode(this)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight();
            rootView.setLayoutParams(layoutParams);
        }


        // 设置状态栏颜色和 icon颜色
        try {
            final Window window = this.getWindow();
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            // The translucent status flag set for full screen is cleared when a colour is given,
            // because that flag would hide the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (colorInt != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(colorInt);
            }
            // Applied inside the same try block, so a failure in any bar styling step is only
            // logged.
            applyNavigationBarColor(navigationColor);
            final View decor = window.getDecorView();
            final WindowInsetsControllerCompat controllerCompat = new WindowInsetsControllerCompat(window, decor);
            //true是黑色
            controllerCompat.setAppearanceLightStatusBars(isBlackMode);
        } catch (Exception ex) {
            AppLog.errorWithException(TAG, "", ex);
        }

        // If the WebView does not support the needed feature, the exception thrown here is caught
        // below and the settings keep their defaults. With dayNightTheme the page may be darkened;
        // without it forced dark is turned off.
        try {
            if (dayNightTheme != null) {
                WebSettings settings = webView.getSettings();
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
                } else {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
            } else {
                WebSettings settings = webView.getSettings();
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF);
                } else {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
            }
        } catch (Throwable ignore) {
        }

    }


    /**
     * 检查uri提示错误和是否使用native加载动画
     */
    public final boolean checkIntent(Intent intent) {
        // Returns false without finishing for a null intent or a missing URI; an untrusted URL
        // also shows a toast and finishes the activity.
        AppLog.info(TAG, "checkIntent");
        if (intent == null) {
            AppLog.info(TAG, "checkIntent intent is null");
            return false;
        }
        uri = intent.getData();
        if (uri == null) {
            AppLog.info(TAG, "checkIntent uri is null");
            return false;
        }
        String url = uri.toString();
        if (!TrustedUrlChecker.isTrustedUrl(url)) {
            AppLog.info(TAG, "checkHostSafely url = " + uri);
            Toast.makeText(getApplicationContext(), R.string.pa_comm_web_url_check_fail, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        AppLog.info(TAG, "autoShowLoading");
        boolean autoShowLoading = false;
        //检查是否是native loading的方式展示
        String intentStr = intent.toUri(Intent.URI_INTENT_SCHEME);
        if (intentStr.contains("nativeLoading")) {
            AppLog.info(TAG, "autoShowLoading in intent");
            autoShowLoading = intent.getBooleanExtra("nativeLoading", false);
        }
        // Written on every successful check, so a new intent without the extra turns native
        // loading off again.
        nativeLoading = autoShowLoading;
        return true;
    }

    /**
     * Idempotent through destroyed; called from onPause when finishing and again from onDestroy.
     */
    public final void release() {
        if (destroyed) {
            return;
        }
        if (webView != null) {
            AppLog.info("bugCatch", "mWebView onDestroy.");
            webView.destroy();
        }
        AppLog.info(TAG, "onDestroy ");
        if (loadingView != null) {
            AppLog.info("bugCatch", "mLoadingView release.");
            // Removing everything queued on mainHandler stops a pending timeout from touching
            // views after the web view is destroyed.
            Handler handler = loadingView.mainHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        destroyed = true;
    }

    @Override
    public final void onDestroy() {
        // Runs release before super.onDestroy, while the views still exist.
        release();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.info(TAG, "onResume");
        m0_2.a(this);
        // Clears the singleton processor's current entity each time the page comes to the front.
        ServiceDeliveryDataProcessor.Companion.getInstance().clearCurrentServiceDeliveryEntity();
        // 从后台切回时重新加载页面
        if (webView != null && needsReload) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("miui-private-label", "private_v150");
            if (uri != null) {
                webView.loadUrl(uri.toString(), headers);
            }
            webView.loadUrl("javascript:window.location.reload(true)", headers);
            needsReload = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.info(TAG, "onPause");
        // When finishing, the web view is torn down at pause time; the later onDestroy then
        // returns early in release.
        if (isFinishing()) {
            release();
        }
        // 切换到后台
        needsReload = true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.info(TAG, "onNewIntent");

        // A rejected new intent leaves the current page as it is, unless the URL was untrusted, in
        // which case checkIntent already finished the activity.
        if (!checkIntent(intent)) {
            AppLog.info(TAG, "checkIntent is false");
            return;
        }
        // onResume follows onNewIntent, so clearing the flag stops onResume from running its own
        // reload on top of the load started here.
        needsReload = false;
        // Later getIntent calls, such as the navigation bar colour in onConfigurationChanged, then
        // read the new intent's extras.
        setIntent(intent);
        if (webView != null) {
            // Shows the overlay whatever nativeLoading holds, and starts the loading timeout.
            showLoading();
            // Clears the old page first; onBackPressResult skips about:blank history entries, so
            // this step never becomes a back target.
            webView.loadUrl("about:blank");
            AppLog.info(TAG, " loadUrl " + uri.toString());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("miui-private-label", "private_v150");
            // Created on the main thread, so the task runs on the main looper 10 ms later, after
            // the blank load has been queued.
            new Handler().postDelayed(new TaskDispatchRunnable(1, this, headers), 10);

        } else {
            AppLog.info(TAG, "webview is null");
        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();
        AppLog.info(TAG, "onRestart = " + hashCode());
        if (webView != null) {
            // 检查页面内容长度
            webView.evaluateJavascript("document.body.innerHTML.length", new PageReloadCallback(this));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLog.info(TAG, "onStop");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called for configuration changes the activity handles itself. The background and
        // navigation colour are applied again because night mode changes both the resource colour
        // and the white/black swap in parseNavigationBarColor.
        if (rootView != null) {
            rootView.setBackgroundColor(getResources().getColor(R.color.pa_color_light_white_night_black));
        }
        applyNavigationBarColor(parseNavigationBarColor(this.getIntent()));
        m0_2.a(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.info(TAG, "onWindowFocusChanged  hasFocus " + hasFocus);
        if (webView != null) {
            // Passes the focus state to a page-side JavaScript function on each focus change.
            webView.evaluateJs("xiaoai.onWindowFocusChanged", hasFocus);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the failure view is showing, back closes the activity at once and skips the page's
        // handler and the history walk.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingView != null && loadingView.failed) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null colour becomes black in dark mode and white in light mode. A mid grey (128,128,128)
     * gives 128, below 186, so light icons are kept.
     */
    public final void applyNavigationBarColor(final Integer inputColor) {
        int colorToUse = inputColor != null ? inputColor : (isDarkMode(this) ? Color.BLACK : Color.WHITE);
        final Window window = getWindow();
        window.setNavigationBarColor(colorToUse);
        final View decor = window.getDecorView();
        final WindowInsetsControllerCompat controllerCompat = new WindowInsetsControllerCompat(window, decor);
        // Weighted brightness on a 0–255 scale. White (255,255,255) gives 255, above 186, so
        // true is passed (dark icons on a light bar). Pure red (255,0,0) gives about 76.2, so false is passed.
        double luminance = 0.299 * (double) Color.red(colorToUse) + 0.587 * (double) Color.green(colorToUse)
                + 0.114 * (double) Color.blue(colorToUse);
        boolean isLuminanceHigh = luminance > 186;
        controllerCompat.setAppearanceLightNavigationBars(isLuminanceHigh);
    }

    /**
     * Returns null if the extra is missing or cannot be parsed; a missing '#' is added first, so
     * "FFFFFF" parses as white. Only pure white and pure black are swapped: white in dark mode
     * gives black, black in light mode gives white, and "#333333" comes back unchanged.
     */
    public final Integer parseNavigationBarColor(Intent intent) {
        String nativeNavigationBarColorString = intent.getStringExtra("navigationBarColor");
        if (nativeNavigationBarColorString == null) {
            return null;
        }
        if (!nativeNavigationBarColorString.contains("#")) {
            nativeNavigationBarColorString = "#" + nativeNavigationBarColorString;
        }
        try {
            int colorInt = Color.parseColor(nativeNavigationBarColorString);
            boolean isDarkMode = isDarkMode(this);
            if (colorInt == Color.WHITE && isDarkMode) {
                return Color.BLACK;
            } else if (colorInt == Color.BLACK && !isDarkMode) {
                return Color.WHITE;
            } else {
                return colorInt;
            }
        } catch (Exception e) {
            AppLog.errorWithException(TAG, "intent navigationBarColor is error type", e);
        }
        return null;
    }

    /**
     * Receives the page's answer to the back press; true means the page handled it, so nothing
     * native happens.
     */
    public static void onBackPressResult(AiWebActivity activity, Boolean response) {
        boolean canGoBack;
        if (activity.isDestroyed()) {
            AppLog.info(TAG, "onBackPressed activity is destroyed");
            return;
        }
        if (response) {
            AppLog.info(TAG, "onBackPressed value is true");
            return;
        }
        // With no history the default back behaviour runs, which closes the activity.
        canGoBack = activity.webView != null && activity.webView.canGoBack();
        AppLog.info(TAG, "onBackPressed canGoBack:" + canGoBack);
        if (!canGoBack) {
            AppLog.info(TAG, "onBackPressed execute super");
            activity.superOnBackPressed();
            return;
        }
        //找到小于currentIndex 且 路由不是当前路由的页面去返回
        WebBackForwardList webBackForwardList = activity.webView.copyBackForwardList();
        int currentIndex = webBackForwardList.getCurrentIndex();
        AppLog.info(TAG, "onBackPressed currentIndex:" + currentIndex);
        // Index 0 is the first history entry, so there is nothing earlier to go to.
        if (currentIndex <= 0) {
            AppLog.info(TAG, "onBackPressed currentIndex <= 0");
            activity.superOnBackPressed();
            return;
        }
        String currentUrl = activity.webView.getUrl();
        AppLog.info(TAG, "onBackPressed currentUrl:" + currentUrl);
        // Walks backward and skips about:blank entries and entries with the current URL. With
        // history [A, about:blank, B, B], index 3 and URL B: index 2 matches, index 1 is blank,
        // index 0 is A, so steps = 0 - 3 = -3.
        for (int preIndex = currentIndex - 1; preIndex >= 0; preIndex--) {
            WebHistoryItem item = webBackForwardList.getItemAtIndex(preIndex);
            String preUrl = item.getUrl();
            if (TextUtils.equals(preUrl, "about:blank")) {
                AppLog.info(TAG, "onBackPressed pass preUrl equals BLANK_URL");
                continue;
            }
            if (!TextUtils.equals(preUrl, currentUrl)) {
                int steps = preIndex - currentIndex;
                AppLog.info(TAG, "onBackPressed steps:" + steps);
                activity.webView.goBackOrForward(steps);
                return;
            }
            AppLog.info(TAG, "onBackPressed pass preUrl equals currentUrl");
        }
        // Every earlier entry was blank or the same URL, so the default back runs instead.
        AppLog.info(TAG, "onBackPressed final execute super");
        activity.superOnBackPressed();
    }

    @Override
    public final void onBackPressed() {
        AppLog.info(TAG, "onBackPressed");
        ActivityWebView webView = this.webView;
        // Without a web view, FALSE is fed into the same callback that would receive the page's
        // answer, so the native back path still runs.
        BackPressCallback callback = new BackPressCallback(this);
        if (webView == null) {
            AppLog.info(TAG, "onBackPressed webView is null");
            callback.onReceiveValue(Boolean.FALSE);
        } else {
            // The page's return value reaches the callback through BackPressResultCallback; it
            // arrives later, after onBackPressed has returned.
            webView.evaluateJavascript("xiaoai_activity.onBackPress()", new BackPressResultCallback(callback));
        }
    }

    /**
     * Compares only the night bits of uiMode, so an undefined night mode counts as light.
     */
    public static boolean isDarkMode(AiWebActivity activity) {
        return (activity.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }


    public static final int KEYBOARD_MIN_HEIGHT = 0;

    /** Read (and never used) by the page's callbacks in webproxy before they touch the activity. */
    public static int sInitState;

    /**
     * Expects springBackLayout, loadingView and webView to exist, so it can only run after
     * initLocalView.
     */
    public final void showLoading() {
        AppLog.info(TAG, "showLoading");
        springBackLayout.setVisibility(View.VISIBLE);
        // The timeout is set to 5000 ms before it is read back below; the 10 s fallback applies
        // only if the view stores a value that is not positive.
        loadingView.setLoadTimeOut(5000);
        boolean isDark = isDarkMode(this);
        AppLog.info("WebViewLoadingView", "showLoading isDark " + isDark + " mLoadTimeOut " + loadingView.loadTimeOut);
        loadingView.loading = true;
        loadingView.failed = false;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setPadding(0, 0, 0, 0);
        loadingView.loadingProgressBar.setVisibility(View.VISIBLE);
        loadingView.loadingText.setText(loadingView.getResources().getString(R.string.pa_comm_web_loading_text));
        int color;
        if (isDark) {
            color = PAApplication.sContext.getResources().getColor(R.color.pa_commonweb_h5_error_text_color_dark);
        } else {
            color = PAApplication.sContext.getResources().getColor(R.color.pa_commonweb_h5_error_text_color);
        }
        loadingView.loadingProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        loadingView.loadingText.setTextColor(color);
        // INVISIBLE rather than GONE keeps the space of the retry button and image, so the layout
        // does not jump when the failure view replaces the loading view.
        loadingView.retryButton.setVisibility(View.INVISIBLE);
        loadingView.failedImage.setVisibility(View.INVISIBLE);
        // Clearing the handler first leaves at most one pending timeout from this method;
        // showLoadSuccess, showLoadFailed and release remove it.
        loadingView.mainHandler.removeCallbacksAndMessages(null);
        ServiceDeliveryActionRunnable timeoutRunnable = new ServiceDeliveryActionRunnable(loadingView, 3);
        int loadTimeOut = loadingView.loadTimeOut;
        // 未设置超时时间时默认10秒
        loadingView.mainHandler.postDelayed(timeoutRunnable, loadTimeOut > 0 ? loadTimeOut : 10000L);
        webView.setVisibility(View.GONE);
    }

    public final void showLoadFailed() {
        boolean isDark = isDarkMode(this);
        AppLog.info(TAG, "showLoading isEnableDarkMode" + isDark);
        // The failed flag makes repeated failure reports a no-op until showLoading or
        // showLoadSuccess resets it.
        if (!loadingView.failed) {
            webView.setVisibility(View.GONE);
            springBackLayout.setVisibility(View.VISIBLE);
            AppLog.info("WebViewLoadingView", "showFailed isDark " + isDark);
            loadingView.failed = true;
            loadingView.loading = false;
            loadingView.setVisibility(View.VISIBLE);
            // The bottom padding is added only in the failure state; showLoading resets it to
            // zero.
            loadingView.setPadding(0, 0, 0,
                    loadingView.getResources().getDimensionPixelOffset(R.dimen.pa_commonweb_web_loading_error_pb));
            loadingView.loadingProgressBar.setVisibility(View.GONE);
            loadingView.retryButton.setVisibility(View.VISIBLE);
            loadingView.failedImage.setVisibility(View.VISIBLE);
            // Network state picks both the message and the image: "no network" when disconnected,
            // otherwise the URL error, each in a dark or light version.
            if (NetworkUtils.isNetworkConnected(PAApplication.sContext)) {
                loadingView.loadFailedTip = loadingView.getResources().getString(R.string.pa_comm_web_url_error);
            } else {
                loadingView.loadFailedTip = loadingView.getResources().getString(R.string.pa_comm_web_no_network);
            }
            loadingView.loadingText.setText(loadingView.loadFailedTip);
            if (isDark) {
                if (NetworkUtils.isNetworkConnected(PAApplication.sContext)) {
                    loadingView.failedImage.setBackgroundResource(R.drawable.web_loading_error_dark);
                } else {
                    loadingView.failedImage.setBackgroundResource(R.drawable.web_loading_network_error_dark);
                }
                loadingView.loadingText.setTextColor(PAApplication.sContext.getResources()
                        .getColor(R.color.pa_commonweb_h5_error_text_color_dark));
                loadingView.retryButton.setTextColor(PAApplication.sContext.getResources()
                        .getColor(R.color.pa_commonweb_h5_error_retry_text_color_dark));
                loadingView.retryButton.setBackgroundResource(R.drawable.pa_loading_button_bg_dark);
            } else {
                if (NetworkUtils.isNetworkConnected(PAApplication.sContext)) {
                    loadingView.failedImage.setBackgroundResource(R.drawable.web_loading_error);
                } else {
                    loadingView.failedImage.setBackgroundResource(R.drawable.web_loading_network_error);
                }
                loadingView.loadingText.setTextColor(loadingView.getResources().getColor(R.color.pa_commonweb_h5_error_text_color));
                loadingView.retryButton.setTextColor(loadingView.getResources()
                        .getColor(R.color.pa_commonweb_h5_error_retry_text_color));
                loadingView.retryButton.setBackgroundResource(R.drawable.pa_loading_button_bg);
            }
            // A fresh retry listener is set on each transition into the failure state.
            loadingView.retryButton.setOnClickListener(new ViewClickListener(loadingView, 1));
            // Removes the pending loading timeout so it cannot fire after the failure view is
            // already showing.
            loadingView.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets the static onBackPressResult reach the inherited back behaviour, which the overridden
     * onBackPressed would otherwise replace.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
