/*
 * Shows a web page inside a host activity and lets the page's script drive native behaviour.
 * oncreate reads the title, cookie, method, back flag, caller flag and URL from the intent extras,
 * builds a JsWebViewWindow, then loads the URL. Navigation to URLs starting with JSURLHEADER is
 * decoded and dispatched as bridge commands: set the title, go back, reload, show buttons, push a
 * new web window or exit with a success flag. Pushed windows wait underneath on a WebWindowStack,
 * and configView must run after every change of mJsWebViewWindow because the view fields are
 * rebound from it. Closing the screen, or finding a result tag in the page HTML, notifies
 * FlybirdWindowManager.lock so a caller blocked on it can resume.
 */
package com.alipay.android.app.flybird.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.base.adapter.ActivityAdapter;
import com.alipay.android.app.base.context.ResourceContext;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.helper.HelperProvider;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.PayConfig;
import com.alipay.android.app.pay.PayStatus;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindow;
import com.alipay.android.app.ui.quickpay.window.web.WebWindowStack;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * Driven by a host activity through the ActivityAdapter callbacks. mWebView, mBackView,
 * mFreshView, mTitltView and mProgressBar always refer to the views of the current
 * mJsWebViewWindow.
 */
public class MiniWebActivityAdapter extends ActivityAdapter {
	Activity mActivity;
	WebView mWebView = null;
	FrameLayout mFrameWebView = null;
	String mUrl = "";
	String mDefaultJs;
	private String mTitle = "";
	TextView mTitltView = null;
	ProgressBar mProgressBar = null;
	ImageView mFreshView = null;
	/**
	 * Set by onReceivedError and cleared at the end of onPageFinished, so a failure only affects
	 * the next page-finished event.
	 */
	boolean isLoadFail = false;
	private View mBackView = null;
	private String mMethod = null;
	private String mCookie;
	private boolean isFromMCashier = false;
	/**
	 * Marker searched for in the HTML that onPageFinished dumps through window.prompt. The text
	 * after it, up to "-->", is taken as the result code.
	 */
	private static final String PAY_RESULT_TAG = "sdk_result_code:";
	/**
	 * Ensures that only the first finished load whose URL ends with mUrl is recorded as an entry
	 * action.
	 */
	boolean isFirstEnter = true;
	/**
	 * The short names are first-version commands, matched against the part before "?". The V2
	 * names are matched against the action value inside a callNativeFunc command.
	 * JS_CALL_NATIVE_LISTENER takes three %s values: listener name, data and a third argument.
	 */
	private static final String FUNCTION_SETTITLE = "setTitle",
			FUNCTION_ONBACK = "onBack", FUNCTION_SHOWBACK = "showBackButton",
			FUNCTION_ONFRESH = "onRefresh", FUNCTION_ONEXIT = "onExit",
			FUNCTION_ONLOADJS = "onLoadJs", V2_FUNCTION_CALLNATIVE = "callNativeFunc",
			V2_FUNCTION_SETTITLE="title",V2_FUNCTION_ONBACK = "back",V2_FUNCTION_ONFRESH = "refresh",
			V2_FUNCTION_ONEXIT = "exit",V2_FUNCTION_SHOWBACK = "backButton",
			V2_FUNCTION_PUSHWND = "pushWindow",V2_FUNCTION_SHOWREFRESH = "refreshButton",
			V2_FUNCTION_JSFUNCB = "h5JsFuncCallback",V2_FUNCTION_ONACTION = "action",
			JS_CALL_NATIVE_LISTENER = "javascript:window.AlipayJSBridge.callListener('%s','%s', '%s');";
	/**
	 * Keys for the intent extras and JSON fields. JSURLHEADER is the prefix that marks a bridge
	 * command URL.
	 */
	public static final String METHOD = "method", TYPE = "type",
			URL = "url",BACKISEXIT = "backisexit", JSURLHEADER = "alipayjsbridge://";
	/**
	 * oncreate overwrites this from the extras, and a missing key reads as false, so back goes
	 * through the page unless the caller passes true.
	 */
	private boolean isBackExit = true;
	JsWebViewWindow mJsWebViewWindow = null;
	/**
	 * Created by the first push. It holds the windows lying beneath the current one.
	 */
	WebWindowStack mStack = null;
	@SuppressLint("NewApi")
    @Override
	public void oncreate(final Bundle savedInstanceState, final Activity activity) {
		mActivity = activity;
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			// A missing bundle or any failure while reading it finishes the activity before any UI
			// is built.
			final Bundle bundle = mActivity.getIntent().getExtras();
			if (null == bundle) {
				mActivity.finish();
				return;
			}
			mTitle = bundle.getString("title");
			mCookie = bundle.getString("cookie");
			mMethod = bundle.getString(METHOD);
			isBackExit = bundle.getBoolean(BACKISEXIT);
			isFromMCashier = bundle
					.getBoolean("from_mcashier");
			mUrl = bundle.getString(URL);

		} catch (Exception e) {
			mActivity.finish();
			return;
		}

