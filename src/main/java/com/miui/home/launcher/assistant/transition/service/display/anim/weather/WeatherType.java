/*
 * Holds three sets of weather codes and the tables that convert between them. Codes from the newer
 * set in UNUSED_NEW_WEATHER_TYPE are mapped to the v6 codes at the top, and v6 codes are mapped to
 * the V12 background types that LightMajesticDrawable switches on. Both tables are SparseIntArrays
 * filled in static blocks when the class initializes, and WeatherAnimManager runs a weather code
 * through convertV7WeatherTypeToV6WetherType and then getBgV12WeatherType. NULLDATA 99 is the same
 * value in every set and marks an unknown code.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather;

import android.util.SparseIntArray;

public class WeatherType {
    // v6 weather code
    public final static int NULLDATA = 99;
    /**
     * The v6 codes run from 0 to 25 without gaps; they share numbers with the newer set but not
     * meanings, so new code 4 is a thundershower while v6 code 4 is SUPER_STORM.
     */
    public final static int SUNNY = 0;
    public final static int CLOUDY = 1;
    public final static int OVERCAST = 2;
    public final static int FOG = 3;
    public final static int SUPER_STORM = 4;
    public final static int HEAVY_STORM = 5;
    public final static int STORM = 6;
    public final static int T_STORM = 7;
    public final static int PARTLY_STORM = 8;
    public final static int HEAVY_RAIN = 9;
    public final static int MIDDLE_RAIN = 10;
    public final static int SMALL_RAIN = 11;
    public final static int RAIN_AND_SNOW = 12;
    public final static int SUPER_SNOW = 13;
    public final static int PARTLY_SNOW = 14;
    public final static int HEAVY_SNOW = 15;
    public final static int MIDDLE_SNOW = 16;
    public final static int SMALL_SNOW = 17;
    public final static int SUPER_SAND = 18;
    public final static int HEAVY_SAND = 19;
    public final static int MIDDLE_SAND = 20;
    public final static int SMALL_SAND = 21;
    public final static int ICE_RAIN = 22;
    public final static int FLOAT_DIRT = 23;
    public final static int PM_DIRT = 24;
    public final static int FREEZING_RAIN = 25;


    /**
     * 倘若有新增加的天气类型，将天气类型使用在6.x 版本中要转化为相近的天气类型,
     * 例如:  7 级以上暴雪进行转化为 6 级大雪,
     * 更新版本类型汇总: {@link UNUSED_NEW_WEATHER_TYPE}
     */
    public static int convertV7WeatherTypeToV6WetherType(int v7WeatherType) {
        // SparseIntArray.get without a default returns 0 for a missing key, so an unmapped new
        // code such as 40 becomes SUNNY 0, not NULLDATA.
        return V7V6_MAP.get(v7WeatherType);
    }

    /**
     * Static initializers run in textual order, so this declaration must stay above the block that
     * fills it; many keys share one value, for example every fog variant maps to FOG and every
     * haze level to PM_DIRT.
     */
    public static final SparseIntArray V7V6_MAP = new SparseIntArray();

    static {
        // Mapping NULLDATA to itself keeps a failed parse at 99 instead of the 0 that a missing
        // key would give.
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.NULLDATA, NULLDATA);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SUNNY, SUNNY);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.CLOUDY, CLOUDY);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.OVERCAST, OVERCAST);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.FOGGY, FOG);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HAZE, PM_DIRT);
        // SHOWER becomes PARTLY_STORM, which the background table then turns into small rain.
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SHOWER, PARTLY_STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.LIGHT_RAIN, SMALL_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SNOW_FLURRY, PARTLY_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.LIGHT_SNOW, SMALL_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SLEET, RAIN_AND_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SNOW, SMALL_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.LIGHT_TO_MODERATE_SNOW, MIDDLE_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.LIGHT_TO_MODERATE_RAIN, MIDDLE_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.MIDDLE_HAZE, PM_DIRT);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.THUNDERSHOWER, T_STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_HAZE, PM_DIRT);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.DUST, FLOAT_DIRT);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SAND, SMALL_SAND);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SEVERE_HAZE, PM_DIRT);
        // Hail turns into ICE_RAIN, which the background table draws as large rain, while plain
        // ICE_RAIN below turns into FREEZING_RAIN, drawn as middle rain.
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.THUNDERSHOWER_WITH_HAIL, ICE_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.MODERATE_SNOW, MIDDLE_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.MODERATE_RAIN, MIDDLE_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_FOGGY, FOG);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.DENSE_FOGGY, FOG);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.MODERATE_TO_HEAVY_SNOW, HEAVY_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.MODERATE_TO_HEAVY_RAIN, HEAVY_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_SNOW, HEAVY_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SEVERE_FOGGY, FOG);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.DUSTSTORM, HEAVY_SAND);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_RAIN, HEAVY_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_SNOW_TO_SNOWSTORM, SUPER_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_RAIN_TO_STORM, STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.ICE_RAIN, FREEZING_RAIN);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SUPER_SEVERE_FOGGY, FOG);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SANDSTORM, SUPER_SAND);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SNOWSTORM, SUPER_SNOW);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.STORM, STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.STORM_TO_HEAVY_STORM, HEAVY_STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_STORM, HEAVY_STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.HEAVY_TO_SEVERE_STORM, SUPER_STORM);
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.SEVERE_STORM, SUPER_STORM);
        // RAIN 301 lies outside the main code range and is treated as light rain.
        V7V6_MAP.put(UNUSED_NEW_WEATHER_TYPE.RAIN, SMALL_RAIN);
    }
    public final static int MAJESTIC_TIME_LINE_VALUE = 20;
    public final static int MAJESTIC_TIME_DAY = 0;
    public final static int MAJESTIC_TIME_MORNING = 1;
    public final static int MAJESTIC_TIME_DUSK = 2;
    public final static int MAJESTIC_TIME_NIGHT = 3;

    /**
     * Background types 0 to 11 are the ones LightMajesticDrawable lists; SANDY 12 and STORM_AUDIO
     * 108 match none of its cases and get no precipitation layer.
     */
    public final static int V12_BG_SUNNY = 0;
    public final static int V12_BG_CLOUDY = 1;
    public final static int V12_BG_OVERCAST = 2;
    public final static int V12_BG_FOG = 3;
    public final static int V12_BG_PM_DIRTY = 4;
    public final static int V12_BG_SMALL_RAIN = 5;
    public final static int V12_BG_MIDDLE_RAIN = 6;
    public final static int V12_BG_LARGE_RAIN = 7;
    public final static int V12_BG_STORM = 8;
    public final static int V12_BG_SMALL_SNOW = 9;
    public final static int V12_BG_MIDDLE_SNOW = 10;
    public final static int V12_BG_LARGE_SNOW = 11;
    public final static int V12_BG_SANDY = 12;
    public final static int V12_BG_STORM_AUDIO = 108;

    // 天气类型映射
    public final static int VALID_WEATHER_TYPE_NUM = 25;
    /**
     * Keys are v6 codes, values are V12 background types.
     */
    public static final SparseIntArray BACKGROUND_V12_MAP = new SparseIntArray();

    /**
     * Unlike the first table this lookup passes NULLDATA as the default. SUNNY, CLOUDY and
     * OVERCAST have no entry, so they come out as 99 and WeatherAnimManager rejects them; a full
     * chain for a handled code is new THUNDERSHOWER 4, then T_STORM 7, then V12_BG_STORM 8.
     */
    public static int getBgV12WeatherType(int v6WeatherType) {
        return BACKGROUND_V12_MAP.get(v6WeatherType, NULLDATA);
    }

    static {
        BACKGROUND_V12_MAP.put(NULLDATA, NULLDATA);
        BACKGROUND_V12_MAP.put(FOG, V12_BG_FOG);
        BACKGROUND_V12_MAP.put(PM_DIRT, V12_BG_PM_DIRTY);
        // All three storm strengths, heavy rain and ice rain collapse to large rain; only T_STORM
        // gets the separate storm background.
        BACKGROUND_V12_MAP.put(SUPER_STORM, V12_BG_LARGE_RAIN);
        BACKGROUND_V12_MAP.put(HEAVY_STORM, V12_BG_LARGE_RAIN);
        BACKGROUND_V12_MAP.put(STORM, V12_BG_LARGE_RAIN);
        BACKGROUND_V12_MAP.put(T_STORM, V12_BG_STORM);
        BACKGROUND_V12_MAP.put(PARTLY_STORM, V12_BG_SMALL_RAIN);
        BACKGROUND_V12_MAP.put(HEAVY_RAIN, V12_BG_LARGE_RAIN);
        BACKGROUND_V12_MAP.put(MIDDLE_RAIN, V12_BG_MIDDLE_RAIN);
        BACKGROUND_V12_MAP.put(SMALL_RAIN, V12_BG_SMALL_RAIN);
        // Mixed rain and snow is drawn as rain, so it gets the rain layer rather than snow.
        BACKGROUND_V12_MAP.put(RAIN_AND_SNOW, V12_BG_SMALL_RAIN);
        BACKGROUND_V12_MAP.put(FREEZING_RAIN, V12_BG_MIDDLE_RAIN);
        BACKGROUND_V12_MAP.put(ICE_RAIN, V12_BG_LARGE_RAIN);
        BACKGROUND_V12_MAP.put(SUPER_SNOW, V12_BG_LARGE_SNOW);
        BACKGROUND_V12_MAP.put(PARTLY_SNOW, V12_BG_SMALL_SNOW);
        BACKGROUND_V12_MAP.put(HEAVY_SNOW, V12_BG_LARGE_SNOW);
        BACKGROUND_V12_MAP.put(MIDDLE_SNOW, V12_BG_MIDDLE_SNOW);
        BACKGROUND_V12_MAP.put(SMALL_SNOW, V12_BG_SMALL_SNOW);
        // All four sand strengths and floating dust share the sandy background, which has
        // background and clouds only.
        BACKGROUND_V12_MAP.put(SUPER_SAND, V12_BG_SANDY);
        BACKGROUND_V12_MAP.put(HEAVY_SAND, V12_BG_SANDY);
        BACKGROUND_V12_MAP.put(MIDDLE_SAND, V12_BG_SANDY);
        BACKGROUND_V12_MAP.put(SMALL_SAND, V12_BG_SANDY);
        BACKGROUND_V12_MAP.put(FLOAT_DIRT, V12_BG_SANDY);
    }

    // 天气类型标准
    public static final class UNUSED_NEW_WEATHER_TYPE {

        /**
         * Codes 0 to 33 run without gaps, followed by 49, 53 to 58 and 301. Every constant here is
         * a key of V7V6_MAP, so any other code, 34 for example, reaches the zero default there.
         */
        public final static int NULLDATA = 99;
        public final static int SUNNY = 0;
        public final static int CLOUDY = 1;
        public final static int OVERCAST = 2;
        public final static int SHOWER = 3;
        public final static int THUNDERSHOWER = 4;
        public final static int THUNDERSHOWER_WITH_HAIL = 5;
        public final static int SLEET = 6;
        public final static int LIGHT_RAIN = 7;
        public final static int MODERATE_RAIN = 8;
        public final static int HEAVY_RAIN = 9;
        public final static int STORM = 10;
        public final static int HEAVY_STORM = 11;
        public final static int SEVERE_STORM = 12;
        public final static int SNOW_FLURRY = 13;
        public final static int LIGHT_SNOW = 14;
        public final static int MODERATE_SNOW = 15;
        public final static int HEAVY_SNOW = 16;
        public final static int SNOWSTORM = 17;
        public final static int FOGGY = 18;
        public final static int ICE_RAIN = 19;
        public final static int DUSTSTORM = 20;
        public final static int LIGHT_TO_MODERATE_RAIN = 21;
        public final static int MODERATE_TO_HEAVY_RAIN = 22;
        public final static int HEAVY_RAIN_TO_STORM = 23;
        public final static int STORM_TO_HEAVY_STORM = 24;
        public final static int HEAVY_TO_SEVERE_STORM = 25;
        public final static int LIGHT_TO_MODERATE_SNOW = 26;
        public final static int MODERATE_TO_HEAVY_SNOW = 27;
        public final static int HEAVY_SNOW_TO_SNOWSTORM = 28;
        public final static int DUST = 29;
        public final static int SAND = 30;
        public final static int SANDSTORM = 31;
        public final static int DENSE_FOGGY = 32;
        public final static int SNOW = 33;
        public final static int SEVERE_FOGGY = 49;
        public final static int HAZE = 53;
        public final static int MIDDLE_HAZE = 54;
        public final static int HEAVY_HAZE = 55;
        public final static int SEVERE_HAZE = 56;
        public final static int HEAVY_FOGGY = 57;
        public final static int SUPER_SEVERE_FOGGY = 58;

        /**
         * "301" resolves to SMALL_RAIN 11 and then to V12_BG_SMALL_RAIN 5.
         */
        public final static int RAIN = 301;
    }
}
