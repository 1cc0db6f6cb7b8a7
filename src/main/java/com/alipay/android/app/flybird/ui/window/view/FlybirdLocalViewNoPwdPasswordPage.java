/*
 * Password-check page shown before the no-password setting is changed. updateViewData may redirect
 * to the detail page. Otherwise it keeps the frame when the data has "nopwd_limit" and rebuilds
 * the secure password input. doSubmit reads the entered password and sends a "/setting/pwdcheck"
 * action through processEvent, and the work is wrapped in a runnable handed to AsyncExecutor. Back
 * navigation reports a cancel for the business id through the UI callback.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.android.app.base.store.PayWindowStore;
import com.alipay.android.app.birdnest.BirdNestBridge;
import com.alipay.android.app.task.executor.AsyncExecutor;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.util.ResourceUtil;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.PayConfig;
import com.alipay.android.app.safepaybase.SafePayInputContext;
import com.alipay.android.app.ui.callback.pay.PayUiCallback;
import com.alipay.android.app.ui.quickpay.util.KeyboardUtil;
import com.alipay.android.app.ui.quickpay.util.QuickPayConfig;

public class FlybirdLocalViewNoPwdPasswordPage extends FlybirdLocalViewPage {
	private EditText mEditText = null;
	private JSONObject paramJson = null;
	Activity mActivity;
	/**
	 * Fetched once when the page is constructed; onBack uses it to report the cancel.
	 */
	private PayUiCallback util = PayWindowStore.getUiCallback();

	public FlybirdLocalViewNoPwdPasswordPage(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		initView(context, bizId, operation);

	}

	@Override
	public int getViewLayoutId() {
		return ResourceUtil.getLayoutId("setting_activity_nopwd_pwdcheck");
	}

	@Override
	public void updateViewData(FlybirdWindowFrame frame) {
		// A null frame is ignored entirely, so no input view is built.
		if (frame == null) {
			return;
		}
		// The superclass update runs before the redirect check, unlike the main page, which
		// redirects first.
		super.updateViewData(frame);
		JSONObject windowData = frame.getmWindowData();
		if (windowData != null && windowData.has("name")) {
			JSONObject data = windowData.optJSONObject("data");
			if (data != null && data.has("nopwd_icons_url")) {
				QuickPayConfig.getInstance().setNoPwdIconsUrl(
						data.optJSONArray("nopwd_icons_url"));// 存储icons
			}
			String windowName = windowData.optString("name");
			if (mOperation != null && "setting-detail".equals(windowName)) {// 如果是直接跳转详情页
				QuickPayConfig.getInstance().setEnterDetail(true);
				mOperation.nextView("setting-detail");
				return;
			}
		}
		if (windowData != null && windowData.has("data")) {

			JSONObject jsonObject = windowData.optJSONObject("data");
			// Only frames carrying "nopwd_limit" replace mFrame, so other frames keep the earlier
			// one.
			if (jsonObject.has("nopwd_limit")) {
				mFrame = frame;
			}
		}

		// Runs on every non-redirecting update and replaces the previous input context.
		initPwdInputView();
	}

	public void doSubmit() {
		Runnable doSubmitRunnable = new Runnable() {// 异步验证
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				params.put("encryptType", "RSA");
				// The password goes under "spwd" or "pwd" depending on mSPassWordPay. An empty
				// password ends the runnable without sending anything.
				if (mSPassWordPay) {// 如果支持六位支付
					if (TextUtils.isEmpty(safeInputContext.getPassword())) {
						return;
					}
					params.put("spwd", safeInputContext.getPassword());
				} else {
					if (TextUtils.isEmpty(safeInputContext.getPassword())) {
						return;
					}
					params.put("pwd", safeInputContext.getPassword());
				}

				// The password params are attached beside "action" at the top level before the
				// JSON is parsed into an action.
				JSONObject jsonAction = new JSONObject(
						"{\"action\":{\"name\":\"/setting/pwdcheck\"}}");
				jsonAction.put("params", params);

				FlybirdActionType action = new FlybirdActionType();

				action.parseAction(jsonAction);
				processEvent(action);
			}
		};

		// The password is read inside the runnable, so it is whatever the input holds when the
		// executor runs it.
		AsyncExecutor.execute(doSubmitRunnable);
	}

	@Override
	public boolean onBack() {
		if (mOperation != null) {
			mOperation.preView("");

		}
		// The cancel is reported even when there is no operation to navigate back with.
		util.onCancel(mBizId);
		return true;
	}

	SafePayInputContext safeInputContext;

	private void initPwdInputView() {
		LinearLayout pwdInputLayout = (LinearLayout) mLocalView
				.findViewById(ResourceUtil.getId("safe_input_container"));

		// Built with mActivity, which initView sets; the constructor runs initView before any
		// updateViewData call can reach this.
		safeInputContext = new SafePayInputContext(mActivity,
				mSPassWordPay);
		safeInputContext
				.setConfirmListener(new SafePayPwdConfirmListener(this));
		safeInputContext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The system keyboard is hidden before the pay keyboard is shown. The click
					// listener below repeats this, so tapping an input that already has focus
					// still brings the pay keyboard up.
					KeyboardUtil.hideSystemKeyboard(safeInputContext
							.getEditText());
					BirdNestBridge.getInstance().showPayKeyboard(
							safeInputContext.getEditText(), mSPassWordPay,
							mLocalView.findViewById(ResourceUtil
									.getId("setting_dialog_container")),
							mActivity.getWindow().getDecorView(), false);
				}
			}
		});
		safeInputContext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideSystemKeyboard(safeInputContext.getEditText());
				BirdNestBridge.getInstance().showPayKeyboard(safeInputContext
						.getEditText(), mSPassWordPay,
						mLocalView.findViewById(ResourceUtil
								.getId("setting_dialog_container")),
						mActivity.getWindow().getDecorView(), false);
			}
		});

		safeInputContext.setInputMode(PayConfig.INPUT_MODE);
		// Clearing the container first stops repeated updates from stacking several inputs.
		pwdInputLayout.removeAllViews();
		pwdInputLayout.addView(safeInputContext.getView());

		safeInputContext.getEditText().requestFocus();
	}

	@Override
	public void initView(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		super.initView(context, bizId, operation);
		// Stored for initPwdInputView and the pay keyboard, both of which need the host window.
		mActivity = context;
		mLocalView.findViewById(ResourceUtil.getId("title_back_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOperation.preView("");
					}
				});

		mLocalView.findViewById(ResourceUtil.getId("flybird_find_pwd"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOperation != null) {
							mOperation.nextView("setting-nopwd-password");
						}

					}
				});
	}

	/**
	 * Does nothing until updateViewData has created the input context.
	 */
	public void clearText() {
		if (safeInputContext != null) {
			safeInputContext.clear();
		}

	}
}