		// SysContext must be initialised here, because configWebViewUA reads the client name and
		// version from it.
		SysContext.getInstance().init(mActivity.getApplicationContext(),
				HelperProvider.getConfig());
		activity.setContentView(ResourceUtil.getLayoutId("mini_web_view_root"));
		activity.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		activity.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		activity.getWindow().getAttributes().horizontalMargin = 0;

		// Read once from assets. The same script is injected again on every page finish and on
		// each onLoadJs command.
		mDefaultJs = getDefaultJs();

		if (!initUI()) {
			// init webview error
			mActivity.finish();
			return;
		}
		// configView needs the window created by initUI, and configWebViewUA needs the mWebView
		// that configView assigns, so this order is fixed.
		configView();

		configWebViewUA(mWebView);
		// loaddata
		if (TextUtils.isEmpty(mMethod)) {
			mWebView.loadUrl(mUrl);
		} else {
			if (mMethod.equals("GET"))
				mWebView.loadUrl(mUrl);
			if (mMethod.equals("POST"))
				mWebView.postUrl(mUrl, null);
		}
		// 设置title
		mTitltView.setText(mTitle);

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
		SysContext.getInstance().setStopped(true);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves keys to default handling; the back key is handled in
		// onBackPressed instead.
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the host that back is already handled, so it does not close the
		// screen itself.
		doOnBack();
		return true;
	}
	/**
	 * Reaches the hidden addAssetPath through reflection and adds to the activity's own
	 * AssetManager. Any Throwable is printed and the manager is still returned; callers ignore the
	 * return value and rely only on the side effect.
	 */
	private AssetManager getSelfAssets()
	{
		AssetManager webAssetManager = null;
		try
		{
			webAssetManager = mActivity.getResources().getAssets();
			Method addAssetPathMethod = AssetManager.class.getDeclaredMethod(
					"addAssetPath", new Class[]
					{ String.class });
			addChromResources(webAssetManager, addAssetPathMethod);
		} catch ( Throwable localException )
		{
			localException.printStackTrace();
		}
		return webAssetManager;
	}
		
		public void addChromResources(AssetManager assetManger,Method addAssetPathMethod)
		{
			// On API 21 and above, looks up the system string that names the WebView provider
			// package. It then resolves that package's APK path through createPackageContext and
			// adds it as an asset path. Any failure is silently ignored.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				try {
					Resources resource = ResourceContext.getInstance().getResources();
					int packageId = resource.getIdentifier("android:string/config_webViewPackageName", "string", "android");
					String packageName = resource.getString(packageId);
					Context packageContext = mActivity.createPackageContext(packageName, 0);
					ApplicationInfo appinfo = packageContext.getApplicationInfo();
					addAssetPathMethod.invoke(assetManger,appinfo.sourceDir);
				} catch (Exception e) {

				}
			}
		}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private boolean initUI() {
		try {
			// Asset paths are added before each JsWebViewWindow is constructed. A construction
			// failure makes oncreate finish the activity.
			getSelfAssets();
			mJsWebViewWindow = new JsWebViewWindow(mActivity);
			mJsWebViewWindow.init(isFromMCashier);
		} catch (Exception e) {
			MspLog.printException(e);
			return false;
		}
		// The cookie is stored for mUrl before any load, with a sync before and after setting it.
		if (!TextUtils.isEmpty(mCookie)) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(mActivity);
			cookieSyncManager.sync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(mUrl, mCookie);
			CookieSyncManager.getInstance().sync();
		}
		mFrameWebView = (FrameLayout) mActivity.findViewById(ResourceUtil
				.getId("mini_webview_root"));
		// The first window is the frame's first child; pushed windows are added on top of it.
		mFrameWebView.addView(mJsWebViewWindow);

		return true;
	}

	/**
	 * Rebinds the view fields to mJsWebViewWindow and attaches click listeners and both clients
	 * again. It runs at creation, when a push animation ends, and after a pop.
	 */
	final void configView() {
		mWebView = mJsWebViewWindow.getWebView();
		mBackView = mJsWebViewWindow.getBackView();
		mFreshView = mJsWebViewWindow.getFreshView();
		mTitltView = mJsWebViewWindow.getTitltView();
		mProgressBar = mJsWebViewWindow.getProgressBar();
		mWebView.setId(6666);
		// Only the back view is null-checked. The refresh and title views are used directly.
		if (mBackView != null) {
			mBackView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doOnBack();
				}
			});
		}
		mTitltView.setVisibility(View.VISIBLE);

		mFreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticTracker.recordAction(false, "webonRefresh");
				mWebView.reload();
				// The refresh button hides itself until onPageFinished makes it visible again.
				mFreshView.setVisibility(View.INVISIBLE);
			}
		});

		mWebView.setWebChromeClient(new ChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
	}

	/**
	 * Appends the client name and version to the existing user agent rather than replacing it.
	 */
	protected void configWebViewUA(WebView webview) {
		String ua = webview.getSettings().getUserAgentString();
		StringBuilder sb = new StringBuilder(ua);
		sb.append(" AlipaySDK(").append(SysContext.getClientName()).append("/")
				.append(SysContext.getClientVersion()).append("/10.6.10)");
		webview.getSettings().setUserAgentString(sb.toString());
	}

	@Override
	public void onDestroy() {
		if (mFrameWebView != null) {
			mFrameWebView.removeAllViews();
			mFrameWebView = null;
		}
		// Clients and listeners are detached before destroy, so no callback reaches this adapter
		// after teardown.
		if (mWebView != null) {
			mWebView.setWebViewClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.setDownloadListener(null);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}

		if (mStack != null && !mStack.isEmpty()) {
			mStack.clear();
			mStack = null;
		}
		// 如果是从maincashier启动的，需要在关闭activity的时候通知。
		if (isFromMCashier) {
			notifyCaller();
		}
	}

	@Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

	/**
	 * Built once. It calls the page's h5BackAction listener with empty data and "back"; doOnBackV2
	 * uses it.
	 */
	static final String scriptCall = String.format(
			JS_CALL_NATIVE_LISTENER  ,"h5BackAction","","back");
	final class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			} else if (isJsBridgeUrl(url)) {
				String decodeUrl = null;
				try {
					decodeUrl = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Strips the prefix, so a decoded URL of JSURLHEADER + "setTitle?title=Pay" yields
				// "setTitle?title=Pay".
				String catchStr = decodeUrl.substring(JSURLHEADER.length());
				StatisticTracker.recordAction(false, catchStr);
				processJsBridgeFunction(catchStr);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_uri = Uri.parse(url);
				intent.setData(content_uri);
				try {
					mActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}


		@Override
		public void onPageFinished(WebView webView, String url) {
			// Sends the whole document HTML through window.prompt so that onJsPrompt can scan it
			// for PAY_RESULT_TAG. The default script is injected afterwards.
			webView.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			mWebView.loadUrl("javascript:" + mDefaultJs);

			if (isFirstEnter && url.endsWith(mUrl)) {
				StatisticTracker.recordAction(true, url);
				isFirstEnter = false;
			}
			// The refresh button is shown after every finish; the WebView is hidden only when this
			// load reported an error.
			if (isLoadFail) {
				mWebView.setVisibility(View.INVISIBLE);
				mFreshView.setVisibility(View.VISIBLE);
			} else {
				mWebView.setVisibility(View.VISIBLE);
				mFreshView.setVisibility(View.VISIBLE);
			}
			isLoadFail = false;
			mWebView.loadUrl(String.format(JS_CALL_NATIVE_LISTENER ,"h5PageFinished","",""));
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isLoadFail = true;
			StatisticTracker.recordError("ne", "webloaderr + (" + errorCode + ")", failingUrl);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// PayConfig.useDefaultSslHandling chooses between the WebView's default SSL handling
			// and cancelling the load outright.
			if (PayConfig.useDefaultSslHandling)
				super.onReceivedSslError(view, handler, error);
			else
				handler.cancel();
		}
    }
	
	final boolean isJsBridgeUrl(String url) {
		if (url.startsWith(JSURLHEADER))
			return true;
		return false;
	}

	/**
	 * Splits on "?" into a name and an optional parameter string, and every check below runs
	 * independently. For example, "showBackButton?bshow=false" hides the back view, and "onBack"
	 * with no parameter calls doOnBack.
	 */
	final void processJsBridgeFunction(final String bridgeFunc) {
		if (TextUtils.isEmpty(bridgeFunc))
			return;
		String[] funC = bridgeFunc.split("[?]");
		String funcName = funC[0];
		String funParam = null;
		if (funC.length > 1)
			funParam = funC[1];
		if (FUNCTION_SETTITLE.equals(funcName) && funParam != null
				&& funParam.startsWith("title=")) {
			// The -1 limit keeps an empty value, so "title=" sets an empty title, while
			// "title=a=b" sets only "a".
			String title = funParam.split("=", -1)[1];
			mTitltView.setText(title);
		}
		if (FUNCTION_ONBACK.equals(funcName)) {
			doOnBack();
		}
		if (FUNCTION_SHOWBACK.equals(funcName) && funParam != null
				&& "bshow".equals(funParam.split("=")[0])) {
			boolean show = "true".equals(funParam.split("=")[1]);
			mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (FUNCTION_ONFRESH.equals(funcName)) {
			mWebView.reload();
		}
		if (FUNCTION_ONEXIT.equals(funcName)
				&& "bsucc".equals(funParam.split("=")[0])) {
			doJsExit("true".equals(funParam.split("=")[1]));
		}
		if (FUNCTION_ONLOADJS.equals(funcName)) {
			mWebView.loadUrl("javascript:" + mDefaultJs);
		}

		if (V2_FUNCTION_CALLNATIVE.equals(funcName)) {
			processJsBridgeFunctionV2(funParam);
		}

	}

	/**
	 * Needs at least three "&"-separated parts and drops the first five characters of each, so
	 * keys are expected to be four letters plus "=". For example,
	 * "type=title&func=x&data={"title":"Hi"}" gives the action "title" and sets the title to Hi.
	 */
	private void processJsBridgeFunctionV2(String funcParam) {
		if (funcParam == null)
			return;
		String[] params = funcParam.split("&");
		if (params.length < 3)
			return;
		String actionType = params[0].substring(5);
		String func = params[1].substring(5);
		String paramJson = params[2].substring(5);
		// The contains test is only a cheap text check before the JSON is parsed.
		if (V2_FUNCTION_SETTITLE.equals(actionType)
				&& paramJson.contains(V2_FUNCTION_SETTITLE)) {
			JSONObject jsonObj = new JSONObject(paramJson);
			String title = jsonObj.getString(V2_FUNCTION_SETTITLE);
			mTitltView.setText(title);
		}
		if (V2_FUNCTION_ONFRESH.equals(actionType)) {
			mWebView.reload();
		}
		if (V2_FUNCTION_ONBACK.equals(actionType)) {
			doOnBack();
		}
		if (V2_FUNCTION_ONEXIT.equals(actionType)
				&& paramJson.contains("success")) {
			JSONObject jsonObj = new JSONObject(paramJson);
			String success = jsonObj.getString("success");
			doJsExit("true".equals(success) || "1".equals(success));
		}
		if (V2_FUNCTION_SHOWBACK.equals(actionType)
				&& paramJson.contains("show")) {
			JSONObject jsonObj = new JSONObject(paramJson);
			String show = jsonObj.getString("show");
			final boolean showBack = "true".equals(show) || "1".equals(show);
			mBackView.setVisibility(showBack ? View.VISIBLE : View.GONE);
		}
		if (V2_FUNCTION_SHOWREFRESH.equals(actionType)
				&& paramJson.contains("show")) {
			JSONObject jsonObj = new JSONObject(paramJson);
			String show = jsonObj.getString("show");
			final boolean showR = "true".equals(show) || "1".equals(show);
			mFreshView.setVisibility(showR ? View.VISIBLE : View.INVISIBLE);
		}
		if (V2_FUNCTION_PUSHWND.equals(actionType)
				&& paramJson.contains(URL)) {
			JSONObject jsonObj = new JSONObject(paramJson);
			doJsPushWindow(jsonObj.getString(URL),
					jsonObj.has(V2_FUNCTION_SETTITLE) ? jsonObj
							.getString(V2_FUNCTION_SETTITLE) : null);
		}
	
		// The page's reply to h5BackAction: when it reports "fail" for func "back", the native
		// back chain in doJsOnBack runs.
		if(V2_FUNCTION_JSFUNCB.equals(actionType)&&func.equals("back")&&paramJson.contains("success"))
		{
			final JSONObject jsonObj = new JSONObject(paramJson);
	
			String success = jsonObj.getString("success");
			if(success.equals("fail"))
			{
				doJsOnBack();
			}
		}
	}

	private void doOnBackV2() {
		mWebView.loadUrl(scriptCall);
	}

	/**
	 * With isBackExit the screen closes at once. Otherwise the page is asked first, and its answer
	 * returns later as an h5JsFuncCallback command.
	 */
	final void doOnBack() {
		if (isBackExit) {
			mActivity.finish();
		} else {
			doOnBackV2();
		}

	}
	@SuppressLint("NewApi")
	private void doJsOnBack() {
		StatisticTracker.recordAction(false, "webonBack");
		if (android.os.Build.VERSION.SDK_INT < 19) {
			mWebView.loadUrl("javascript:alipayjsbridgeH5BackAction()");
		} else {
			mWebView.evaluateJavascript("javascript:alipayjsbridgeH5BackAction()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!"true".equals(value)) {
                                if (mWebView.canGoBack()) {
                                    StatisticTracker.recordAction(false, "webonGoback");
                                    mWebView.goBack();
                                } else if (mStack != null && !mStack.isEmpty()) {
                                    doJsPopWindow();
                                } else {
                                    StatisticTracker.recordAction(false, "webonExit");
                                    doJsExit(false);
                                }
                            }
                        }
                    });
		}
	}

	/**
	 * Reads the asset fully in 1 KB chunks and converts the bytes with the platform default
	 * charset through toString.
	 */
	private String getDefaultJs() {
		InputStream is;
		try {
			is = mActivity.getAssets().open("jstest_v2.js");
		} catch (IOException e1) {
			e1.printStackTrace();
			is = null;
		}
		byte[] buffer = new byte[1024];
		int byteCount = 0;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while ((byteCount = is.read(buffer)) > 0) {
				baos.write(buffer, 0, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return baos.toString();
	}

	final void doJsExit(final boolean bSucc) {
		// Success counts only when the page asking for it is on the host this window was opened with.
		String pageUrl = mWebView.getUrl();
		PayStatus.setSuccess(bSucc && pageUrl != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(mUrl).getHost()));
		mActivity.finish();
	}

	/**
	 * Pushes the current window onto the stack and adds the new one with a slide-in animation.
	 * Only when the animation ends does the new window become current: configView rebinds the
	 * fields, then the URL and title are applied. Until then the fields still point at the old
	 * window. Returns false if building the window fails, and the stack is left unchanged in that
	 * case.
	 */
	private boolean doJsPushWindow(final String loadUrl, final String title) {
		final JsWebViewWindow jsWindow;
		try {
			getSelfAssets();
			jsWindow = new JsWebViewWindow(mActivity);
			jsWindow.init(isFromMCashier);
		} catch (Exception e) {
			MspLog.printException(e);
			return false;
		}
		if (mStack == null) {
			mStack = new WebWindowStack();

		}
		mStack.push(mJsWebViewWindow);
		Animation inAnim = AnimationUtils.loadAnimation(mActivity,
				ResourceUtil.getAnimId("alipay_right_in"));
		inAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// the pushed window becomes the current one
						mJsWebViewWindow = jsWindow;
						configView();
						mWebView.loadUrl(loadUrl);
						if (title != null) {
							mTitltView.setText(title);
						}
					}
				});

			}
		});
		jsWindow.setAnimation(inAnim);
		mFrameWebView.addView(jsWindow);
		return true;
	}

	/**
	 * Animates out the current window, removes and destroys it, then restores the popped window as
	 * current and rebinds the fields. Returns false only when no push ever created the stack; the
	 * callers check for emptiness first.
	 */
	final boolean doJsPopWindow() {
		if (mStack == null)
			return false;
		JsWebViewWindow jsWebViewWindow = mStack.pop();
		Animation inAnim = AnimationUtils.loadAnimation(mActivity,
				ResourceUtil.getAnimId("alipay_right_out"));
		mJsWebViewWindow.setAnimation(inAnim);
		mFrameWebView.removeView(mJsWebViewWindow);
		mJsWebViewWindow.destroy();
		mJsWebViewWindow = jsWebViewWindow;
		mFrameWebView.addView(jsWebViewWindow);
		configView();
		return true;
	}

	@Override
	public void finish() {
		// Every finish through the adapter wakes the caller, whatever the caller flag says.
		notifyCaller();
	}

	private void notifyCaller() {
		// notify must be called while holding the monitor of lock, and it wakes at most one thread
		// waiting on it.
		synchronized (FlybirdWindowManager.lock) {
			try {
				MspLog.log(Log.INFO, "phonecashiermsp",
						"MiniWebActivity.notifyCaller",
						" MiniWebActivity notify caller");
				FlybirdWindowManager.lock.notify();
			} catch (Exception e) {
				MspLog.printException(e);
			}
		}
	}

	private final class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and updates its progress.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.INVISIBLE);
			} else {
				if (View.INVISIBLE == mProgressBar.getVisibility()) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			String payResultCode = null;
			// Only prompts starting with "<head>", the HTML dump from onPageFinished, are scanned.
			// Every prompt is cancelled and true is returned, so no dialog appears. For example,
			// "...sdk_result_code: 42 -->" yields "42".
			if (message.startsWith("<head>")) {
				int tagIndex = message.indexOf(PAY_RESULT_TAG);
				if (message.contains(PAY_RESULT_TAG)) {
					// the result code is parsed but not used further
					int endIndex = message.indexOf("-->", tagIndex);
					if (endIndex < 0)
						endIndex = message.length();
					payResultCode = message.substring(
							tagIndex + PAY_RESULT_TAG.length(),
							endIndex).trim();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							notifyCaller();
						}

					};
					// The notify is posted to the UI thread instead of running inside the WebView
					// callback.
					mActivity.runOnUiThread(runnable);
				}
			}
			result.cancel();
			return true;
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// The fallback for below API 19 that matches doJsOnBack. A ReferenceError naming the
			// back function means the page has no handler, so native back proceeds.
			if (android.os.Build.VERSION.SDK_INT < 19) {
				String string = consoleMessage.message();
				if (string.contains("Uncaught ReferenceError")
						&& string.contains("alipayjsbridgeH5BackAction")) {

					if (mWebView.canGoBack()) {
						StatisticTracker.recordAction(false, "webonGoback");
						mWebView.goBack();
					} else if (mStack != null && !mStack.isEmpty()) {
						doJsPopWindow();
					} else {
						StatisticTracker.recordAction(false, "webonExit");
						doJsExit(false);
					}
				}
			}
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Keeps the current title when the reported title is just the end of the URL, such as
			// when a page has no title of its own.
			if (!view.getUrl().endsWith(title)) {
				mTitltView.setText(title);
			}
		}
	}
}
