/*
 * Hosts a web view that shows one page, with a progress bar, a tip panel that replaces the web
 * view on errors, and a top divider line that appears once the page is scrolled. onCreate inflates
 * the layout, then calls initView to bind the views and attach the clients returned by the
 * overridable factory methods, then calls initData. onNewIntent swaps in the new intent and calls
 * updateData, so subclasses read their URL from getIntent in those hooks. Subclasses supply getTag
 * for logging and may override doStatistics, which doStatisticsInBackground runs off the calling
 * thread.
 */
package com.miui.personalassistant.shopping.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.internal.R;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.ui.widget.FavWebView;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WebViewUtil;
import com.miui.webkit_api.SslErrorHandler;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import miui.widget.ProgressBar;

/**
 * 详情页面基类，加载某个URL的内容
 */
public abstract class BaseDetailActivity extends BaseActivity implements FavWebView.ScrollChangedListener {

    public static final String EXTRA_KEY_URL = "extra_key_url";
    public static final String EXTRA_KEY_START_FROM = "extra_key_start_from";

    public static final String EXTRA_KEY_UPDATE = "extra_key_update";

    public static final String EXTRA_KEY_RECORD = "extra_key_record";

    /**
     * onBackPressed reports CODE_RESPONSE_DELETE with the current intent whatever happened on the
     * page.
     */
    public static final int CODE_REQUEST_DELETE = 0;
    public static final int CODE_RESPONSE_DELETE = 1;

    protected FrameLayout mBody;
    protected ProgressBar mProgressBar;
    protected LinearLayout mTipArea;
    protected TextView mTipContent;
    protected View mTitleLine;

    protected FavWebView mWebView;
    protected String mUrl;
    protected String mStartFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there looks up views
        // inside it.
        setContentView(R.layout.app_shopping_detail_activity);
        initView();
        // initData runs after initView so subclasses can load into the already configured web
        // view.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets updateData and onBackPressed work with the newest
        // extras rather than those the activity was created with.
        setIntent(intent);
        updateData();
    }

    protected void initView() {
        mTitleLine = findViewById(com.miui.personalassistant.R.id.detail_top_line);
        mBody = (FrameLayout) findViewById(com.miui.personalassistant.R.id.body);
        mTipArea = (LinearLayout) findViewById(com.miui.personalassistant.R.id.tip_area);
        mTipContent = (TextView) findViewById(com.miui.personalassistant.R.id.tip_content);
        mProgressBar = (ProgressBar) findViewById(com.miui.personalassistant.R.id.pb_progress);

        mWebView = (FavWebView) this.findViewById(com.miui.personalassistant.R.id.webview);
        // The client factories are called once here; subclasses override them to change progress
        // and navigation handling.
        mWebView.setWebChromeClient(getChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setScrollChangedListener(this);
        // WebViewUtil settings are applied only on API 21 and above; older devices keep the web
        // view defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebViewUtil.setWebViewSettings(mWebView);
        }

    }

    protected WebChromeClient getChromeClient() {
        return new ProgressWebChromeClient();
    }

    protected WebViewClient getWebViewClient() {
        return new BaseWebViewClient();
    }

    @Override
    public void onBackPressed() {
        // The current intent goes back as result data, so extras put on it during the session
        // reach the caller.
        Intent result = getIntent();
        setResult(CODE_RESPONSE_DELETE, result);
        finish();
    }

    protected void initData() {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the new vertical scroll offset; the divider hides only while the page sits at its
        // very top, so t=0 hides it and t=1 shows it.
        if (t == 0) {
            mTitleLine.setVisibility(View.INVISIBLE);
        } else {
            mTitleLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between the web view and the tip panel; when hiding the tip its text is not touched,
     * so callers may pass null.
     */
    protected void setShowTip(boolean showTip, String tip) {
        if (showTip) {
            WebViewUtil.setVisibility(mWebView, View.GONE);
            mTipArea.setVisibility(View.VISIBLE);
            mTipContent.setText(tip);
        } else {
            WebViewUtil.setVisibility(mWebView, View.VISIBLE);
            mTipArea.setVisibility(View.GONE);
        }
    }

    protected void updateData() {
    }

    protected class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden instead of being set full; below that its value follows the
            // load percentage.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    protected class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Non-http(s) schemes such as app links go to an external activity when one resolves
            // them, and this activity then finishes; returning true keeps the web view from
            // loading them. Other URLs, unresolvable schemes and any exception return false, so
            // the web view loads the URL itself.
            PALog.i(getTag(), "shouldOverrideUrlLoading..." + url);
            boolean ret = true;
            try {
                // use default webview
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (IntentUtil.canResolveIntent(BaseDetailActivity.this, intent)) {
                        // The start goes through the application context, which has no task of its
                        // own, so NEW_TASK is required.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Util.startActivity(Application.getAppContext(), intent);
                        BaseDetailActivity.this.finish();
                    } else {
                        ret = false;
                    }

                } else {
                    ret = false;
                }

            } catch (Exception e) {
                PALog.e(getTag(), "Exception ", e);
                return false;

            }

            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PALog.i(getTag(), "onPageStarted..." + url);
            // Each new load first clears any earlier error tip.
            setShowTip(false, null);

            if (url.startsWith("file://")) {
                view.onPause();
                setShowTip(true, getResources().getString(com.miui.personalassistant.R.string.fav_detail_nodata));
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PALog.i(getTag(), "onPageFinished=" + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any load that hits a certificate error, so such pages never
            // display.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PALog.i(getTag(), "onReceivedError main page");
            // On a load failure the no-data tip replaces the web view.
            setShowTip(true, getResources().getString(com.miui.personalassistant.R.string.fav_detail_nodata));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the web view is then torn down and the field cleared, so
        // subclass code running after this must not use mWebView.
        Util.destroyWebView(mWebView);
        mWebView = null;
        Util.hideSoftInput(this);
    }

    /**
     * Log tag used by the web view client callbacks.
     */
    protected abstract String getTag();

    protected void doStatisticsInBackground() {
        // ThreadDispatcher runs doStatistics in the background so subclass event recording does
        // not block the caller.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                doStatistics();
            }
        });
    }

    protected void doStatistics() {
    }
}
