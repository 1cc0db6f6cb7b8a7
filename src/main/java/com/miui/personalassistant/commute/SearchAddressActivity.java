/*
 * Screen where the user searches for a home or office address and picks one from a keyword
 * suggestion list. Typed text, retry taps and city picks all go through SearchAddressPresenter
 * searches; results return through showAddressList, and location callbacks return through
 * setCityNameView and setAddressView. mWord and mCityName hold the last query and city so that a
 * reconnect or retry can repeat the search. networkAvailable and mInputEmpty decide whether a
 * search is sent and whether results are shown. Choosing a suggestion returns it as the activity
 * result, saves it through the presenter and closes the screen.
 */
package com.miui.personalassistant.commute;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.commute.util.CommuteUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.ui.adapter.BaseListAdapter;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaseListAdapter.ListItemCreator, View.OnClickListener {
    private static final String TAG = "CA_SearchAddressActivity";

    public static final String OPTION_HOME = "option_home";
    public static final String OPTION_SCHOOL = "option_school";

    public static final String TYPE_HOME = "home";
    public static final String TYPE_OFFICE = "office";

    /**
     * Set by the text watcher. It lets showAddressList ignore results that arrive after the box
     * has been cleared.
     */
    private boolean mInputEmpty;

    private TextView mCityView;
    private TextView mSearchPanel;
    private LinearLayout mNoNetworkPanel;
    private TextView mNoDataPanel;
    private ImageView mClearView;
    private TextView mSearchTip;
    private EditText mEdtKeyword;
    private ListView mListView;
    private BaseListAdapter mAdapter;

    private SearchAddressPresenter mPresenter;

    private Context mContext;
    private String mType;
    private String mTitle;
    /**
     * Starts true, so searches run before any connectivity callback arrives.
     */
    private boolean networkAvailable = true;

    private String mWord;
    private String mCityName;

    private static final int REQUEST_CITY_NAME = 0;
    /**
     * Read from the "permission_location" extra and passed to every getCurrentLocation call. It
     * stays null when the activity is started with a data URI.
     */
    private String permission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address);
        mContext = getApplicationContext();
        // The presenter must exist before parseIntent, which calls setType, setPredicted and
        // setAddress on it for URI launches.
        mPresenter = new SearchAddressPresenter(this);
        parseIntent(getIntent());

        // initActionBar runs after parseIntent because the title depends on mType and mTitle.
        initViews();
        initActionBar();
        Util.ensureCtaInitialized(this);
        mPresenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so connectivity changes are only watched
        // while the screen is started.
        registerConnectivityReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEdtKeyword != null) {
            mEdtKeyword.requestFocus();
        }
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            mTitle = intent.getStringExtra("title");
            permission = intent.getStringExtra("permission_location");
            mType = intent.getStringExtra("type");
        } else {
            mType = data.getQueryParameter("type");
            mPresenter.setType(mType);
            String calledPredictedAddress = data.getQueryParameter("address");
            if (calledPredictedAddress != null) {
                mPresenter.setPredicted(true);
                mPresenter.setAddress(calledPredictedAddress);
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        // Any type other than "home", null included, gets the office label. An explicit title
        // extra overrides both.
        String title = (mType != null && mType.equals(TYPE_HOME) ) ?
                getString(R.string.setting_home_label) : getString(R.string.setting_office_lable);
        if (mTitle != null) {
            title = mTitle;
        }
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(title);
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    getResources().getColor(R.color.map_actionbar_search_mode_bg)));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterConnectivityReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.stop();

        mContext = null;
    }

    @Override
    protected void onNetworkConnected(boolean state) {
        PALog.i(TAG, "onNetworkConnected: " + state);
        if (state) {
            networkAvailable = true;

            // 获取定位数据并刷新
            if ( TextUtils.isEmpty(mCityName) ) {
                mPresenter.getCurrentLocation(permission);
            }

            if (mSearchTip != null) {
                mSearchTip.setVisibility(View.GONE);
            }

            if (mNoNetworkPanel != null) {
                mNoNetworkPanel.setVisibility(View.GONE);
            }
            if (mNoDataPanel != null) {
                mNoDataPanel.setVisibility(View.GONE);
            }
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.VISIBLE);
            }
            // 获取搜索数据
            if ( !TextUtils.isEmpty(mWord) ) {
                getSuggestion(mWord);
            }

        } else {
            // The result list is hidden as well, so stale suggestions are not shown under the
            // no-network panel.
            networkAvailable = false;
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.GONE);
            }
            if (mNoNetworkPanel != null) {
                mNoNetworkPanel.setVisibility(View.VISIBLE);
            }
            if (mNoDataPanel != null) {
                mNoDataPanel.setVisibility(View.GONE);
            }
            if (mSearchTip != null) {
                mSearchTip.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        mCityView = findViewById(R.id.city);
        mCityView.setOnClickListener(this);
        mClearView = findViewById(R.id.clear);
        mClearView.setOnClickListener(this);
        mSearchPanel = findViewById(R.id.search_panel);
        // The no-network panel lives in a ViewStub. After inflation the stub id no longer
        // resolves, so the panel is looked up by its own id.
        if (mNoNetworkPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.no_network);
            if (stub != null) {
                stub.inflate();
            }
            mNoNetworkPanel = (LinearLayout) findViewById(R.id.no_network_panel);
            ImageView noNetworkIcon = findViewById(R.id.no_network_icon);
            if (noNetworkIcon != null && DisplayUtil.needForceDark(this)) {
                noNetworkIcon.setImageResource(R.drawable.no_network_dark);
            }
        }
        findViewById(R.id.btn_retry).setOnClickListener(this);
        mNoDataPanel = findViewById(R.id.tv_empty_list);
        mSearchTip = findViewById(R.id.search_tip);
        mEdtKeyword = findViewById(R.id.search_box);

        mListView = findViewById(R.id.listview);
        mAdapter = new BaseListAdapter(this, new ArrayList(), this);

        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mNoDataPanel);
        mListView.setOnItemClickListener(this);
        // The watcher fires on every edit, including setText calls from clearEditText and
        // setAddressView. Input that is blank after trim shows the search panel, and any other
        // input starts a search.
        mEdtKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the raw length, so text made only of spaces still shows
                // it.
                mClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                String word = s.toString().trim();
                if (TextUtils.isEmpty(word)) {
                    mInputEmpty = true;
                    showSearchPanel();
                } else {
                    mInputEmpty = false;
                    getSuggestion(word);
                }
            }
        });

        if (DisplayUtil.needForceDark(mContext)) {
            mCityView.setBackgroundResource(R.drawable.searchbox_dark);
            mEdtKeyword.setBackgroundResource(R.drawable.search_content_dark);
        }
    }

    private void getSuggestion(String word) {
        // The word is stored before the network check, so onNetworkConnected and resetReqSearch
        // can repeat it later.
        mWord = word;

        if (!networkAvailable) {
            //无网络状态下不进行suggestion搜索
            return;
        }

        // The location request does not wait for a result. The search below still runs with the
        // current, possibly empty, city.
        if ( TextUtils.isEmpty(mCityName) ) {
            mPresenter.getCurrentLocation(permission);
        }

        try {
            mPresenter.doKeywordSearch(word, mCityName);
        } catch (Exception e) {
            PALog.d(TAG, "ReqKeywordSearch", e);
        }
    }

    private void onSuggestionGot(List<AddressInfo> info) {
        if (mNoNetworkPanel != null) {
            mNoNetworkPanel.setVisibility(View.GONE);
        }
        if (mNoDataPanel != null) {
            mNoDataPanel.setVisibility(View.GONE);
        }

        // The adapter's own list is changed in place, and notifyDataSetChanged then redraws it. An
        // empty result shows the no-data panel instead of the search panel.
        List<AddressInfo> mData = mAdapter.getData();
        mData.clear();

        if (info.size() > 0) {
            mData.addAll(info);
        } else {
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.GONE);
            }

            if (mNoDataPanel != null) {
                mNoDataPanel.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void showAddressList(List<AddressInfo> infos) {
        // Results are dropped while the box is empty, so a reply arriving after the user cleared
        // the text does not replace the search panel.
        if (mInputEmpty) {
            return;
        }
        try {
            mSearchTip.setVisibility(View.GONE);
            mSearchPanel.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            onSuggestionGot(infos);
        } catch (Exception e) {
            PALog.d(TAG, "ReqKeywordSearch on success", e);
        }
    }

    private void resetReqSearch() {
        // Without a query or a city it refocuses the box and asks for the location again.
        // Otherwise it hides the no-network panel and repeats the search.
        if ( TextUtils.isEmpty(mWord) || TextUtils.isEmpty(mCityName) ) {
            mEdtKeyword.requestFocus();
            // 获取定位数据并刷新
            mPresenter.getCurrentLocation(permission);
        } else {
            if (mNoNetworkPanel != null) {
                mNoNetworkPanel.setVisibility(View.GONE);
            }
            getSuggestion(mWord);

        }
    }

    public void showNetworkPanel() {
        if (mSearchPanel != null) {
            mSearchPanel.setVisibility(View.GONE);
        }
        if (mNoDataPanel != null) {
            mNoDataPanel.setVisibility(View.GONE);
        }
        if (mSearchTip != null) {
            mSearchTip.setVisibility(View.GONE);
        }
        // The no-network panel is shown only when there are no suggestions, so a list already
        // loaded stays visible.
        if (mNoNetworkPanel != null && mAdapter != null && mAdapter.getData().size() == 0) {
            mNoNetworkPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showSearchPanel() {
        if (mSearchPanel != null) {
            mSearchPanel.setVisibility(View.VISIBLE);
        }
        if (mNoDataPanel != null) {
            mNoDataPanel.setVisibility(View.GONE);
        }
        if (mSearchTip != null) {
            mSearchTip.setVisibility(View.GONE);
        }
        if (mNoNetworkPanel != null) {
            mNoNetworkPanel.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateItemView(int position, ViewGroup parent, LayoutInflater inflater) {
        // Each row view keeps its ViewHolder in its tag, so onBindItemView can fill the two text
        // fields without looking them up again.
        View v = inflater.inflate(R.layout.item_suggestion, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.word = (TextView) v.findViewById(R.id.word);
        holder.address = (TextView) v.findViewById(R.id.word2);

        v.setTag(holder);
        return v;
    }

    @Override
    public void onBindItemView(int position, Object item, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AddressInfo suggestion = (AddressInfo) item;

        holder.word.setText(suggestion.getName());
        holder.address.setText(suggestion.getAddress());
    }

    private class ViewHolder {
        TextView word;
        TextView address;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // The chosen address goes back to the caller as "data", along with the type, and is also
        // saved through the presenter before the activity finishes.
        AddressInfo mAddressInfo = (AddressInfo) mAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("data", mAddressInfo);
        intent.putExtra("type", mType);
        setResult(RESULT_OK, intent);
        mPresenter.saveAddress(mAddressInfo, mType);
        CommuteUtil.request(SearchAddressActivity.this);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear) {
            clearEditText();
        } else if (id == R.id.city) {
            gotoCityPickerActivity();
        } else if (id == R.id.btn_retry) {
            resetReqSearch();
        }
    }

    private void gotoCityPickerActivity() {
        Intent intent = new Intent(mContext, CityPickerActivity.class);
        intent.putExtra("picker_target", "TARGET_CITY");
        startActivityForResult(intent, REQUEST_CITY_NAME);
    }

    private void clearEditText() {
        // Clearing the text fires the watcher, which sets mInputEmpty and shows the search panel
        // before the panels below are adjusted.
        mEdtKeyword.setText("");

        if (mNoNetworkPanel != null) {
            mNoNetworkPanel.setVisibility(View.GONE);
        }

        if (mNoDataPanel != null) {
            mNoDataPanel.setVisibility(View.GONE);
        }

        // The search panel is forced visible only while the search tip is hidden.
        if (mSearchTip != null && mSearchTip.getVisibility() == View.GONE) {
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PALog.v(TAG, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CITY_NAME:
            if (resultCode == RESULT_OK && data != null) {
                // Only an OK result with data is handled. A cancelled picker leaves the city
                // unchanged.
                onCityNameSelected(data.getExtras());
            }
            break;
        default:
            PALog.e(TAG, "Unknown request code!");
        }
    }

    private void onCityNameSelected(Bundle extras) {
        if (extras == null) {
            return;
        }

        // The city name arrives under "result_backend_data". The search is repeated at once with
        // the current word, which may still be null if nothing was typed.
        String cityName = extras.getString("result_backend_data");
        mCityView.setText(cityName);
        mCityName = cityName;
        mPresenter.doKeywordSearch(mWord, cityName);
    }

    public void setCityNameView(String city) {
        // A null city or a missing view is ignored, leaving mCityName as it was.
        if (mCityView != null && city != null) {
            mCityView.setText(city);
            mCityName = city;
        }
    }

    public void setAddressView(String address) {
        if (address == null) {
            return;
        }

        if (mEdtKeyword != null) {
            // Setting the text fires the watcher and so starts a search. The cursor is then moved
            // to the end of the text.
            mEdtKeyword.setText(address);
            mEdtKeyword.setSelection(address.length());
        }
    }
}
