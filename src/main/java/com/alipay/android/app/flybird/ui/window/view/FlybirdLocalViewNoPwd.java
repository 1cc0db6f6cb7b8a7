/*
 * Lists the selectable no-password limits from window data and saves the one the user taps.
 * updateViewData parses the "nopwd_limit" array into two parallel arrays: integers in mValues and
 * strings for the adapter. It then picks the highlighted default, preferring the value already in
 * QuickPayConfig over "nopwd_limit_default". A tap indexes mValues by list position, so
 * updateViewData must have filled the list before any item is tapped. The title back button, the
 * back key and an item tap all leave through preView("").
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.SettingNoPwdAdapter;
import com.alipay.android.app.util.ResourceUtil;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.QuickPayConfig;

public class FlybirdLocalViewNoPwd extends FlybirdLocalViewPage {

    private ListView mListView = null;

    private SettingNoPwdAdapter mAdapter = null;

    public FlybirdLocalViewNoPwd(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        // Runs first because the lookups below read mLocalView.
        initView(context, bizId, operation);

        mListView = (ListView) mLocalView.findViewById(ResourceUtil.getId("nopwd_list"));
        mAdapter = new SettingNoPwdAdapter(mContext, ResourceUtil.getLayoutId("mini_list_item_handle_right"), ResourceUtil.getId("text"));
        mListView.setAdapter(mAdapter);

        mLocalView.findViewById(ResourceUtil.getId("title_back_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operation.preView("");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mValues directly because the adapter items come from the
                // same loop. For example, with limits ["200","500"], tapping position 1 stores
                // 500.
                QuickPayConfig.getInstance().setNoPwdLimit(mValues[position]); //设置选中的无密额度
                operation.preView("");
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return ResourceUtil.getLayoutId("setting_activity_nopwd");
    }

    @Override
    public void updateViewData(FlybirdWindowFrame mFrame) {
        if (mFrame.getmWindowData() == null) {
            return;
        }
        JSONObject data = mFrame.getmWindowData().optJSONObject("data");
        if (data != null && data.has("nopwd_limit")) {
            JSONArray nopwd_limit = data.optJSONArray("nopwd_limit");
            int len = nopwd_limit.length();
            //设置无密额度
            String[] items = new String[len];
            // mValues is replaced before parsing starts. A non-integer entry makes parseInt throw
            // partway through, leaving the new array only partly filled.
            mValues = new int[len];
            for (int i = 0; i < len; i++) {
                mValues[i] = Integer.parseInt(nopwd_limit.getString(i));
                // Labels are the parsed integers turned back into text, so an entry of "0500" is
                // shown as "500".
                items[i] = mValues[i] + "";
            }
            mAdapter.setList(items);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        
        // A limit the user has already chosen wins over the server's default when the highlighted
        // item is picked.
        if (QuickPayConfig.getInstance().hasNoPwdValue()) {
            mAdapter.setmDefaultValue(QuickPayConfig.getInstance().getNoPwdValue());
        }else if (data != null && data.has("nopwd_limit_default")) {
            mAdapter.setmDefaultValue(data.optString("nopwd_limit_default"));
        }

    }

    @Override
    public boolean onBack() {
        mOperation.preView("");
        return true;
    }

    /**
     * Stays null until a frame with "nopwd_limit" has been loaded.
     */
    int [] mValues;
}
