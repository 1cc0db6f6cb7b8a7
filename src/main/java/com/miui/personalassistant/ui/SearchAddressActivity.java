/*
 * Lets the user search places by keyword within a city and returns the chosen place's name,
 * coordinates and address to the calling activity as its result. On start it labels the city view
 * from the yellow page location content provider. On a pool thread it takes a device fix, converts
 * it with MapUtil and reverse-geocodes it, then posts to mHandler, which fetches the city code
 * that scopes every keyword search. Each text change sends a ReqKeywordSearch whose callbacks fill
 * the list or switch between the results, no-data and no-network panels. Picking a city through a
 * picker activity refetches the code, and a picked place saves the city name in encrypted
 * preferences chosen by the "option" extra.
 */
package com.miui.personalassistant.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.ReqCallback;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.POI;
import com.autonavi.v2.protocol.restapi.ReqKeywordSearch;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.loader.RequestLoader;
import com.miui.personalassistant.model.AddressInfo;
import com.miui.personalassistant.request.BaseResult;
import com.miui.personalassistant.request.core.HttpRequest;
import com.miui.personalassistant.request.LocalRequest;
import com.miui.personalassistant.ui.adapter.BaseListAdapter;
import com.miui.personalassistant.util.GeoLocationManager;
import com.miui.personalassistant.util.MapUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.SearchLocationUtil;
import com.miui.personalassistant.util.ThreadPool;
import com.miui.personalassistant.utils.InternalHostManager;

