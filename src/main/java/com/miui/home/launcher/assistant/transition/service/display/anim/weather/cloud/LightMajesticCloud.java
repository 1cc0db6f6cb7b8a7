/*
 * Draws frosted clouds and, for weather type 8 only, lightning flashes, all scaled by the layer's
 * fade alpha. When LightMajesticCloudRes finishes loading, onAllPrepared takes its cloud list and
 * thunder array and schedules each flash on a Handler. Each flash is a Folme fade of thunder.alpha
 * up and back down that reschedules itself when it completes. draw moves and paints every cloud
 * and always requests another frame, until stopView empties the clouds and cancels all pending
 * flashes.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticWeatherBase;
import com.miui.personalassistant.config.PALog;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

/**
 * des 整个天气进程的云及雨天闪电推进类
 */
public class LightMajesticCloud extends LightMajesticWeatherBase<LightMajesticCloudRes> {

    private static final String TAG = "LightMajesticCloud";
    private List<LightMajesticCloudRes.Cloud> mClouds;//毛玻璃云活动态对象
    private LightMajesticCloudRes.Thunder[] mThunders;//闪电活动态对象

    private Paint mThunderPaint;
    private Handler mHandler;
    private LightWeatherManager.LightWeather mLightWeather;
    /**
     * The random value is drawn once per instance, so every fade-in of every flash in this layer
     * uses the same setting.
     */
    private final AnimConfig mThunderInConfig = new AnimConfig().setEase(9, (float) (Math.random() * 80));

    public LightMajesticCloud(Context context, int weatherType, Drawable parentDrawable) {
        super(context, weatherType, parentDrawable);
        mLightWeather = LightWeatherManager.getLightWeather(weatherType);
        mThunderPaint = new Paint();
        // A no-argument Handler binds to the Looper of the thread running this constructor.
        mHandler = new Handler();
    }

    @Override
    protected LightMajesticCloudRes getRes() {
        return new LightMajesticCloudRes(this.mContext, mWeatherType);
    }

    @Override
    public void draw(Canvas canvas) {
        PALog.d(TAG, "draw isResReady = "+mIsResReady + " isAdmiss = "+mIsAdmiss);
        if (!needDraw() || mClouds == null || mLightWeather == null) {
            return;
        }
        drawThunder(canvas);
        for (int i = 0; i < mClouds.size(); i++) {
            drawCloud(canvas, mClouds.get(i));
        }
        // Called every frame while the layer is admitted and ready, which keeps cloud.move
        // advancing.
        invalidateSelf();
    }

    /**
     * 绘制云，毛玻璃效果
     */
    private void drawCloud(Canvas canvas, LightMajesticCloudRes.Cloud cloud) {

        if (cloud == null || PictureDecoder.isBitmapNull(cloud.bitmap) || cloud.drawable == null) {
            return;
        }

        Drawable drawable = cloud.drawable;
        // move() runs before drawX and drawY are read, so the frame shows the updated position.
        cloud.move(mLightWeather);

        canvas.save();
        canvas.translate(cloud.drawX, cloud.drawY);
        canvas.scale(cloud.initScale, cloud.initScale);
        // For example, initAlpha 0.8 at mAlpha 0.5 gives (int) 102.0 = 102.
        drawable.setAlpha((int) (cloud.initAlpha* mAlpha *255));
        drawable.setTint(Color.argb(mLightWeather.tintA, mLightWeather.tintR, mLightWeather.tintG, mLightWeather.tintB));
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制闪电
     */
    private void drawThunder(Canvas canvas) {
        // 只有雷雨(type为8)需要绘制闪电
        if (mWeatherType != 8 || mThunders == null) {
            return;
        }
        for (LightMajesticCloudRes.Thunder thunder : mThunders) {
            if (!PictureDecoder.isBitmapNull(thunder.bitmap)) {
                mThunderPaint.setAlpha((int)(thunder.alpha * mAlpha * 255));
                canvas.drawBitmap(thunder.bitmap, thunder.x, thunder.y, mThunderPaint);
            }
        }
    }

    @Override
    public void onAllPrepared() {
        // Super runs first and may start the fade-in before mClouds is assigned; draw skips frames
        // while mClouds is null.
        super.onAllPrepared();

        mClouds = mRes.getClouds();
        mThunders = mRes.getThunders();

        if (mThunders != null) {
            for (LightMajesticCloudRes.Thunder thunder : mThunders) {
                // Each flash first starts after a delay in [0, 6000), so the flashes begin at
                // different times.
                mHandler.postDelayed(() -> startThunderAnim(thunder), (long) (0 + Math.random() * 6000));
            }
        }
        invalidateSelf();
    }

    /**
     * 雷雨模式的随机闪电动效启动
     */
    private void startThunderAnim(LightMajesticCloudRes.Thunder thunder) {
        if (thunder == null) {
            return;
        }
        Folme.useValue(thunder).setTo("alpha", 0f)
                .to("alpha", 1f, mThunderInConfig)
                .then("alpha", 0f, new AnimConfig().setEase(9, (float) (1000 + Math.random() * 500)).addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag, UpdateInfo update) {
                        thunder.reset();
                        // The next flash starts after 2000 + random * 4000, so random 0.25 gives
                        // 3000; the fade-out value, 1000 + random * 500, is also drawn fresh each
                        // cycle.
                        mHandler.postDelayed(() -> startThunderAnim(thunder), (long) (2000 + Math.random() * 4000));
                    }
                }));
    }

    @Override
    public void stopView() {
        super.stopView();
        if (mClouds != null) {
            mClouds.clear();
        }
        if (mThunders != null) {
            for (LightMajesticCloudRes.Thunder thunder : mThunders) {
                if (thunder != null) {
                    Folme.useValue(thunder).cancel();
                }
            }
        }
        // Removes every pending flash start, including rescheduled ones, so no new flash begins
        // after the stop.
        mHandler.removeCallbacksAndMessages(null);
        mThunders = null;
    }
}
