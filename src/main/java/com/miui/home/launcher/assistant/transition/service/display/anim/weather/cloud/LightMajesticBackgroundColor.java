/*
 * Paints a full-screen vertical colour gradient chosen by weather type. The constructor picks a
 * colour array and matching stop offsets and builds a LinearGradient down to the display height.
 * It marks the layer ready at once, because getRes returns null and no background load happens.
 * draw fills the screen with that shader at the fading alpha and keeps asking the parent drawable
 * to redraw until the fade-in reaches full opacity.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticBaseRes;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticWeatherBase;
import com.miui.personalassistant.util.Device;

/**
 * des 全背景变色类，根据气象类型设定不同背景色渐变规则
 */
public class LightMajesticBackgroundColor extends LightMajesticWeatherBase<LightMajesticBaseRes> {

    private static final String TAG = "LightMajesticBackgroundColor";
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private int[] mColors;
    private float[] mColorOffsets;
    private int mWidth;
    private int mHeight;
    /**
     * Every colour table has exactly ten entries to pair with the ten stops in sunny_day_offset,
     * because LinearGradient needs both arrays the same length; as instance fields they are set
     * after the super constructor returns and before initColors reads them.
     */
    int[] fog_day = new int[]{Color.parseColor("#9bacbf"), Color.parseColor("#96a7b9"),
            Color.parseColor("#92a1b2"), Color.parseColor("#8d9cac"),
            Color.parseColor("#8896a5"), Color.parseColor("#82909d"),
            Color.parseColor("#7c8995"), Color.parseColor("#76828d"),
            Color.parseColor("#707b84"), Color.parseColor("#69737a")};

    int[] pm_day = new int[] {Color.parseColor("#949494"), Color.parseColor("#8e8e8e"),
            Color.parseColor("#888888"), Color.parseColor("#828282"),
            Color.parseColor("#7b7b7b"), Color.parseColor("#747373"),
            Color.parseColor("#6d6b6b"), Color.parseColor("#646262"),
            Color.parseColor("#5b5858"), Color.parseColor("#504d4d")};

    int[] rain_large_day = new int[]{Color.parseColor("#565d66"), Color.parseColor("#545b64"),
            Color.parseColor("#515861"), Color.parseColor("#4e555f"),
            Color.parseColor("#4b535c"), Color.parseColor("#49505a"),
            Color.parseColor("#454d57"), Color.parseColor("#424a54"),
            Color.parseColor("#3f4651"), Color.parseColor("#3b434e")};

    int[] rain_small_day = new int[]{Color.parseColor("#556782"), Color.parseColor("#5a6c85"),
            Color.parseColor("#5f7088"), Color.parseColor("#64758a"),
            Color.parseColor("#69798d"), Color.parseColor("#6d7d8f"),
            Color.parseColor("#718092"), Color.parseColor("#758494"),
            Color.parseColor("#788897"), Color.parseColor("#7c8b99")};

    int[] rain_middle_day = new int[]{Color.parseColor("#3a4b65"), Color.parseColor("#3c4c65"),
            Color.parseColor("#3d4e65"), Color.parseColor("#3f4f64"),
            Color.parseColor("#415064"), Color.parseColor("#425164"),
            Color.parseColor("#445364"), Color.parseColor("#455463"),
            Color.parseColor("#475563"), Color.parseColor("#485663")};

    int[] snow_large_day = new int[]{Color.parseColor("#98a2bc"), Color.parseColor("#9aa3bc"),
            Color.parseColor("#9ba5bd"), Color.parseColor("#9da6bd"),
            Color.parseColor("#9fa7bd"), Color.parseColor("#a1a8be"),
            Color.parseColor("#a2a9be"), Color.parseColor("#a4abbe"),
            Color.parseColor("#a5acbf"), Color.parseColor("#a7adbf")};

