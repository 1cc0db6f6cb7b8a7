/*
 * An abstract base screen that shows a detail page in an embedded web view under a custom title
 * bar, with a progress bar and a tip area that replaces the web view when a page can't be shown.
 * onCreate inflates the layout, binds views and installs the web clients from overridable factory
 * methods, then calls initData; onNewIntent swaps in the new intent and calls updateData.
 * Subclasses supply a log tag and may override initData, updateData, onMoreClick and doStatistics.
 * The web callbacks drive the progress bar and the tip area, and hand links with schemes other
 * than http or https to other apps. Scrolling toggles the title divider, and back press returns
 * the current intent to the caller.
 */
package com.miui.personalassistant.favorite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.ui.widget.DetailTitleBar;
import com.miui.personalassistant.favorite.ui.widget.FavWebView;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WebViewUtil;
import com.miui.webkit_api.SslErrorHandler;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import miui.widget.ProgressBar;

public abstract class BaseDetailActivity extends BaseActivity
        implements View.OnClickListener, FavWebView.ScrollChangedListener{

    public static final String EXTRA_KEY_START_FROM = "extra_key_start_from";

    public static final String EXTRA_KEY_URL = "extra_key_url";

    public static final String EXTRA_KEY_UPDATE = "extra_key_update";

    public static final String EXTRA_KEY_RECORD = "extra_key_record";

    /**
     * CODE_RESPONSE_DELETE is the result code that onBackPressed sets.
     */
    public static final int CODE_REQUEST_DELETE = 0;

    public static final int CODE_RESPONSE_DELETE = 1;

    protected DetailTitleBar mRlTitle;

    protected View mStatus;
    protected View mTitleLine;
    protected FrameLayout mBody;
    protected FavWebView mWebView;
    protected ProgressBar mProgressBar;
    protected TextView mTipContent;
    protected LinearLayout mTipArea;

    protected String mStartFrom;
    protected String mUrl;

    /**
     * The tag is used for every log line written by the web view client.
     */
    protected abstract String getTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_detail_activity);
        // Views are bound before initData, so overrides of initData can use the view fields.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls, including the result sent in
        // onBackPressed, see the new extras instead of the launching ones.
        setIntent(intent);
        updateData();
    }

    protected void initView(){
        mRlTitle = (DetailTitleBar)findViewById(R.id.titleBar);
        mRlTitle.getIvBack().setOnClickListener(this);
        mRlTitle.getIvMore().setOnClickListener(this);

        // The spacer above the title bar is sized to the status bar height, which keeps the title
        // below the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
        mStatus = findViewById(R.id.status);
        mStatus.setLayoutParams(params);

        mTitleLine = findViewById(R.id.detail_top_line);
        mBody = (FrameLayout)findViewById(R.id.body);
        mTipArea = (LinearLayout)findViewById(R.id.tip_area);
        mTipContent = (TextView) findViewById(R.id.tip_content);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_progress);
        mWebView = (FavWebView)findViewById(R.id.webview);

        // The clients come from overridable factory methods, so a subclass can swap them, and they
        // are installed before any page is loaded.
        mWebView.setWebChromeClient(getChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setScrollChangedListener(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebViewUtil.setWebViewSettings(mWebView);
        }
    }

    protected void initData(){
    }

    protected void updateData(){
    }

    protected WebChromeClient getChromeClient(){
        return new ProgressWebChromeClient();
    }

    protected WebViewClient getWebViewClient(){
        return new BaseWebViewClient();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back and more icons are handled; clicks from any other view are ignored.
        if(id == R.id.titlebar_back){
            onBackPressed();
        }else if(id == R.id.titlebar_more){
            onMoreClick();
        }
    }

    protected void onMoreClick(){
        showImmersionMenu(mRlTitle.getIvMore(), mRlTitle);
    }

    @Override
    public void onBackPressed(){
        // Each back press reports CODE_RESPONSE_DELETE along with the current intent and its
        // extras.
        setResult(CODE_RESPONSE_DELETE, getIntent());
        finish();
    }


    protected class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and this client never shows it again; at 40 the bar's
            // progress is set to 40.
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
            PALog.i(getTag(), "shouldOverrideUrlLoading..." + url);
            try {
                // Non-web schemes are handed to an app that can open them
                if (!url.startsWith("http:")
                        && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // The app is launched only when some app can resolve the intent; otherwise the
                    // method falls through to false and the WebView loads the URL itself. NEW_TASK
                    // is needed because the launch uses the application context, and finish then
                    // closes this screen.
                    if (IntentUtil.canResolveIntent(BaseDetailActivity.this, intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Util.startActivity(Application.getAppContext(), intent);
                        finish();
                        return true;
                    }
                }
            }
            catch (Exception e){
                // A parse or launch failure is logged, and the WebView keeps handling the URL.
                PALog.e(getTag(), "Exception ", e);
                return false;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PALog.i(getTag(), "onPageStarted..." + url);
            setShowTip(false, null);
            if (url.startsWith("file://")){
                view.onPause();
                setShowTip(true, getResources().getString(R.string.fav_detail_nodata));
            }else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PALog.i(getTag(), "onPageFinished=" + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so the page is never loaded over a failed
            // certificate check.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PALog.i(getTag(), "onReceivedError main page");
            // Any error reported through this callback replaces the web view with the no-data tip.
            setShowTip(true, getResources().getString(R.string.fav_detail_nodata));
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the vertical scroll offset, so the divider is hidden only while the page is at the
        // very top.
        if (t==0){
            mTitleLine.setVisibility(View.INVISIBLE);
        }else {
            mTitleLine.setVisibility(View.VISIBLE);
        }
    }

    protected void setShowTip(boolean showTip, String tip) {
        if (showTip) {
            // The web view and the tip area are never visible at the same time. Hiding the tip
            // leaves its old text in place.
            WebViewUtil.setVisibility(mWebView, View.GONE);
            mTipArea.setVisibility(View.VISIBLE);
            mTipContent.setText(tip);
        } else {
            WebViewUtil.setVisibility(mWebView, View.VISIBLE);
            mTipArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after super.onDestroy, and the field is then cleared, so later
        // code must check it for null.
        Util.destroyWebView(mWebView);
        mWebView = null;
        Util.hideSoftInput(this);
    }

    protected void doStatisticsInBackground(){
        // doStatistics runs on a background thread, so overrides must not touch views.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                doStatistics();
            }
        });
    }

    /**
     * Empty by default; subclasses fill it in.
     */
    protected void doStatistics(){
    }
}
