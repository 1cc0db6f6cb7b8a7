/*
 * Queries a provider under the "weatherinfo" authority for weather alerts and wraps a row in
 * UnWeatherDetail. UnWeatherDetail derives an icon URL by mapping the Chinese type and level to
 * English names through parallel arrays. It can also serialize itself to JSON. getUnWeatherCursor
 * acquires an unstable provider, queries with the sUnWeather projection and releases the provider
 * in finally. The caller positions the returned cursor and passes it to the Cursor constructor.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import org.json.JSONObject;

public class UnusualWeatherUtil {
    /**
     * authorities
     */
    public static final String AQIAUTHROITY = "weatherinfo";
    private static final String TAG = "UnusualWeatherUtil";

    /**
     * AlertInfo
     */
    private static class AlertInfo {
        public static final String CITY_ID = "city_id";
    }

    /**
     * UnWeather.
     */
    public static final class UnWeather extends AlertInfo {
        /**
         * PARAM is a compile-time constant, so using it before its declaration still yields its
         * value, not null.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AQIAUTHROITY + "/"
            + UnWeather.PARAM);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/weather_alert";

        public static final String PARAM = "weather_alert";

        public UnWeather() {
            super();
        }
    }

    /**
     * These names match the column lookups in UnWeatherDetail(Cursor). A name dropped here would
     * make getColumnIndex return -1 there.
     */
    private static final String[] sUnWeather = {
        "city",
        "city_id",
        "level",
        "pub_time",
        "title",
        "detail",
        "icon_url",
        "type",
        "seen"
    };

    /**
     * Icon URLs are this prefix followed by the type, "_", the level and iconType.
     */
    private static final String iconUrlPrex = "http://static.cdn.example/assist-weather/";
    private static final String iconType = ".png";

    /**
     * weatherTypeCn[i] maps to weatherTypeEn[i]; both arrays have thirteen entries.
     */
    private static final String[] weatherTypeCn = {"暴雪", "结冰", "冰雹", "大风", "大雾", "暴雨", "寒潮", "高温", "干旱", "沙尘暴", "雾霾", "台风", "霜冻" };
    private static final String[] weatherTypeEn = {"blizzard", "freeze", "hail", "gale", "fog", "rainstorm", "cold", "hot", "drought", "sandstorm", "smog", "typhoon", "frost"};
    /**
     * weatherLevelCn[i] maps to weatherLevelEn[i]; both arrays have five entries.
     */
    private static final String[] weatherLevelCn = {"橙色","红色","黄色","蓝色", "白色"};
    private static final String[] weatherLevelEn = {"orange", "red", "yellow", "blue", "white"};

    /**
     * UnWeatherDetail.
     */
    public static class UnWeatherDetail{
        public String cityName;
        public String cityId;
        public String level;
        public String publishTime;
        public String title;
        public String detail;
        public String iconUrl;
        public String type;
        public String seen;

        public UnWeatherDetail(String cityName, String cityId, String level, String publishTime, String title, String detail, String iconUrl, String type, String seen) {
            this.cityName = cityName;
            this.cityId = cityId;
            this.level = level;
            this.publishTime = publishTime;
            this.title = title;
            this.detail = detail;
            this.iconUrl = iconUrl;
            this.type = type;
            this.seen = seen;
        }

        /**
         * Reads the cursor's current row. The icon URL is derived last, because it needs type and
         * level, which are read at different points above.
         */
        public UnWeatherDetail(Cursor cursor) {
            this.cityName = cursor.getString(cursor.getColumnIndex("city"));
            this.cityId = cursor.getString(cursor.getColumnIndex("city_id"));
            this.level = cursor.getString(cursor.getColumnIndex("level"));
            this.publishTime = cursor.getString(cursor.getColumnIndex("pub_time"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.detail = cursor.getString(cursor.getColumnIndex("detail"));
            this.type = cursor.getString(cursor.getColumnIndex("type"));
            this.seen = cursor.getString(cursor.getColumnIndex("seen"));
            this.iconUrl = getIconUrl(type,level);

        }

        /**
         * An unmatched type stays "default" and an unmatched level stays empty. Example: type
         * weatherTypeCn[3] with level weatherLevelCn[1] gives prefix + "gale_red.png". An unknown
         * level gives "…_.png". If either value is empty, the URL is prefix + "default.png".
         */
        private String getIconUrl(String type, String level) {
            String etype = "default";
            String elevel = "";
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(level)) {
                for (int i = 0, len = weatherTypeCn.length; i < len; i++) {
                    // stay within the English table in case the two tables differ in length
                    if (i < weatherTypeEn.length && TextUtils.equals(type, weatherTypeCn[i])) {
                        etype = weatherTypeEn[i];
                    }
                }
                for (int i = 0, len = weatherLevelCn.length; i < len; i++) {
                    if (TextUtils.equals(level, weatherLevelCn[i])) {
                        elevel = weatherLevelEn[i];
                    }
                }
                etype = StringUtil.stringConnect(iconUrlPrex, etype, "_", elevel, iconType);
            } else {
                etype = StringUtil.stringConnect(iconUrlPrex, etype, iconType);
            }
            return etype;
        }

        /**
         * JSON keys are camelCase versions of the column names. Android's JSONObject.put removes
         * the key for a null value, so null fields are left out. Any exception is logged and
         * yields null.
         */
        public JSONObject toJsonObject() {
            JSONObject ret = null;
            try {
                ret = new JSONObject();
                ret.put("cityName", cityName);
                ret.put("cityId", cityId);
                ret.put("level", level);
                ret.put("publishTime", publishTime);
                ret.put("title", title);
                ret.put("detail", detail);
                ret.put("iconUrl", iconUrl);
                ret.put("type", type);
                ret.put("seen", seen);
            } catch (Exception e){
                PALog.d(TAG, "json obj:", e);
                ret = null;
            }
            return ret;
        }


    }

    /**
     * The provider is released in finally even if the query throws. The returned cursor is the
     * caller's to read and close.
     */
    public static Cursor getUnWeatherCursor(Context context) throws Exception {
        final IContentProvider subscribeProvider = context.getContentResolver()
                .acquireUnstableProvider(UnWeather.CONTENT_URI);
        try {
            final Cursor cursor = subscribeProvider.query(context.getAttributionSource(),
                    UnWeather.CONTENT_URI, sUnWeather,
                    null, null);
            return cursor;
        } finally {
            if (subscribeProvider != null) {
                context.getContentResolver().releaseUnstableProvider(subscribeProvider);
            }
        }
    }

}