    int[] snow_small_day = new int[]{Color.parseColor("#6989ba"), Color.parseColor("#708ebc"),
            Color.parseColor("#7793bf"), Color.parseColor("#7d98c1"),
            Color.parseColor("#839cc3"), Color.parseColor("#89a1c5"),
            Color.parseColor("#8ea5c8"), Color.parseColor("#93a9ca"),
            Color.parseColor("#98adcc"), Color.parseColor("#9db1ce")};

    int[] snow_middle_day = new int[]{Color.parseColor("#79889f"), Color.parseColor("#7c8ba3"),
            Color.parseColor("#808fa7"), Color.parseColor("#8392aa"),
            Color.parseColor("#8695ae"), Color.parseColor("#8998b2"),
            Color.parseColor("#8c9bb5"), Color.parseColor("#8f9eb8"),
            Color.parseColor("#92a1bc"), Color.parseColor("#95a4bf")};

    int[] sandy_day = new int[]{Color.parseColor("#b99d79"), Color.parseColor("#b29774"),
            Color.parseColor("#ab916e"), Color.parseColor("#a48a68"),
            Color.parseColor("#9c8362"), Color.parseColor("#947c5b"),
            Color.parseColor("#8b7453"), Color.parseColor("#826b4b"),
            Color.parseColor("#786141"), Color.parseColor("#6c5635")};

    /**
     * Ten evenly spaced stops, the k-th at k/9: k = 3 gives 0.33333334 and k = 9 gives 1, so each
     * colour covers an equal band of the height.
     */
    float[] sunny_day_offset = new float[]{0f, 0.11111111f, 0.22222222f, 0.33333334f, 0.44444445f,
            0.5555556f, 0.6666667f, 0.7777778f, 0.8888889f, 1f};

    public LightMajesticBackgroundColor(Context context, int weatherType, Drawable parentDrawable) {
        super(context, weatherType, parentDrawable);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWidth = Device.getDisplayWidth(context);
        // This height sets both the gradient span and the bottom edge of the filled rect.
        mHeight = Device.getRealDisplayHeight(context);
        initColors(weatherType);
    }

    @Override
    protected LightMajesticBaseRes getRes() {
        // With no resource object, the base constructor starts no load and mRes.stopView is never
        // called; readiness comes from initColors instead.
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!needDraw() || mColors == null || mColorOffsets == null || mLinearGradient == null) {
            return;
        }
        // The product is truncated: mAlpha 0.5 gives (int) 127.5 = 127.
        mPaint.setAlpha((int)(mAlpha * 255));
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        // The shader is fixed, so only the fade needs extra frames; once mAlpha reaches 1 this
        // class stops requesting redraws.
        if(mAlpha < 1f) {
            invalidateSelf();
        }
    }

    /**
     * 根据气象类型设置进程渐变与偏移
     */
    private void initColors(int type) {
        // Types 7 and 8 share rain_large_day, and any type not listed, such as 0 or 13, falls to
        // the default two-stop gradient.
        switch (type){
            case 4:
                mColors = pm_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 3:
                mColors = fog_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 5:
                mColors = rain_small_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 6:
                mColors = rain_middle_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 8:
            case 7:
                mColors = rain_large_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 9:
                mColors = snow_small_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 10:
                mColors = snow_middle_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 11:
                mColors = snow_large_day;
                mColorOffsets = sunny_day_offset;
                break;
            case 12:
                mColors = sandy_day;
                mColorOffsets = sunny_day_offset;
                break;
            default:
                // Built fresh on each call, with its two colours placed at offsets 0 and 1, the
                // top and the bottom of the gradient.
                mColors =  new int[2];
                mColorOffsets = new float[]{0f,1f};
                mColors[0] = Color.parseColor("#0071D1");
                mColors[1] = Color.parseColor("#6DA6E4");
        }
        // The gradient runs from y = 0 to y = mHeight, and CLAMP repeats the end colours outside
        // that range.
        mLinearGradient = new LinearGradient(0,0,0, mHeight, mColors, mColorOffsets, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        // Set here rather than through onAllPrepared, so an admiss call after construction starts
        // the fade immediately.
        mIsResReady = true;
    }
}
