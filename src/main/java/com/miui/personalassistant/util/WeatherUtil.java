/*
 * Reads local weather rows from the "weather" provider and turns AQI values into localized titles.
 * getFilteredWeatherCursor queries with sWeatherProjection and releases the provider in finally.
 * WeatherDetail reads the current row's temperature range, AQI value and start/end weather names.
 * getAQIWithPrefixAndAppend parses the AQI text and maps it to a level from 0 to 5. The thresholds
 * are domestic or international depending on Build.IS_INTERNATIONAL_BUILD, and the level indexes
 * three string arrays.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import miui.os.Build;
import miui.provider.Weather;

/**
 * Util for weather provider.
 */
public class WeatherUtil {
    private static final String TAG = "WeatherUtil";

    /**
     * authorities
     */
    public static final String AUTHORITY = "weather";

    /**
     * Local weather table of the weather provider.
     */
    public static final class WeatherLocal extends Weather.WeatherBaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + WeatherLocal.PARAM);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/weather_weather";

        public static final String PARAM = "weather_local";
    }

    /**
     * WeatherDetail reads four of these columns; a name dropped here would make its getColumnIndex
     * return -1.
     */
    private static final String[] sWeatherProjection = {
            "day", "weather_type",
            "temperature_range",
            "aqilevel", "city_name",
            "description",
            "weathernamesfrom",
            "weathernamesto",
    };

    public static Cursor getFilteredWeatherCursor(Context context) throws Exception {
        final IContentProvider infoProvider = context.getContentResolver()
                .acquireUnstableProvider(WeatherLocal.CONTENT_URI);
        try {
            Cursor cursor = infoProvider.query(context.getAttributionSource(), WeatherLocal.CONTENT_URI,
                    sWeatherProjection, null, null);
            return cursor;
        } finally {
            // Released even when the query throws. The caller owns and closes the returned cursor.
            context.getContentResolver().releaseUnstableProvider(infoProvider);
        }
    }

    /**
     * WeatherDetail.
     */
    public static class WeatherDetail {
        public String temperatureRange;
        public String aqiLevel;
        public String weatherFrom;
        public String weatherTo;

        /**
         * Reads only the current row, so the cursor must already be positioned on a row.
         */
        public WeatherDetail(Cursor cursor) {
            temperatureRange = cursor.getString(cursor
                    .getColumnIndex("temperature_range"));
            aqiLevel = cursor.getString(cursor.getColumnIndex("aqilevel"));
            weatherFrom = cursor.getString(
                    cursor.getColumnIndex("weathernamesfrom"));
            weatherTo = cursor.getString(
                    cursor.getColumnIndex("weathernamesto"));
        }

        public String getWeatherSpecificDesc(Context context) {
            // Both names empty gives "". One empty gives the other, and equal names give one copy.
            // Only two different names are combined through the resource format, with from as the
            // first argument and to as the second.
            if (TextUtils.isEmpty(weatherFrom) && TextUtils.isEmpty(weatherTo)) {
                return "";
            }
            if (TextUtils.isEmpty(weatherFrom)) {
                return weatherTo;
            }
            if (TextUtils.isEmpty(weatherTo)) {
                return weatherFrom;
            }
            if (weatherFrom.equals(weatherTo)) {
                return weatherFrom;
            }

            String formatStr = context.getResources().getString(R.string.greeting_weather_desc_from_to);
            return String.format(formatStr, weatherFrom, weatherTo);
        }
    }

    /**
     * Levels 0 to 5 are used directly as indexes into the aqi_title, aqi_title_append and
     * aqi_title_prefix arrays, so each needs six entries.
     */
    public static final int AQILEVEL_GOOD = 0;
    public static final int AQILEVEL_MODERATE = 1;
    public static final int AQILEVEL_LIGHT_POLLUTION = 2;
    public static final int AQILEVEL_UNHEALTHY = 3;
    public static final int AQILEVEL_DANGEROUS = 4;
    public static final int AQILEVEL_HAZARDOUS = 5;

    public static final String WEATHER_DESC_SPLIT = "&&";

    public static String getAQIWithPrefixAndAppend(String aqilevel, Context context) {
        int aqiLevel = getAQILevel(aqilevel);
        // An unparsable or negative value has no level and gives an empty title.
        if (aqiLevel == -1) {
            return "";
        }
        String[] strings = context.getResources().getStringArray(R.array.aqi_title);
        String[] append =
                context.getResources().getStringArray(R.array.aqi_title_append);
        String[] prefix =
                context.getResources().getStringArray(R.array.aqi_title_prefix);
        // Example: "120" on a domestic build is level 2. strings[2] is formatted with "120", that
        // result is wrapped by append[2], and then by prefix[2].
        String aqi = String.format(strings[aqiLevel], aqilevel);
        return String.format(prefix[aqiLevel], String.format(append[aqiLevel], aqi));
    }

    private static int getAQINumber(String aqiLevel) {
        int aqiNumber = -1;
        try {
            // Any failure, including null, non-digit text or an int overflow, is logged and leaves
            // -1.
            aqiNumber = Integer.valueOf(aqiLevel).intValue();
        } catch (Exception e) {
            PALog.e(TAG, "NumberFormatException", e);
        }
        return aqiNumber;
    }

    /**
     * 按AQI数值划分，返回对应的等级，无效时返回-1。
     *
     * @param aqiLevel
     * @return
     */
    private static int getAQILevel(String aqiLevel) {
        int aqiNumber = getAQINumber(aqiLevel);
        // International builds use wider upper bands, so one value can get different levels. For
        // example, 180 is level 2 here but 3 on domestic builds.
        if (Build.IS_INTERNATIONAL_BUILD){
            return getInternationalAQILevel(aqiNumber);
        }
        return getAQILevel(aqiNumber);

    }
    private static int getAQILevel(int aqiNumber) {
        int aqiLevel = -1;
        // Domestic bands are 0–50, 51–100, 101–150, 151–200, 201–300 and above 300. A negative
        // number, including the -1 from a parse failure, stays -1.
        if (aqiNumber >= 0 && aqiNumber <= 50) {
            aqiLevel = AQILEVEL_GOOD;
        } else if (aqiNumber > 50 && aqiNumber <= 100) {
            aqiLevel = AQILEVEL_MODERATE;
        } else if (aqiNumber > 100 && aqiNumber <= 150) {
            aqiLevel = AQILEVEL_LIGHT_POLLUTION;
        } else if (aqiNumber > 150 && aqiNumber <= 200) {
            aqiLevel = AQILEVEL_UNHEALTHY;
        } else if (aqiNumber > 200 && aqiNumber <= 300) {
            aqiLevel = AQILEVEL_DANGEROUS;
        } else if (aqiNumber > 300) {
            aqiLevel = AQILEVEL_HAZARDOUS;
        }
        return aqiLevel;
    }
    private static int getInternationalAQILevel(int aqiNumber) {
        int aqiLevel = -1;
        // International bands are 0–50, 51–100, 101–200, 201–300, 301–400 and above 400. A
        // negative number stays -1.
        if (aqiNumber >= 0 && aqiNumber <= 50) {
            aqiLevel = AQILEVEL_GOOD;
        } else if (aqiNumber > 50 && aqiNumber <= 100) {
            aqiLevel = AQILEVEL_MODERATE;
        } else if (aqiNumber > 100 && aqiNumber <= 200) {
            aqiLevel = AQILEVEL_LIGHT_POLLUTION;
        } else if (aqiNumber > 200 && aqiNumber <= 300) {
            aqiLevel = AQILEVEL_UNHEALTHY;
        } else if (aqiNumber > 300 && aqiNumber <= 400) {
            aqiLevel = AQILEVEL_DANGEROUS;
        } else if (aqiNumber > 400) {
            aqiLevel = AQILEVEL_HAZARDOUS;
        }
        return aqiLevel;
    }
}
