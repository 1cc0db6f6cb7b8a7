/*
 * Decides whether to play a weather animation on the assistant background view and plays it at
 * most a set number of times per day. showWeatherAnim rejects the request when the display comes
 * from settings, the background view is missing, the device is low on memory, the switch is off or
 * the weather string does not resolve to a known type. A surviving request reads today's show
 * count from remote preferences on an IO thread and returns to the main thread. There, if the
 * count is below the limit, it installs a new LightMajesticDrawable, starts it, schedules its
 * dismissal and stores the raised count. The single shared instance keeps the pending lookup, so a
 * newer request cancels an older one, and keeps the start time used for the timing report.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderBgView;
import com.miui.home.launcher.assistant.transition.service.display.DisplayTrack;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WeatherAnimManager {
    private static final String TAG = "WeatherAnimManager";
    private static final String PREF_WEATHER_FREQUENCY = "pref_weather_frequency";

    /**
     * Set through setStartTime; the elapsed time reported on success is measured from it, so if it
     * is never set that figure is time since the epoch.
     */
    private long mStartTime;
    /**
     * The in-flight count lookup; it is disposed when a new request starts or the lookup ends.
     */
    private Disposable mDisposable;

    public static WeatherAnimManager getInstance() {
        return Holder.sInstance;
    }

    private WeatherAnimManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class Holder {
        public static final WeatherAnimManager sInstance = new WeatherAnimManager();
    }


    public void showWeatherAnim(Context context, Display display) {
        if (display != null && display.weatherInfo != null) {
            // Requests from settings, like the null display and missing view cases below, return
            // without a tracking event; the later rejections are tracked with a reason.
            if (display.isFromSetting) {
                PALog.w(TAG, "showWeatherAnim from setting!");
                return;
            }

            Display.WeatherInfo weatherInfo = display.weatherInfo;

            AssistHolderBgView bgView = AssistHolderController.getInstance().getAssistHolderBg();
            if (bgView == null) {
                PALog.w(TAG, "showWeatherAnim bgView is null!");
                return;
            }

            if (Device.IS_LOW_MEMORY_DEVICE) {
                PALog.w(TAG, "showWeatherAnim is low memory device!");
                DisplayTrack.trackWeatherAnim(context, false, 0, weatherInfo.weather, "low_mem_device");
                return;
            }

            if (!weatherInfo.weatherDySwitch) {
                PALog.w(TAG, "showWeatherAnim switch is disable!");
                DisplayTrack.trackWeatherAnim(context, false, 0, weatherInfo.weather, "switch_disable");
                return;
            }

            // NULLDATA 99 results both from a string that is not an integer and from a code that
            // has no background mapping, for example "0" for sunny.
            int weatherType = parseWeatherType(weatherInfo.weather);
            if (weatherType == WeatherType.NULLDATA) {
                PALog.w(TAG, "showWeatherAnim weatherType is valid, type = " + weatherType);
                DisplayTrack.trackWeatherAnim(context, false, 0, weatherInfo.weather, "weather_invalid");
                return;
            }

            showWeatherAnimAsync(context, weatherInfo, weatherType);
        }
    }

    private void showWeatherAnimAsync(final Context context, final Display.WeatherInfo weatherInfo, final int weatherType) {
        // Cancels an earlier lookup that has not delivered yet, so only the latest request can
        // reach showWeatherAnimInternal.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                // The stored value is a ShowFrequency record as JSON.
                String json = RemotePrefUtil.getString(context, PREF_WEATHER_FREQUENCY, "");
                ShowFrequency frequency = JSON.parseObject(json, ShowFrequency.class);
                int realFrequency = 0;
                if (frequency == null) {
                    realFrequency = 0;
                } else if (TextUtils.equals(TimeUtils.getTodayString(), frequency.date)) {
                    realFrequency = frequency.frequency;
                } else {
                    realFrequency = 0;
                }
                // Emits exactly one count and completes; an exception while reading or parsing
                // goes to onError instead, and no animation plays.
                emitter.onNext(realFrequency);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                PALog.d(TAG, "showWeatherAnimAsync onSubscribe");
                // Kept so the next request or the end callbacks can dispose it.
                mDisposable = d;
            }

            @Override
            public void onNext(@NonNull Integer integer) {
                PALog.d(TAG, "showWeatherAnimAsync onNext, frequency = " + integer);
                showWeatherAnimInternal(context, weatherInfo, weatherType, integer);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                PALog.e(TAG, "showWeatherAnimAsync onError", e);
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                PALog.d(TAG, "showWeatherAnimAsync onComplete");
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
            }
        });
    }

    private void showWeatherAnimInternal(final Context context, Display.WeatherInfo weatherInfo,
                                         final int weatherType, final int frequency) {
        if (context == null || weatherInfo == null) {
            return;
        }
        // With a daily limit of 3, counts 0, 1 and 2 play and count 3 is rejected as "excess"; a
        // limit of 0 or below never plays.
        if (frequency >= weatherInfo.frequency) {
            PALog.w(TAG, "showWeatherAnimInternal, max frequency is " + weatherInfo.frequency + ", now is " + frequency);
            DisplayTrack.trackWeatherAnim(context, false, 0, weatherInfo.weather, "excess");
            return;
        }

        // Fetched again because the view may have changed while the lookup ran.
        AssistHolderBgView bgView = AssistHolderController.getInstance().getAssistHolderBg();
        if (bgView == null) {
            PALog.w(TAG, "showWeatherAnimInternal bgView is null!");
            return;
        }
        // A fresh drawable is built for every showing, and it replaces whatever the view held
        // before.
        final LightMajesticDrawable drawable = new LightMajesticDrawable(context, weatherType);
        bgView.setWeatherBackground(drawable);
        drawable.admiss();
        //get duration
        final long duration = weatherInfo.duration > 0 ? weatherInfo.duration : 5000L;
        //delay dismiss
        bgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.dismiss();
            }
        }, duration);

        // The count saved is the one read plus one, dated today; the write happens off the main
        // thread.
        final ShowFrequency showFrequency = new ShowFrequency();
        showFrequency.date = TimeUtils.getTodayString();
        showFrequency.frequency = frequency + 1;
        ThreadDispatcher.runInBackgroundImmediately(new Runnable() {
            @Override
            public void run() {
                RemotePrefUtil.setString(context, PREF_WEATHER_FREQUENCY, JSON.toJSONString(showFrequency));
            }
        });

        long timeConsume = System.currentTimeMillis() - mStartTime;
        PALog.d(TAG, "showWeatherAnim spent " + timeConsume);

        DisplayTrack.trackWeatherAnim(context, true, timeConsume, weatherInfo.weather, "excess");
    }


    /**
     * 解析天气
     */
    private int parseWeatherType(String weather) {
        // Converts in two steps: the parsed code is read as a new-set code, mapped to a v6 code,
        // then to a V12 background type. Example: "7" is LIGHT_RAIN, becomes SMALL_RAIN 11, then
        // V12_BG_SMALL_RAIN 5, which gives the drawable a rain layer; "abc" fails to parse and
        // stays 99 through both maps.
        int weatherType;
        try {
            weatherType = Integer.valueOf(weather);
        } catch (Exception e) {
            PALog.e(TAG, "pareWeatherType", e);
            weatherType = WeatherType.NULLDATA;
        }

        weatherType = WeatherType.convertV7WeatherTypeToV6WetherType(weatherType);
        weatherType = WeatherType.getBgV12WeatherType(weatherType);
        return weatherType;
    }

    /**
     * Clears the background view's weather drawable by passing null; does nothing when there is no
     * view.
     */
    public void onDestroy() {
        AssistHolderBgView bgView = AssistHolderController.getInstance().getAssistHolderBg();
        if (bgView == null) {
            return;
        }
        bgView.setWeatherBackground(null);
    }

    public void onLeaveMinus() {
        onDestroy();
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Persisted as JSON through its public fields: the day the count belongs to and how many times
     * the animation played that day.
     */
    public static class ShowFrequency {
        public String date;
        public int frequency;
    }
}
