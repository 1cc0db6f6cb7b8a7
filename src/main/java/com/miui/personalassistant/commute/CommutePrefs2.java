/*
 * Static accessors that keep commute data in one private SharedPreferences file: home and office
 * places, predicted places, recent location and city readings with their timestamps, car plate
 * parts, UI choices, cached route end points and a timestamped JSON cache. Every write goes
 * through a typed set helper that opens a fresh editor and calls apply, while reads go straight to
 * the preferences. Coordinates are stored as "latitude,longitude" text and records as "type,time"
 * text, each with a matching pair of wrap and unwrap helpers. Freshness-gated getters compare a
 * companion timestamp key with System.currentTimeMillis and return null once the data is too old.
 * Composite setters write several keys that the matching composite getters read back, and these
 * getters only run when the location key holds text.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.util.TimeUtils;

public class CommutePrefs2 {
    /**
     * Name of the single preferences file behind every accessor here. MODE_PRIVATE keeps it
     * readable only by this app.
     */
    private static final String PREFS_FILE_NAME = "prefs_commute";

    // 分隔缓存的时间戳与数据
    private static final String SEPARATOR = "@@";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Each call opens its own editor and applies it, so a method that sets several keys makes
     * several separate writes. apply updates the in-memory values at once and writes to disk in
     * the background.
     */
    private static void setStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when the key was never written or was removed.
     */
    private static String getStringPreference(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }

    private static String getStringPreference(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    private static void setLongPreference(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLongPreference(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    private static int getIntPreference(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    private static void setIntPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    private static void setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getHomeAddress(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_HOME_ADDRESS);
    }

    public static void setHomeAddress(@NonNull Context context, String homeAddress) {
        setStringPreference(context, PrefKey.PREF_HOME_ADDRESS, homeAddress);
    }

    public static String getHomeCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_HOME_CITY_NAME);
    }

    public static void setHomeCityName(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_HOME_CITY_NAME, cityName);
    }

    @Nullable
    public static Pair<Double, Double> getHomeLocation(@NonNull Context context) {
        // A stored value that is not "number,number" makes unwrapLocation throw instead of
        // returning null.
        String value = getStringPreference(context, PrefKey.PREF_HOME_LOCATION);
        if (value != null) {
            return unwrapLocation(value);
        }
        return null;
    }

    /**
     * Returns the raw "latitude,longitude" text without parsing it, or defaultValue when nothing
     * is stored.
     */
    public static String getHomeLocationString(@NonNull Context context, String defaultValue) {
        String value = getStringPreference(context, PrefKey.PREF_HOME_LOCATION, defaultValue);
        return value;
    }

    public static void setHomeLocation(@NonNull Context context, double latitude, double longitude) {
        // For example, latitude 39.9 and longitude 116.4 are stored as "39.9,116.4".
        String value = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_HOME_LOCATION, value);
    }

    public static void setHomeLocationString(@NonNull Context context, String location) {
        // The caller's text is stored as is, so it must be in the "latitude,longitude" form, or
        // getHomeLocation and getHomeInfo will throw when they parse it.
        setStringPreference(context, PrefKey.PREF_HOME_LOCATION, location);
    }

    public static String getOfficeAddress(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS);
    }

    public static void setOfficeAddress(@NonNull Context context, String officeAddress) {
        setStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS, officeAddress);
    }

    public static String getOfficeCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME);
    }

    public static void setOfficeCityName(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME, cityName);
    }

    @Nullable
    public static Pair<Double, Double> getOfficeLocation(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_OFFICE_LOCATION);
        if (value != null) {
            return unwrapLocation(value);
        }
        return null;
    }

    public static String getOfficeLocationString(@NonNull Context context, String defaultValue) {
        String value = getStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, defaultValue);
        return value;
    }

    public static void setOfficeLocation(@NonNull Context context, double latitude, double longitude) {
        String value = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, value);
    }

    public static void setOfficeLocationString(@NonNull Context context, String location) {
        // The caller's text must be in the "latitude,longitude" form that getOfficeLocation and
        // getOfficeInfo parse.
        setStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, location);
    }

    @Nullable
    public static String getCurrentCity(@NonNull Context context) {
        // If the timestamp was never set it reads 0, so the age is the whole current epoch time
        // and the value counts as stale.
        long updateTime = getLongPreference(context, PrefKey.PREF_CURRENT_CITY_UPDATE_TIME, 0L);
        // The limit is 600000 ms. A city set at time t is returned until t+600000 and gives null
        // after that. Math.abs also rejects a timestamp that lies in the future, as happens when
        // the clock is moved back.
        if (Math.abs(System.currentTimeMillis() - updateTime) > 10 * 60 * 1000) {
            // 10分钟以上，则不使用缓存数据
            return null;
        }
        String value = getStringPreference(context, PrefKey.PREF_CURRENT_CITY);
        return value;
    }

    public static void setCurrentCity(@NonNull Context context, String city) {
        // The city is written before its timestamp. getCurrentCity only checks the timestamp, so
        // the two keys must be written together.
        setStringPreference(context, PrefKey.PREF_CURRENT_CITY, city);
        setLongPreference(context, PrefKey.PREF_CURRENT_CITY_UPDATE_TIME, System.currentTimeMillis());
    }

    @Nullable
    public static Pair<Double, Double> getCurrentLocation(@NonNull Context context) {
        long updateTime = getLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, 0L);
        // The window is 5000 ms, so a location written at t is only returned while the current
        // time is within t±5000. Later reads get null even though the value is still stored.
        if (Math.abs(System.currentTimeMillis() - updateTime) > 5 * 1000) {
            // 5秒以上，则不使用缓存数据
            return null;
        }
        String value = getStringPreference(context, PrefKey.PREF_CURRENT_LOCATION);
        if (value != null) {
            return unwrapLocation(value);
        }
        return null;
    }

    @Nullable
    public static Pair<Double, Double> getLastExpirationLocation(@NonNull Context context, long expiration) {
        long updateTime = getLongPreference(context, PrefKey.PREF_LAST_LOCATION_UPDATE_TIME, 0L);
        // expiration is in milliseconds. For example, with expiration 60000 and a fix taken 90000
        // ms ago, the result is null. An unset timestamp reads 0 and fails for any realistic
        // expiration.
        if (Math.abs(System.currentTimeMillis() - updateTime) > expiration) {
            // expiration以上，则不使用缓存数据
            return null;
        }
        String value = getStringPreference(context, PrefKey.PREF_LAST_LOCATION);
        // An empty string is treated like a missing value here, while the other location getters
        // only check for null.
        if (!TextUtils.isEmpty(value)) {
            return unwrapLocation(value);
        }
        return null;
    }

    @Nullable
    public static int getLastLocationType(@NonNull Context context) {
        // Returns 0 when setLastLocation has never run. The value is a plain int, so it is never
        // actually null.
        int type = getIntPreference(context, PrefKey.PREF_LAST_LOCATION_TYPE, 0);
        return type;
    }

    public static long getLastLocationTime(@NonNull Context context) {
        // Returns the same timestamp that getLastExpirationLocation checks, or 0 if none was
        // written.
        return getLongPreference(context, PrefKey.PREF_LAST_LOCATION_UPDATE_TIME, 0L);
    }

    public static void setCurrentLocation(@NonNull Context context, double latitude, double longitude) {
        String value = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_CURRENT_LOCATION, value);
        // This timestamp key is the one read by getLocationUpdateTime and overwritten by
        // setLocationUpdateTime.
        setLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, System.currentTimeMillis());
    }

    public static void setLastLocation(@NonNull Context context, int locationType, double latitude, double longitude) {
        // Type, coordinates and timestamp are written one after another with separate applies. The
        // timestamp is the write time, not the time the fix was taken.
        setIntPreference(context, PrefKey.PREF_LAST_LOCATION_TYPE, locationType);
        String value = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_LAST_LOCATION, value);
        setLongPreference(context, PrefKey.PREF_LAST_LOCATION_UPDATE_TIME, System.currentTimeMillis());
    }

    private static String wrapLocation(double latitude, double longitude) {
        // String.valueOf can use scientific notation for very small or very large values (for
        // example 1.0E-4). Double.parseDouble in unwrapLocation reads that notation back.
        String latStr = String.valueOf(latitude);
        String lngStr = String.valueOf(longitude);
        return latStr + "," + lngStr;
    }

    @Nullable
    private static Pair<Double, Double> unwrapLocation(String value) {
        if (value == null) {
            return null;
        }
        // Only the first two comma-separated parts are used. Text with no comma throws
        // ArrayIndexOutOfBoundsException, and a part that is not numeric throws
        // NumberFormatException.
        String[] split = value.split(",");
        return new Pair<>(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
    }

    private static String wrapRecord(int type, long time) {
        // For example, type 3 and time 5000 become "3,5000". The same comma rule as for locations
        // applies when it is read back.
        String typeStr = String.valueOf(type);
        String timeStr = String.valueOf(time);
        return typeStr + "," + timeStr;
    }

    @Nullable
    private static Pair<Integer, Long> unwrapRecord(String value) {
        if (value == null) {
            return null;
        }
        // Reverses wrapRecord. Malformed text throws in the same way as unwrapLocation, but a null
        // value returns null.
        String[] split = value.split(",");
        return new Pair<>(Integer.parseInt(split[0]), Long.parseLong(split[1]));
    }

    public static String getPreferenceType(@NonNull Context context, String defaultValue) {
        String value = getStringPreference(context, PrefKey.PREF_PREFERENCE_TYPE, defaultValue);
        return value;
    }

    public static void setPreferenceType(@NonNull Context context, String preferenceType) {
        setStringPreference(context, PrefKey.PREF_PREFERENCE_TYPE, preferenceType);
    }

    public static String getHomeTime(Context context) {
        String value = getStringPreference(context, PrefKey.PREF_HOME_TIME);
        return value;
    }

    public static void setHomeTime(Context context, String time) {
        setStringPreference(context, PrefKey.PREF_HOME_TIME, time);
    }

    public static String getOfficeTime(Context context) {
        String value = getStringPreference(context, PrefKey.PREF_OFFICE_TIME);
        return value;
    }

    public static void setOfficeTime(Context context, String time) {
        setStringPreference(context, PrefKey.PREF_OFFICE_TIME, time);
    }

    public static long getLocationUpdateTime(@NonNull Context context) {
        // This shares its key with setCurrentLocation, so it returns the time of the last
        // current-location write.
        return getLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, 0L);
    }

    public static void setLocationUpdateTime(@NonNull Context context, long currentTimeMillis) {
        // Writing here moves the freshness window that getCurrentLocation checks, without changing
        // the stored coordinates.
        setLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, currentTimeMillis);
    }

    public static String getLocationCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_LOCATION_CITY_NAME);
    }

    public static void setLocationCityName(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_LOCATION_CITY_NAME, cityName);
    }

    public static void setCarProvince(@NonNull Context context, String carProvince) {
        setStringPreference(context, PrefKey.PREF_CAR_PROVINCE, carProvince);
    }

    public static String getCarProvince(@NonNull Context context) {
        // When nothing is stored, the fixed string "京" is returned instead of null.
        String value = getStringPreference(context, PrefKey.PREF_CAR_PROVINCE, "京");
        return value;
    }

    public static void setCarNumber(@NonNull Context context, String carNumber) {
        setStringPreference(context, PrefKey.PREF_CAR_NUMBER, carNumber);
    }

    public static String getCarNumber(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_CAR_NUMBER);
        return value;
    }

    // 相应动作的最后一次触发时间
    public static void setCorrectTipCloseRecord(@NonNull Context context, int type, long time) {
        // Only one record is kept. Each call overwrites the previous type and time.
        String value = wrapRecord(type, time);
        setStringPreference(context, PrefKey.PREF_ACTION_CORRECT_TIP_CLOSE, value);
    }

    @Nullable
    public static Pair<Integer, Long> getCorrectTipCloseRecord(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_ACTION_CORRECT_TIP_CLOSE);
        // Returns null when no record was stored, because unwrapRecord handles null input.
        return unwrapRecord(value);
    }

    public static void setPredictedCity(@NonNull Context context, String city) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_CITY, city);
    }

    public static void setPredictedAddress(@NonNull Context context, String address) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_ADDRESS, address);
    }

    public static void setPredictedLocation(@NonNull Context context, double latitude, double longitude) {
        String value = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_PREDICTED_LOCATION, value);
    }

    public static void setPredictedMode(@NonNull Context context, String mode) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_MODE, mode);
    }

    @Nullable
    public static Pair<Double, Double> getPredictedLocation(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_PREDICTED_LOCATION);
        if (value != null) {
            return unwrapLocation(value);
        }
        return null;
    }

    public static String getPredictedCity(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_PREDICTED_CITY);
        return value;
    }

    public static String getPredictedAddress(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_PREDICTED_ADDRESS);
        return value;
    }

    public static String getPredictedMode(@NonNull Context context) {
        String value = getStringPreference(context, PrefKey.PREF_PREDICTED_MODE);
        return value;
    }

    public static void setImeiMd5(@NonNull Context context, String imeiMd5) {
        // This key is a literal string rather than a PrefKey constant.
        setStringPreference(context, "imeiMd5", imeiMd5);
    }

    public static String getImeiMd5(@NonNull Context context) {
        return getStringPreference(context, "imeiMd5");
    }

    public static void setAddressMining(@NonNull Context context, boolean isOpen) {
        setBooleanPreference(context, PrefKey.PREF_ADDRESS_MINING, isOpen);
    }

    public static boolean getAddressMining(@NonNull Context context, boolean defaultValue) {
        return getBooleanPreference(context, PrefKey.PREF_ADDRESS_MINING, defaultValue);
    }

    public static void setHomeAddressSource(@NonNull Context context, String source) {
        setStringPreference(context, PrefKey.PREF_HOME_ADDRESS_SOURCE, source);
    }

    public static String getHomeAddressSource(@NonNull Context context, String defaultValue) {
        return getStringPreference(context, PrefKey.PREF_HOME_ADDRESS_SOURCE, defaultValue);
    }

    public static void setOfficeAddressSource(@NonNull Context context, String source) {
        setStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS_SOURCE, source);
    }

    public static String getOfficeAddressSource(@NonNull Context context, String defaultValue) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS_SOURCE, defaultValue);
    }

    public static void setPredictedHomeInfo(@NonNull Context context, GeoPoint geoPoint) {
        // A null point is ignored, and the previous predicted home values stay as they were.
        if (geoPoint == null) {
            return;
        }
        String home = wrapLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
        String address = geoPoint.getAddress();
        String city = geoPoint.getCity();
        // The three keys are written by three separate applies. A null address or city passed to
        // putString removes that key.
        setStringPreference(context, PrefKey.PREF_PREDICTED_HOME_LOCATION, home);
        setStringPreference(context, PrefKey.PREF_PREDICTED_HOME_ADDRESS, address);
        setStringPreference(context, PrefKey.PREF_PREDICTED_HOME_CITY, city);
    }

    public static void setPredictedOfficeInfo(@NonNull Context context, GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }
        String home = wrapLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
        String address = geoPoint.getAddress();
        String city = geoPoint.getCity();
        setStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_LOCATION, home);
        setStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_ADDRESS, address);
        setStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_CITY, city);
    }

    @Nullable
    public static GeoPoint getPredictedHomeInfo(@NonNull Context context) {
        String location = getStringPreference(context, PrefKey.PREF_PREDICTED_HOME_LOCATION);
        // Only the location key decides whether a point exists. Address and city may still come
        // back null if they were removed.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String address = getStringPreference(context, PrefKey.PREF_PREDICTED_HOME_ADDRESS);
        String city = getStringPreference(context, PrefKey.PREF_PREDICTED_HOME_CITY);
        // The stored text holds latitude first, then longitude, and they are passed to the
        // GeoPoint constructor in that order.
        Pair<Double, Double> pair = unwrapLocation(location);
        return new GeoPoint(pair.first, pair.second, address, city);
    }

    @Nullable
    public static GeoPoint getPredictedOfficeInfo(@NonNull Context context) {
        String location = getStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_LOCATION);
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String address = getStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_ADDRESS);
        String city = getStringPreference(context, PrefKey.PREF_PREDICTED_OFFICE_CITY);
        Pair<Double, Double> pair = unwrapLocation(location);
        return new GeoPoint(pair.first, pair.second, address, city);
    }

    public static void setHomeInfo(@NonNull Context context, GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }
        // This writes the same three keys as setHomeLocation, setHomeAddress and setHomeCityName,
        // so the single getters see the values stored here.
        String value = wrapLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
        setStringPreference(context, PrefKey.PREF_HOME_LOCATION, value);
        setStringPreference(context, PrefKey.PREF_HOME_ADDRESS, geoPoint.getAddress());
        setStringPreference(context, PrefKey.PREF_HOME_CITY_NAME, geoPoint.getCity());
    }

    public static void setOfficeInfo(@NonNull Context context, GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }
        String value = wrapLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
        setStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, value);
        setStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS, geoPoint.getAddress());
        setStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME, geoPoint.getCity());
    }

    @Nullable
    public static GeoPoint getHomeInfo(@NonNull Context context) {
        // It reads the keys written by setHomeInfo or by the single home setters, and returns null
        // when no home location is stored.
        String location = getStringPreference(context, PrefKey.PREF_HOME_LOCATION);
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String address = getStringPreference(context, PrefKey.PREF_HOME_ADDRESS);
        String city = getStringPreference(context, PrefKey.PREF_HOME_CITY_NAME);
        Pair<Double, Double> pair = unwrapLocation(location);
        return new GeoPoint(pair.first, pair.second, address, city);
    }

    @Nullable
    public static GeoPoint getOfficeInfo(@NonNull Context context) {
        // This mirrors getHomeInfo for the office keys. It returns null when no office location
        // text is stored.
        String location = getStringPreference(context, PrefKey.PREF_OFFICE_LOCATION);
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String address = getStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS);
        String city = getStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME);
        Pair<Double, Double> pair = unwrapLocation(location);
        return new GeoPoint(pair.first, pair.second, address, city);
    }

    public static int getDistanceThreshold(Context context, int defaultValue) {
        return getIntPreference(context, PrefKey.PREF_DISTANCE_THRESHOLD, defaultValue);
    }

    public static void setDistanceThreshold(Context context, int distanceThreshold) {
        setIntPreference(context, PrefKey.PREF_DISTANCE_THRESHOLD, distanceThreshold);
    }

    public static void setLastSelectTab(Context context, long lastSelectTab) {
        setLongPreference(context, PrefKey.PREF_LAST_SELECT_TAB, lastSelectTab);
    }

    public static long getLastSelectTab(Context context) {
        // Returns 0 when no tab has been saved.
        long day = getLongPreference(context, PrefKey.PREF_LAST_SELECT_TAB, 0);
        return day;
    }

    public static void setTransitCodeSelected(Context context, String transitIndexes) {
        setStringPreference(context, PrefKey.PREF_TRANSIT_CODE_SELECTED, transitIndexes);
    }

    public static String getTransitCodeSelected(Context context, String defaultValue) {
        return getStringPreference(context, PrefKey.PREF_TRANSIT_CODE_SELECTED, defaultValue);
    }

    public static void setCachedStartPoint(Context context, GeoPoint startPoint) {
        if (startPoint == null) {
            return;
        }
        // The point is stored as fastjson text built from the object's properties and is read back
        // by getCachedStartPoint.
        String value = JSON.toJSONString(startPoint);
        setStringPreference(context, PrefKey.PREF_CACHED_START_POINT, value);
    }

    public static GeoPoint getCachedStartPoint(Context context) {
        String startPoint = getStringPreference(context, PrefKey.PREF_CACHED_START_POINT, null);
        // The stored JSON is turned back into a GeoPoint with fastjson. The default is null when
        // nothing has been cached.
        return JSON.parseObject(startPoint, GeoPoint.class);
    }

    public static void setCachedEndPoint(Context context, GeoPoint endPoint) {
        if (endPoint == null) {
            return;
        }
        String value = JSON.toJSONString(endPoint);
        setStringPreference(context, PrefKey.PREF_CACHED_END_POINT, value);
    }

    public static GeoPoint getCachedEndPoint(Context context) {
        String endPoint = getStringPreference(context, PrefKey.PREF_CACHED_END_POINT, null);
        return JSON.parseObject(endPoint, GeoPoint.class);
    }

    public static void setCachedRestrictedNumbers(Context context, JSONObject restrictedNumber) {
        if (restrictedNumber == null) {
            return;
        }
        long updateTime = System.currentTimeMillis();
        String timeStr = String.valueOf(updateTime);
        String numberStr = restrictedNumber.toJSONString();
        // The value is stored as write time, then the separator, then the JSON. For example, time
        // 1000 and {"a":1} become "1000@@{"a":1}".
        String value = timeStr + SEPARATOR + numberStr;
        setStringPreference(context, PrefKey.PREF_CACHED_RESTRICTED_NUMBER, value);
    }

    public static JSONObject getCachedRestrictedNumber(Context context) {
        String value = getStringPreference(context, PrefKey.PREF_CACHED_RESTRICTED_NUMBER, null);
        if (value == null) {
            return null;
        }
        // A JSON payload that itself contains "@@" splits into more than two parts and is
        // rejected.
        String[] values = value.split(SEPARATOR);
        // 数据无效
        if (values.length != 2) {
            return null;
        }
        // A prefix that is not numeric makes Long.parseLong throw NumberFormatException.
        long updateTime = Long.parseLong(values[0]);
        // The age must be strictly under 21600000 ms. A value written at 0 and read at 21600000
        // gives null, while a read at 21599999 still passes the age test.
        // TimeUtils.sameMonthAndDay must also accept both times.
        long currentTime = System.currentTimeMillis();
        // 缓存仅在6个小时内且同一天时有效
        if (Math.abs(currentTime - updateTime) < DateUtils.HOUR_IN_MILLIS * 6 && TimeUtils.sameMonthAndDay(updateTime, currentTime)) {
            return JSON.parseObject(values[1]);
        }
        return null;
    }

    /**
     * Key names inside the prefs_commute file. The private constants can still be used by
     * CommutePrefs2, because an enclosing class may read the private members of its nested class.
     */
    public static class PrefKey {

        public static final String PREF_LAST_SELECT_TAB = "last_select_tab";

        public static final String PREF_PREFERENCE_TYPE = "preference_type";

        public static final String PREF_HOME_ADDRESS = "home_address";

        public static final String PREF_HOME_CITY_NAME = "home_city_name";

        // 保存到文件的经纬度格式为"纬度(latitude),经度(lontitude)"
        public static final String PREF_HOME_LOCATION = "home_location";

        public static final String PREF_OFFICE_ADDRESS = "office_address";

        public static final String PREF_OFFICE_CITY_NAME = "office_city_name";

        // 保存到文件的经纬度格式为"纬度(latitude),经度(lontitude)"
        public static final String PREF_OFFICE_LOCATION = "office_location";

        public static final String PREF_HOME_TIME = "home_time";
        public static final String PREF_OFFICE_TIME = "office_time";

        private static final String PREF_DAY_RECORD = "day_record";
        private static final String PREF_FIRST_ARRIVED_HOME = "first_arrived_home";
        private static final String PREF_FIRST_ARRIVED_OFFICE = "first_arrived_office";

        private static final String PREF_CITY_UPDATE_TIME = "city_update_time";
        /**
         * getCurrentCity checks this timestamp against a 10-minute window.
         */
        private static final String PREF_CURRENT_CITY_UPDATE_TIME = "current_city_update_time";
        /**
         * This one key is shared by setCurrentLocation, getCurrentLocation and the get and set
         * location-update-time methods.
         */
        private static final String PREF_CURRENT_LOCATION_UPDATE_TIME = "current_location_update_time";

        private static final String PREF_LOCATION_CITY_CODE = "location_city_code";
        private static final String PREF_LOCATION_CITY_NAME = "location_city_name";

        public static final String PREF_CAR_PROVINCE = "car_province";
        public static final String PREF_CAR_NUMBER = "car_number";

        public static final String PREF_CACHED_START_POINT = "cached_start_point";

        public static final String PREF_CACHED_END_POINT = "cached_end_point";

        public static final String PREF_TRANSIT_CODE_SELECTED = "transit_code_selected";

        private static final String PREF_ACTION_CORRECT_TIP_CLOSE = "correct_tip_close";
        private static final String PREF_ACTION_REMIND_TIP_CLOSE = "remind_tip_close";
        private static final String PREF_ACTION_COMMUTE_CARD_CLOSE = "commute_card_close";

        private static final String PREF_PREDICTED_CITY = "predicted_city";
        private static final String PREF_PREDICTED_ADDRESS = "predicted_address";
        // 使用经纬度记录预测的位置
        private static final String PREF_PREDICTED_LOCATION = "predicted_location";
        private static final String PREF_PREDICTED_MODE = "predicted_mode";

        private static final String PREF_LAST_LOCATION_TYPE = "last_location_type";
        private static final String PREF_LAST_LOCATION = "last_location";
        /**
         * This is written by setLastLocation and read by getLastExpirationLocation and
         * getLastLocationTime.
         */
        private static final String PREF_LAST_LOCATION_UPDATE_TIME = "last_location_update_time";
        private static final String PREF_CURRENT_CITY = "current_city";
        private static final String PREF_CURRENT_LOCATION = "current_location";

        private static final String PREF_PREDICTED_HOME_LOCATION = "predicted_home_location";
        private static final String PREF_PREDICTED_HOME_ADDRESS = "predicted_home_address";
        private static final String PREF_PREDICTED_HOME_CITY = "predicted_home_city";
        private static final String PREF_PREDICTED_OFFICE_LOCATION = "predicted_office_location";
        private static final String PREF_PREDICTED_OFFICE_ADDRESS = "predicted_office_address";
        private static final String PREF_PREDICTED_OFFICE_CITY = "predicted_office_city";

        public static final String PREF_ADDRESS_MINING = "address_mining";// 是否开启推测地址功能
        public static final String PREF_HOME_ADDRESS_SOURCE = "home_address_source";
        public static final String PREF_OFFICE_ADDRESS_SOURCE = "office_address_source";
        public static final String PREF_DISTANCE_THRESHOLD = "distance_threshold";
        public static final String PREF_CACHED_RESTRICTED_NUMBER = "cached_restricted_numbers";

        // 表示是否已经绑定滴滴账号
        public static final String PREF_DIDI_BINDED = "didi_binded";
    }

}
