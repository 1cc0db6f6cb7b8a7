/*
 * Static entry points of the SDK. Each init overload fills in defaults and chains down to the
 * seven-argument init, which is the only place that calls UmeRequest.init and sets the rckey. The
 * remaining methods forward directly to the UmeRequest singleton, AuthUtils or UmeJni.
 */
package com.norsabex.android.sdk.net;

import android.app.Application;
import android.content.Context;

import com.norsabex.android.sdk.net.entity.c2s.C2sCard;
import com.norsabex.android.sdk.net.entity.s2c.MobileBindingStatus;
import com.norsabex.android.sdk.net.entity.s2c.MobileUnbindingResult;
import com.norsabex.android.sdk.net.entity.s2c.S2cDownloadInfo;
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBind;
import com.norsabex.android.sdk.net.utils.AuthCodeCallBack;
import com.norsabex.android.sdk.net.utils.SentryObserverHelper;

public class NorsaBex {

	/**
	 * 初始化,需要调用安装
	 */
	public static void init(Application application, String appid, String appkey) {
		// isSafeOpen defaults to true, so this path ends in install. The secret stays null,
		// because the next overload passes null for appSecret.
		init(application, true, appid, appkey);
	}

	/**
	 * 初始化,需要调用安装
	 */
	public static void init(Application app, String appId, String appKey, boolean authenticationType) {
		init(app, true, appId, appKey, authenticationType);
	}

	public static void init(Application app, boolean isSafeOpen, String appId, String appKey) {
		// appSecret becomes null here, so when isSafeOpen is true, install receives null as its
		// first argument.
		init(app, isSafeOpen, appId, null, appKey);
	}

	public static void init(Application app, boolean isSafeOpen, String appId, String appKey, boolean userConfAuth) {
		init(app, isSafeOpen, appId, null, appKey, userConfAuth);
	}

	public static void init(Application app, boolean isSafeOpen, String appId, String appSecret, String appKey) {
		// userConfAuth defaults to true and initListener to null, so no completion is reported to
		// the caller.
		init(app, isSafeOpen, appId, appSecret, appKey, null);
	}

	public static void init(Application app, boolean isSafeOpen, String appId, String appSecret, String appKey,
			IUmeSdkInitListener initListener) {
		init(app, isSafeOpen, appId, appSecret, appKey, true, initListener);
	}

	public static void init(Application app, boolean isSafeOpen, String appId, String appSecret, String appKey,
			boolean userConfAuth) {
		init(app, isSafeOpen, appId, appSecret, appKey, userConfAuth, null);
	}

	/**
	 * 初始化
	 * 
	 * @param isSafeOpen
	 *            true 时调用安装, false 时通过 native 初始化
	 * @param appKey
	 *            可带以 "_" 分隔的 rckey 后缀
	 * @param initListener
	 *            初始化结果回调
	 */
	public static void init(Application app, boolean isSafeOpen, String appId, String appSecret, String appKey,
			boolean userConfAuth, IUmeSdkInitListener initListener) {
		// For appKey "abc_xyz", separate is 3, so UmeRequest.init gets "abc" and setRckey gets
		// "xyz". A key without "_", or one starting with "_" (separate 0), is passed whole and no
		// rckey is set. A null appKey throws NullPointerException here.
		int separate = appKey.indexOf("_");
		if (separate > 0) {
			UmeRequest.init(app, appId, appSecret, appKey.substring(0, separate), userConfAuth);
		} else {
			UmeRequest.init(app, appId, appSecret, appKey, userConfAuth);
		}
		if (separate > 0) {
			// Only the first "_" splits the key, so "a_b_c" gives key "a" and rckey "b_c"; this
			// runs after UmeRequest.init.
			UmeRequest.setRckey(appKey.substring(separate + 1, appKey.length()));
		}
		if (isSafeOpen) {
			UmeRequest.getInstance().install(appSecret, null, initListener);
		} else {
			// The observer is registered before UmeJni.sub_0515 runs, so it is already in place
			// for any finish that call produces. Its finish marks UmeRequest as initialized before
			// notifying a non-null listener.
			SentryObserverHelper.getInstance().setObserver(new SentryObserverHelper.SentryObserver() {
				@Override
				public void finish() {
					UmeRequest.getInstance().setInit();
					if (initListener != null) {
						// Only success is ever reported on this branch; no shown path calls
						// onFinish with false.
						initListener.onFinish(true, "init success！");
					}
				}
			});
			UmeJni.sub_0515(app, "init");
		}
	}

	/**
	 * Same call as queryCard. The raw UmeRequestListener cast discards the generic type, so the
	 * compiler no longer checks the listener against what queryCard delivers.
	 */
	public static void queryFlight(C2sCard c2sCard, UmeRequestListener<String> umeRequestListener) {
		UmeRequest.getInstance().queryCard(c2sCard, (UmeRequestListener) umeRequestListener);
	}

	public static void queryCard(C2sCard c2sCard, UmeRequestListener<String> umeRequestListener) {
		UmeRequest.getInstance().queryCard(c2sCard, (UmeRequestListener) umeRequestListener);
	}

	private static void queryDownloadInfo(UmeRequestListener<S2cDownloadInfo> umeRequestListener) {
	}

	public static void startUmeAuth(Application application, String appId) {
		AuthUtils.startUmeAuth(application, appId);
	}

	public static void startUmeAuth(Context context, String appId, AuthCodeCallBack callBack) {
		AuthUtils.startUmeAuth(context, appId, callBack);
	}

	public static void startUmeAuthByScheme(Context context, String appId, String schemeParam) {
		AuthUtils.startUmeAuthByScheme(context, appId, schemeParam);
	}

	public static void doUserBind(String idNo, String phoneNo, String realName, String userId,
			UmeRequestListener<S2cUserBind> umeRequestListener) {
		// Arguments go through positionally as idNo, phoneNo, realName, userId, so swapping two
		// strings would not be caught at compile time.
		UmeRequest.getInstance().userBind(idNo, phoneNo, realName, userId, (UmeRequestListener) umeRequestListener);
	}

	public static void queryUserBindStatus(String idNo, String phoneNo, UmeRequestListener<MobileBindingStatus> umeRequestListener) {
		UmeRequest.getInstance().queryUserBindStatus(idNo, phoneNo, (UmeRequestListener) umeRequestListener);
	}

	public static void doUserUnbind(String idNo, String phoneNo, UmeRequestListener<MobileUnbindingResult> umeRequestListener) {
		UmeRequest.getInstance().doUserUnbind(idNo, phoneNo, (UmeRequestListener) umeRequestListener);
	}

	public static String getHistory(String key) {
		return UmeRequest.getInstance().getHistory(key);
	}

	public static String encrypt(String text) {
		return UmeJni.sub_0518(text);
	}

	/**
	 * Unlike encrypt, this also passes the Application that UmeRequest holds from init.
	 */
	public static String decrypt(String ciphertext) {
		return UmeJni.sub_0519(UmeRequest.getApp(), ciphertext);
	}

}
