/*
 * Inflates a title bar with back, title, progress and refresh views into this LinearLayout. On
 * init it creates a WebView inside the frame and configures it. getWebView returns null until init
 * has run. destroy detaches the clients and destroys the WebView, then clears the reference so a
 * second destroy does nothing. Settings that older runtimes may lack are reached through
 * reflection, and failures there are only logged.
 */
package com.alipay.android.app.ui.quickpay.window.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.helper.DeviceInfoHelper;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.reflect.Method;

public class JsWebViewWindow
  extends LinearLayout
{
  private WebView webView = null;
  private FrameLayout webViewFrame = null;
  private Context context = null;
  private TextView titleView = null;
  private ProgressBar progressBar = null;
  private ImageView refreshView = null;
  private View backView = null;
  
  public JsWebViewWindow(Context context)
  {
    super(context);
    this.context = context;
    ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(ResUtils.getLayoutId("mini_web_view_child"), this, true);
    this.backView = findViewById(ResUtils.getId("title_back_layout"));
    this.titleView = ((TextView)findViewById(ResUtils.getId("mini_web_title")));
    this.progressBar = ((ProgressBar)findViewById(ResUtils.getId("mini_web_progressbar")));
    this.refreshView = ((ImageView)findViewById(ResUtils.getId("mini_web_refresh")));
  }
  
  /**
   * Each call creates a new WebView and adds it to the frame, so call this once per window.
   */
  public void init(boolean updateUserAgent)
  {
    this.webView = new WebView(this.context);
    this.webViewFrame = ((FrameLayout)findViewById(ResUtils.getId("mini_webView_frame")));
    this.webViewFrame.addView(this.webView);
    this.webView.getSettings().setUseWideViewPort(true);
    // 5242880 bytes is 5 × 1024 × 1024, and the cache lives in the app's cache directory.
    this.webView.getSettings().setAppCacheMaxSize(5242880L);
    this.webView.getSettings().setAppCachePath(this.context.getCacheDir().getAbsolutePath());
    this.webView.getSettings().setAllowFileAccess(true);
    this.webView.getSettings().setAppCacheEnabled(true);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setCacheMode(-1);
    this.webView.getSettings().setSupportMultipleWindows(true);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setSavePassword(false);
    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.webView.setVerticalScrollbarOverlay(true);
    if (updateUserAgent)
    {
      WebSettings settings = this.webView.getSettings();
      String userAgent = settings.getUserAgentString();
      // keep the part before the first "(" and append the app's own user agent
      if ((!TextUtils.isEmpty(userAgent)) && (userAgent.indexOf("(") != -1))
      {
        settings.setUserAgentString(userAgent.substring(0, userAgent.indexOf("(")) + DeviceInfoHelper.getInstance().getUserAgentSuffix(this.context.getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      }
    }
    if (Build.VERSION.SDK_INT >= 7) {
      try
      {
        // getMethod throws NoSuchMethodException when the method is absent, and the catch only
        // logs it, so DOM storage simply stays at its default.
        Method method = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
        if (method != null) {
          method.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
        }
      }
      catch (Exception e)
      {
        LogUtils.printException(e);
      }
    }
    // remove the JavaScript interfaces the system WebView injects by itself
    try
    {
      // If this method cannot be found, the three names below are not removed and the failure is
      // only logged.
      Method method = this.webView.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class });
      if (method != null)
      {
        method.invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
        method.invoke(this.webView, new Object[] { "accessibility" });
        method.invoke(this.webView, new Object[] { "accessibilityTraversal" });
      }
    }
    catch (Exception e)
    {
      LogUtils.printException(e);
    }
  }
  
  /**
   * These getters return the views found in the constructor, which are null if the layout lacks
   * the matching id.
   */
  public TextView getTitltView()
  {
    return this.titleView;
  }
  
  public ProgressBar getProgressBar()
  {
    return this.progressBar;
  }
  
  public ImageView getFreshView()
  {
    return this.refreshView;
  }
  
  public View getBackView()
  {
    return this.backView;
  }
  
  public WebView getWebView()
  {
    return this.webView;
  }
  
  public void destroy()
  {
    if (this.webView != null)
    {
      // Clients and the download listener are cleared before destroy so that the WebView no longer
      // calls back into their owners.
      this.webView.setWebViewClient(null);
      this.webView.setWebChromeClient(null);
      this.webView.setDownloadListener(null);
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
  }
}
