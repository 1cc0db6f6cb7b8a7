/*
 * Loads a city list from a bundled JSON asset, finds the user's current city, and pushes both into
 * a CityPickerFragment. start() registers the presenter as a geo-info listener and then launches
 * two independent RxJava chains. One resolves a location within five seconds and asks for the city
 * at that point, and onGetCityByLocation later shows the answer. The other reads and parses the
 * asset off the main thread and caches the items in mItemList for prefix search. stop()
 * unregisters, cancels both chains and drops the view, so each view call is guarded by a null
 * check.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.adapter.AlphabetPickerItem;
import com.miui.personalassistant.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerPresenter implements BasePresenter, MapGeoInfoHelper.MapGeoInfoListener {
    public static final String FILE_CITY_LIST = "city_list.json";
    private static final String TAG = "commute_CityPickerPresenter";
    /**
     * Holds every subscription so stop() can cancel them together; once disposed, RxJava disposes
     * anything added later at once, so calling start() again on the same instance delivers
     * nothing.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set to null by stop(), so callbacks that arrive afterwards must check it before touching the
     * view.
     */
    private CityPickerFragment mView;
    /**
     * Stays null until the city list has loaded, and stays null if parsing fails; getMatchedItem
     * then returns an empty list.
     */
    private List<AlphabetPickerItem> mItemList;

    public CityPickerPresenter(CityPickerFragment view) {
        mView = view;
    }

    @Override
    public void start() {
        // Registering before requestLocation means the listener is already in place when
        // getCityByLocation is finally called.
        AutoNaviHelper.getInstance().registerLocationListener(this);
        requestLocation();
        requestCityList();
    }

    @Override
    public void stop() {
        AutoNaviHelper.getInstance().unregisterLocationListener(this);
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mView = null;
    }

    public void requestLocation() {
        final Context context = Application.getAppContext();
        // Wraps the callback-based location API in an Observable; the five-second timeout below
        // turns a callback that never fires into a TimeoutException for the error consumer.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                GeoLocationManager2.getInstance().getCurrentLocation(context, new GeoLocationManager2.LocationCallback() {
                    @Override
                    public void onGetCurrentLocation(@Nullable Location location) {
                        if (location == null) {
                            // A null fix is swapped for an empty location because RxJava 2 rejects
                            // null in onNext.
                            location = GeoLocationManager2.createEmptyLocation();
                        }
                        emitter.onNext(location);
                        emitter.onComplete();
                    }
                });
            }
        }).timeout(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Location>() {
                    @Override
                    public void accept(Location location) throws Exception {
                        // A coordinate of exactly 0 counts as a failed fix, so a location with
                        // latitude 0.0 and any longitude shows the failure state.
                        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                            PALog.i(TAG, "accept: location is null");
                            if (mView != null) {
                                mView.showLocatedFailed();
                            }
                            return;
                        }
                        // Longitude goes first here, the reverse of the usual latitude, longitude
                        // order.
                        AutoNaviHelper.getInstance().getCityByLocation(location.getLongitude(), location.getLatitude());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached on the timeout and on any other error in the chain alike, and
                        // both show the same failure state.
                        PALog.i(TAG, "accept: location timeout");
                        if (mView != null) {
                            mView.showLocatedFailed();
                        }
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    public void requestCityList() {
        // The file is read and parsed on io threads, and only the finished list crosses to the
        // main thread.
        Disposable disposable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return readFile();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, List<AlphabetPickerItem>>() {
                    @Override
                    public List<AlphabetPickerItem> apply(String s) throws Exception {
                        return buildCityList(s);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AlphabetPickerItem>>() {
                    @Override
                    public void accept(List<AlphabetPickerItem> list) throws Exception {
                        // A null from buildCityList makes RxJava's map raise a
                        // NullPointerException, so this consumer is skipped, the error is logged,
                        // and mItemList stays null.
                        mItemList = list;
                        if (mView != null) {
                            mView.showListView(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PALog.e(TAG, "requestCityList: ", throwable);
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Case-sensitive prefix match on the item name only: key "Ab" matches "Abc" but not "abc", and
     * an empty key matches every item. Results keep list order.
     */
    public List<AlphabetPickerItem> getMatchedItem(String key) {
        List<AlphabetPickerItem> result = new ArrayList<>();
        if (mItemList != null) {
            for (AlphabetPickerItem item : mItemList) {
                if (item.getName().startsWith(key)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private String readFile() {
        return FileUtils.readFileFromAssets(FILE_CITY_LIST);
    }

    private List<AlphabetPickerItem> buildCityList(String fileContent) {
        try {
            // Expects a top-level object with a "cityList" array; a missing array gives null, and
            // so does a JSONException, which is logged.
            JSONArray array = new JSONObject(fileContent).optJSONArray("cityList");
            if (array != null) {
                return extractList(array);
            }
        } catch (JSONException e) {
            PALog.e(TAG, "buildCityList: ", e);
        }
        return null;
    }

    /**
     * Any entry that is not a JSON object makes getJSONObject throw, so the whole list is lost
     * rather than just that entry; missing name fields become empty strings.
     */
    private List<AlphabetPickerItem> extractList(JSONArray array) throws JSONException {
        List<AlphabetPickerItem> result = new ArrayList<>();
        JSONObject obj;
        for (int i = 0; i < array.length(); i++) {
            obj = array.getJSONObject(i);
            String locName = obj.optString("locName", "");
            String locEngName = obj.optString("locEngName", "");
            result.add(new AlphabetPickerItem(locName, locEngName));
        }
        return result;
    }

    @Override
    public void onGetCityByLocation(String city) {
        if (mView != null) {
            mView.showLocatedCity(city);
        }
    }

    /**
     * Address results are not needed by the picker, so this listener callback does nothing.
     */
    @Override
    public void onGetAddressByLocation(String fullAddress, String buildingName) {
    }
}
