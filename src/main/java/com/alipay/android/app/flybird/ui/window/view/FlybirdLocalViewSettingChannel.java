/*
 * Settings page for payment-channel order and the automatic-channel switch. The constructor builds
 * the list and asks for its data in one of two ways. If BizChannelUtil reports a channel biz that
 * is available, it dispatches an ActionRequest and shows loading; otherwise it runs a local action
 * parsed from SETTING_CHANNEL_PARAMS. updateViewData fills the list from "payments" and sets the
 * auto switch from "switch_auto", hiding the list while auto is on. onBack either leaves directly
 * or saves with code 4. A successful save either finishes the operation (channel biz) or updates
 * the channel state in QuickPayUtil and reopens the pay list; a failed save redraws from the last
 * stored frame.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.core.action.ActionRequest;
import com.alipay.android.app.core.action.RequestDispatcher;
import com.alipay.android.app.core.adapter.AdapterHolder;
import com.alipay.android.app.core.adapter.AdapterRegistry;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.SettingChannelListAdapter;
import com.alipay.android.app.resource.ResourceUtil;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.channel.BizChannelUtil;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;

public class FlybirdLocalViewSettingChannel extends FlybirdLocalViewPage {
	/**
	 * JSON for a local action named "/setting/channel", parsed into a FlybirdActionType when the
	 * request path is not taken.
	 */
	private String SETTING_CHANNEL_PARAMS = "{\"name\":\"/setting/channel\"}";

	ListView mListView = null;
	private SettingChannelListAdapter mAdapter = null;
	private String[] channels = null;
	private boolean isAutoChannel = false;
	/**
	 * The last frame that had window data; it is reused when updateViewData receives null, as on
	 * the failure path.
	 */
	FlybirdWindowFrame mCurrentFrame = null;

	public FlybirdLocalViewSettingChannel(Activity context, int bizId,
			FlybirdLocalViewOperation operation) {
		super();
		initView(context, bizId, operation);

		mListView = (ListView) mLocalView
				.findViewById(ResourceUtil.getId("channel_list"));
		mAdapter = new SettingChannelListAdapter(context, ResourceUtil.getLayoutId("mini_list_item_handle_right"),
				ResourceUtil.getId("text"));
		mListView.setAdapter(mAdapter);
		mLocalView.findViewById(ResourceUtil.getId("title_back_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
					}
				});

		processSettingChannelEvent();
	}

	/**
	 * 获取layout 资源id
	 */
	@Override
	public int getViewLayoutId() {
		return ResourceUtil.getLayoutId("setting_activity_channel");
	}

	/**
	 * 请求渠道设置数据
	 */
	private void processSettingChannelEvent() {
		// Both checks must pass; otherwise the page falls back to the local action.
		if (BizChannelUtil.isChannelBiz(mBizId)
				&& BizChannelUtil.isChannelAvailable(mBizId)) {

			AdapterHolder holder = AdapterRegistry.getInstance()
					.getAdapterHolder(mBizId);
			// Built with the params from this biz's adapter holder; once dispatched, the loading
			// view covers the wait.
			ActionRequest request = new ActionRequest(mBizId,
					16,
					2000, holder
							.getParams());
			request.type = 11;
			request.requestCode = 2001;

			RequestDispatcher.getInstance().dispatch(request);
			mOperation.showLocalViewLoading();
		} else {
			FlybirdActionType actionType = new FlybirdActionType();
			actionType.parseAction(new JSONObject(SETTING_CHANNEL_PARAMS));
			super.processEvent(actionType);
		}
	}

	/**
	 * Plain holder pairing a channel name with an edit-mode flag.
	 */
	public static class ChannelItem {
		public String name;
		public boolean isEditMode;

	}

	@Override
	public void onSaveChangeDataBack(String result) {
		super.onSaveChangeDataBack(result);
		// As on the other pages, success is recognised only by the "status=0101" substring.
		if (result != null && result.contains("status=0101")) {
			if (BizChannelUtil.isChannelBiz(mBizId)) {
				if (mOperation != null) {
					mOperation.finish();
				}
			} else {
				// The count comes from QuickPayUtil.getChannels(); a null array counts as zero.
				int channelCount = 0;
				int[] channels = QuickPayUtil.getInstance().getChannels();
				if (channels != null) {
					channelCount = channels.length;
				}
				// The flag is set only when the switch changed and is now auto, meaning a change
				// from manual to automatic.
				if (QuickPayUtil.getInstance().isSwitchAutoChanged()
						&& QuickPayUtil.getInstance().isSwitchAuto()) {
					// 从手动切换为自动
					QuickPayUtil.getInstance().setSwitchAutoFlag(true);
				}
				QuickPayUtil.getInstance().setChannelCount(channelCount);
				QuickPayUtil.getInstance().setAutoChannel(
						QuickPayUtil.getInstance().isSwitchAuto());
				// The pay list is reopened on the UI thread, since the callback thread is not
				// guaranteed.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 支付列表刷新
						FlybirdLocalViewControl
								.getInstance()
								.doOpenPayListWindow(
										BizChannelUtil.CHECK_PAY_LIST_PARAMS);
					}
				});
			}
		} else {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed save redraws from mCurrentFrame, which undoes the on-screen edits.
					updateViewData(mCurrentFrame);
				}
			});
		}
	}

	/**
	 * 更新界面数据
	 */
	@Override
	public void updateViewData(FlybirdWindowFrame currentFrame) {
		// A null argument falls back to the stored frame; if both are null, or there is no window
		// data, nothing changes.
		if (currentFrame == null) {
			currentFrame = mCurrentFrame;
		}

		if (currentFrame == null || currentFrame.getmWindowData() == null) {
			return ;
		}
		mCurrentFrame = currentFrame;
		super.updateViewData(currentFrame);

		JSONObject data = currentFrame.getmWindowData().optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}

		if (data.has("payments")) {
			JSONArray array = data.optJSONArray("payments");
			int length = array.length();
			channels = new String[length];
			// The count follows the payments length, for example 3 for ["a","b","c"], whereas a
			// successful save takes it from getChannels().
			QuickPayUtil.getInstance().setChannelCount(length);
			for (int i = 0; i < length; i++) {
				String channel = array.getString(i);
				channels[i] = channel;
			}
			mAdapter.setList(channels);
			mAdapter.notifyDataSetChanged();
		}

		// If "switch_auto" is absent, the previous isAutoChannel value stays.
		if (data.has("switch_auto")) {
			isAutoChannel = data.optBoolean("switch_auto");
		}

		final View dragLabelView = mLocalView.findViewById(ResourceUtil
				.getId("drag_text_label"));
		final CheckBox autoCheck = (CheckBox) mLocalView.findViewById(ResourceUtil
				.getId("auto_channel_check"));
		final TextView channelText = (TextView) mLocalView.findViewById(ResourceUtil
				.getId("channel_label"));

		// The listener is attached before the initial setChecked below, so that call fires it
		// whenever the state flips and writes setSwitchAuto with the loaded value.
		autoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if (ischecked) {
					mListView.setVisibility(View.GONE);
					dragLabelView.setVisibility(View.GONE);
					QuickPayUtil.getInstance().setSwitchAuto(true);
					channelText
							.setText(ResourceUtil
									.getStringId("flybird_setting_channel_auto_label"));
				} else {
					mListView.setVisibility(View.VISIBLE);
					dragLabelView.setVisibility(View.VISIBLE);
					QuickPayUtil.getInstance().setSwitchAuto(false);
					channelText
							.setText(ResourceUtil
									.getStringId("flybird_setting_channel_label"));
				}

			}
		});

		// Both branches also record the auto state through setAutoChannel.
		if (isAutoChannel) {
			// 初始化
			autoCheck.setChecked(true);
			mListView.setVisibility(View.GONE);
			dragLabelView.setVisibility(View.GONE);
			QuickPayUtil.getInstance().setAutoChannel(true);
			channelText
					.setText(ResourceUtil
							.getStringId("flybird_setting_channel_auto_label"));
		} else {
			autoCheck.setChecked(false);
			mListView.setVisibility(View.VISIBLE);
			dragLabelView.setVisibility(View.VISIBLE);
			QuickPayUtil.getInstance().setAutoChannel(false);
			channelText
					.setText(ResourceUtil
							.getStringId("flybird_setting_channel_label"));
		}
	}

	/**
	 * True if QuickPayUtil reports a change to either the channel order or the auto switch.
	 */
	private boolean isSettingChange() {
		return QuickPayUtil.getInstance().isChannelChanged()
				|| QuickPayUtil.getInstance().isSwitchAutoChanged();
	}

	/**
	 * 返回键执行动作
	 */
	@Override
	public boolean onBack() {
		// Leaves without saving when the auto switch is unchanged and it is either dirty or the
		// channels are unchanged. For example, with the switch unchanged and not dirty but the
		// order changed, the page saves with code 4.
		if (!QuickPayUtil.getInstance().isSwitchAutoChanged()
				&& (QuickPayUtil.getInstance().isSwitchAutoDirty()
				|| !QuickPayUtil.getInstance().isChannelChanged())) {
			// 回到上一页
			if (BizChannelUtil.isChannelBiz(mBizId)) {
				mOperation.finish();
			} else {
				mOperation.preView("");
			}
			return true;
		}
		saveChangeData(4);
		return true;
	}

	/**
	 * Only changed fields are included: "channel" when the order changed and "switch_auto" when
	 * the switch changed; the object is empty when neither changed.
	 */
	private JSONObject prepareSaveData() {
		JSONObject result = new JSONObject();
		if (QuickPayUtil.getInstance().isChannelChanged()) {
			int[] channels = QuickPayUtil.getInstance().getChannel();
			result.put("channel", channels);
		}
		if (QuickPayUtil.getInstance().isSwitchAutoChanged()) {
			result.put("switch_auto", QuickPayUtil.getInstance().isSwitchAuto());
		}
		return result;
	}

	@Override
	public void reShowSettingDialog() {
	}
}
