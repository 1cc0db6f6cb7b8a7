/*
 * Keeps commute data in one private SharedPreferences file: addresses, coordinates, city names,
 * times, dismissal records and a few settings. Each public get/set pair routes through a small set
 * of typed private helpers. Coordinates and dismissal records are stored as single comma-joined
 * strings, built by the wrap helpers and split by the unwrap helpers. Current city and current
 * location are each saved together with a timestamp key, and their getters return null once that
 * timestamp falls outside a fixed window. All key strings are held in the nested PrefKey class.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds no instance state, and every member is static, so each call needs a Context to reach the
 * preferences file.
 */
public class CommutePrefs {

    /**
     * Every key below lives in this one file, so two accessors that share a key string read and
     * overwrite the same value.
     */
    private static final String PREFS_FILE_NAME = "prefs_commute";

    /**
     * MODE_PRIVATE limits the file to the calling app; the platform caches the instance per name,
     * so calling this on every access does not reopen the file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Each write opens its own editor and calls apply(), which updates memory at once and writes
     * to disk in the background. Two setters called in a row are therefore two separate commits.
     */
    private static void setStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A null default lets callers tell a key that was never written apart from a stored value; a
     * key holding a non-string type makes getString throw ClassCastException.
     */
    private static String getStringPreference(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }

    private static String getStringPreference(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    private static void setLongPreference(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLongPreference(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    private static int getIntPreference(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    private static void setIntPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    private static void setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns null until setHomeAddress has been called.
     */
    public static String getHomeAddress(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_HOME_ADDRESS);
    }

    public static void setHomeAddress(@NonNull Context context, String address) {
        setStringPreference(context, PrefKey.PREF_HOME_ADDRESS, address);
    }

    public static String getHomeCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_HOME_CITY_NAME);
    }

    public static void setHomeCityName(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_HOME_CITY_NAME, cityName);
    }

    /**
     * Parses the stored "lat,lng" string into (latitude, longitude), or returns null when nothing
     * is stored. A value without a comma makes unwrapLocation throw
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    @Nullable
    public static Pair<Double, Double> getHomeLocation(@NonNull Context context) {
        String homeLocation = getStringPreference(context, PrefKey.PREF_HOME_LOCATION);
        if (homeLocation != null) {
            return unwrapLocation(homeLocation);
        }
        return null;
    }

    /**
     * Returns the raw stored string without parsing it, or def when absent; with
     * setHomeLocationString it copies the value as it is.
     */
    public static String getHomeLocationString(@NonNull Context context, String def) {
        return getStringPreference(context, PrefKey.PREF_HOME_LOCATION, def);
    }

