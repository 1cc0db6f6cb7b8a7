/*
 * Builds one Drawable from a background color layer, an optional rain or snow layer and a cloud
 * layer, and paints them in that order, back to front. The constructor picks the middle layer from
 * the V12 background type: the three snow types get a snow layer, the three rain types and storm
 * get a rain layer, and any other type gets none. admiss, dismiss and stopView pass straight
 * through to each layer in the same order, skipping the weather layer when it is absent. Nothing
 * is painted unless the assistant holder controller reports that the minus screen is showing.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticWeatherBase;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud.LightMajesticBackgroundColor;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud.LightMajesticCloud;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.rain.LightMajesticRain;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.snow.LightMajesticSnow;
import com.miui.personalassistant.config.PALog;

public class LightMajesticDrawable extends Drawable {
    private static final String TAG = "LightMajesticDrawable";

    /**
     * Stays null for every type outside the snow and rain cases, such as fog 3, sandy 12 or
     * NULLDATA 99, so each use checks it first.
     */
    private LightMajesticWeatherBase mWeather;
    private LightMajesticCloud mCloud;
    private LightMajesticBackgroundColor mBackground;


    public LightMajesticDrawable(Context context, int weatherType) {
        super();

        mCloud = new LightMajesticCloud(context, weatherType, this);
        mBackground = new LightMajesticBackgroundColor(context, weatherType, this);


        /**
         *  Weather Set
         *  v12 weather code
         *  0 = 晴
         *  1 = 多云
         *  2 = 阴
         *  3 = 雾
         *  4 = 严重污染
         *  5 = 小雨
         *  6 = 中雨
         *  7 = 大雨
         *  8 = 暴雨
         *  9 = 小雪
         *  10 = 中雪
         *  11 = 大雪
         */

        switch (weatherType) {
            // Types 0 to 4 get only background and clouds; sandy 12 and any other unlisted value
            // reach the default branch with the same result.
            case WeatherType.V12_BG_SUNNY:
            case WeatherType.V12_BG_CLOUDY:
            case WeatherType.V12_BG_OVERCAST:
            case WeatherType.V12_BG_FOG:
            case WeatherType.V12_BG_PM_DIRTY:
                // nothing to do
                break;


            case WeatherType.V12_BG_SMALL_SNOW:
            case WeatherType.V12_BG_MIDDLE_SNOW:
            case WeatherType.V12_BG_LARGE_SNOW:
                mWeather = new LightMajesticSnow(context, weatherType, this);
                break;

            case WeatherType.V12_BG_SMALL_RAIN:
            case WeatherType.V12_BG_MIDDLE_RAIN:
            case WeatherType.V12_BG_LARGE_RAIN:
            case WeatherType.V12_BG_STORM:
                mWeather = new LightMajesticRain(context, weatherType, this);
                break;

            default:
                //nothing to do;
                break;
        }

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        PALog.d(TAG, "draw");
        // Leaves the canvas untouched when the minus screen is not showing, so no layer draws at
        // all.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            return;
        }
        // Order sets the stacking: background first, precipitation over it, clouds on top.
        mBackground.draw(canvas);
        if (mWeather != null) {
            mWeather.draw(canvas);
        }
        mCloud.draw(canvas);
    }

    public void admiss() {
        mBackground.admiss();

        if (mWeather != null) {
            mWeather.admiss();
        }

        mCloud.admiss();
    }

    public void dismiss() {
        mBackground.dismiss();

        if (mWeather != null) {
            mWeather.dismiss();
        }

        mCloud.dismiss();
    }

    public void stopView() {
        mBackground.stopView();

        if (mWeather != null) {
            mWeather.stopView();
        }

        mCloud.stopView();
    }

    /**
     * Alpha and color filter requests are dropped, so callers cannot fade or tint the whole
     * drawable through them.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no claim about transparency for the combined layers.
        return PixelFormat.UNKNOWN;
    }
}
