/*
 * Settings page for the no-password switch and its limit. updateViewData merges the window data
 * with the state already held in QuickPayUtil, draws the check box, the value row and the label,
 * and installs the toggle listener. Toggling updates the label and row, stores the limit and
 * switch in QuickPayUtil, and saves with code 1. If that save fails, the switch is restored from
 * QuickPayUtil's default on the UI thread, with mRestoringSwitch muting the listener during the
 * restore. Clicking the value row opens the value-picker window, and onResume redraws the label so
 * that a newly picked limit shows.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.NoPwdAppGridAdapter;
import com.alipay.android.app.resource.ResourceUtil;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;

public class FlybirdLocalViewNopwdSecondPage extends FlybirdLocalViewPage {
	CheckBox mNoPwdCheck;

	/**
	 * Chooses the unit suffix: "flybird_yuan_bi" when true, "flybird_yuan_ri" otherwise.
	 */
	private boolean mNoPwdFunOpen = false;
	private boolean mSwitchNoPwd;
	/**
	 * True only while code itself calls setChecked, so the change listener returns early and does
	 * not start another save.
	 */
	private boolean mRestoringSwitch = false;
	private View mNoPwdCheckItem = null;
	/**
	 * Limit text taken from QuickPayUtil or the data default; stays empty until updateViewData
	 * sets it.
	 */
	private String mNoPwdValueString = "";
	private TextView mNoPwdValueText;
	private TextView mNoPwdLabelText;
	private String mNoPwdUnCheckLabelString = "";
	/**
	 * Set only in updateViewData; the value-row click reads it, so that click depends on data
	 * having been loaded.
	 */
	FlybirdWindowFrame mFlybirdWindowFrame;

	public FlybirdLocalViewNopwdSecondPage(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		super();
		initView(context, bizId, operation);
	}

	/**
	 * 获取layout 资源id
	 */
	@Override
	public int getViewLayoutId() {
		return ResourceUtil.getLayoutId("setting_activity_nopwd_second");
	}

	@Override
	public void initView(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		super.initView(context, bizId, operation);
		mNoPwdCheckItem = mLocalView.findViewById(ResourceUtil
				.getId("nopwd_value_item"));
		mNoPwdValueText = (TextView) mLocalView.findViewById(ResourceUtil
				.getId("nopwd_value_text"));
		mNoPwdLabelText = (TextView) mLocalView.findViewById(ResourceUtil
				.getId("nopwd_label"));
		mNoPwdCheck = (CheckBox) mLocalView.findViewById(ResourceUtil
				.getId("no_pwd_check"));

		mNoPwdUnCheckLabelString = context
				.getString(ResourceUtil
						.getStringId("flybird_setting_nopwduncheck_label"));
		mNoPwdCheckItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "param" string, or an empty string when there is no data object, is passed
				// on to open the value-picker window.
				JSONObject data = mFlybirdWindowFrame.getmWindowData().optJSONObject("data");
				FlybirdLocalViewControl.getInstance().doOpenNoPwdValueWindow(
						mBizId, data == null ? "" : data.optString("param"));
			}
		});

		mLocalView.findViewById(ResourceUtil.getId("title_back_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
					}
				});

		GridView gridView = (GridView) mLocalView.findViewById(ResourceUtil
				.getId("nopwd_app_grid"));

		// Density above 2 gets seven columns; otherwise the layout's column count is kept and only
		// the vertical spacing is set to 10.
		float density = SysContext.getInstance().getDensity();
		if (density > 2) {
			gridView.setNumColumns(7);
		} else {
			gridView.setVerticalSpacing(10);
		}

		NoPwdAppGridAdapter adapter = new NoPwdAppGridAdapter(mContext);
		gridView.setAdapter(adapter);
	}

	/**
	 * Builds the label from mNoPwdValueString plus the unit; unlike refleshView it ignores
	 * QuickPayUtil's limit and leaves mNoPwdValueText alone. Example: "200" with the flag open is
	 * formatted into the check label as "200" plus the "bi" unit text.
	 */
	final void updateNoPwdItemValue(boolean isChecked) {
		if (isChecked) {
			String showTipString = mNoPwdValueString;
			if (mNoPwdFunOpen) {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_bi"));
			} else {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_ri"));
			}
			mNoPwdLabelText.setText(mContext.getString(
					ResourceUtil.getStringId("flybird_setting_nopwdcheck_label"),
					showTipString));
		} else {
			// The unchecked label replaces the text only when its resource string is non-empty;
			// otherwise the old text stays.
			if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
				mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
			}
		}
	}

	@Override
	public void onResume() {
		// Redrawing on resume picks up a limit stored while the value page was open.
		refleshView();
	}

	/**
	 * 异步保存之后的回调
	 */
	@Override
	public void onSaveChangeDataBack(String result) {
		super.onSaveChangeDataBack(result);
		// Any result without "status=0101", including null, is treated as a failed save.
		if (result == null || !result.contains("status=0101")) {
			// 保存失败，恢复状态
			QuickPayUtil.getInstance().setNoPwdLimit(-1);
			// The switch falls back to whatever default QuickPayUtil holds.
			QuickPayUtil.getInstance().setSwitchNoPwd(QuickPayUtil.getInstance().getSwitchNoPwdDefault());
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwitchNoPwd = QuickPayUtil.getInstance().getSwitchNoPwd();
					// Setting the guard around setChecked keeps this programmatic restore from
					// firing the listener and saving again.
					mRestoringSwitch = true;
					mNoPwdCheck.setChecked(mSwitchNoPwd);
					mRestoringSwitch = false;
					// The value row is shown only when the restored switch is on.
					mNoPwdCheckItem.setVisibility(mSwitchNoPwd ? View.VISIBLE : View.GONE);
					refleshView();
				}
			});
		}
	}

	final void refleshView() {
		String showTipString = mNoPwdValueString;

		// QuickPayUtil's limit overrides the field for display only; mNoPwdValueString itself is
		// not updated here.
		if (QuickPayUtil.getInstance().hasNoPwdLimit()) {
			showTipString = QuickPayUtil.getInstance().getNoPwdLimit();
		}

		if (mNoPwdCheck.isChecked()) {
			if (mNoPwdFunOpen) {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_bi"));
			} else {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_ri"));
			}
			mNoPwdLabelText.setText(mContext.getString(
					ResourceUtil.getStringId("flybird_setting_nopwdcheck_label"),
					showTipString));
			// The value text changes only while checked; when unchecked it keeps its last text.
			mNoPwdValueText.setText(showTipString);
		} else {
			if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
				mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
			}
		}
	}

	/**
	 * 返回键执行动作
	 */
	@Override
	public boolean onBack() {
		// 回到上一页
		mOperation.preView("");
		return true;
	}

	/**
	 * 更新界面数据
	 */
	@Override
	public void updateViewData(FlybirdWindowFrame frame) {
		if (frame.getmWindowData() == null) {
			return;
		}
		// The frame is kept for the value-row click and also assigned to mFrame after the base
		// class handles it.
		mFlybirdWindowFrame = frame;
		super.updateViewData(mFlybirdWindowFrame);
		this.mFrame = mFlybirdWindowFrame;
		JSONObject data = frame.getmWindowData().optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}

		if (data.has("nopwd_new_func_open")) {
			mNoPwdFunOpen = data.optBoolean("nopwd_new_func_open");
			QuickPayUtil.getInstance().setNoPwdNewFuncOpen(mNoPwdFunOpen);
		}

		if (QuickPayUtil.getInstance().hasNoPwdLimit()) {
			mNoPwdValueString = QuickPayUtil.getInstance().getNoPwdLimit();
		} else {
			if (data.has("nopwd_limit_default")) {
				mNoPwdValueString = data.optString("nopwd_limit_default");
			}
		}

		// QuickPayUtil's switch state wins; otherwise "switch_nopwd" is adopted and written back
		// so later visits reuse it. If neither is present, mSwitchNoPwd keeps its previous value,
		// which starts as false.
		if (QuickPayUtil.getInstance().hasSwitchNoPwd()) {
			mSwitchNoPwd = QuickPayUtil.getInstance().getSwitchNoPwd();
		} else {
			if (data.has("switch_nopwd")) {
				mSwitchNoPwd = data.optBoolean("switch_nopwd");
				QuickPayUtil.getInstance().setSwitchNoPwd(mSwitchNoPwd);
			}
		}

		if (mSwitchNoPwd) {
			// On the first call no change listener is attached yet, so this setChecked does not
			// trigger a save.
			mNoPwdCheck.setChecked(true);
			mNoPwdCheckItem.setVisibility(View.VISIBLE);
			String showTipString = mNoPwdValueString;
			if (mNoPwdFunOpen) {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_bi"));
			} else {
				showTipString += mContext
						.getString(ResourceUtil.getStringId("flybird_yuan_ri"));
			}
			mNoPwdValueText.setText(showTipString);
			mNoPwdLabelText.setText(mContext.getString(
					ResourceUtil.getStringId("flybird_setting_nopwdcheck_label"),
					showTipString));
		} else {
			mNoPwdCheck.setChecked(false);
			mNoPwdCheckItem.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
				mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
			}
		}

		// Only an explicit false hides the value row, the switch row and the label; if the key is
		// absent or true, the visibility set above stays.
		if (data.has("nopwd_show")) {
			boolean nopwd_show = data.optBoolean("nopwd_show");
			if (!nopwd_show) {
				mNoPwdCheckItem.setVisibility(View.GONE);
				mLocalView.findViewById(ResourceUtil.getId("nopwd_check_item"))
						.setVisibility(View.GONE);
				mNoPwdLabelText.setVisibility(View.GONE);
			}
		}

		if (data.has("nopwd_limit")) {
			JSONArray array = data.optJSONArray("nopwd_limit");
			// The first "nopwd_limit" entry becomes the limit used when the switch is turned off;
			// 200 stays if the key is missing or the array is empty.
			if (array.length() > 0) {
				unCheckNoPwdDefault = Integer.parseInt(array.getString(0));
			}
		}

		// The listener is replaced on each updateViewData call.
		mNoPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRestoringSwitch) {
					return;
				}
				View valueItem = mLocalView.findViewById(ResourceUtil
						.getId("nopwd_value_item"));
				updateNoPwdItemValue(isChecked);
				if (isChecked) {
					valueItem.setVisibility(View.VISIBLE);
					refleshView();
				} else {// 关闭时表示用户不选择小额支付功能，置为默认值，并且不必跳入详情页
					valueItem.setVisibility(View.GONE);
					// Turning off stores unCheckNoPwdDefault; for example, with "nopwd_limit" set
					// to ["500","1000"] this is 500, and it is 200 when that list is absent.
					QuickPayUtil.getInstance().setNoPwdLimit(unCheckNoPwdDefault);
				}
				QuickPayUtil.getInstance().setSwitchNoPwdChecked(isChecked);
				// Both branches record the checked state and then save with code 1.
				saveChangeData(1);
			}
		});
	}

	int unCheckNoPwdDefault = 200;
}