    /**
     * For example, (39.9, 116.4) is stored as "39.9,116.4".
     */
    public static void setHomeLocation(@NonNull Context context, double latitude, double longitude) {
        String homeLocation = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_HOME_LOCATION, homeLocation);
    }

    /**
     * Stores value verbatim with no format check, but getHomeLocation later parses it, so it must
     * be in "lat,lng" form or that getter throws.
     */
    public static void setHomeLocationString(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_HOME_LOCATION, value);
    }

    public static String getOfficeAddress(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS);
    }

    public static void setOfficeAddress(@NonNull Context context, String address) {
        setStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS, address);
    }

    public static String getOfficeCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME);
    }

    public static void setOfficeCityName(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_OFFICE_CITY_NAME, cityName);
    }

    /**
     * Same parsing and null rules as getHomeLocation, but against the office key.
     */
    @Nullable
    public static Pair<Double, Double> getOfficeLocation(@NonNull Context context) {
        String officeLocation = getStringPreference(context, PrefKey.PREF_OFFICE_LOCATION);
        if (officeLocation != null) {
            return unwrapLocation(officeLocation);
        }
        return null;
    }

    public static String getOfficeLocationString(@NonNull Context context, String def) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, def);
    }

    public static void setOfficeLocation(@NonNull Context context, double latitude, double longitude) {
        String officeLocation = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, officeLocation);
    }

    /**
     * Stored verbatim; getOfficeLocation parses it later, so the "lat,lng" form is required.
     */
    public static void setOfficeLocationString(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_OFFICE_LOCATION, value);
    }

    @Nullable
    public static String getCurrentCity(@NonNull Context context) {
        // A missing timestamp reads as 0, so a city that was never saved is always treated as
        // stale.
        long updateTime = getLongPreference(context, PrefKey.PREF_CURRENT_CITY_UPDATE_TIME, 0);
        long now = System.currentTimeMillis();
        // The window is 600,000 ms. A city saved at 1,000,000 ms and read at 1,500,000 gives a gap
        // of 500,000 and is returned; read at 1,700,000 the gap is 700,000 and the result is null.
        // Math.abs also rejects timestamps more than ten minutes in the future, for example after
        // the clock moves back.
        if (Math.abs(now - updateTime) > 10 * 60 * 1000) {
            // 位置缓存10分钟无效。
            return null;
        }

        return getStringPreference(context, PrefKey.PREF_CURRENT_CITY);
    }

    /**
     * The city and its timestamp go out as two separate applies, so a read between them can pair
     * the new city with the old time.
     */
    public static void setCurrentCity(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_CURRENT_CITY, cityName);
        setLongPreference(context, PrefKey.PREF_CURRENT_CITY_UPDATE_TIME, System.currentTimeMillis());
    }

    @Nullable
    public static Pair<Double, Double> getCurrentLocation(@NonNull Context context) {
        // This timestamp key is also written by setLocationUpdateTime, so that method alone can
        // make the cached location readable again or stale.
        long updateTime = getLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, 0);
        long now = System.currentTimeMillis();
        // The window here is 5,000 ms: saved at 10,000 and read at 14,000 gives 4,000 and the
        // location is returned; read at 16,000 gives null.
        if (Math.abs(now - updateTime) > 5 * 1000) {
            // 位置缓存5秒无效。
            return null;
        }

        String cachedLocation = getStringPreference(context, PrefKey.PREF_CURRENT_LOCATION);
        if (cachedLocation != null) {
            return unwrapLocation(cachedLocation);
        } else {
            return null;
        }
    }

    /**
     * The location is written before its timestamp, each with its own apply.
     */
    public static void setCurrentLocation(@NonNull Context context, double latitude, double longitude) {
        String currentLocation = wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_CURRENT_LOCATION, currentLocation);
        setLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME,
                System.currentTimeMillis());
    }

    /**
     * Uses the default double-to-string conversion, which never contains a comma, so splitting on
     * "," always gives exactly two parts. Forms like "1.0E-4" round-trip through
     * Double.parseDouble.
     */
    private static String wrapLocation(double latitude, double longitude) {
        return latitude + "," + longitude;
    }

    /**
     * Returns null on null input. Otherwise index 0 is read as latitude and index 1 as longitude;
     * any extra parts are ignored.
     */
    @Nullable
    private static Pair<Double, Double> unwrapLocation(String location) {
        if (location == null) {
            return null;
        }
        String[] latlong = location.split(",");
        return new Pair<>(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]));
    }

    /**
     * For example, (2, 86400000) becomes "2,86400000".
     */
    private static String wrapRecord(int value, long date) {
        return value + "," + date;
    }

    /**
     * The first part is read with Integer.parseInt and the second with Long.parseLong. The
     * parameter is named location, but it holds a record built by wrapRecord.
     */
    @Nullable
    private static Pair<Integer, Long> unwrapRecord(String location) {
        if (location == null) {
            return null;
        }
        String[] latlong = location.split(",");
        return new Pair<>(Integer.parseInt(latlong[0]), Long.parseLong(latlong[1]));
    }

    /**
     * Returns def until setPreferenceType stores a value.
     */
    public static String getPreferenceType(@NonNull Context context, String def) {
        return getStringPreference(context, PrefKey.PREF_PREFERENCE_TYPE, def);
    }

    public static void setPreferenceType(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_PREFERENCE_TYPE, value);
    }

    /**
     * The time is kept as the caller's string; no format is checked or parsed here.
     */
    public static String getHomeTime(Context context) {
        return getStringPreference(context, PrefKey.PREF_HOME_TIME);
    }

    public static void setHomeTime(Context context, String time) {
        setStringPreference(context, PrefKey.PREF_HOME_TIME, time);
    }

    public static String getOfficeTime(Context context) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_TIME);
    }

    public static void setOfficeTime(Context context, String time) {
        setStringPreference(context, PrefKey.PREF_OFFICE_TIME, time);
    }

    /**
     * Reads the same key that getCurrentLocation uses for its 5-second freshness check; returns 0
     * when it was never written.
     */
    public static long getLocationUpdateTime(@NonNull Context context) {
        return getLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, 0L);
    }

    /**
     * Writing the current millis here makes an old cached location readable through
     * getCurrentLocation for up to five seconds, and writing 0 makes it stale at once.
     */
    public static void setLocationUpdateTime(@NonNull Context context, long time) {
        setLongPreference(context, PrefKey.PREF_CURRENT_LOCATION_UPDATE_TIME, time);
    }

    /**
     * Uses a key separate from current_city and has no timestamp, so the ten-minute expiry in
     * getCurrentCity does not apply.
     */
    public static String getLocationCityName(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_LOCATION_CITY_NAME);
    }

    public static void setLocationCityName(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_LOCATION_CITY_NAME, value);
    }

    public static void setCarProvince(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_CAR_PROVINCE, value);
    }

    /**
     * Unlike getCarNumber, this never returns null for a missing key; it falls back to a fixed
     * non-null default.
     */
    public static String getCarProvince(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_CAR_PROVINCE, "京");
    }

    public static void setCarNumber(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_CAR_NUMBER, value);
    }

    public static String getCarNumber(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_CAR_NUMBER);
    }

    /**
     * Each call replaces the previous record rather than adding to it. The three dismissal records
     * use separate keys, so closing one element does not touch the other two.
     */
    public static void setCommuteCardCloseRecord(@NonNull Context context, int close, long date) {
        String record = wrapRecord(close, date);
        setStringPreference(context, PrefKey.PREF_ACTION_COMMUTE_CARD_CLOSE, record);
    }

    public static void setRemindTipCloseRecord(@NonNull Context context, int close, long date) {
        String record = wrapRecord(close, date);
        setStringPreference(context, PrefKey.PREF_ACTION_REMIND_TIP_CLOSE, record);
    }

    public static void setCorrectTipCloseRecord(@NonNull Context context, int close, long date) {
        String record = wrapRecord(close, date);
        setStringPreference(context, PrefKey.PREF_ACTION_CORRECT_TIP_CLOSE, record);
    }

    /**
     * Returns null until setCommuteCardCloseRecord has written a record.
     */
    @Nullable
    public static Pair<Integer, Long> getCommuteCardCloseRecord(@NonNull Context context) {
        return unwrapRecord(getStringPreference(context, PrefKey.PREF_ACTION_COMMUTE_CARD_CLOSE));
    }

    @Nullable
    public static Pair<Integer, Long> getRemindTipCloseRecord(@NonNull Context context) {
        return unwrapRecord(getStringPreference(context, PrefKey.PREF_ACTION_REMIND_TIP_CLOSE));
    }

    @Nullable
    public static Pair<Integer, Long> getCorrectTipCloseRecord(@NonNull Context context) {
        return unwrapRecord(getStringPreference(context, PrefKey.PREF_ACTION_CORRECT_TIP_CLOSE));
    }

    public static void setPredictedCity(@NonNull Context context, String cityName) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_CITY, cityName);
    }

    public static void setPredictedAddress(@NonNull Context context, String address) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_ADDRESS, address);
    }

    /**
     * Uses the same "lat,lng" format as the other locations, but with no timestamp, so the
     * predicted location never expires.
     */
    public static void setPredictedLocation(@NonNull Context context, double latitude, double longitude) {
        String currentLocation = CommutePrefs.wrapLocation(latitude, longitude);
        setStringPreference(context, PrefKey.PREF_PREDICTED_LOCATION, currentLocation);
    }

    public static void setPredictedMode(@NonNull Context context, String mode) {
        setStringPreference(context, PrefKey.PREF_PREDICTED_MODE, mode);
    }

    /**
     * Unlike getCurrentLocation, this returns whatever was last stored, however old.
     */
    @Nullable
    public static Pair<Double, Double> getPredictedLocation(@NonNull Context context) {
        String cachedLocation = getStringPreference(context, PrefKey.PREF_PREDICTED_LOCATION);
        if (cachedLocation != null) {
            return CommutePrefs.unwrapLocation(cachedLocation);
        } else {
            return null;
        }
    }

    public static String getPredictedCity(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_PREDICTED_CITY);
    }

    public static String getPredictedAddress(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_PREDICTED_ADDRESS);
    }

    public static String getPredictedMode(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_PREDICTED_MODE);
    }

    /**
     * The key is an inline literal rather than a PrefKey constant, so any other code that reads it
     * must use the exact same string.
     */
    public static void setImeiMd5(@NonNull Context context, String imeiMd5) {
        setStringPreference(context, "imeiMd5", imeiMd5);
    }

    public static String getImeiMd5(@NonNull Context context) {
        return getStringPreference(context, "imeiMd5");
    }

    /**
     * Stores an int under "realtime_radius"; reading that key with a non-int getter would throw
     * ClassCastException.
     */
    public static void setRealtime(@NonNull Context context, int code) {
        setIntPreference(context, "realtime_radius", code);
    }

    /**
     * code is the default returned when the key is absent, not a key or a selector.
     */
    public static int getRealtime(@NonNull Context context, int code) {
        return getIntPreference(context, "realtime_radius", code);
    }

    public static void setAddressMining(@NonNull Context context, boolean code) {
        setBooleanPreference(context, PrefKey.PREF_ADDRESS_MINING, code);
    }

    /**
     * The caller's code is returned when no value has been stored yet.
     */
    public static boolean getAddressMining(@NonNull Context context, boolean code) {
        return getBooleanPreference(context, PrefKey.PREF_ADDRESS_MINING, code);
    }

    public static void setHomeAddressSource(@NonNull Context context, String type) {
        setStringPreference(context, PrefKey.PREF_HOME_ADDRESS_SOURCE, type);
    }

    /**
     * The second argument is the default returned when no source is stored, not a value to save.
     */
    public static String getHomeAddressSource(@NonNull Context context, String type) {
        return getStringPreference(context, PrefKey.PREF_HOME_ADDRESS_SOURCE, type);
    }

    public static void setOfficeAddressSource(@NonNull Context context, String type) {
        setStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS_SOURCE, type);
    }

    public static String getOfficeAddressSource(@NonNull Context context, String type) {
        return getStringPreference(context, PrefKey.PREF_OFFICE_ADDRESS_SOURCE, type);
    }

    /**
     * Stored as a long; nothing here checks its range or unit.
     */
    public static void setFirstArrivedOffice(@NonNull Context context, long time) {
        setLongPreference(context, PrefKey.PREF_FIRST_ARRIVED_OFFICE, time);
    }

    /**
     * Returns the caller's time when no arrival has been recorded yet.
     */
    public static long getFirstArrivedOffice(@NonNull Context context, long time) {
        return getLongPreference(context, PrefKey.PREF_FIRST_ARRIVED_OFFICE, time);
    }

    public static void setFirstArrivedHome(@NonNull Context context, long time) {
        setLongPreference(context, PrefKey.PREF_FIRST_ARRIVED_HOME, time);
    }

    /**
     * Returns the caller's time when no arrival has been recorded yet.
     */
    public static long getFirstArrivedHome(@NonNull Context context, long time) {
        return getLongPreference(context, PrefKey.PREF_FIRST_ARRIVED_HOME, time);
    }

    /**
     * Returns value when the key is absent; only a boolean may be stored under this key, or
     * getBoolean throws.
     */
    public static boolean isDidiBinded(@NonNull Context context, boolean value) {
        return getBooleanPreference(context, PrefKey.PREF_DIDI_BINDED, value);
    }

    /**
     * Returns 0 when nothing is stored, so 0 has to be a valid strategy for callers.
     */
    public static int getTransitStrategy(@NonNull Context context) {
        return getIntPreference(context, PrefKey.PREF_TRANSIT_STRATEGY, 0);
    }

    public static void setTransitStrategy(@NonNull Context context, int value) {
        setIntPreference(context, PrefKey.PREF_TRANSIT_STRATEGY, value);
    }

    /**
     * Reads PREF_NAVIGATION_CHOICE, a key of its own, so the transit strategy does not change it.
     */
    public static int getNaviChoice(@NonNull Context context) {
        return getIntPreference(context, PrefKey.PREF_NAVIGATION_CHOICE, 0);
    }

    /**
     * Writes PREF_NAVIGATION_CHOICE, so this call leaves the value that setTransitStrategy stores
     * as it is, and the reverse.
     */
    public static void setNaviChoice(@NonNull Context context, int value) {
        setIntPreference(context, PrefKey.PREF_NAVIGATION_CHOICE, value);
    }

    /**
     * Passing null explicitly gives the same result as the one-argument overload: null when no
     * provider is saved.
     */
    public static String getDefaultProvider(@NonNull Context context) {
        return getStringPreference(context, PrefKey.PREF_DEFAULT_PROVIDER, null);
    }

    public static void setDefaultProvider(@NonNull Context context, String value) {
        setStringPreference(context, PrefKey.PREF_DEFAULT_PROVIDER, value);
    }

    /**
     * Public constants can be used by other classes to name keys in this file; the private ones
     * are reachable only from CommutePrefs, since an outer class can see its nested class's
     * private members. Changing any string orphans the values already stored under the old name.
     */
    public static class PrefKey {
        /**
         * Every key below is a plain string in the shared file, so each one must be unique across
         * the whole set.
         */
        private static final String PREF_DAY_RECORD = "day_record";

        private static final String PREF_PREDICTED_CITY = "predicted_city";
        private static final String PREF_PREDICTED_ADDRESS = "predicted_address";
        private static final String PREF_PREDICTED_LOCATION = "predicted_location";
        private static final String PREF_PREDICTED_MODE = "predicted_mode";
        public static final String PREF_HOME_ADDRESS = "home_address";
        private static final String PREF_FIRST_ARRIVED_OFFICE = "first_arrived_office";
        private static final String PREF_FIRST_ARRIVED_HOME = "first_arrived_home";
        public static final String PREF_HOME_ADDRESS_SOURCE = "home_address_source";
        public static final String PREF_OFFICE_ADDRESS_SOURCE = "office_address_source";
        public static final String PREF_HOME_CITY_NAME = "home_city_name";
        public static final String PREF_HOME_LOCATION = "home_location";
        public static final String PREF_OFFICE_ADDRESS = "office_address";
        public static final String PREF_OFFICE_CITY_NAME = "office_city_name";
        public static final String PREF_OFFICE_LOCATION = "office_location";
        /**
         * Read together with current_city_update_time, which getCurrentCity checks before
         * returning this value.
         */
        private static final String PREF_CURRENT_CITY = "current_city";
        private static final String PREF_CURRENT_CITY_UPDATE_TIME = "current_city_update_time";
        /**
         * Read together with current_location_update_time, which getCurrentLocation checks first.
         */
        private static final String PREF_CURRENT_LOCATION = "current_location";
        private static final String PREF_CURRENT_LOCATION_UPDATE_TIME = "current_location_update_time";
        private static final String PREF_CITY_UPDATE_TIME = "city_update_time";
        private static final String PREF_LOCATION_CITY_CODE = "location_city_code";
        private static final String PREF_LOCATION_CITY_NAME = "location_city_name";
        private static final String PREF_ACTION_COMMUTE_CARD_CLOSE = "commute_card_close";
        private static final String PREF_ACTION_REMIND_TIP_CLOSE = "remind_tip_close";
        private static final String PREF_ACTION_CORRECT_TIP_CLOSE = "correct_tip_close";
        public static final String PREF_PREFERENCE_TYPE = "preference_type";
        public static final String PREF_ADDRESS_MINING = "address_mining";
        public static final String PREF_DIDI_BINDED = "didi_binded";
        public static final String PREF_TRANSIT_STRATEGY = "transit_strategy";
        public static final String PREF_HOME_TIME = "home_time";
        public static final String PREF_OFFICE_TIME = "office_time";
        public static final String PREF_CAR_PROVINCE = "car_province";
        public static final String PREF_CAR_NUMBER = "car_number";
        public static final String PREF_NAVIGATION_CHOICE = "navi_choice";
        public static final String PREF_DEFAULT_PROVIDER = "default_provider";
    }
}
