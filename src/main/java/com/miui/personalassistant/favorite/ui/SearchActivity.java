/*
 * Searches saved favorites as the user types in a custom action bar field. Each non-empty change
 * trims the text, queries the DAO by keyword on the main thread, shows either the result list or a
 * no-result tip, and logs two analytics events; clearing the field hides both. Tapping a result
 * opens its detail screen, and a returned update flag reruns the last query.
 */
package com.miui.personalassistant.favorite.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.adapter.FavoriteListAdapter;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.provider.FavoriteDao;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private FavoriteListAdapter mAdapter;
    private LinearLayout mSearchPanelTip;
    private FavoriteDao mRecordDao;
    /**
     * Last trimmed query, reused when a detail screen returns.
     */
    private String mSearchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_search_activity);

        initActionBar();
        initView();
        initData();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // DISPLAY_SHOW_CUSTOM alone replaces the default title and home options, so only the
        // custom view with its back button and search field is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_action_bar_view);
        actionBar.getCustomView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText editText = (EditText) actionBar.getCustomView().findViewById(R.id.edit_view);
        editText.setHint(getResources().getString(R.string.main_search_hint));
        editText.addTextChangedListener(mTextWatcher);
        editText.requestFocus();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // Only an empty field skips the search; whitespace-only text passes and is searched
            // with an empty trimmed key. Every change logs both events, so typing abc logs three
            // keyword events and three click counts.
            if (s.length() > 0) {

                mSearchKey = s.toString().trim();
                updateUI();
                analysisSearch(mSearchKey);
                analysisSearchCount();
            } else {
                mSearchPanelTip.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mSearchPanelTip = (LinearLayout) findViewById(R.id.search_panel_tip);
    }

    private void initData() {

        mRecordDao = new FavoriteDao(this);
        mAdapter = new FavoriteListAdapter(this, null);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteRecord record = mAdapter.getItem(position);
                FavoriteUtil.startFavoriteDetail(SearchActivity.this, record, "search", true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; only the extra_key_update flag decides whether the list
        // is queried again with the current key.
        if (data != null) {
            if (data.getBooleanExtra("extra_key_update", false)) {
                updateUI();
            }
        }
    }

    private void updateUI() {
        List<FavoriteRecord> list = mRecordDao.queryByKeyword(mSearchKey);
        // A null or empty result hides the list and shows the tip, leaving the adapter's old data
        // in place.
        if (list != null && list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mSearchPanelTip.setVisibility(View.GONE);
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            mSearchPanelTip.setVisibility(View.VISIBLE);
        }
    }

    // 顶层搜索框
    private void analysisSearchCount() {
        MiStatUtil.recordFavoriteCountEvent("favorite_search_click");
    }

    // 每次搜索关键字
    private void analysisSearch(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("query_key", content);
        MiStatUtil.recordFavoriteCountEvent("favorite_search_key", params);
    }

    /**
     * Required by the interface but does nothing; the back button has its own listener.
     */
    @Override
    public void onClick(View v) {

    }
}
