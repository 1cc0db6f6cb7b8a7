/*
 * Turns page actions into work. hanleEvent reads the top frame of the window manager's stack,
 * derives a statistics page id and passes each current event type to handleEvent. That method's
 * switch sends requests through RequestDispatcher, changes the frame stack, starts activities or
 * threads, and sends strings to the script side through BirdNestBridge. Fingerprint and bracelet
 * authorization run asynchronously: the Auth branch registers broadcast receivers and starts the
 * hardware call, and the receivers later either submit through toSubmitPay or send a status JSON
 * back through executeEvent, which re-enters hanleEvent. The hardware dialog, retry counter and
 * receivers are state shared across these calls, and beforeFrameChangedClean and
 * toUnregisterReceiver tear them down.
 */
package com.alipay.android.app.flybird.ui.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.android.app.CertPayStore;
import com.alipay.android.app.base.codec.Base64Util;
import com.alipay.android.app.base.task.AsyncExecutor;
import com.alipay.android.app.birdnest.BirdNestBridge;
import com.alipay.android.app.core.adapter.AdapterHolder;
import com.alipay.android.app.core.adapter.AdapterRegistry;
import com.alipay.android.app.core.request.ActionRequest;
import com.alipay.android.app.core.request.RequestDispatcher;
import com.alipay.android.app.core.result.PayResult;
import com.alipay.android.app.core.store.PayWindowStore;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;
import com.alipay.android.app.flybird.ui.event.impl.LogEvent;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.hardwarepay.HardwarePayManager;
import com.alipay.android.app.hardwarepay.base.HardwareDialog;
import com.alipay.android.app.hardwarepay.base.PayOptEnum;
import com.alipay.android.app.hardwarepay.bracelet.BraceletManager;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.PayStatus;
import com.alipay.android.app.plugin.provider.PluginContextHolder;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.statistic.cache.StatisticsUtil;
import com.alipay.android.app.statistic.event.ActivityStatistics;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.sys.SysUtil;
import com.alipay.android.app.ui.external.callback.PayUiCallback;
import com.alipay.android.app.ui.quickpay.util.NetErrorState;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;
import com.alipay.android.app.ui.quickpay.util.SmsBean;
import com.alipay.android.app.ui.quickpay.util.SmsReader;
import com.alipay.android.app.util.FingerprintUtil;
import com.alipay.android.app.util.JsonMerger;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 事件处理器.
 * 
 */
public class FlybirdEventHandler {

	private static final String ACTION_LOC_BACK = "{\"action\":{\"name\":\"loc:back\"}}";

	/**
	 * Fixed status payload fed back to the script as Bncb data through executeEvent; this one is
	 * sent when the local fingerprint check fails before authorization starts.
	 */
	private static final String STATUS0004 = "{\"status\":\"0004\"}";

	/**
	 * Sent to the script when fingerprint or bracelet validation fails and there is no open dialog
	 * to retry in.
	 */
	private static final String STATUS0009 = "{\"status\":\"0009\"}";

	private static final String STATUS0003 = "{\"status\":\"0003\"}";

	private static final String STATUS0002 = "{\"status\":\"0002\"}";
	
	private static final String STATUS0005 = "{\"status\":\"0005\"}";

	/** 指纹传感器状态广播接收器 */
	private static BroadcastReceiver fpResultReceiver;

	/** 指纹验证结果广播接收器 */
	private static BroadcastReceiver fpStatusReceiver;

	/** 手环验证结果广播接收器 */
	BroadcastReceiver blReceiver;

	/**
	 * Set from param.newMode on each Auth event and read by beforeFrameChangedClean to decide
	 * whether the hardware dialog survives a frame change.
	 */
	boolean isNewMode;

	/**
	 * Built on the first ReadSms event and reused for every later ReadSms on this handler.
	 */
	private SmsBean mSmsBean;

	/**
	 * Source of the frame stack and current shower; when it is null, handleEvent does nothing and
	 * returns false.
	 */
	FlybirdWindowManager mWindowManager = null;

	/**
	 * Time in milliseconds of the last Submit, or -1 before any; it is captured into the SmsBean
	 * when that is built.
	 */
	private long mLastRequestTime = -1;

	/**
	 * Count of unrecognized fingerprint attempts since the current auth started; each auth flow
	 * resets it, and it is passed to toSubmitPay, where it offsets the request code.
	 */
	int retryTime = 0;

	/**
	 * Dialog of the current fingerprint or bracelet validation, shared by the receivers, the
	 * Swload branch and cleanup; it stays null when native validation is off, and it is reset
	 * after a scheduled close.
	 */
	HardwareDialog dialog = null;

	/**
	 * Copy of the fingerprint protocol flag of the latest fingerprint auth.
	 */
	boolean fpSensorStatus = false;

	/**
	 * Biz id that keys statistics flags, stored passwords, adapters and every dispatched request.
	 */
	int mBizId;

	/**
	 * Context used for resources, system services, starting activities and the local broadcast
	 * manager.
	 */
	Context mContext;

	/**
	 * Listener handed to the plugin for face auth, id verification and sharing.
	 */
	private FlybirdEventListener mFBEventListener;

	/**
	 * Stores its collaborators only; no receiver is registered until an Auth event arrives.
	 */
	public FlybirdEventHandler(FlybirdWindowManager mWindowManager,
			int mBizId, Context context,
			FlybirdEventListener pFingerpayEventListener) {
		this.mWindowManager = mWindowManager;
		this.mBizId = mBizId;
		this.mContext = context;
		this.mFBEventListener = pFingerpayEventListener;
	}

	/**
	 * 带提示文案的回调状态.
	 */
	static String statusWithTip(String status, String tip) {
		// Joins the values into JSON by string concatenation, e.g. ("0005", "x") gives
		// {"status":"0005","tip":"x"}.
		String ret = "{\"status\":\"" + status + "\",\"tip\":\"" + tip + "\"}";
		return ret;
	}

