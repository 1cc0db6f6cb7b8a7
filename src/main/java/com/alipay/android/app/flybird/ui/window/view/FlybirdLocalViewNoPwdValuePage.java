/*
 * Shows a list of no-password limit values read from the window data, lets the user pick one,
 * stores the pick in QuickPayUtil and then calls saveChangeData with code 3. updateViewData fills
 * two parallel arrays from "nopwd_limit": the int values that clicks read, and the strings that
 * the adapter shows. It then chooses the highlighted default: a limit already held by QuickPayUtil
 * wins over the "nopwd_limit_default" field. When the save result comes back, success
 * re-highlights the stored limit on the UI thread, and failure overwrites the stored limit with
 * -1.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.SettingNoPwdAdapter;
import com.alipay.android.app.resource.ResourceUtil;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;

/**
 * 小额免密详情页
 * 
 */
public class FlybirdLocalViewNoPwdValuePage extends FlybirdLocalViewPage {
	private ListView mListView = null;
	SettingNoPwdAdapter mAdapter = null;
	/**
	 * Parsed limits in the same index order as the strings given to the adapter, so a list
	 * position maps straight to a value.
	 */
	int[] mValues;

	public FlybirdLocalViewNoPwdValuePage(Activity context, int bizId, FlybirdLocalViewOperation operation) {
		super();
		initView(context, bizId,operation);

		mListView = (ListView) mLocalView
				.findViewById(ResourceUtil.getId("nopwd_list"));
		mAdapter = new SettingNoPwdAdapter(mContext, ResourceUtil.getLayoutId("mini_list_item_handle_right"),
				ResourceUtil.getId("text"));
		mListView.setAdapter(mAdapter);

		mLocalView.findViewById(ResourceUtil.getId("title_back_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// mValues is created only in updateViewData, so the page relies on that having run
				// before any item can be clicked.
				int nopwd = mValues[position];
				QuickPayUtil.getInstance().setNoPwdLimit(nopwd);
				
				saveChangeData(3);
			}
		});
	}

	/**
	 * 获取layout 资源id
	 */
	@Override
	public int getViewLayoutId() {
		return ResourceUtil.getLayoutId("setting_activity_nopwd");
	}

	/**
	 * 异步保存之后的回调
	 */
	@Override
	public void onSaveChangeDataBack(String result) {
		super.onSaveChangeDataBack(result);

		// Success is recognised only by the substring "status=0101"; a null result or any other
		// text takes the else branch.
		if (result != null && result.contains("status=0101")) {
			// The save callback may arrive off the UI thread, so adapter changes are posted
			// through runOnUiThread.
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mAdapter != null){
						mAdapter.setmDefaultValue(QuickPayUtil.getInstance().getNoPwdLimit());
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			// On failure the limit picked in the click handler is replaced with -1 instead of
			// being kept.
			QuickPayUtil.getInstance().setNoPwdLimit(-1);
		}
	}

	/**
	 * 更新界面数据
	 */
	@Override
	public void updateViewData(FlybirdWindowFrame frame) {
		if (frame.getmWindowData() == null) {
			return ;
		}
		JSONObject data = frame.getmWindowData().optJSONObject("data");
		// A missing "data" object becomes an empty one, so the has() checks below just fail.
		if (data == null) {
			data = new JSONObject();
		}
		
		if (data.has("nopwd_limit")) {
			JSONArray array = data.optJSONArray("nopwd_limit");
			int length = array.length();
			String[] nopwd_limits = new String[length];
			mValues = new int[length];
			for (int i = 0; i < length; i++) {
				// parseInt throws on a non-numeric entry and stops the update part way; for
				// ["200","500"], mValues becomes {200,500} and the list shows {"200","500"}.
				int nopwd_limit_value = Integer
						.parseInt(array.getString(i));
				mValues[i] = nopwd_limit_value;
				nopwd_limits[i] = mValues[i] + "";
			}
			mAdapter.setList(nopwd_limits);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
		// A limit QuickPayUtil already holds takes precedence; the server default is used only
		// when none is held.
		if(QuickPayUtil.getInstance().hasNoPwdLimit()){
			mAdapter.setmDefaultValue(QuickPayUtil.getInstance().getNoPwdLimit());
		}else{
			if (data.has("nopwd_limit_default")) {
				mAdapter.setmDefaultValue(data.optString("nopwd_limit_default"));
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
}
