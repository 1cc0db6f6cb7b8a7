/*
 * Backs an address search screen: start() sets the city label and then restores the address and
 * runs a keyword search whose results or failure go back to the view. When no city is stored for
 * the current mode, it may ask for a device location in the background; that fix is
 * reverse-geocoded, and the resulting city is cached and shown. stop() must be called to
 * unregister the geo listener and drop the view, after which callbacks skip UI work. saveAddress
 * persists a chosen place only for predicted addresses.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;

public class SearchAddressPresenter implements BasePresenter, MapSearchHelper.MapSearchListener,
        GeoLocationManager2.LocationCallback, MapGeoInfoHelper.MapGeoInfoListener {
    private static final String TAG = "SearchAddressPresenter";
    /**
     * Two minutes, in milliseconds (2 × 60 × 1000 = 120000).
     */
    private static final long LOCATION_EXPIRED_TIME = 2 * 60 * 1000;
    private String mType;
    private String mAddress;
    private boolean mPredicted;
    private SearchAddressActivity mView;
    private Context mContext;
    private String mCityName;
    private MapSearchHelper mKeywordSearchHelper;
    private MapGeoInfoHelper mMapGeoInfoHelper;

    public SearchAddressPresenter(SearchAddressActivity view) {
        mView = view;
        mContext = Application.getAppContext();
        mKeywordSearchHelper = AutoNaviHelper.getInstance();
        mMapGeoInfoHelper = AutoNaviHelper.getInstance();
        // Paired with the unregister call in stop(); skipping stop() keeps this presenter
        // registered on the shared helper.
        mMapGeoInfoHelper.registerLocationListener(this);
    }

    public void setType(String type) {
        mType = type;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setPredicted(boolean predicted) {
        mPredicted = predicted;
    }

    private void initCityName() {
        String cityName = null;
        if (mPredicted) {
            cityName = CommutePrefs.getPredictedCity(mContext);
        } else if (TextUtils.equals(mType, "office")) {
            cityName = CommutePrefs.getOfficeCityName(mContext);
        } else if (TextUtils.equals(mType, "home")) {
            cityName = CommutePrefs.getHomeCityName(mContext);
        }
        // Passing a non-empty string matters: getCurrentLocation's background task does nothing
        // when its argument is empty.
        if (TextUtils.isEmpty(cityName)) {
            getCurrentLocation("permission");
        }
        // The label may get null here; a later reverse-geocode result overwrites it.
        mView.setCityNameView(cityName);
    }

    public void initAddress() {
        if (mPredicted) {
            if (mAddress == null) {
                mAddress = CommutePrefs.getPredictedAddress(mContext);
            }
            // mCityName may already hold the cached location city, set as a side effect of
            // isLocationExpired() during initCityName(), so the predicted city only fills it when
            // that left it null.
            if (mCityName == null) {
                mCityName = CommutePrefs.getPredictedCity(mContext);
            }
        }
        if (!TextUtils.isEmpty(mAddress)) {
            doKeywordSearch(mAddress, mCityName);
        }
        mView.setAddressView(mAddress);
    }

    private boolean isLocationExpired() {
        // Math.abs makes a stored time in the future count as expired too once the gap passes two
        // minutes; e.g. an update 90 s ago is fresh, 150 s ago is expired.
        boolean timeExpired = Math.abs(System.currentTimeMillis() -
                CommutePrefs.getLocationUpdateTime(mContext)) > LOCATION_EXPIRED_TIME;
        // Side effect: the cached location city is loaded into mCityName, which initAddress()
        // later uses as the search city.
        mCityName = CommutePrefs.getLocationCityName(mContext);
        // An empty cached city forces a refresh even when the timestamp is recent.
        return TextUtils.isEmpty(mCityName) || timeExpired;
    }

    /**
     * 高德地图:获取当前位置
     */
    public void getCurrentLocation(final String permission) {
        // Skips the request while a non-empty cached city is younger than two minutes.
        if (!isLocationExpired()) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null or empty argument turns the background task into a no-op.
                if (!TextUtils.isEmpty(permission)) {
                    try {
                        PALog.d(TAG, "SearchLocationUtil.getCurLocation START");
                        GeoLocationManager2.getInstance().getCurrentLocation(mContext, SearchAddressPresenter.this);
                    } catch (Exception e) {
                        PALog.e(TAG, "Exception:", e);
                    }
                }
            }
        });
    }

    /**
     * 根据关键字搜索地址列表
     */
    public void doKeywordSearch(String keyWord, String cityName) {
        AutoNaviHelper.getInstance().getKeywordSearch(this, keyWord, cityName);
    }

    @Override
    public void onSearchSuccess(List<AddressInfo> addressList) {
        PALog.d(TAG, "onSearchSuccess: " + addressList);
        // mView is null after stop(), so late results are dropped.
        if (addressList != null && mView != null) {
            mView.showAddressList(addressList);
        }
    }

    @Override
    public void onSearchSuccess() {
    }

    @Override
    public void onSearchFailed() {
        if (mView != null) {
            mView.showNetworkPanel();
        }
    }

    @Override
    public void onGetCurrentLocation(Location location) {
        PALog.d(TAG, "onGetLocation location=" + location);
        if (location != null && mView != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The helper takes longitude first, then latitude.
            AutoNaviHelper.getInstance().getAddressByLocation(longitude, latitude);
            PALog.d(TAG, "onGetLocation SUCCESS lat=" + latitude + "\tlon=" + longitude);
        }
    }

    @Override
    public void onGetCityByLocation(String cityCode) {
    }

    @Override
    public void onGetAddressByLocation(String city, String address) {
        PALog.d(TAG, "onGetAddressByLocation: " + city + "," + address);
        // Caches the geocoded city so it is available outside this presenter.
        PAPreference.setString(mContext, "key_city_name", city);
        if (mView != null) {
            mView.setCityNameView(city);
        }
    }

    @Override
    public void start() {
        initCityName();
        initAddress();
    }

    @Override
    public void stop() {
        mMapGeoInfoHelper.unregisterLocationListener(this);
        // Nulling the view turns any callback that arrives later into a log-only call.
        mView = null;
    }

    public void saveAddress(AddressInfo addressInfo, String type) {
        // Edits to non-predicted addresses are not written here; only the log records them.
        if (!mPredicted || addressInfo == null) {
            PALog.v(TAG, "saveAddress: not predicted");
            return;
        }
        // A type other than "home" or "office" writes no address but still marks data as unsynced
        // below.
        if ("home".equals(type)) {
            CommutePrefs.setHomeAddress(mContext, addressInfo.getName());
            CommutePrefs.setHomeAddressSource(mContext, "mining_correct");
            CommutePrefs.setHomeLocation(mContext, addressInfo.getLatitude(), addressInfo.getLongitude());
            CommutePrefs.setHomeCityName(mContext, addressInfo.getCity());
        } else if ("office".equals(type)) {
            CommutePrefs.setOfficeAddress(mContext, addressInfo.getName());
            CommutePrefs.setOfficeAddressSource(mContext, "mining_correct");
            CommutePrefs.setOfficeLocation(mContext, addressInfo.getLatitude(), addressInfo.getLongitude());
            CommutePrefs.setOfficeCityName(mContext, addressInfo.getCity());
        }
        // predict sync
        CloudServiceUtil.setUnSync(mContext, "21");
    }
}