	/**
	 * 判断输入的字符串是否是一个json字符串
	 */
	private static boolean isJsonObjectString(String param) {
		// Returns true only for non-empty text that starts with {, ends with } and parses as a
		// JSON object; e.g. cb({a}) fails the brace test and {a:} fails parsing, and both give
		// false. The parsed form is logged on success.
		if (TextUtils.isEmpty(param)) {
			return false;
		}

		if (param.startsWith("{") && param.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(param);
				MspLog.log(1, "FlybirdEventHandler", "isJsonString",
						"param:" + json.toJSONString());
				return true;
			} catch (JSONException e) {
				MspLog.logException(e);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 处理当前的事件.
	 */
	public boolean hanleEvent(final FlybirdActionType action) {
		// 获取当前frame
		FlybirdWindowFrame currentFrame = mWindowManager.getFrameStack()
				.peekFrame();

		// 统计用的页面标识.
		String windowId = "";
		// Maps the top frame's window type to the page id used in click statistics: 0 gives
		// transition, 2 toast, 3 dialog, and any other type uses the frame's template id; with no
		// frame the id stays empty. Every current event type is then handled in array order, and
		// the method returns false whatever happened.
		if (currentFrame != null) {
			// 页面显示类型.
			int windowType = currentFrame.getWindowType();
			if (windowType == 0) {
				windowId = "transition";
			} else if (windowType == 2) {
				windowId = "toast";
			} else if (windowType == 3) {
				windowId = "dialog";
			} else {
				// js中TPID.
				windowId = currentFrame.getmTpId();
			}
		}

		FlybirdActionType.EventType[] currentEventTypes = action.getCurrent();
		if (currentEventTypes != null) {
			for (FlybirdActionType.EventType currentEventType : currentEventTypes) {
				// 处理当前事件.
				handleEvent(action, currentEventType, currentFrame, windowId);
			}
		}
		return false;
	}

	/**
	 * Records the fingerprint-open end event only when the frame succeeded and the KeyIsFpOpen
	 * flag is set for this biz; Exit calls it before it clears those flags.
	 */
	private void putFpOpenField(FlybirdWindowFrame pFlybirdWindowFrame) {
		boolean isSuccess = pFlybirdWindowFrame != null
				&& pFlybirdWindowFrame.isSuccess();
		boolean isFpOpen = StatisticsUtil.getBoolean(mBizId, "KeyIsFpOpen");
		if (isSuccess && isFpOpen) {
			// 统计到APMS上
			StatisticTracker.recordEvent("fp", "FpOpenEndS",
					QuickPayUtil.getTimestamp());
		}
	}

	/**
	 * Records the fingerprint-pay end event only for a successful frame when KeyIsFpPay is set and
	 * KeyIsByPwd is not, so a payment that went through the password path is not counted.
	 * handleFPAuthResponseReceiver sets the first flag and Submit sets the second.
	 */
	private void putFpPayField(FlybirdWindowFrame pFlybirdWindowFrame) {
		boolean isSuccess = pFlybirdWindowFrame != null
				&& pFlybirdWindowFrame.isSuccess();

		boolean mIsByPwd = StatisticsUtil.getBoolean(mBizId, "KeyIsByPwd");
		boolean isFpPay = StatisticsUtil.getBoolean(mBizId, "KeyIsFpPay");
		if (isSuccess && isFpPay && !mIsByPwd) {
			// FP支付成功
			// 统计到APMS上面
			StatisticTracker.recordEvent("fp", "FpPayEndS",
					QuickPayUtil.getTimestamp());
		}
	}

	/** 处理单个事件. */
	private boolean handleEvent(final FlybirdActionType fbEventDesc,
			final FlybirdActionType.EventType eventType, final FlybirdWindowFrame windowFrame,
			final String windowId) {

		// A missing window manager is the only case that returns false; every branch below either
		// breaks or returns true, so true does not mean the event succeeded.
		if (this.mWindowManager == null) {
			return false;
		}

		// 当前页面窗口
		final FlybirdIFormShower iFlybirdIFormShower = mWindowManager
				.getCurrentIFormShower();
		// 统计点击事件
		StatisticTracker.recordAction(windowId, "click",
				eventType.mType.getmAction());
		// Clears the current statistics action for every event type except Bncb, Continue and Log,
		// which leave the action recorded for the preceding click in place.
		if (eventType.mType != FlybirdActionType.Type.Bncb
				&& eventType.mType != FlybirdActionType.Type.Continue
				&& eventType.mType != FlybirdActionType.Type.Log) {
			ActivityStatistics.getInstance().setCurrentAction((String) null);
		}

		switch (eventType.mType) {
		case Back: {
			// Pops the top frame under a mask; popTopWindowFrame reports whether the stack is now
			// empty, and only then does the window manager exit. The stored password is cleared
			// through the pay UI callback. Exceptions are recorded to statistics instead of
			// propagating.
			final FlybirdFrameStack stack = mWindowManager.getFrameStack();
			if (stack != null) {
				try {
					// 增加半透明Mask
					mWindowManager.getCurrentIFormShower().addMaskView();
					// 出栈
					boolean isStackEmpty = stack.popTopWindowFrame();
					if (isStackEmpty) {
						mWindowManager.exit(null);
					}

					PayUiCallback payUiCallback = PayWindowStore
							.getPayUiCallback();
					if (payUiCallback != null) {
						payUiCallback.clearPassword(mBizId);
					}
				} catch (Exception ex) {
					StatisticTracker.recordException("ex", ex.getClass().getName(), ex);
				}
			}
		}
			break;
		case Exit: {
			// An end code of zero means none was set, so the tracker keeps its current one.
			// Fingerprint statistics are recorded before exit, and the per-biz statistics map is
			// cleared only afterwards, because both put methods read their flags from it.
			int endCode = fbEventDesc.getmLogFieldEndCode();

			if (endCode != 0) {
				StatisticTracker.setEndCode(endCode);
			}

			if (windowFrame != null) {
				putFpOpenField(windowFrame);
				putFpPayField(windowFrame);
			}

			mWindowManager.exit(null);

			StatisticsUtil.clear(mBizId);
		}

			break;
		case Submit: {
			// Builds the two strings sent to the server. parameter starts from the top-level param
			// or params object and is then merged with action.params; action becomes the inner
			// action object when there is one, otherwise the whole submitted JSON. The timestamp
			// set here is the one a later ReadSms puts into its SmsBean.
			JSONObject parameter = new JSONObject();
			mLastRequestTime = System.currentTimeMillis();
			JSONObject action = new JSONObject();
			try {
				JSONObject submitParams = new JSONObject(
						fbEventDesc.getActionData()); // parameter
				action = submitParams;
				// Example: {"param":{"a":1},"action":{"name":"n","params":{"pwd":"x"}}} gives a
				// parameter that JsonMerger builds from {a:1} and {pwd:x}, and the action {name:n,
				// params:{pwd:x}}.
				if (submitParams.has("param") || submitParams.has("params")) {
					// {item:xxx, action:{name:xxx, params:{xxx}}}
					// 兼容param 和 params两种写法
					parameter = submitParams.optJSONObject(submitParams
							.has("param") ? "param" : "params");
				}

				if (submitParams.has("action")) {
					// params:{}参数
					JSONObject jsonAction = submitParams.optJSONObject("action");
					if (jsonAction.has("params")) {
						parameter = JsonMerger.merge(parameter,
								jsonAction.optJSONObject("params"));
					}

					// 获取action
					action = submitParams.optJSONObject("action");
					// 处理pwd与spwd的参数变化
					String key = "";
					// Only pwd or spwd, checked in that order, triggers password handling. The
					// password held in PayWindowStore takes precedence over the value in the page
					// JSON, which is used only when the store has none. The stored copy is cleared
					// right after it is read.
					if (parameter.has("pwd")) {
						key = "pwd";
					} else if (parameter.has("spwd")) {
						key = "spwd";
					}
					if (!TextUtils.isEmpty(key)) {
						// 统计密码支付
						StatisticsUtil.put(mBizId, "KeyIsByPwd", true);

						String value = PayWindowStore.getPassword(this.mBizId);
						if (TextUtils.isEmpty(value)) {
							value = parameter.optString(key);
						}
						parameter.put(key, value);
						// 支付密码返回后，清空
						PayUiCallback payUiCallback = PayWindowStore
								.getPayUiCallback();
						if (payUiCallback != null) {
							payUiCallback.clearPassword(mBizId);
						}
					}
				}

			} catch (JSONException e) {
				// JSON解析错误, 重新生成一个JSON对象;
				action = new JSONObject();
			}

			// A pending network error consumes the submit: the error flag is reset when it has not
			// yet been handled, and the method returns true without showing loading or dispatching
			// anything.
			if (NetErrorState.getInstance().isNetError(mBizId)) {
				if (!NetErrorState.getInstance().isErrorHandled(mBizId)) {
					NetErrorState.getInstance().setNetError(mBizId, false);
				}
				return true;
			}

			// Events that did not start locally are first offered to filterLocalEvent; a
			// /forward/setting action is served by a local view and does not reach the server.
			if (!fbEventDesc.ismIsFromLocalEvent()) {
				// 处理本地的动作
				if (filterLocalEvent(action.toString())) {
					return true;
				}
			}
			if (action.has("l2rmode")) {
				int mode = action.optInt("l2rmode");
				iFlybirdIFormShower.setAnimMode(mode);
			}
			String eventInfoForCashierSvc = action.toString();
			// Ajax submits and the settings save action skip the loading indicator and mask. For
			// all other actions a missing shower breaks out before dispatch, so no request is
			// sent. A loadtxt key shows its text only when it is non-empty; an empty loadtxt shows
			// nothing but still adds the mask.
			if (fbEventDesc.isAjax() || eventInfoForCashierSvc == null
					|| eventInfoForCashierSvc.contains("{\"action\":{\"name\":\"/setting/save\"}}")) {
				// dont show loading && post setting save, for smooth blend.
			} else {
				if (iFlybirdIFormShower == null) {
					break;
				}
				if (action.has("loadtxt")) {
					String loadtxt = action.optString("loadtxt");
					if (!TextUtils.isEmpty(loadtxt)) {
						iFlybirdIFormShower.showLoading(loadtxt);
					}
				} else {
					iFlybirdIFormShower.showLoading();
				}
				// 增加半透明Mask
				iFlybirdIFormShower.addMaskView();
			}
			
			// Marks the app as requesting and records in NetErrorState the event's error code, a
			// cleared retry flag and this action. The request carries parameter first and action
			// second.
			SysContext.getInstance().setRequesting(true);

			String errorCode = fbEventDesc.getNetErrorCode();
			NetErrorState.getInstance().setErrorCode(errorCode);
			NetErrorState.getInstance().setNeedRetry(false);
			NetErrorState.getInstance().setLastAction(action);

			ActionRequest actionRequest = new ActionRequest();
			actionRequest.bizId = mBizId;
			actionRequest.data = new String[] { parameter.toString(),
					action.toString() };
			actionRequest.handlerType = 11;
			actionRequest.requestCode = 2003;
			RequestDispatcher.getInstance().dispatch(actionRequest);
			break;
		}
		case Auth: {

			// params[0] selects the hardware kind, fp or wear, and params[2] is URL-decoded into
			// the request data; other kinds and an empty array do nothing. isNewMode is reset on
			// every auth and then set from param.newMode.
			String params[] = fbEventDesc.getActionParams();

			if (params == null || params.length <= 0) {
				// do nothing
				break;
			}
			try {
				String strAction = fbEventDesc.getActionData();
				JSONObject action = new JSONObject(strAction);

				boolean isNativeValidate = false;
				this.isNewMode = false;
				if (action.has("param")) {
					JSONObject param = action.optJSONObject("param");
					if (param.has("nativeValidate")) {
						// 原生验证
						isNativeValidate = param.optBoolean("nativeValidate");
					}
					if (param.has("newMode")) {
						this.isNewMode = param.optBoolean("newMode");
					}
				}
				if (TextUtils.equals(params[0], "fp")) {
					// 授权信息解码
					String data = URLDecoder.decode(params[2], "UTF-8");

					String responseMsg = HardwarePayManager.getInstance()
							.buildRequestMessage(1, 3, 2, data);

					// fpProtocolType in the current frame's template data takes precedence over
					// the same key in the action, and only the value 1 sets isFpTypeOne. Example:
					// template data {fpProtocolType:2} with an action {fpProtocolType:1} gives
					// false, because the template key is checked first.
					JSONObject fpTplData = windowFrame
							.getmTemplateContentData();
					// 是否为指纹开启方式一
					boolean isFpTypeOne = false;

					if (fpTplData != null && fpTplData.has("fpProtocolType")) {
						isFpTypeOne = fpTplData.optInt("fpProtocolType") == 1 ? true
								: false;
					} else if (action.has("fpProtocolType")) {
						isFpTypeOne = action.optInt("fpProtocolType") == 1 ? true
								: false;
					}

					String userId = windowFrame.getUserId();
					boolean fpStatus = checkLocalFingerprintStatus(userId,
							isFpTypeOne, isNativeValidate);

					// 本地指纹状态异常，不发起授权
					if (!fpStatus) {
						// The failure goes to the script as a Bncb status through executeEvent,
						// and break skips registering receivers and starting the scan.
						executeEvent("fp", FlybirdActionType.Type.Bncb,
								FlybirdEventHandler.STATUS0004);
						break;
					}

					// The param object becomes the body submitted once the fingerprint result
					// arrives; the result receiver adds data, responseMsg and an optional userName
					// to it.
					JSONObject fpParams = action.has("param") ? action
							.optJSONObject("param") : new JSONObject();
					handleFPAuthResponseReceiver(params, mContext,
							responseMsg, fpParams, isNativeValidate, isFpTypeOne);
				} else if (TextUtils.equals(params[0], "wear") && params != null
						&& params.length > 0) {
					// The bracelet request carries type 3, version 2 and the decoded params[2]. A
					// checkStatus result of 123 returns early with the localized shutdown tip
					// under status 0005; the bracelet receiver handles the same value later.
					JSONObject wearStatusParams = new JSONObject();
					wearStatusParams.put("type", 3);
					wearStatusParams.put("version", 2);
					wearStatusParams
							.put("data", URLDecoder.decode(params[2], "UTF-8"));

					// 检测本地的蓝牙情况
					int statusOfBL = BraceletManager.getInstance().checkStatus(
							this.mContext, 2,
							PluginContextHolder.getInstance().getUserId());
					if (statusOfBL == 123) {
						// 手机蓝牙处于关闭状态
						String tip = mContext
								.getString(ResourceUtil
										.getStringId("alipay_msp_bl_bt_shutdown"));
						String blBlutoothTip = statusWithTip("0005", tip);

						// to script
						executeEvent("bl", FlybirdActionType.Type.Bncb,
								blBlutoothTip);
						break;
					}

					JSONObject wlParam = action.has("param") ? action
							.optJSONObject("param") : new JSONObject();
					handleBLAuthResponseReceiver(params, wearStatusParams,
							isNativeValidate, wlParam);
				}
			} catch (Exception e) {
				// Any exception raised while setting up either auth flow is logged, and the event
				// still counts as handled.
				MspLog.logException(e);
			}
			break;
		}
		case Swload: {
			// Acts only while a hardware dialog exists. Each item is a trimmed key=value string:
			// time sets a close delay, loadtxt replaces the message, and status=success or
			// status=loading switches the dialog state; other items are ignored. Example:
			// ["loadtxt=Wait", "time=1500"] updates the text, schedules closeDelayed(1500), then
			// drops the reference.
			String swloadParams[] = fbEventDesc.getActionParams();

			if (this.dialog != null && swloadParams != null
					&& swloadParams.length > 0) {
				int timeout = -1;
				for (int i = 0; i < swloadParams.length; i++) {
					if (swloadParams[i] != null) {
						String item = swloadParams[i].trim();
						if (item.startsWith("time=")) {
							try {
								timeout = Integer.parseInt(item.substring(item
										.indexOf("=") + 1));
							} catch (NumberFormatException e) {
								// do nothing
							}
							// A non-numeric time leaves timeout at -1, so no close is scheduled; a
							// parsed value of zero or more closes the dialog after that many
							// units.
							if (timeout >= 0) {
								if (dialog != null) {
									dialog.closeDelayed(timeout);
								}
							}
						} else if (item.startsWith("loadtxt=")) {
							String loadText = item.substring(item
									.indexOf("=") + 1);
							if (loadText != null ) {
								if (dialog != null) {
									dialog.updateMessage(loadText, 0,
											Color.BLACK);
								}
							}
						} else if (TextUtils.equals(item, "status=success")) {
							if (dialog != null) {
								dialog.showSuccess();
							}
						} else if (TextUtils.equals(item, "status=loading")) {
							if (dialog != null) {
								dialog.showLoadingState();
							}
						}
					}
				}
				// Once a close has been scheduled the handler forgets the dialog, so later Swload,
				// receiver and cleanup calls no longer touch it. Items after time in the same
				// array still reach the dialog, because this runs after the loop.
				if (timeout >= 0) {
					dialog = null;
				}
			}
			break;
		}
		case Scan: {
			MspLog.log(1, "phonecashiermsp#flybird",
					"FlybirdEventHandler.handleEvent", "start scan fp or bl");
			String hardwareParam[] = fbEventDesc.getActionParams();
			// Needs at least four params: kind, action type, data and response message. For fp,
			// optional fifth to seventh entries add token, scanType and tipsMsg, and the JSON goes
			// to HardwarePayManager together with the shower. For wear, loading is dismissed and
			// the handler activity is started for result with request code 3000.
			if (hardwareParam == null || hardwareParam.length < 4) {
				// do nothing
				break;
			}

			if (TextUtils.equals(hardwareParam[0], "fp")) {
				JSONObject fpScanParams = new JSONObject();
				fpScanParams.put("bizId", this.mBizId);
				fpScanParams.put("type", 602);
				fpScanParams.put("actionType", hardwareParam[1]);
				fpScanParams.put("data", hardwareParam[2]);
				fpScanParams.put("responseMsg", hardwareParam[3]);
				if (hardwareParam.length > 4) {
					fpScanParams.put("token", hardwareParam[4]);
				}

				if (hardwareParam.length > 5) {
					fpScanParams.put("scanType", hardwareParam[5]);
				}
				if (hardwareParam.length > 6) {
					fpScanParams.put("tipsMsg", hardwareParam[6]);
				}
				HardwarePayManager
						.getInstance()
						.executeWithShower(iFlybirdIFormShower.getShowerActivity(),
								1, fpScanParams.toString(), iFlybirdIFormShower);

			} else if (TextUtils.equals(hardwareParam[0], "wear")) {
				Intent intent = new Intent();
				intent.setClassName(
						mContext,
						"com.alipay.android.app.hardwarepay.bracelet.activity.HardwareHandleActivity");

				String[] armParams = fbEventDesc.getActionParams();
				if (armParams != null && armParams.length > 3) {
					intent.putExtra("protocol", "new");
					intent.putExtra("type", armParams[0]);
					intent.putExtra("action", armParams[1]);
					intent.putExtra("reqMsg", armParams[2]);
					intent.putExtra("submitMsgName", armParams[3]);
					intent.putExtra("bizId", this.mBizId);
				}

				iFlybirdIFormShower.dismissLoading();

				iFlybirdIFormShower.getShowerActivity().startActivityForResult(
						intent, 3000);
			}

			break;
		}
		case Bncb: {
			// 处理返回结果
            StringBuilder result = new StringBuilder();
			// The callback text comes from the event's params when they exist, each quoted and
			// comma-joined, e.g. ["a=1","b=2"] gives 'a=1','b=2'. Otherwise the action data is
			// used whole when it parses as a JSON object, or the text between the first ( and the
			// first ) is taken, e.g. cb(ok=1) gives ok=1. Nothing is sent when the result is
			// empty.
			if (eventType.getParams() != null) {
                int size = eventType.getParams().length;
                for (int i = 0; i < size; i++) {
                    String param = eventType.getParams()[i];
                    result.append("'").append(param).append("'");
                    if (i <( size -1 ) ) {
                        result.append(",");
                    }
                }
                MspLog.log(4, "phonecashiermsp#flybird",
						"FlybirdEventHandler.handleEvent", "type[" + eventType
								+ "] type.getParams():" + result);
            } else {
                String resultString = fbEventDesc.getActionData();
                if (TextUtils.isEmpty(resultString)) {
                    // do nothing.
                } else {
                    // 必须判断是否是json字符串，不能简单的通过"{}" 判断.
                    if (isJsonObjectString(resultString)) {
                        result.append(resultString);
                        MspLog.log(4, "phonecashiermsp#flybird",
                                "FlybirdEventHandler.handleEvent.isJson",
                                resultString);
                    } else if (resultString.contains("(") && resultString.contains(")")) {
                        String resultstr = resultString.substring(
                                resultString.indexOf("(") + 1,
                                resultString.indexOf(")"));
                        result.append(resultstr);
                        MspLog.log(4, "phonecashiermsp#flybird",
                                "FlybirdEventHandler.handleEvent.notJson", resultstr);
                    }
                }
            }

            String finalResult = result.toString();
			if (!TextUtils.isEmpty(finalResult)) {
				// A local native page receives the callback through onBncbBack; any other shower
				// has it delivered to the script engine by BirdNestBridge.
				if (iFlybirdIFormShower instanceof FlybirdLocalViewActivityAdapter) {
					iFlybirdIFormShower.onBncbBack(finalResult);
				} else {
					BirdNestBridge.getInstance().callScript(result.toString());
				}
			}

			break;
		}
		case Bnvb: {
			// Masks the page and dispatches the param value as a string request; without a param
			// key only the mask is added.
			iFlybirdIFormShower.addMaskView();
			String rpcParam = fbEventDesc.getActionData();
			JSONObject callActionPamam = new JSONObject(rpcParam);

			if (callActionPamam.has("param")) {
				ActionRequest postRequest = new ActionRequest();
				postRequest.bizId = mBizId;
				postRequest.handlerType = 16;
				postRequest.requestCode = 2005;
				postRequest.data = callActionPamam.optString("param");
				RequestDispatcher.getInstance().dispatch(postRequest);
			}

			break;
		}

		case ReLoad: {
			iFlybirdIFormShower.addMaskView();
			String reload = fbEventDesc.getActionData();

			MspLog.log(4, "phonecashiermsp#flybird",
					"FlybirdEventHandler.handleEvent",
					"reload:" + reload);
			// Each key of the param object becomes a quoted key=value pair, joined by commas in
			// iterator order, e.g. {a:1,b:x} gives 'a=1','b=x'. The text is delivered the same way
			// as a Bncb result; an empty param object sends nothing but leaves the mask in place.
			JSONObject reloadParams = new JSONObject(reload);

			if (reloadParams.has("param")) {

				JSONObject jsonParam = reloadParams.optJSONObject("param");
				Iterator it = jsonParam.keys();

				if (it == null) {
					MspLog.log(4, "phonecashiermsp#flybird",
							"FlybirdEventHandler.handleEvent",
							"reload: keys == null");
					break;
				}

				String key;
				String value;
                StringBuilder reloadParamsBuilder = new StringBuilder();

				while (it.hasNext()) {
					key = (String) it.next();
					value = jsonParam.optString(key);
					reloadParamsBuilder.append("'").append(key).append("=")
							.append(value).append("'");
					if (it.hasNext()) {
                        reloadParamsBuilder.append(",");
					}
				}
				String reloadParamsString = reloadParamsBuilder.toString();
				if (!TextUtils.isEmpty(reloadParamsString)) {
					if (iFlybirdIFormShower instanceof FlybirdLocalViewActivityAdapter) {
						iFlybirdIFormShower.onBncbBack(reloadParamsString);
					} else {
						BirdNestBridge.getInstance().callScript(reloadParamsBuilder.toString());
					}
				}
			}
			break;
		}

		case ShowTpl: {
			String[] tplParam = fbEventDesc.getActionParams();
			// Needs at least three params: template id, Base64 template text and Base64 JSON data.
			// The new frame is marked as type 1 and pushed onto the stack, and a push failure is
			// only logged.
			if (tplParam != null && tplParam.length >= 3) {
				StatisticTracker.setFlag("0");
				// 解析数据
				FlybirdWindowFrame frameNew = new FlybirdWindowFrame();
				frameNew.setmTpId(tplParam[0]);
				frameNew.setmTplString(new String(Base64Util
						.decode(tplParam[1])));
				JSONObject tplContentData = new JSONObject(new String(
						Base64Util.decode(tplParam[2])));
				frameNew.setmTemplateContentData(tplContentData);
				frameNew.setFrameType(1);
				try {
					mWindowManager.getFrameStack().pushFrame(frameNew);
				} catch (AppErrorException e) {
					MspLog.logException(e);
				}
			}

			break;
		}
		case ReadSms: {
			String smsTemp = fbEventDesc.getActionData();
			// The SmsBean is built only on the first ReadSms for this handler, capturing the
			// action data and mLastRequestTime at that point; later calls restart reading with
			// that same bean.
			if (smsTemp != null) {
				if (mSmsBean == null)
					mSmsBean = new SmsBean(
							new JSONObject(smsTemp), null,
							mLastRequestTime);
				SmsReader.getInstance().startRead(mSmsBean);
			}
			break;
		}

		case WapPay:
			// Runs on a new thread; a null shower activity skips opening, and any exception is
			// logged.
			new Thread() {
				@Override
				public void run() {
					try {
						final Activity mShowActivity = iFlybirdIFormShower.getShowerActivity();
						if (mShowActivity != null) {
							SysUtil.openWapPay(mShowActivity, fbEventDesc.getActionData());
						}
					} catch (Exception e) {
						MspLog.logException(e);
					}
				}

			}.start();
			break;
		case OpenWeb:
			// Same pattern as WapPay, but the action data is opened as a web page.
			new Thread() {
				@Override
				public void run() {
					try {
						final Activity mShowActivity = iFlybirdIFormShower.getShowerActivity();
						if (mShowActivity != null) {
							SysUtil.openWebPage(mShowActivity, fbEventDesc.getActionData());
						}
					} catch (Exception e) {
						MspLog.logException(e);
					}
				}
			}.start();

			break;
		case Operation: {
			// params[0] selects fp or wear and params[1] the operation. For fp, true sends a type
			// 603 request and any other value a type 604 request carrying the URL-decoded
			// params[2]; a decode failure is ignored and the request goes out without data.
			String operationParams[] = fbEventDesc.getActionParams();
			if (operationParams == null) {
				break;
			}

			if (TextUtils.equals(operationParams[0], "fp")) {
				if (TextUtils.equals(operationParams[1].trim(), "true")) {
					JSONObject fpSettingParams = new JSONObject();
					fpSettingParams.put("bizId", this.mBizId);
					fpSettingParams.put("type", 603);
					HardwarePayManager.getInstance()
							.execute(iFlybirdIFormShower.getShowerActivity(),
									1, fpSettingParams.toString());
				} else {
					// 更新指纹状态
					JSONObject fpSettingParams = new JSONObject();
					fpSettingParams.put("bizId", this.mBizId);
					fpSettingParams.put("type", 604);
					try {
						fpSettingParams.put("data",
								URLDecoder.decode(operationParams[2], "utf-8"));
					} catch (Exception e) {
					}
					HardwarePayManager
							.getInstance()
							.execute(iFlybirdIFormShower.getShowerActivity(),
									1, fpSettingParams.toString());
				}
			} else if (TextUtils.equals(operationParams[0], "wear")) {
				// The wear branch sends a type 503 report. true and false set result 100, and
				// false first sends a type 4 request with the decoded params[2]. For the query
				// option, the page's outcome maps true to 100, false to 200 and anything else to
				// -1. Any other operation sends the report with no result key.
				JSONObject parameters = new JSONObject();

				parameters.put("type", 503);
				if (TextUtils.equals(operationParams[1].trim(), "true")) {
					parameters.put("result", 100);
				} else if (TextUtils.equals(operationParams[1].trim(), "false")) {
					JSONObject offOption = new JSONObject();
					offOption.put("type", 4);
					try {
						offOption.put("data",
								URLDecoder.decode(operationParams[2], "utf-8"));
					} catch (Exception e) {
					}
					HardwarePayManager.getInstance().executeJson(this.mContext,
							2, offOption);
					parameters.put("result", 100);
				} else if (TextUtils.equals(operationParams[1].trim(),
						PayOptEnum.query.name())) {
					// 按页面上报的查询结果重置上报值: 成功100, 失败200, 其他-1
					if (TextUtils.equals(operationParams[2].trim(), "true")) {
						parameters.put("result", 100);
					} else if (TextUtils.equals(operationParams[2].trim(), "false")) {
						parameters.put("result", 200);
					} else {
						parameters.put("result", -1);
					}
				}
				HardwarePayManager.getInstance().executeJson(this.mContext,
						2, parameters);
			}
			break;
		}

		case Redo: {
			// Shows the loadtxt of the first event param when it is present and non-empty, then
			// dispatches a request with code 1002 and no data, and finally tells the script to
			// show its page loading. Without params only the default loading is shown and no mask
			// is added.
			final ActionRequest request = new ActionRequest();
			String[] redoParams = eventType.getParams();
			if (redoParams != null && redoParams.length > 0) {
				JSONObject jsonParam = new JSONObject(redoParams[0]);
				if (jsonParam.has("loadtxt")) {
					String loadText = jsonParam.optString("loadtxt");
					if (!TextUtils.isEmpty(loadText)) {
						iFlybirdIFormShower.showLoading(loadText);
					}
				} else {
					iFlybirdIFormShower.showLoading();
				}
				// 增加半透明Mask
				iFlybirdIFormShower.addMaskView();
			} else {
				iFlybirdIFormShower.showLoading();
			}
			request.handlerType = 11;
			request.requestCode = 1002;
			request.bizId = mBizId;
			RequestDispatcher.getInstance().dispatch(request);
			showPrePageLoading();
			break;
		}

		case ReturnData: {
			// Copies resultStatus, memo and result from the call parameters into the adapter's pay
			// result, each only when it is non-empty and the result is not fixed. extendInfo is
			// set whenever it has at least one key, with no isFixed check. Unless doNotExit is
			// true, the window manager exits.
			Map<String, Object> dataMap = FlybirdWindowFrame
					.getCallResult(fbEventDesc.getParams());

			// 获取结果.
			PayResult payResult = AdapterRegistry
					.getInstance().getAdapter(mBizId).getPayResult();
			if (payResult == null) {
				MspLog.log(1, "phonecashiermsp",
						"FlybirdEventHandler.handleEvent",
						"ReturnData::payResult == null");
				break;
			}
			// resultStatus.
			String resultStatus = (String) dataMap.get("resultStatus");
			// 已有结果时不覆盖
			if (!payResult.isFixed()
					&& !TextUtils.isEmpty(resultStatus)) {
				payResult.setResultStatus(resultStatus);
			}
			
			// 静默签约成功
			if (TextUtils.equals(resultStatus, "10000")) {
				// 统计用户使用静默签约
				StatisticsUtil.put(-1, "InsideBindCardSuccess", true);
			}

			String memo = (String) dataMap.get("memo");
			if (!payResult.isFixed()
					&& !TextUtils.isEmpty(memo)) {
				payResult.setMemo(memo);
			}

			String result = (String) dataMap.get("result");
			if (!payResult.isFixed()
					&& !TextUtils.isEmpty(result)) {
				payResult.setResult(result);
			}

			JSONObject extendInfoJson = (JSONObject) dataMap
					.get("extendInfo");
			if (extendInfoJson != null && extendInfoJson.keys() != null && extendInfoJson.keys().hasNext()) {
				payResult.setExtendInfo(extendInfoJson);
			}

			boolean doNotExit = (Boolean) dataMap.get("doNotExit");
			if (!doNotExit) {
				mWindowManager.exit(null);
			}
			break;
		}
		case ScanFace:
			// 打开人脸识别功能
			PluginContextHolder.getInstance().faceAuth(fbEventDesc.getActionData(),
					mFBEventListener);
			break;
		case VerifyId: {
			// The first param is the verify type and the second the biz type; either one that is
			// missing defaults to an empty string.
			String[] verifyID2 = fbEventDesc.getActionParams();
			String verifyType = "";
			String bizType = "";
			if (verifyID2 != null && verifyID2.length >= 1) {
				verifyType = verifyID2[0];
				if (verifyID2.length >= 2) {
					bizType = verifyID2[1];
				}
			}
			PluginContextHolder.getInstance().verifyId(verifyType, bizType,
					fbEventDesc.getActionData(), mFBEventListener);
			break;
		}
		case Share: {
			String[] shareID2 = fbEventDesc.getActionParams();
			// Needs at least three params: [1] is the url, added only when non-empty, [2] the
			// content, and an optional non-empty [3] the title. The share call runs on the shower
			// activity's UI thread.
			if (shareID2 != null && shareID2.length >= 3) {
				final JSONObject shareJSON = new JSONObject();
				String strUrl = shareID2[1];
				if (!TextUtils.isEmpty(strUrl)) {
					shareJSON.put("url", shareID2[1]);
				}
				shareJSON.put("content", shareID2[2]);
				if (shareID2.length >= 4) {
					String strTitle = shareID2[3];
					if (!TextUtils.isEmpty(strTitle)) {
						shareJSON.put("title", shareID2[3]);
					}
				}
				iFlybirdIFormShower.getShowerActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								PluginContextHolder.getInstance().share(
										iFlybirdIFormShower.getShowerActivity(),
										shareJSON, mFBEventListener);
							}
						});

			}
			break;
		}
		case ReadPhoneNum:
			try {

				// Reads the line number, treats null as empty and drops a leading +86, so +86123
				// becomes 123, then sends it to the script as 'phonenum=...'. Any exception, such
				// as a missing phone-state permission, is swallowed and nothing is sent.
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				String phoneNum = tm.getLine1Number();
				if (phoneNum == null) {
					phoneNum = "";
				}
				if (phoneNum.startsWith("+86")) {
					// 电话号码是以"+86"为前缀
					phoneNum = phoneNum.substring(3);
				}

				BirdNestBridge.getInstance().callScript(
						"'phonenum=" + phoneNum + "'");
			} catch (Exception e) {
			}
			break;
		case Login:
			checkLoginStatus();
			break;
		case CashierMain: {
			// Shows an empty loading text when a shower exists, then dispatches the adapter's
			// order info as a new request with code 2000.
			if (iFlybirdIFormShower != null) {
				iFlybirdIFormShower.showLoading("");
			}
			AdapterHolder pAdapterHolder = AdapterRegistry.getInstance()
					.getAdapter(mBizId);
			ActionRequest request2 = new ActionRequest(mBizId, 16, 2000,
					pAdapterHolder.getOrderInfo());
			RequestDispatcher.getInstance().dispatch(request2);
			break;
		}
		case Alert: {
			// The anonymous Runnable receives the activity through initData before it is posted,
			// and the dialog is built on the UI thread.
			Activity activity1 = iFlybirdIFormShower.getShowerActivity();
			activity1.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFlybirdDialog(mShowActivity, fbEventDesc);
				}

				private Activity mShowActivity;

				public Runnable initData(Activity activity) {
					mShowActivity = activity;
					return this;
				}
			}.initData(activity1));
			break;
		}
		case Alipay:
			try {
				// Appends every action.params entry to the adapter's order info, quoting the
				// values when the order info already uses the =" style: a="1" with {b:2} gives
				// a="1"&b="2", while a=1 gives a=1&b=2. The hash of the resulting string is stored
				// under the adapter id and is also sent as the session value. Without
				// action.params nothing happens.
				AdapterHolder adapterHolder = AdapterRegistry
						.getInstance().getAdapter(mBizId);
				JSONObject actionInfo = new JSONObject(
						fbEventDesc.getActionData());
				JSONObject actionJSONObject = actionInfo
						.optJSONObject("action");

				if (actionJSONObject.has("params")) {
					JSONObject params2 = actionJSONObject
							.optJSONObject("params");
					Iterator<?> iterator = params2.keys();

					String orderInfo = adapterHolder.getOrderInfo();
					StringBuilder supplement = new StringBuilder();
					supplement.append(orderInfo);
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = params2.getString(key);
						if (orderInfo.contains("=\"")) {
							supplement.append("&").append(key)
									.append("=\"").append(value).append("\"");
						} else {
							supplement.append("&").append(key).append("=")
									.append(value);
						}
					}
					CertPayStore.getInstance(mContext).save(
							adapterHolder.getId() + "",
							supplement.toString().hashCode() + "");
					try {
						iFlybirdIFormShower.showLoading(mContext.getString(ResourceUtil
										.getStringId("mini_loading_certpay")));
					} catch (Exception e) {
						MspLog.logException(e);
					}
					StringBuilder schemeURL = new StringBuilder();
					// alipays://platformapi/startApp?appId=20000125&orderSuffix=...&certPaySession=...&certPaypid=...&packageName=...
					schemeURL
							.append("alipays://platformapi/startApp?appId=20000125");

					schemeURL.append("&orderSuffix=").append(
							URLEncoder.encode(supplement.toString(), "utf8"));
					schemeURL.append("&certPaySession=").append(
							supplement.toString().hashCode());
					// The callback URL is looked up by the hash of the unmodified order info, not
					// the supplemented one, and it is URL-encoded and appended only when found.
					String callback = CertPayStore.getInstance(mContext).load(
							orderInfo.hashCode() + "");
					if (callback != null) {
						schemeURL.append("&certPayCallBackUrl=").append(
								URLEncoder.encode(callback, "utf8"));
					}
					schemeURL
							.append("&certPaypid=")
							.append(android.os.Process.myPid())
							.append("&packageName=")
							.append(iFlybirdIFormShower.getShowerActivity()
									.getPackageName());
					// The assembled scheme URL is opened through the shower as a browsable VIEW
					// intent; any exception along the way is logged.
					Intent intent2 = new Intent();
					intent2.setAction("android.intent.action.VIEW");
					final Uri content_url = Uri.parse(schemeURL.toString());
					intent2.setData(content_url);
					intent2.addCategory("android.intent.category.BROWSABLE");

					iFlybirdIFormShower.openActivity(intent2, null);
				}
			} catch (Exception e) {
				MspLog.logException(e);
			}
			break;
		case Feedback: {
			// { "cloudId": "alipay_wallet_management_service", "seedId":
			// "alipay_wallet_management_service", "operationType":
			// "adclick",
			// "userCaseId": "2.0.0", "appID": "com.alipay.wallet",
			// "param1":
			// "adid=10883359&spacecode=UC-PSW_RESULT", "param2": "", "param3":
			// "", "param4": "", "ucId": "", "spm_pre": "", "spm_pair":
			// "a1234", "spmId": "" }
			Map<String, String> pFeedbackparams = fbEventDesc.getParamsMap();
			// A non-empty promotion value is parsed as JSON, and its spaceCode, objectId and
			// behavior fields go to the plugin's user feedback.
			String promotion = pFeedbackparams.get("promotion");
			MspLog.log(1, "phonecashiermsp",
					"FlybirdEventHandler.handleEvent", "Feedback::" + promotion);
			if (!TextUtils.isEmpty(promotion)) {
				JSONObject promotionObject = new JSONObject(promotion);
				String spaceCode = promotionObject.getString("spaceCode");
				String adId = promotionObject.getString("objectId");
				String behavior = promotionObject.getString("behavior");
				MspLog.log(1, "phonecashiermsp",
						"FlybirdEventHandler.handleEvent", "Feedback::spacecode " + spaceCode + " adid: "  + adId + " behavior:" + behavior); 
				PluginContextHolder.getInstance().userFeedback(spaceCode,adId, behavior);
			}
			
			// 钱包广告数据反馈
			String walletAdMonitor = pFeedbackparams.get("wallet");
			if (!TextUtils.isEmpty(walletAdMonitor)) {
				try {
					 
					// Each wallet field is optional and defaults to an empty string; all eleven go
					// to the behavior log in a fixed order, and any failure is only logged.
					JSONObject walletObject = new JSONObject(walletAdMonitor);
					
					String type = "", seedId = "", ucId = "", bizType = "", logLevel = "", actionId = "", spmId = "", param1 = "", param2 = "", param3 = "", param4 = ""; 
					
					if (walletObject.has("type")) {
						type = walletObject.optString("type");
					}
					if (walletObject.has("seedId")) {
						seedId = walletObject.optString("seedId");
					}
					if (walletObject.has("ucId")) {
						ucId = walletObject.optString("ucId");
					}
					if (walletObject.has("bizType")) {
						bizType = walletObject.optString("bizType");
					}
					if (walletObject.has("logLevel")) {
						logLevel = walletObject.optString("logLevel");
					}
					if (walletObject.has("actionId")) {
						actionId = walletObject.optString("actionId");
					}
					if (walletObject.has("spmId")) {
						spmId = walletObject.optString("spmId");
					}
					if (walletObject.has("param1")) {
						param1 = walletObject.optString("param1");
					}
					if (walletObject.has("param2")) {
						param2 = walletObject.optString("param2");
					}
					if (walletObject.has("param3")) {
						param3 = walletObject.optString("param3");
					}
					if (walletObject.has("param4")) {
						param4 = walletObject.optString("param4");
					}
					PluginContextHolder.getInstance().walletBehaviorLog(type, seedId, ucId, bizType, logLevel, actionId, spmId, param1, param2, param3, param4);
				} catch (Exception e) {
					MspLog.logException(e);
				}
			}
			
			
			break;
		}
		case SetResult: {
			String resultParams[] = fbEventDesc.getActionParams();
			// Needs at least three params, though their values are not read. With a current frame
			// and force-success on, the status is overwritten with 9000. Otherwise, when
			// force-success is on, each 8000 substring of an existing status becomes 9000. With
			// force-success off nothing changes.
			if (resultParams == null || resultParams.length < 3) {
				break;
			}
			if (windowFrame != null && PayStatus.isForceSuccess()) {
				// 手动重写resultStatus
				PayResult payResult1 = AdapterRegistry.getInstance()
						.getAdapter(mBizId).getPayResult();
				if (payResult1 != null) {
					payResult1.setResultStatus("9000");
				}
			} else {
				AdapterHolder pAdapterHolder1 = AdapterRegistry.getInstance()
						.getAdapter(mBizId);
				PayResult pPayResult = null;
				String mResultStatus = null;
				if (pAdapterHolder1 != null) {
					pPayResult = pAdapterHolder1.getPayResult();
					if (pPayResult != null) {
						mResultStatus = pPayResult.getResultStatus();
					}
				}
				if (mResultStatus != null) {
					if (PayStatus.isForceSuccess()
							&& pPayResult != null
							&& mResultStatus.contains("8000")) {
						pPayResult.setResultStatus(mResultStatus.replaceAll("8000",
								"9000"));
					}	     						
				}
			}

			break;
		}
		case Log:
			// Submits the event's parameter map as a log entry for this biz.
			new LogEvent().submitLog(mBizId, fbEventDesc.getParamsMap());
			break;
		case None:
			// Only removes the mask that earlier branches added.
			iFlybirdIFormShower.removeMaskView();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 显示对话框
	 * 
	 * @param activity
	 * @param fbEventDesc
	 */
	final void showFlybirdDialog(Activity activity,
			FlybirdActionType fbEventDesc) {
		// Builds the bottom buttons in cancel, ok, other order and skips empty labels. Cancel is
		// flagged as the cancel button with no action, ok carries the 'ok=1' result, and other
		// carries none.
		MspLog.log(1, "", "FlybirdEventHandler::showDialog", "start");

		Map<String, String> params = fbEventDesc.getParamsMap();
		// 标题.
		String title = (String) params.get("title");
		// 文案
		String message = (String) params.get("message");

		String cancelButton = (String) params.get("cancelButton");
		String okButton = (String) params.get("okButton");
		String otherButton = (String) params.get("otherButton");

		List<FlybirdDialogEventDesc> mBottomEvents = new ArrayList<FlybirdDialogEventDesc>();
		if (!TextUtils.isEmpty(cancelButton)) {
			FlybirdDialogEventDesc cancelBottom = FlybirdDialogEventDesc.build(
					cancelButton, null);
			cancelBottom.mIsCancel = true;
			mBottomEvents.add(cancelBottom);
		}

		if (!TextUtils.isEmpty(okButton)) {
			FlybirdDialogEventDesc okBottom = FlybirdDialogEventDesc.build(
					okButton, "'ok=1'");
			mBottomEvents.add(okBottom);
		}

		if (!TextUtils.isEmpty(otherButton)) {
			FlybirdDialogEventDesc otherBottom = FlybirdDialogEventDesc.build(
					otherButton, null);
			mBottomEvents.add(otherBottom);
		}

		FlybirdDialog.showDialog(activity, title, message, mBottomEvents);

	}

	/**
	 * Dispatches a request with code 2002 and no data from a new thread, so the caller is not
	 * blocked; any Throwable is logged.
	 */
	private void checkLoginStatus() {
		Thread workThread = new Thread(new Runnable() {
			public void run() {
				try {
					ActionRequest pActionRequest = new ActionRequest(mBizId,
							16, 2002, null);
					RequestDispatcher.getInstance().dispatch(
							pActionRequest);
				} catch (Throwable e) {
					MspLog.logException(e);
				}
			}
		});
		workThread.start();
	}

	/**
	 * 过滤掉本地事件.
	 * 
	 * @param action
	 * @return true表示处理本地事件，false表示不处理本地事件
	 */
	private boolean filterLocalEvent(String action) {
		// Any action string containing /forward/setting is served locally: loading is dismissed
		// and a local view container is created, and true makes Submit stop. If that throws, the
		// error is logged and recorded, and false lets the submit continue to the server.
		if (action != null
				&& action.contains("/forward/setting")) {
			// 生成本地事件.
			try {
				FlybirdIFormShower shower = mWindowManager
						.getCurrentIFormShower();
				shower.dismissLoading();

				mWindowManager.createLocalViewContainer();

				return true;
			} catch (Exception e) {
				MspLog.logException(e);
				// 捕获异常
				StatisticTracker.recordException("ex", "filterLocalEvent", e);
			}
		}

		return false;
	}

	/**
	 * 阅读短信成功
	 * 
	 * @param sms
	 */
	public void onReadSuccess(String sms) {
        // The SMS text is escaped before it is wrapped as 'data=...', so quotes or line breaks in
        // it cannot end the script string early; e.g. a'b is sent as 'data=a\'b'.
        StringBuilder notifyParamsBuilder = new StringBuilder();
        notifyParamsBuilder.append("'").append("data=").append(escapeScriptString(sms)).append("'");
		BirdNestBridge.getInstance().callScript(
				notifyParamsBuilder.toString());
		MspLog.log(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.onReadSuccess", sms);
	}

	/**
	 * 转义脚本字符串字面量中的特殊字符.
	 */
	private static String escapeScriptString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < 0x20 || c == 0x2028 || c == 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	private boolean checkLocalFingerprintStatus(String userId,
			boolean isFpTypeOne, boolean isNativeValidate) {

		// 方式二，并且原生点击
		boolean rtnValue = true;
		// Only the second protocol with native validation checks the device; every other
		// combination returns true. Example: isFpTypeOne false with isNativeValidate true returns
		// whether fingerprints are ready for userId, while isFpTypeOne true returns true without
		// checking.
		if (!isFpTypeOne && isNativeValidate) {
			// 检测本地的指纹情况
			rtnValue = FingerprintUtil.isFingerprintReady(userId);
		}
		return rtnValue;
	}

	/**
	 * 注册指纹认证的广播接收器并发起指纹验证.
	 */
	private void handleFPAuthResponseReceiver(final String[] params,
			Context context, final String responseMsg, final JSONObject fpParams,
			final boolean isNativeValidate, final boolean isFpTypeOne) {
		// 当前页面窗口
		final FlybirdIFormShower iFlybirdIFormShower = mWindowManager
				.getCurrentIFormShower();

		// 统计指纹支付
		StatisticsUtil.put(mBizId, "KeyIsFpPay", true);
		// params[1] is the action name for the submit, and the optional params[3] and params[4]
		// give the dialog token and a user name. The KeyIsFpPay flag set above is later read by
		// putFpPayField.
		StatisticTracker.recordEvent("fp", "FpPayStart",
				QuickPayUtil.getTimestamp());

		final String actionType = params[1];
		final String fpToken = params.length > 3 ? params[3] : null;
		final String userName = params.length > 4 ? params[4] : null;

		MspLog.log(1, "phonecashiermsp#fingerprint",
				"FlybirdEventHandler.handleFPAuthResponseReceiver",
				"指纹支付 isNativeValidate:" + isNativeValidate
						+ " isSamsungFPPay:" + isFpTypeOne + " params:"
						+ fpParams);
		// Retry count and dialog are reset, and any fingerprint receivers left from an earlier
		// auth are dropped before new ones are registered, because the receiver fields are static
		// and shared by all handlers.
		retryTime = 0;
		dialog = null;
		fpSensorStatus = isFpTypeOne;

		// 注册广播:
		// 1. 指纹传感器状态广播接收器
		// 2. 指纹扫描结果广播接收器
		toUnregisterReceiver();
		final Resources resources = PluginContextHolder.getInstance()
				.getResources(null);
		// The status receiver only refreshes the dialog message with the validating text; the
		// status value is only logged. It is registered with the context rather than the local
		// broadcast manager, which is why toUnregisterReceiver removes it through mContext.
		FlybirdEventHandler.fpStatusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int status = intent.getIntExtra("status", -1);

				MspLog.log(4,
						"phonecashiermsp#FlybirdEventHandler",
						"FingerprintPayResDel.onReceive", "status:" + status);

				// 传感器等待指纹输入
				if (dialog != null) {
					dialog.updateMessage(resources.getString(ResourceUtil
							.getStringId("flybird_fp_validating")), 0, Color.BLACK);
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter(
				"com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_ACTION");
		context.registerReceiver(fpStatusReceiver, intentFilter);

		// 指纹验证结果广播接收器
		FlybirdEventHandler.fpResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int status = intent.getIntExtra("status", -1);

				MspLog.log(4,
						"phonecashiermsp#FlybirdEventHandler",
						"FingerprintPayResultDelegate.onReceive", actionType
								+ ":" + status);

				// Non-empty data means the scan passed; it is submitted with the current retry
				// count, and toSubmitPay also unregisters this receiver. Empty data counts a retry
				// and keeps waiting while a dialog is open; without a dialog, the script is sent
				// status 0009 instead.
				String resultData = intent.getStringExtra("data");
				if (!TextUtils.isEmpty(resultData)) {
					// 验证通过，提交验证结果
					if (isFpTypeOne && dialog != null) {
						dialog.showSuccess();
					}
					fpParams.put("data", resultData);
					fpParams.put("responseMsg", responseMsg);
					if (userName != null) {
						fpParams.put("userName", userName);
					}
					toSubmitPay(actionType, fpParams, this, retryTime);
				} else if (dialog != null) {
					// 指纹未识别，等待重试
					retryTime++;
					dialog.updateMessage(resources.getString(ResourceUtil
							.getStringId("alipay_msp_fp_could_not_recognize_fingerprint")),
							0, Color.BLACK);
				} else {
					// 指纹失败只能使用密码退出支付
					executeEvent("fp", FlybirdActionType.Type.Bncb,
							FlybirdEventHandler.STATUS0009);
				}
			}
		};

		// With native validation a loading dialog is created on the UI thread; without it no
		// dialog exists, so an empty result goes straight to the script as 0009.
		if (isNativeValidate) {
			iFlybirdIFormShower.getShowerActivity().runOnUiThread(
					new Runnable() {

						@Override
						public void run() {
							dialog = new HardwareDialog(iFlybirdIFormShower
									.getShowerActivity(), fpToken, isFpTypeOne);
							dialog.showLoadingState();
						}
					});
		}

		IntentFilter fpresultFilter = new IntentFilter();
		fpresultFilter.addAction("fingerprint_authenticate_result");

		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				fpResultReceiver, fpresultFilter);

		// The hardware request starts only after both receivers are registered.
		HardwarePayManager.getInstance().execute(context, 1, responseMsg);
	}

	/**
	 * 调用硬件提供的SDK进行手环能力验证
	 */
	private void handleBLAuthResponseReceiver(final String[] params,
			JSONObject fpParams, final boolean isNativeValidate,
			final JSONObject paramsJson) {

		// params[1] is the action name for the submit, and the optional params[5] is added as
		// transInfo. fpParams is the request sent to the hardware, while paramsJson is the body
		// submitted on success.
		final String loadingTip = mContext
				.getString(ResourceUtil.getStringId("flybird_bl_val_ok"));
		final String transInfo = params.length > 5 ? params[5] : null;
		MspLog.log(1, "phonecashier#bracelet",
				"FlybirdEventHandler.handleBLAuthResponseReceiver",
				"FlybirdWindowManager发起支付手环校验请求");

		for (int i = 0; i < params.length; i++) {
			MspLog.log(1, "phonecashier#bracelet",
					"FlybirdEventHandler.handleBLAuthResponseReceiver",
					"actionParams" + i + ":" + params[i]);
		}

		// Retry count and dialog are reset, and any earlier bracelet receiver is unregistered,
		// with failures ignored, before a new one is registered on the local broadcast manager.
		retryTime = 0;
		dialog = null;

		// 当前页面窗口
		final FlybirdIFormShower iFlybirdIFormShower = mWindowManager
				.getCurrentIFormShower();

		// stop broadcast.
		if (FlybirdEventHandler.this.blReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						FlybirdEventHandler.this.blReceiver);
			} catch (Throwable e) {
				// do nothing
			}
		}
		FlybirdEventHandler.this.blReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Status 123 sends the shutdown tip. Status 100 submits the result and unregisters
				// this receiver through toSubmitPay. Any other value, including a missing extra
				// read as 0, sends status 0009 to the script while the receiver stays registered.
				int status = intent.getIntExtra("status", 0);

				MspLog.log(1, "phonecashiermsp#FlybirdEventHandler",
						"FlybirdEventHandler.onReceive", "status:" + status);

				if (status == 123) {
					// 手机蓝牙处于关闭状态
					String tip = mContext
							.getString(ResourceUtil
									.getStringId("alipay_msp_bl_bt_shutdown"));
					executeEvent("bl", FlybirdActionType.Type.Bncb,
							statusWithTip("0005", tip));
				} else if (status == 100) {
					// 校验成功，提交验证结果
					if (isNativeValidate && dialog != null) {
						dialog.showSuccess();
					}
					if (transInfo != null) {
						paramsJson.put("transInfo", transInfo);
					}
					toSubmitPay(params[1], paramsJson, this, retryTime);
				} else {
					// 手环验证失败只能使用密码退出支付
					executeEvent("bl", FlybirdActionType.Type.Bncb,
							FlybirdEventHandler.STATUS0009);
				}
			}
		};

		// With native validation a dialog showing the localized loading tip is created on the UI
		// thread.
		if (isNativeValidate) {
			iFlybirdIFormShower.getShowerActivity().runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							dialog = new HardwareDialog(iFlybirdIFormShower
									.getShowerActivity(), loadingTip, false);
							dialog.showLoadingState();
						}
					});
		}

		IntentFilter resultFilter = new IntentFilter();
		resultFilter.addAction("bracelet_authenticate_result");

		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				FlybirdEventHandler.this.blReceiver, resultFilter);

		HardwarePayManager.getInstance().executeJson(mContext, 2, fpParams);
	}

	/**
	 * 将事件结果回传给脚本.
	 */
	protected void executeEvent(final String string,
			final FlybirdActionType.Type eventName, final String params) {
		// Wraps a status string as the action data of a new FlybirdActionType of the given type
		// and runs it through hanleEvent on the calling thread. The first argument is only logged.
		// Params stored on the shared type value are cleared first, so params from earlier events
		// are not carried into this call.
		MspLog.log(1, "phonecashiermsp",
				"FlybirdEventHandler.executeEvent", "biz:" + string
						+ " EventType:" + eventName + " EventData:" + params);
		FlybirdActionType camera = new FlybirdActionType(eventName);
		camera.setActionData(params);
		eventName.setParams((String[]) null);
		hanleEvent(camera);
	}

	/**
	 * 提交验证结果并注销对应的广播接收器.
	 * 
	 * @param action
	 * @param senderObj
	 * @param receiver
	 * @param requestCode
	 */
	protected void toSubmitPay(String action, JSONObject senderObj,
			BroadcastReceiver receiver, int requestCode) {
		// Submits the verified data as the parameter and {name: action} as the action, in the same
		// two-string shape and request code that Submit uses. The receiver is then unregistered
		// from the local broadcast manager. The retry count is offset by 10 for dispatchWithCode,
		// so a first-try success uses 10 and two retries give 12.
		JSONObject obj = new JSONObject();
		obj.put("name", action);

		ActionRequest actionRequest = new ActionRequest();
		actionRequest.bizId = mBizId;
		actionRequest.data = new String[] { senderObj.toString(), obj.toString() };
		actionRequest.handlerType = 11;
		actionRequest.requestCode = 2003;
		RequestDispatcher.getInstance().dispatchWithCode(
				actionRequest, requestCode + 10);

		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	/**
	 * 销毁广播.
	 */
	protected void toUnregisterReceiver() {
		// The two static receivers are removed through different managers, each matching how it
		// was registered, and both fields are set to null even when they were already null. Any
		// Throwable is logged instead of propagating.
		try {
			MspLog.log(1, "phonecashiermsp",
					"FlybirdEventHandler.toUnregisterReceiver",
					"toUnregisterReceiver");

			if (FlybirdEventHandler.fpStatusReceiver != null) {
				mContext.unregisterReceiver(FlybirdEventHandler.fpStatusReceiver);
			}
			FlybirdEventHandler.fpStatusReceiver = null;

			if (FlybirdEventHandler.fpResultReceiver != null) {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						FlybirdEventHandler.fpResultReceiver);
			}
			FlybirdEventHandler.fpResultReceiver = null;
		} catch (Throwable e) {
			MspLog.logException(e);
		}
	}

	/**
	 * 切换帧时清理.
	 */
	public void beforeFrameChangedClean(int enterType) {
		// Drops the fingerprint and bracelet receivers and cancels hardware work on each frame
		// change. The dialog is closed unless the last auth set new mode and the enter type is 0
		// or 2: with new mode off it closes for any type, and with new mode on it closes for type
		// 1 but stays open for type 2.
		try {
			toUnregisterReceiver();
			if (this.blReceiver != null) {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						this.blReceiver);
				this.blReceiver = null;
			}

			// 新模式下，进入类型为 0 或 2 时保留对话框
			if (this.dialog != null
					&& (!this.isNewMode || (enterType != 2 && enterType != 0))) {
				this.dialog.close();
				dialog = null;
			}

			HardwarePayManager.getInstance().cancel();
		} catch (Throwable e) {
			MspLog.logException(e);
		}
	}

	/**
	 * Tells the script to hide its page loading by sending 'pageloading=0'; showPrePageLoading
	 * sends the same key with 1.
	 */
	public void hidePrePageLoading() {
		// 发送到js的消息
        StringBuilder javascriptBuilder = new StringBuilder();
        javascriptBuilder.append("'").append("pageloading=").append(0).append("'");
		BirdNestBridge.getInstance().callScript(javascriptBuilder.toString());
		MspLog.log(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.hidePrePageLoading", "hidePrePageLoading");
	}

	/**
	 * Sends 'pageloading=1' to the script; the Redo branch calls it right after dispatching its
	 * request.
	 */
	final void showPrePageLoading() {
		// 发送到js的消息
        StringBuilder javascriptBuilder = new StringBuilder();
        javascriptBuilder.append("'").append("pageloading=").append(1).append("'");

		BirdNestBridge.getInstance().callScript(javascriptBuilder.toString());
		MspLog.log(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.showPrePageLoading", "showPrePageLoading");
	}

	/**
	 * Runs hanleEvent through AsyncExecutor, so the caller returns before any branch runs;
	 * branches that need the UI thread post to the shower activity themselves.
	 */
	final void processEvent(final FlybirdActionType pEventDesc) {
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				hanleEvent(pEventDesc);
			}
		});
	}
}
