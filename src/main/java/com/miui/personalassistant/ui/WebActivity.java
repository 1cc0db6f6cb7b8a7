/*
 * Shows a web page in WebviewFragment. The URL, title and start type come from query parameters of
 * the launching data URI, or from intent extras when there is no URI. With a title, the action bar
 * shows it, the download strip is hidden and a banner may appear; without one, the action bar
 * shows the stock title and the strip is visible. Back steps through the WebView history before
 * finishing, and clicks on the close, banner and download views are handled in onClick.
 */
package com.miui.personalassistant.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.fragment.WebviewFragment;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebActivity";
    /**
     * These key names are used both as URI query parameters and as extra keys.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_START_TYPE = "start_type";
    public static final String START_TYPE_APP_SUGGEST = "app_suggest";
    private String mUrl;
    private String mTitle;
    private String mStartType;

    private WebviewFragment mWebFragment;
    private View mBanner;
    public static final String SCHEME = "personalassistant";
    public static final String AUTHORITY = "base";
    public static final String PATH = "web";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_hybrid_layout);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() == null) {
            return;
        }
        // When a data URI is present the extras are never read, even if the query lacks a value.
        Uri uri = getIntent().getData();
        if (uri != null) {
            mUrl = uri.getQueryParameter(KEY_URL);
            mTitle = uri.getQueryParameter(KEY_TITLE);
            mStartType = uri.getQueryParameter(KEY_START_TYPE);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(KEY_TITLE)) {
                    mTitle = bundle.getString(KEY_TITLE);
                }
                if (bundle.containsKey(KEY_URL)) {
                    mUrl = bundle.getString(KEY_URL);
                }
                if (bundle.containsKey(KEY_START_TYPE)) {
                    mStartType = bundle.getString(KEY_START_TYPE);
                }
            }
        }
    }


    private void initView() {
        mWebFragment = (WebviewFragment) getFragmentManager().findFragmentById(R.id.webview_fragment);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_web_download_tiger);
        mBanner = findViewById(R.id.iv_banner);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        View download = findViewById(R.id.download);
        ActionBar actionBar = getActionBar();
        // A title only counts when the action bar exists as well; otherwise the else branch runs
        // and the download strip stays visible.
        if (!TextUtils.isEmpty(mTitle) && null != actionBar) {
            actionBar.setTitle(mTitle);
            // The banner is shown only when the start type is not START_TYPE_APP_SUGGEST and the
            // named package is not installed.
            ll.setVisibility(View.GONE);
            //来源于应用智能推荐不显示拜托车来了广告

            if (!START_TYPE_APP_SUGGEST.equals(mStartType) &&
                    !Util.isInstalled(this, "com.ygkj.chelaile.standard")) {
                mBanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != actionBar) {
                actionBar.setTitle(R.string.stock_title);
            }
            ll.setVisibility(View.VISIBLE);
        }
        // With an empty or missing URL the fragment loads nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebFragment.loadUrl(mUrl);
        }
        if (null != ivClose) {
            ivClose.setOnClickListener(this);
        }
        if (null != mBanner) {
            mBanner.setOnClickListener(this);
        }
        if (null != download) {
            download.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and finishes only when there is none
        // left.
        if (mWebFragment.getWebView().canGoBack()) {
            mWebFragment.getWebView().goBack();
        } else {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close hides only the banner and leaves the page as it is.
                mBanner.setVisibility(View.GONE);
                break;
            case R.id.iv_banner:
                Util.openInMarket(this, "com.ygkj.chelaile.standard");
                break;
            case R.id.download: //老虎证券
                // The download event is recorded with its package and a "stock_webview" source
                // before the market page opens.
                MiStatUtil.recordDownloadEvent("com.tigerbrokers.stock", "stock_webview");
                Util.openInMarket(this, "com.tigerbrokers.stock");
                break;
            default:
                // Ids without a case show a "no match" toast.
                ToastUtil.show(this, "no match");
                break;
        }
    }
}