import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;
import miui.yellowpage.YellowPageContract;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddressActivity extends Activity implements ReqCallback, AdapterView.OnItemClickListener, BaseListAdapter.ListItemCreator {

    private static final String TAG = "SearchAddressActivity";
    /**
     * REQUEST_CITY_NAME is the startActivityForResult code for the city picker;
     * REQUEST_CURRENT_CITY is the code given to the LocalRequest; GETCITYCODE is the message code
     * mHandler reacts to.
     */
    private static final int REQUEST_CITY_NAME = 0;
    private static final int REQUEST_CURRENT_CITY = 1;
    private static final int GETCITYCODE = 2;

    private BaseListAdapter mAdapter;
    private EditText mEdtKeyword;
    private ListView mListView;
    private TextView mCityView;
    private ImageView mImageView;
    public static final String OPTION_HOME = "option_home";
    public static final String OPTION_SCHOOL = "option_school";
    /**
     * Set from the "option" extra; saveCityName compares it with OPTION_HOME and OPTION_SCHOOL to
     * choose the preference key, and any other value, including null, saves nothing.
     */
    private String PREF_FILE_NAME;
    /**
     * Set from the "permission_location" extra; doLocationRequest reads the device location only
     * when this is non-empty.
     */
    private String permission;

    /**
     * Stays empty until a city code response arrives, so searches typed before then send an empty
     * code, and resetReqSearch treats empty as "restart the city lookups".
     */
    private String cityCode = "";
    private String cityName = "";

    protected RequestLoader mRequestLoader;
    protected RequestLoader mRequestCurrentLoader;

    private LinearLayout mNonetPanel;
    private LinearLayout mNodataPanel;
    private LinearLayout mSearchPanel;
    private TextView mResetReqBtn;
    private CurrentCityRequestLoaderCallBack mCurrentCityLoaderCallBack;
    private CityCodeLoaderCallBack mCityCodeLoaderCallBack;
    /**
     * Last non-empty keyword searched, reused by the retry button.
     */
    private String mWord;
    /**
     * Becomes true only after a city comes back from the picker; from then on each city code
     * response also saves the server's city name.
     */
    private boolean isLocationed = false;

    private int mSearchFailCount = 0;
    private String mLat;
    private String mLon;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there even
     * though AutoNaviCallBack sends GETCITYCODE from the geocoding callback.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case GETCITYCODE:
                {
                    // Replaces any earlier loader and callback; cityName is read now, so it holds
                    // whatever AutoNaviCallBack stored last.
                    mRequestLoader = new RequestLoader();
                    mCityCodeLoaderCallBack = new CityCodeLoaderCallBack();
                    mRequestLoader.setLoaderCallBack(mCityCodeLoaderCallBack);
                    HttpRequest request = getCityCodeRequest();
                    if (request != null) {
                        request.addParam("city", cityName);
                    }
                    mRequestLoader.request(request, new CurrentCodeResult());
                }
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address);

        ActionBar actionBar = getActionBar();
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        PREF_FILE_NAME = intent.getStringExtra("option");
        permission = intent.getStringExtra("permission_location");

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(title);
        }

        // initView must run first because both request callbacks write to mCityView; the two
        // lookups then run independently, and the location one later overwrites cityName and
        // cityCode.
        initView();
        doCurrentCityRequest();
        doLocationRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mSearchPanel= (LinearLayout) findViewById(R.id.search_panel);
        mNonetPanel = (LinearLayout) findViewById(R.id.no_network_panel);
        mNodataPanel = (LinearLayout) findViewById(R.id.no_netdata_panel);
        mResetReqBtn = (TextView) findViewById(R.id.btn_retry);
        // Retry on the no-network panel either reruns the last search or restarts both city
        // lookups.
        mResetReqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetReqSearch();
            }
        });
        mCityView = (TextView) findViewById(R.id.city);
        // Opens the city picker; the chosen city comes back through onActivityResult with
        // REQUEST_CITY_NAME.
        mCityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pickWord = new Intent();
                pickWord.setAction("com.miui.personalassistant.PICK");
                String title = getString(R.string.setting_home_label);
                pickWord.putExtra("picker_target", "TARGET_CITY");
                pickWord.putExtra("picker_title", title);
                startActivityForResult(pickWord, REQUEST_CITY_NAME);
            }
        });

        mEdtKeyword = (EditText) findViewById(R.id.search_box);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new BaseListAdapter(this, new ArrayList(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mImageView = (ImageView) findViewById(R.id.clear);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setText("") fires afterTextChanged, which clears the list without a request; the
                // panels are then reset so only the results panel shows.
                mEdtKeyword.setText("");
                if(mNonetPanel != null) {
                    mNonetPanel.setVisibility(View.GONE);
                }
                if(mNodataPanel != null) {
                    mNodataPanel.setVisibility(View.GONE);
                }
                if(mSearchPanel!= null) {
                    mSearchPanel.setVisibility(View.VISIBLE);
                }

            }
        });

        mEdtKeyword.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text, and each change, including
                // programmatic ones, immediately calls getSuggestion.
                mImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                getSuggestion(s.toString());
            }
        });

    }

    private void doCurrentCityRequest() {
        mRequestCurrentLoader = new RequestLoader();
        mCurrentCityLoaderCallBack = new CurrentCityRequestLoaderCallBack();
        mRequestCurrentLoader.setLoaderCallBack(mCurrentCityLoaderCallBack);
        mRequestCurrentLoader.request(getCurrentCityRequest(), new CurrentCityResult());
    }

    /**
     * With a null item no result is set, so the caller receives the default canceled result;
     * either way the keyboard is hidden and the activity finishes.
     */
    private void pickWord(AddressInfo ad) {
        if (ad != null) {
            Intent pickWord = new Intent();
            pickWord.putExtra("pick_word", ad.getName());
            pickWord.putExtra("latitude",ad.getLatitude());
            pickWord.putExtra("longitude", ad.getLongitude());
            pickWord.putExtra("address", ad.getAddress());
            // Saves the cityName field, which is the reverse-geocoded or picked backend name and
            // may still be empty if neither lookup finished.
            saveCityName(cityName);
            setResult(Activity.RESULT_OK, pickWord);
        }
        hideInputMethod();
        finish();
    }
    /**
     * Home and school each have their own encrypted preference key; both use the same encryption
     * key name.
     */
    private void saveCityName(String cityName) {
        if (OPTION_HOME.equals(PREF_FILE_NAME)) {
            PrefUtil.setEncryptString(this, "city_home", cityName, "key_encrypt_assi");
        } else if (OPTION_SCHOOL.equals(PREF_FILE_NAME)) {
            PrefUtil.setEncryptString(this, "city_school", cityName, "key_encrypt_assi");
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEdtKeyword.getWindowToken(), 0);
        }
    }

    /**
     * Empty text only clears the list; otherwise the word is remembered and a ReqKeywordSearch is
     * sent with the current cityCode and the literal arguments 1 and 20, answering through
     * onSuccess, onFail or onNetError.
     */
    private void getSuggestion(String word) {
        if (TextUtils.isEmpty(word)) {
            List data = mAdapter.getData();
            data.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mWord = word;
            String userKey = RequestManager.getUserKey("lbs.amap.com.normal");
         new ReqKeywordSearch(userKey, word,cityCode , 1, 20).doRequest(this, true);

        }
    }

    /**
     * Replaces the list contents with the new results. For example, 0 results hides the results
     * panel and shows the no-data panel, while 3 results show the results panel with three rows.
     */
    private void onSuggestionGot(List result) {
        if (mNonetPanel != null) {
            mNonetPanel.setVisibility(View.GONE);
        }
        if (mNodataPanel != null) {
            mNodataPanel.setVisibility(View.GONE);
        }
        List data = mAdapter.getData();
        data.clear();
        if (result.size() > 0) {
            data.addAll(result);
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.VISIBLE);
            }
        } else{
            if (mSearchPanel!= null) {
                mSearchPanel.setVisibility(View.GONE);
            }
            if (mNodataPanel != null) {
                mNodataPanel.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(BaseRequest req) {
        // Any response whose type is not ReqKeywordSearch is handled like a failure.
        if (!"ReqKeywordSearch".equals(req.getType())) {
            showNetworkPanel();
		} else {
            ReqKeywordSearch result = (ReqKeywordSearch) req;
            List<POI> list = result.getPoiList();
            ArrayList<AddressInfo> addressinfo = new ArrayList<AddressInfo>();
            // Each POI becomes an AddressInfo, with coordinates turned into strings by
            // String.valueOf so pickWord can pass them as string extras.
            for (int i = 0; i < list.size(); i++) {
                AddressInfo addressinfo1=new AddressInfo();
                addressinfo1.setName(list.get(i).getName());
                addressinfo1.setAddress(list.get(i).getAddress());
                addressinfo1.setLatitude(String.valueOf(list.get(i).getLatitude()));
                addressinfo1.setLongitude(String.valueOf(list.get(i). getLongitude()));
                addressinfo.add(addressinfo1);
            }
            onSuggestionGot(addressinfo);
		}
    }

    /**
     * Without a remembered word or a city code there is nothing to rerun, so focus returns to the
     * search box and both city lookups start again; otherwise the last word is searched again.
     */
    private void resetReqSearch() {
    	if (TextUtils.isEmpty(mWord) || TextUtils.isEmpty(cityCode)) {
            mEdtKeyword.requestFocus();
    		doCurrentCityRequest();
            doLocationRequest();
    	} else{
            if (mNonetPanel != null) {
                mNonetPanel.setVisibility(View.GONE);
            }
    		getSuggestion(mWord);
    	}
    }

    /**
     * Hides the results and no-data panels and shows the no-network panel only when the list is
     * empty, so when earlier results remain in the list all three panels end up hidden.
     */
    private void showNetworkPanel() {
        if (mSearchPanel != null) {
            mSearchPanel.setVisibility(View.GONE);
        }
        if(mNodataPanel != null) {
            mNodataPanel.setVisibility(View.GONE);
        }
        if (mNonetPanel != null) {
            if (mAdapter != null && mAdapter.getData().size() == 0) {
                mNonetPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(BaseRequest req) {
        showNetworkPanel();
    }

    @Override
    public void onNetError(BaseRequest req) {
        showNetworkPanel();
    }

    @Override
    public void onStart(BaseRequest arg0) {
    }

    /**
     * Builds a row and caches its two text views in a ViewHolder tag so onBindItemView can fill
     * them without looking them up again.
     */
    @Override
    public View onCreateItemView(int position, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_suggestion, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.word = (TextView) view.findViewById(R.id.word);
        viewHolder.address = (TextView) view.findViewById(R.id.word2);
        view.setTag(viewHolder);	
        return view;
    }

    @Override
    public void onBindItemView(int position, Object item, View currentView) {
        // Items are the AddressInfo objects placed in the adapter by onSuccess.
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        AddressInfo ad = (AddressInfo) item;
        viewHolder.word.setText(ad.getName());
        viewHolder.address.setText(ad.getAddress());
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        // Both branches call pickWord with the item, so a null item also finishes the activity.
        AddressInfo ad = (AddressInfo) mAdapter.getItem(position);
        if(ad != null){
            pickWord(ad);
        }
        else{
            pickWord(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker result is handled; a picker that is canceled or returns no data
        // leaves city and code unchanged.
        switch (requestCode) {
            case REQUEST_CITY_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    isLocationed = true;
                    onCityNameSelected(data.getExtras());
                }
                break;

            default:
                PALog.e(TAG, "Unknown request code!");
        }
    }
    /**
     * The picker gives a display name for the label and a backend name sent as the "city"
     * parameter of the city code request, the same request mHandler builds after geocoding.
     */
    private void onCityNameSelected(Bundle extras) {
        if (extras != null) {
            String shortName = extras.getString("result_presentation");
            mCityView.setText(shortName);
            cityName = extras.getString("result_backend_data");
            mRequestLoader = new RequestLoader();
            mCityCodeLoaderCallBack = new CityCodeLoaderCallBack();
            mRequestLoader.setLoaderCallBack(mCityCodeLoaderCallBack);
            HttpRequest request = getCityCodeRequest();
            if (request != null) {
                request.addParam("city", cityName);
            }
            mRequestLoader.request(request, new CurrentCodeResult());
        }
    }

    /**
     * The local cityName shadows the field, so only the label changes; the field used for searches
     * and saving is not set here.
     */
    private void onSuccess(CurrentCityResult result) {
            String cityName = result.cityName;
            mCityView.setText("" + cityName);
    }

    /**
     * Queries the yellow page Location content URI; CurrentCityRequestLoaderCallBack parses the
     * returned cursor.
     */
    private com.miui.personalassistant.request.core.BaseRequest getCurrentCityRequest() {
        LocalRequest currentCityRequest = new LocalRequest(this, REQUEST_CURRENT_CITY);
        currentCityRequest.setUri(YellowPageContract.Location.CONTENT_URI);
        return currentCityRequest;
    }

    private void onError() {
        mCityView.setText(R.string.navigation_search_positioning_failed);
    }

    /**
     * City code lookup on the host from InternalHostManager; the parsed JSON supplies "city" and
     * "cityCode".
     */
    private HttpRequest getCityCodeRequest() {
        return new HttpRequest(this, InternalHostManager.getCityCodeUrl(), 0);
    }

    /**
     * get current city
     */
    private void doLocationRequest() {
        // Runs on ThreadPool because getLocation can wait and be interrupted. The fix goes through
        // MapUtil's gps84_To_Gcj02 helpers, and getGeo takes longitude before latitude; without a
        // fix nothing further happens.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(permission)) {
                    GeoLocationManager geoLocationManager;
                    try {
                        geoLocationManager = GeoLocationManager.getInstance(getApplicationContext());
                        Location location = geoLocationManager.getLocation();
                        if (location != null) {
                            mLat = Double.toString(MapUtil.gps84_To_Gcj02_lat(location.getLatitude(), location.getLongitude()));
                            mLon = Double.toString(MapUtil.gps84_To_Gcj02_lon(location.getLatitude(), location.getLongitude()));
                            SearchLocationUtil.getInstance(getApplicationContext()).getGeo(mLon, mLat, new AutoNaviCallBack());
                        }
                    } catch (InterruptedException e) {
                        PALog.e(TAG, "InterruptedException:", e);
                        // Restores the interrupt flag so the pool thread still sees the
                        // interruption after the exception is swallowed.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
    }

    /**
     * Takes the reverse-geocode JSON, stores its "city" in cityName and asks mHandler to fetch the
     * city code; the status argument is not checked, and empty or malformed text changes nothing.
     */
    class AutoNaviCallBack implements SearchLocationUtil.CallBack {
        @Override
        public void reqGeoEnd(int status, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    cityName = jsonObject.optString("city");
                    mHandler.sendEmptyMessage(GETCITYCODE);
                } catch (JSONException e) {
                    PALog.e(TAG, " JSONException:"+ e);
                }
            }
        }
    }

    /**
     * Result of the city code request; hasData needs both the city and the code to be non-empty.
     */
    private class CurrentCodeResult extends BaseResult {
        String city;
        String cityCode;
        @Override
        public boolean hasData() {
            return !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(city);
        }
        @Override
        public BaseResult shallowClone() {
            CurrentCodeResult r = new CurrentCodeResult();
            r.city = city;
            r.cityCode = cityCode;
            return r;
        }
        public String getCityCode() {
            return cityCode;
        }
        public String getCityName() {
            return city;
        }
    }

    /**
     * Receives the parsed city code response; the code is stored even when empty, because
     * optString yields "" for a missing key.
     */
    private class CityCodeLoaderCallBack implements RequestLoader.RequestLoaderCallBack {

        @Override
        public void onPreRequest(int requestCode) {
        }

        @Override
        public void onRequestFinished(int requestCode, BaseResult finalResult) {
            // onParseRequest always returns a CurrentCodeResult, so the cast and null check pass
            // even when parsing failed and both fields are null.
            CurrentCodeResult result = (CurrentCodeResult) finalResult;
            if (result != null) {
                cityCode = result.getCityCode();
                if (isLocationed) {
                    saveCityName(result.getCityName());
                }
            }
        }

        @Override
        public BaseResult onParseRequest(int requestCode, Object rawResult, BaseResult finalResult) {
            CurrentCodeResult ccr = new CurrentCodeResult();
            if (rawResult != null) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResult.toString());
                    ccr.city = jsonObject.optString("city");
                    ccr.cityCode = jsonObject.optString("cityCode");
                } catch (JSONException e) {
                    PALog.e(TAG, " JSONException:" + e);
                }
            }
            return ccr;
        }
    }

    /**
     * Result of the content provider city query; hasData needs both the id and the name.
     */
    private class CurrentCityResult extends BaseResult {
        String cityId;
        String cityName;

        @Override
        public boolean hasData() {
            return !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName);
        }

        @Override
        public BaseResult shallowClone() {
            CurrentCityResult r = new CurrentCityResult();
            r.cityName = cityName;
            r.cityId = cityId;
            return r;
        }

    }

    private class CurrentCityRequestLoaderCallBack implements RequestLoader.RequestLoaderCallBack {
        @Override
        public void onPreRequest(int requestCode) {
        }

        @Override
        public void onRequestFinished(int requestCode, BaseResult finalResult) {
            // Without both a city id and a name the label shows the positioning-failed text
            // instead of a city.
            CurrentCityResult result = (CurrentCityResult) finalResult;
            if (result != null && result.hasData()) {
                onSuccess(result);
            } else {
                onError();
            }
        }

        @Override
        public BaseResult onParseRequest(int requestCode, Object rawResult, BaseResult finalResult) {
            CurrentCityResult ccr = new CurrentCityResult();
            if (rawResult != null) {
                Cursor cursor = (Cursor) rawResult;
                try {
                    if (cursor.moveToNext()) {
                        ccr.cityId = cursor.getString(1);
                        ccr.cityName = cursor.getString(0);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return ccr;
        }

    }

    /**
     * Per-row cache of the name and address text views, stored as the row view's tag.
     */
    private class ViewHolder {
        TextView word;
        TextView address;
    }
}
