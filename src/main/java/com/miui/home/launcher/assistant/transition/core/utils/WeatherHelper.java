/*
 * Reads the current weather from the content provider at Constants.WEATHER_URI into a Weather bean
 * and opens the weather app. The parsed result and the time of the last successful read are kept
 * in static fields shared by every caller in the process. getWeatherInfo serves that cached value
 * for 10 seconds after a successful read, and on every failure path it returns the last cached
 * value. startWeather launches the weather activity if some app resolves its intent. Otherwise it
 * asks PreloadAppPolicyHelper to install the preloaded package.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;

import miui.maml.util.PreloadAppPolicyHelper;

public class WeatherHelper {

    private static final String TAG = "WeatherHelper";

    public static final String FAHRENHEIT = "℉";
    public static final String CELSIUS = "℃";

    private static final String WEATHER_PKG = "com.miui.weather2";
    private static final String WEATHER_INTENT = "miui.intent.action.weather";
    /**
     * Codes found in Weather.temperatureUnit, as read from the provider's temperature_unit column.
     */
    public static final int VALUE_UNIT_FAHRENHEIT = 0;
    public static final int VALUE_UNIT_CELSIUS = 1;
    /**
     * Milliseconds, so 10 * 1000 is a 10 second window in which a cached result is returned
     * without querying.
     */
    private static final long MIN_QUERY_INTERVAL = 10 * 1000;

    /**
     * Updated only after a row is parsed successfully, so failed or empty queries never extend the
     * cache window.
     */
    private static long mLastQueryTime = 0;
    /**
     * Stays null until the first successful read, so every fallback return can hand callers null.
     */
    private static Weather mCachedWeatherInfo;

    private static final String COLUMN_PUBLISH_TIME = "publish_time";
    private static final String COLUMN_LOCATION = "city_id";
    private static final String COLUMN_TEMPERATURE = "temperature";
    private static final String COLUMN_TEMPERATURE_UNIT = "temperature_unit";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_LOCALE = "locale";

    /**
     * Column order does not matter, because each value is looked up by name with getColumnIndex.
     */
    private static final String[] WEATHER_PROJECTION = {COLUMN_PUBLISH_TIME, COLUMN_LOCATION,
            COLUMN_TEMPERATURE, COLUMN_TEMPERATURE_UNIT, COLUMN_DESCRIPTION, COLUMN_LOCALE};

    /**
     * Mutable bean filled from one provider row and cached by getWeatherInfo.
     */
    public static class Weather {

        /**
         * Latitude and longitude are excluded from JSON serialization, so the debug log of a
         * parsed row leaves out the coordinates.
         */
        @JSONField(serialize = false)
        private double latitude;
        @JSONField(serialize = false)
        private double longitude;
        private int temperature;
        //0:F, 1:C
        private int temperatureUnit;
        private String description;
        private long publishTime;
        private String locale;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public int getTemperatureUnit() {
            return temperatureUnit;
        }

        public void setTemperatureUnit(int temperatureUnit) {
            this.temperatureUnit = temperatureUnit;
        }
    }

    /**
     * Math.abs means a clock that moved backwards by up to 10 s still counts as fresh. For
     * example, a last query at 1,000,000 ms and now at 1,005,000 ms gives a gap of 5,000, which is
     * within 10,000, so a non-null cache is returned.
     */
    public static Weather getWeatherInfo(Context context) {
        if ((Math.abs(System.currentTimeMillis() - mLastQueryTime) <= MIN_QUERY_INTERVAL)
                && mCachedWeatherInfo != null) {
            PALog.i(TAG, "getWeatherInfo, less than 10s from last query, use cache!");
            return mCachedWeatherInfo;
        }

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            // An unstable client lets a dying provider process surface here as an exception rather
            // than take this process down with it.
            client = context.getContentResolver().acquireUnstableContentProviderClient(Constants.WEATHER_URI);
            if (client == null) {
                PALog.i(TAG, "getWeatherInfo client is null, use cache!");
                return mCachedWeatherInfo;
            }
            // No selection or sort order is passed, and only the first row is read.
            cursor = client.query(Constants.WEATHER_URI, WEATHER_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                Weather weather = new Weather();

                // The city_id value is parsed as "lat_long". For example, "39.9_116.4" gives
                // latitude 39.9 and longitude 116.4. Any other shape leaves both at 0.0, and a
                // non-numeric part throws and falls back to the cache.
                String location = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
                if (!TextUtils.isEmpty(location)) {
                    String[] latLong = location.trim().split("_");
                    if (latLong != null && latLong.length == 2) {
                        weather.setLatitude(Double.parseDouble(latLong[0]));
                        weather.setLongitude(Double.parseDouble(latLong[1]));
                    }
                }

                weather.setTemperature(cursor.getInt(cursor.getColumnIndex(COLUMN_TEMPERATURE)));
                weather.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                weather.setLocale(cursor.getString(cursor.getColumnIndex(COLUMN_LOCALE)));
                weather.setPublishTime(cursor.getLong(cursor.getColumnIndex(COLUMN_PUBLISH_TIME)));
                weather.setTemperatureUnit(cursor.getInt(cursor.getColumnIndex(COLUMN_TEMPERATURE_UNIT)));
                PALog.d(TAG, "getWeatherInfo " + JSON.toJSONString(weather));
                // This is the only place the cache and its timestamp change, and both change
                // together.
                mCachedWeatherInfo = weather;
                mLastQueryTime = System.currentTimeMillis();
                return weather;
            } else {
                PALog.i(TAG, "getWeatherInfo no data was retreived, use cache!");
                return mCachedWeatherInfo;
            }
        } catch (Exception e) {
            PALog.e(TAG, "getWeatherInfo", e);
        } finally {
            // This runs for each return inside the try, so the cursor and the client are released
            // on the success path and on every fallback path.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }
        return mCachedWeatherInfo;
    }

    /**
     * Returns the result of the activity start when the intent resolves. Otherwise it returns
     * false even if the install request succeeds, so callers cannot tell that the app is being
     * installed.
     */
    public static boolean startWeather(Context context) {
        PALog.d(TAG, "starWeather");
        Intent weatherIntent = new Intent(WEATHER_INTENT);
        // Tags the launch with this package name as the "miref" extra.
        weatherIntent.putExtra("miref", "com.miui.personalassistant");
        if (IntentUtil.canResolveIntent(context, weatherIntent)) {
            return Util.startActivityNewClearTask(context, weatherIntent);
        }

        try {
            PreloadAppPolicyHelper.installPreloadedDataApp(context, WEATHER_PKG, weatherIntent, null);
        } catch (Exception e) {
            PALog.e(TAG, "startWeather", e);
        }
        return false;
    }
}
