/*
 * Shows a searchable list of cities, with the device's currently located city pinned as a list
 * header, and returns the picked city to the calling activity as a result. A loader fetches the
 * city list as JSON, and parsing builds sorted name and "pinyin:id" lists plus id-keyed name maps.
 * A separate request reads the located city from the yellow page location provider. Picker setup
 * waits until the city list arrives. Because the header shifts list positions, the adapter's
 * add-one flag and getItem together map clicked rows back to data entries.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.loader.BaseLoader;
import com.miui.personalassistant.loader.ProgressListener;
import com.miui.personalassistant.loader.RequestLoader;
import com.miui.personalassistant.request.core.BaseRequest;
import com.miui.personalassistant.request.BaseResult;
import com.miui.personalassistant.request.core.HttpRequest;
import com.miui.personalassistant.request.LocalRequest;
import com.miui.personalassistant.ui.model.YellowPagePickerDataEntry;
import com.miui.personalassistant.ui.widget.AnimatedImageView;
import com.miui.personalassistant.ui.widget.LoadingProgressView;
import com.miui.personalassistant.utils.InternalHostManager;

import java.util.ArrayList;
import java.util.Collections;

import miui.yellowpage.YellowPageContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerFragment extends PersonalAssistantPickerFragment {

    public static final String TAG = "CityPickerFragment";
    public static final String PICK_TARGET = "TARGET_CITY";
    /**
     * Filled as a side effect of each CityInfo constructor, keyed by locId; a reload overwrites
     * entries with the same id rather than clearing them.
     */
    private LongSparseArray<String> mIdToShortName = new LongSparseArray<>();
    private LongSparseArray<String> mIdToName = new LongSparseArray<>();
    /**
     * Stays null until the first successful list load, and the search box ignores edits until
     * then.
     */
    protected CityListResult mCityListResult;

    private CityPickerLocatedCityItem mLocatedCityView;
    private View mCurrentlyLocatedCityContent;
    private String mLocatedCityId;
    private String mLocatedCityName;

    private CurrentCityRequestLoaderCallBack mCurrentCityLoaderCallBack;
    private TextView mLocatedCityNameTextView;
    private BaseLoader mCityListLoader;

    /**
     * Gates setupPickerUi; onLoadFinished sets it just before calling setupPickerUi.
     */
    private boolean mCityListReady;
    /**
     * Keeps setupListView from adding the located-city header a second time.
     */
    private boolean mCityViewAdded;

    private AnimatedImageView mProgress;
    private LoadingProgressView mProgressView;

    @Override
    protected void setupPickerUi(View view, Bundle bundle) {
        // Calls made before the city list has loaded are dropped, so the picker UI is built once,
        // from the bundle that onLoadFinished passes in.
        if (mCityListReady) {
            super.setupPickerUi(view, bundle);
        }
    }

    /**
     * Stores the located id and name for the header click handler and makes the header selectable
     * only once a location has been resolved.
     */
    private void onSuccess(CurrentCityResult result) {
        String title = getString(R.string.navigation_search_current_city);
        String cityName = result.cityName;
        mLocatedCityNameTextView.setText(title + cityName);

        mLocatedCityName = result.cityName;
        mLocatedCityId = result.cityId;
        mLocatedCityView.setSelectable(true);
    }

    private void onError() {
        mLocatedCityNameTextView.setText(R.string.navigation_search_positioning_failed);
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // On reconnect, both the city list and the located city are fetched again, in case either
        // failed while offline.
        if (mCityListLoader != null)
            mCityListLoader.reload();
        if (mRequestLoader != null)
            mRequestLoader.request(getCurrentCityRequest(), new CurrentCityResult());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The header is inflated against mListView, so super.onCreateView must already have
        // created the list view.
        mLocatedCityView = (CityPickerLocatedCityItem) inflater.inflate(R.layout.city_picker_currently_located_city, mListView, false);
        mLocatedCityView.setSelectable(false);
        mLocatedCityNameTextView = (TextView) mLocatedCityView.findViewById(R.id.city_name);
        mCurrentlyLocatedCityContent = mLocatedCityView.findViewById(R.id.content);
        mCurrentlyLocatedCityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the located id up in the maps built from the city list; if the list has no
                // entry, or the id is missing or not numeric, it falls back to the provider's own
                // name for both values.
                String backendData = getCityNameById(mLocatedCityId);
                String presentationData = getNameById(mLocatedCityId);
                if (TextUtils.isEmpty(presentationData)) {
                    backendData = mLocatedCityName;
                    presentationData = mLocatedCityName;
                }
                returnActivityResult(backendData, presentationData);
            }
        });

        mProgress = (AnimatedImageView) mLocatedCityView.findViewById(R.id.progress);

        mImageView = (ImageView) view.findViewById(R.id.clear);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mSearchBox.setText("");
            }
        });

        mSearchBox = (EditText) view.findViewById(R.id.search_box);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility of the header, indexer and clear button changes with whether the
                // query is empty: while searching, the header is removed, so the adapter is told
                // positions no longer include it.
                if (mCityListResult != null) {
                    mImageView.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                    if (editable.toString().length() > 0) {
                        if(mListView.getHeaderViewsCount() > 0) {
                            mListView.removeHeaderView(mLocatedCityView);
                        }
                        mFastIndexer.setVisibility(View.GONE);
                        mAdapter.setmPositionAddOne(true);
                    } else {
                        if(mListView.getHeaderViewsCount() < 1) {
                            mListView.addHeaderView(mLocatedCityView);
                        }
                        mFastIndexer.setVisibility(View.VISIBLE);
                        mAdapter.setmPositionAddOne(false);
                    }
                    // The full list is restored when the text is cleared, because getMatchCityName
                    // returns the unfiltered list for an empty word.
                    ArrayList<String> matchPresentation = getMatchCityName(editable.toString());
                    mAdapter.setPresentationList(matchPresentation);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mProgressView = (LoadingProgressView) view.findViewById(R.id.loading_view);
        mProgressView.setEmptyText(R.string.navigation_search_no_city_list);
        mCityListLoaderCallBack = new CityListLoaderCallBack();
        // The city list loader and the located-city request start together; their results can
        // arrive in either order.
        getLoaderManager().initLoader(CITY_LIST_LOADER, null, mCityListLoaderCallBack);

        mRequestLoader = new RequestLoader();
        mCurrentCityLoaderCallBack = new CurrentCityRequestLoaderCallBack();
        mRequestLoader.setLoaderCallBack(mCurrentCityLoaderCallBack);
        mRequestLoader.request(getCurrentCityRequest(), new CurrentCityResult() );

        return view;
    }

    /**
     * Returns null, rather than throwing, for a null or non-numeric id (the parse exception is
     * swallowed) or for an id that was never loaded.
     */
    private String getCityNameById(String locId) {
        String shortName = null;
        try {
            shortName = mIdToShortName.get(Long.parseLong(locId));
        } catch (Exception e) {
        }
        return shortName;
    }

    private String getNameById(String locId) {
        String name = null;
        try {
            name = mIdToName.get(Long.parseLong(locId));
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Matches by prefix on the displayed name, case-sensitively. For example, a word of one
     * character returns every city whose name begins with that character. An empty word returns
     * the shared cityNameList itself, not a copy. The caller must ensure mCityListResult is
     * non-null.
     */
    private ArrayList<String> getMatchCityName(String word){
        if (TextUtils.isEmpty(word)) {
            return mCityListResult.cityNameList;
        } else {
            ArrayList<String> matchCityName = new ArrayList<String>();
            for(String cityName : mCityListResult.cityNameList) {
                if (cityName.startsWith(word)) {
                    matchCityName.add(cityName);
                }
            }
            return matchCityName;
        }
    }

    @Override
    protected void setupListView(View view) {
        PALog.d(TAG, "setupListView");
        if (!mCityViewAdded) {
            // Added as not selectable, and only once, so the located city is not treated as an
            // ordinary list item.
            mListView.addHeaderView(mLocatedCityView, null, false);
            mCityViewAdded = true;
        }
        super.setupListView(view);
    }

    @Override
    protected YellowPagePickerDataEntry getItem(int position) {
        // Subtracts one for the located-city header. For example, the first city below the header
        // is row 1 and maps to entry 0.
        return super.getItem(position - 1);
    }

    @Override
    protected AdapterView.OnItemClickListener getListViewItemOnClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While searching, the header is gone, so the first city is row 0. Adding one
                // cancels the subtraction in getItem: tapping row 0 gives position 1, which
                // becomes getItem(0).
                if (mAdapter.getmPositionAddOne()) {
                    position += 1;
                }
                YellowPagePickerDataEntry entry = getItem(position);
                // Backend data has the form "pinyin:id", built by getCompoundName. Index 1 is the
                // id, for example "101" from "bei jing:101". The id is then used to look up the
                // short name and the full name.
                String[] backendDataSplit = entry.getData().split(":");
                String locId = backendDataSplit[1];
                String backendData = getCityNameById(locId);
                String presentationData = getNameById(locId);
                returnActivityResult(backendData, presentationData);
            }
        };
    }

    /**
     * The loader id and the request codes are separate namespaces, so the loader id and
     * REQUEST_CITY_LIST can share the value 0.
     */
    private static final int CITY_LIST_LOADER = 0;
    private static final int REQUEST_CITY_LIST = 0;
    private static final int REQUEST_CURRENT_CITY = 1;

    private CityListLoaderCallBack mCityListLoaderCallBack;

    private BaseRequest getCityListRequest() {
        return new HttpRequest(getActivity(), InternalHostManager.getCityListUrl(), REQUEST_CITY_LIST);
    }

    private BaseRequest getCurrentCityRequest() {
        LocalRequest localRequest = new LocalRequest(getActivity(), REQUEST_CURRENT_CITY);
        localRequest.setUri(YellowPageContract.Location.CONTENT_URI);
        return localRequest;
    }
    private void returnActivityResult(String backendData, String presentationData) {
        // Returns a result only when both values are non-empty; otherwise the click does nothing
        // and the picker stays open.
        if (!(TextUtils.isEmpty(presentationData) || TextUtils.isEmpty(backendData))) {
            Intent intent = new Intent();
            intent.putExtra("result_backend_data", presentationData);
            intent.putExtra("result_presentation", backendData);

            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Holds one parsed city and records it in the fragment's id maps as soon as it is constructed.
     * Its ordering makes sorting group cities by pinyin.
     */
    private class CityInfo implements Comparable<CityInfo> {

        private String mName;
        private String mShortName;
        private String mPinyinName;
        private long mId;
        private Syllable[] mSyllables;

        public CityInfo(String name, String pinyinName, String shortName, long id) {
            mName = name;
            mShortName = shortName;
            mPinyinName = pinyinName;
            mId = id;
            // Pinyin is split on runs of spaces and paired with name characters by index. The
            // syllable count is the smaller of the two lengths. For example, a two-character name
            // with "bei jing" gives two syllables, while extra pinyin words or extra characters
            // are ignored.
            String[] pinyins = pinyinName.trim().split(" +");
            mSyllables = new Syllable[Math.min(mName.length(), pinyins.length)];
            for (int i = 0; i < mSyllables.length; i++) {
                mSyllables[i] = new Syllable(mName.charAt(i), pinyins[i]);
            }
            mIdToShortName.put(id, mShortName);
            mIdToName.put(id, mName);
        }

        public String getCompoundName() {
            return mPinyinName + ":" + mId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public int compareTo(CityInfo another) {
            int result = 0;
            for (int i = 0, syllableCount = Math.min(mSyllables.length, another.mSyllables.length); i < syllableCount; i++) {
                result = mSyllables[i].compareTo(another.mSyllables[i]);
                if (result != 0) {
                    return result;
                }
            }
            result = mSyllables.length - another.mSyllables.length;

            return result;
        }

        private class Syllable implements Comparable<Syllable> {

            private Character mChineseCharacter;
            private String mPinyin;

            public Syllable(Character chineseCharacter, String pinyin) {
                mChineseCharacter = chineseCharacter;
                mPinyin = pinyin;
            }

            @Override
            public int compareTo(Syllable another) {
                // Pinyin decides first. The character only breaks ties between homophones, so
                // cities sharing a spelling still sort in a stable order.
                int result = mPinyin.compareTo(another.mPinyin);
                if (result == 0) {
                    result = mChineseCharacter.compareTo(another.mChineseCharacter);
                }
                return result;
            }

        }

    }

    private class CityListLoaderCallBack implements BaseLoader.BaseLoaderCallBack {

        @Override
        public Loader<BaseResult> onCreateLoader(int loader, Bundle bundle) {
            // Only the city list loader id creates a loader. Any other id returns whatever
            // mCityListLoader already holds, which may be null.
            if (loader == CITY_LIST_LOADER) {
                mCityListLoader = new BaseLoader(getActivity(), mCityListLoaderCallBack);
                mCityListLoader.setRequest(getCityListRequest());
            }
            return mCityListLoader;
        }

        @Override
        public void onLoadFinished(Loader<BaseResult> loader, BaseResult data) {
            CityListResult result = (CityListResult) data;
            // An empty or failed result leaves the picker unbuilt, and the search box stays inert.
            if (result != null && result.hasData()) {
                Bundle bundle = new Bundle();
                bundle.putInt("picker_index_target", 2);
                // Both lists come out of extractNameListsFrom in the same sorted order, so index i
                // in the presentation list pairs with index i in the backend list.
                bundle.putStringArrayList("picker_presentation", result.cityNameList);
                bundle.putStringArrayList("picker_backend_data", result.cityEnglishNameAndIdList);
                mCityListReady = true;
                setupPickerUi(mRoot, bundle);
                // Assigned after setupPickerUi, so search edits made during setup are ignored.
                mCityListResult = result;
            }
        }

        @Override
        public void onLoaderReset(Loader<BaseResult> loader) {
        }

        @Override
        public BaseResult onParseResult(int requestCode, Object result, BaseResult previousResult, boolean fromCache) throws JSONException {
            // Updates previousResult in place. If the request code differs, the raw result is
            // null, or the JSON has no "cityList" key, the previous lists are returned unchanged.
            CityListResult cityListResult = (CityListResult) previousResult;
            if (requestCode == REQUEST_CITY_LIST && result != null) {
                JSONObject cityListBodyObject = new JSONObject((String) result);
                if (cityListBodyObject.has("cityList")) {
                    JSONArray cityListArray = cityListBodyObject.getJSONArray("cityList");

                    ArrayList<String> cityNameList = new ArrayList<>();
                    ArrayList<String> cityEnglishNameAndIdList = new ArrayList<>();
                    extractNameListsFrom(cityListArray, cityNameList, cityEnglishNameAndIdList);
                    cityListResult.cityNameList = cityNameList;
                    cityListResult.cityEnglishNameAndIdList = cityEnglishNameAndIdList;
                }
            }
            return cityListResult;
        }

        /**
         * Throws JSONException if any city lacks one of the four fields, so one bad entry fails
         * the whole parse. Cities are collected first, then sorted by pinyin, and only then split
         * into the two parallel lists.
         */
        private void extractNameListsFrom(JSONArray cityArray, ArrayList<String> cityNameList, ArrayList<String> cityEnglishNameAndIdList) throws JSONException {
            ArrayList<CityInfo> cityInfoList = new ArrayList<>();
            for (int i = 0, count = cityArray.length(); i < count; i++) {
                JSONObject cityObject = cityArray.getJSONObject(i);
                String locName = cityObject.getString("locName");
                String locEngName = cityObject.getString("locEngName");
                String locShortName = cityObject.getString("locShortName");
                long locId = cityObject.getLong("locId");
                cityInfoList.add(new CityInfo(locName, locEngName, locShortName, locId));
            }
            Collections.sort(cityInfoList);
            for (CityInfo info : cityInfoList) {
                cityNameList.add(info.getName());
                cityEnglishNameAndIdList.add(info.getCompoundName());
            }
        }

        @Override
        public BaseResult onGetResult() {
            // Supplies the empty result object that onParseResult receives as previousResult and
            // fills in.
            return new CityListResult();
        }

        @Override
        public ProgressListener onInitLoadingProgressListener() {
            // The loading view shows load progress, and its empty text is set in onCreateView for
            // when no list arrives.
            return mProgressView;
        }

    }

    private class CityListResult extends BaseResult {

        ArrayList<String> hotCityEnglishNameAndIdList;
        ArrayList<String> hotCityNameList;
        ArrayList<String> cityNameList;
        ArrayList<String> cityEnglishNameAndIdList;

        @Override
        public boolean hasData() {
            // ignore the hotCity check
            return cityNameList != null && cityNameList.size() > 0 && cityEnglishNameAndIdList != null && cityEnglishNameAndIdList.size() > 0;
        }

        @Override
        public BaseResult shallowClone() {
            // Copies list references only, so the clone and the original share the same lists.
            CityListResult result = new CityListResult();
            result.hotCityEnglishNameAndIdList = hotCityEnglishNameAndIdList;
            result.hotCityNameList = hotCityNameList;
            result.cityNameList = cityNameList;
            result.cityEnglishNameAndIdList = cityEnglishNameAndIdList;
            return result;
        }

    }

    private class CurrentCityRequestLoaderCallBack implements RequestLoader.RequestLoaderCallBack {

        @Override
        public void onPreRequest(int requestCode) {
            // Shows the spinner and a "positioning" label on the header while the location is
            // being read.
            mProgress.setVisibility(View.VISIBLE);
            mLocatedCityNameTextView.setText(getString(R.string.navigation_search_positioning));
        }

        @Override
        public void onRequestFinished(int requestCode, BaseResult finalResult) {
            CurrentCityResult currentCityResult = (CurrentCityResult) finalResult;
            mProgress.setVisibility(View.GONE);
            // A wrong request code, a null result, or a missing id or name all show the
            // positioning-failed text. In every case the spinner is hidden first.
            if (requestCode == REQUEST_CURRENT_CITY && currentCityResult != null && currentCityResult.hasData()) {
                onSuccess(currentCityResult);
            } else {
                onError();
            }
        }

        @Override
        public BaseResult onParseRequest(int requestCode, Object rawResult, BaseResult previousResult) {
            CurrentCityResult result = new CurrentCityResult();
            // Reads only the first cursor row: column 0 is the city name, column 1 its id. The
            // cursor is closed in finally even if reading fails. An empty cursor yields a result
            // with no data.
            if (requestCode == REQUEST_CURRENT_CITY && rawResult != null) {
                Cursor locationCursor = (Cursor) rawResult;
                try {
                    if (locationCursor.moveToNext()) {
                        result.cityId = locationCursor.getString(1);
                        result.cityName = locationCursor.getString(0);
                    }
                } finally {
                    if (locationCursor != null) {
                        locationCursor.close();
                    }
                }
            }
            return result;
        }

    }

    private class CurrentCityResult extends BaseResult {

        String cityId;
        String cityName;

        @Override
        public boolean hasData() {
            // Both fields are required, because the header click needs the id for lookup and the
            // name for the label and fallback.
            return !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName);
        }

        @Override
        public BaseResult shallowClone() {
            CurrentCityResult result = new CurrentCityResult();
            result.cityName = cityName;
            result.cityId = cityId;
            return result;
        }

    }

}
