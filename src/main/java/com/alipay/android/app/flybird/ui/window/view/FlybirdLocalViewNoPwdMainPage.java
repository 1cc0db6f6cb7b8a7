/*
 * Main no-password settings page: it shows the current limit, or a "closed" label, and routes to
 * the detail, password, third-party and previous pages. updateViewData may jump straight to
 * "setting-detail". Otherwise it caches the default limit, the unit-mode flag, the tips and the
 * switch state, writing some of these into QuickPayConfig. onResume redraws the limit label from
 * QuickPayConfig and the cached fields, so a limit picked on another page shows up on return.
 * Tapping the limit row opens the detail page when the limit is locked. If not locked, it
 * dispatches the server auth action with nativeValidate set, or opens the local password page when
 * there is no such action.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.util.ResourceUtil;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.feature.BizFeatureUtil;
import com.alipay.android.app.ui.quickpay.util.QuickPayConfig;

public class FlybirdLocalViewNoPwdMainPage extends FlybirdLocalViewPage {
	private TextView mNoPwdLabelText;
	/**
	 * Chooses which of the two suffix strings, flybird_yuan_bi or flybird_yuan_ri, follows the
	 * limit in the label.
	 */
	private boolean mNoPwdFunOpen = false; // nopwd_new_func_open
	/**
	 * Fallback limit shown only when QuickPayConfig holds no chosen value.
	 */
	private String mNoPwdValueString = ""; // 无密值
	private String mNoPwdUnCheckLabelString;
	private boolean mSwitchNoPwd;
	private TextView mThirdPartLabel = null;
	private TextView mAliLabel = null;

	public FlybirdLocalViewNoPwdMainPage(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		initView(context, bizId, operation);
	}

	@Override
	public void initView(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		super.initView(context, bizId, operation);
		mNoPwdLabelText = (TextView) mLocalView
				.findViewById(ResourceUtil.getId("nopwd_value_text"));
		mLocalView.findViewById(ResourceUtil.getId("nopwd_value_item"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no operation the whole handler does nothing. A locked limit goes to
						// the detail page instead of any password check.
						if (mOperation == null
								|| QuickPayConfig.getInstance().isNoPwdLocked()) {
							if (mOperation != null) {
								mOperation.nextView("setting-detail");
							}
						} else {
							if (mAuthAction != null) {
								boolean isNativeValidate = true;
								JSONObject param = new JSONObject();
								// Overwrites any "param" already in the auth action, so the
								// dispatched action always carries nativeValidate=true.
								param.put("nativeValidate", isNativeValidate);
								mAuthAction.put("param", param);
								FlybirdActionType action = new FlybirdActionType();
								action.parseAction(mAuthAction);
								processEvent(action);
							} else {
								// The same window name is opened by the password page's
								// find-password link.
								mOperation.nextView("setting-nopwd-password");
							}

						}

					}
				});
		mThirdPartLabel = (TextView) mLocalView
				.findViewById(ResourceUtil.getId("thirdpart_label"));
		View thirdPartView = mLocalView
				.findViewById(ResourceUtil.getId("flybird_string_thirdpart_item"));
		thirdPartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOperation == null) {
					return;
				}
				mOperation.nextView("thirdpart_page");
			}
		});

		// The third-party label and its row are hidden together when the business id does not
		// support that feature.
		if (!BizFeatureUtil.isThirdPartSupported(mBizId)) {
			mThirdPartLabel.setVisibility(View.GONE);
			thirdPartView.setVisibility(View.GONE);
		}
		mAliLabel = (TextView) mLocalView
				.findViewById(ResourceUtil.getId("alinopwd_label"));

		mLocalView.findViewById(ResourceUtil.getId("title_back_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOperation == null) {
							return;
						}
						mOperation.preView("");
					}
				});
	}

	@Override
	public int getViewLayoutId() {
		return ResourceUtil.getLayoutId("setting_activity_nopwd_first");
	}

	@Override
	public boolean onBack() {
		if (mOperation != null) {
			mOperation.preView("");

		}
		return true;
	}

	/**
	 * Defaults stay in place unless a later "deduct_url" parses into exactly two parts.
	 */
	String mDeductUrl = "alipays://platformapi/startapp?appId=20000055&launchType=manage";
	String mDeductType = "0";

	@Override
	public void onResume() {
		// Example: the cached default is "200" and QuickPayConfig holds "500", with the switch on
		// and the unit-mode flag true. The label then reads "500" followed by the flybird_yuan_bi
		// string.
		String noPwdValueString = mNoPwdValueString;
		if(QuickPayConfig.getInstance().hasNoPwdValue()){
			noPwdValueString = QuickPayConfig.getInstance().getNoPwdValue();
		}
		if (QuickPayConfig.getInstance().isNoPwdSwitchOn()) {
			String tmp = "";
			if (mNoPwdFunOpen) {
				tmp = noPwdValueString
						+ mContext.getString(ResourceUtil
								.getStringId("flybird_yuan_bi"));
			} else {
				tmp = noPwdValueString
						+ mContext.getString(ResourceUtil
								.getStringId("flybird_yuan_ri"));
			}
			mNoPwdLabelText.setText(tmp);
		} else {
			mNoPwdLabelText.setText(mContext
					.getString(ResourceUtil.getStringId("flybird_setting_close")));

		}
	}

	@Override
	public void updateViewData(FlybirdWindowFrame mFrame) {

		if (mFrame.getmWindowData() == null) {
			return;
		}
		JSONObject data = mFrame.getmWindowData().optJSONObject("data");
		if (data == null) {
			// An empty object makes every later has() check false, so a frame without "data" still
			// runs super.updateViewData and changes no cached field.
			data = new JSONObject();
		}
		// Redirecting to the detail page returns before super.updateViewData and before any cached
		// field or label is touched.
		if (mFrame.getmWindowData().has("name")) {
			if (data.has("nopwd_icons_url")) {
				QuickPayConfig.getInstance().setNoPwdIconsUrl(
						data.optJSONArray("nopwd_icons_url"));// 存储icons
			}
			String windowName = mFrame.getmWindowData().optString("name");
			if (mOperation != null && "setting-detail".equals(windowName)) {// 如果是直接跳转详情页
				QuickPayConfig.getInstance().setEnterDetail(true);
				mOperation.nextView("setting-detail");
				return;
			}
		}
		super.updateViewData(mFrame);
		// Kept after the superclass update so this page holds the latest frame.
		this.mFrame = mFrame;

		if (data.has("deduct_url")) {
			String deductValue = data.optString("deduct_url");
			String[] parseData = FlybirdActionType.parseAction(deductValue);
			if (parseData != null && parseData.length == 2) {
				mDeductUrl = parseData[0];
				mDeductType = parseData[1];
			}
		}
		// Read before the switch block below, so the label it builds uses this frame's default
		// limit.
		if (data.has("nopwd_limit_default")) {
			mNoPwdValueString = data.optString("nopwd_limit_default");
		}
		if (data.has("nopwd_new_func_open")) {
			mNoPwdFunOpen = data.optBoolean("nopwd_new_func_open");
			QuickPayConfig.getInstance().setNoPwdFunOpen(mNoPwdFunOpen);
		}
		if (data.has("nopwd_limit_default")) {
			mNoPwdValueString = data.optString("nopwd_limit_default");
		}

		if (data.has("ali_service_tips")) {
			// Unlike the opt calls above, getString reads the value directly; the has() check
			// guards the key.
			mAliLabel.setText(data.getString("ali_service_tips"));
		}

		if (data.has("thirdparth_service_tips")) {
			mThirdPartLabel.setText(data.getString("thirdparth_service_tips"));
		}
		// The label is rebuilt here only when the frame carries "switch_nopwd"; otherwise it keeps
		// whatever onResume last drew.
		if (data.has("switch_nopwd")) {
			mSwitchNoPwd = data.optBoolean("switch_nopwd");
			// When the switch is fixed, the stored switch state overrides the server value and the
			// server value is not saved.
			if (QuickPayConfig.getInstance().isSwitchFixed()) {
				mSwitchNoPwd = QuickPayConfig.getInstance().isNoPwdSwitchOn();
			} else {
				if (data.has("switch_nopwd")) {
					mSwitchNoPwd = data.optBoolean("switch_nopwd");
					QuickPayConfig.getInstance().setNoPwdSwitch(mSwitchNoPwd);
				}
			}
			// Same label rule as onResume: the chosen limit, or the cached default, plus a suffix
			// picked by the unit-mode flag, or the close string when the switch is off.
			if (mSwitchNoPwd) {
				String noPwdValueString = mNoPwdValueString;
				if(QuickPayConfig.getInstance().hasNoPwdValue()){
					noPwdValueString = QuickPayConfig.getInstance().getNoPwdValue();
				}
				String tmp = "";
				if (mNoPwdFunOpen) {
					tmp = noPwdValueString
							+ mContext.getString(ResourceUtil
									.getStringId("flybird_yuan_bi"));
				} else {
					tmp = noPwdValueString
							+ mContext.getString(ResourceUtil
									.getStringId("flybird_yuan_ri"));
				}
				mNoPwdLabelText.setText(tmp);
			} else {
				mNoPwdLabelText.setText(mContext
						.getString(ResourceUtil.getStringId("flybird_setting_close")));
			}
		}

	}

}
