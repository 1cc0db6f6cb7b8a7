/*
 * Builds the bitmaps and per-line state for the rain effect that LightMajesticRain draws. init()
 * decodes five rain-line bitmaps. It then creates a count of Rain objects that depends on the
 * weather type, each with a random position, depth, size, opacity and speed, and the depth picks
 * which bitmap a line uses. Each Rain's move() works out its per-frame draw values, its fall and
 * its wrap back up, reading the shared mRainLevel and the screen size.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.rain;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticBaseRes;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class LightMajesticRainRes extends LightMajesticBaseRes {
    private static final String TAG = "LightMajesticRainRes";

    //雨的类型
    private Bitmap[] mRainLines = new Bitmap[5];

    /**
     * Set in initRainParams to 0, 0.5 or 1. It raises the fall speed and the drawn size, and it
     * pushes lines back in depth.
     */
    private float mRainLevel;

    /**
     * 雨线绕X轴旋转的角度
     */
    public static final float ROTATION_X = 25.0f;

    /**
     * 雨的密度
     */
    private final static float EACH_DENSITY = 60f;

    //雨线集合
    private List<Rain> mRains;

    /**
     * Dividing the screen height by this value (about 0.906) puts the wrap point in move() below
     * the screen. On a 2000-px screen a line wraps once its top passes about 2207.
     */
    public static final double COS_X = Math.cos(ROTATION_X * Math.PI / 180);

    public LightMajesticRainRes(Context mContext, int mWeatherType) {
        super(mContext, mWeatherType);
    }

    @Override
    protected void init() {
        initRainBitmap();
        initRainParams();
    }

    private void initRainBitmap() {
        // If any one of the five bitmaps is missing, all five are decoded again.
        if (PictureDecoder.isBitmapNull(mRainLines[0]) || PictureDecoder.isBitmapNull(mRainLines[1])
                || PictureDecoder.isBitmapNull(mRainLines[2]) || PictureDecoder.isBitmapNull(mRainLines[3])
                || PictureDecoder.isBitmapNull(mRainLines[4])) {
            mRainLines[0] = PictureDecoder.decodeBitmap(mContext, mRainLines[0], R.drawable.rain_line1);
            mRainLines[1] = PictureDecoder.decodeBitmap(mContext, mRainLines[1], R.drawable.rain_line2);
            mRainLines[2] = PictureDecoder.decodeBitmap(mContext, mRainLines[2], R.drawable.rain_line3);
            mRainLines[3] = PictureDecoder.decodeBitmap(mContext, mRainLines[3], R.drawable.rain_line4);
            mRainLines[4] = PictureDecoder.decodeBitmap(mContext, mRainLines[4], R.drawable.rain_line5);
        }
    }

    private void initRainParams() {
        int count;

        //雨密度的控制计算，密度以雨线数目count表示
        if (mWeatherType == 5) {
            count = 50;
            mRainLevel = 0;
        } else if (mWeatherType == 6) {
            count = 70;
            mRainLevel = 0.5f;
        } else if (mWeatherType == 7 || mWeatherType == 8) {
            count = 100;
            mRainLevel = 1.0f;
        } else {
            // Any other type returns without building a list, so mRains stays null and the view
            // draws nothing.
            return;
        }

        mRains = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Rain rain = new Rain();

            // A random factor in [0.5, 1.25) that drives both the drawn size and the starting
            // opacity.
            float line_scale = (float) (0.5 + Math.random() * 0.75);
            // x lies within ±0.3 of the screen width around 0, and the view adds half the width
            // when drawing. y starts up to 600 px above the top.
            rain.x = (float) (0.6f * sScreenWidth * (Math.random() - 0.5));
            rain.y = (float) (-Math.random() * 600);
            rain.z = (float) ((Math.random() - 0.5) * sScreenWidth * 0.6f);
            //根据z值选择雨线图片
            int lineType = (int) Math.min(4, Math.abs(Math.floor(rain.z / sScreenWidth * 2f / 0.6f * 5)));
            rain.setBitmap(mRainLines[lineType]);
            rain.line_scale_x = line_scale * 0.4f;
            rain.line_scale_y = line_scale * 0.56f;

            //开始绘制时的透明度值
            rain.init_alpha = 0.5f + (line_scale - 0.5f) * 0.5f / 1f;

            //雨下落速度控制，雨越大速度越快
            rain.speed = (float) (10 + 10 * mRainLevel + Math.random() * 10) * 60f / sRefreshRate;
            mRains.add(rain);
        }

    }

    public List<Rain> getRainList() {
        return mRains;
    }

    @Override
    protected void recycleRes() {
        PictureDecoder.recycleBitmapSafely(mRainLines);
    }

    class Rain {
        //世界坐标
        float x, y, z;
        //绘制的3D坐标z值
        float draw_z;
        float init_alpha;
        //速度
        float speed;

        //用于绘制的line的图片
        Bitmap bitmap;

        int width, height;

        float line_scale_x;
        float line_scale_y;

        float draw_line_scale_x;
        float draw_line_scale_y;

        void move() {
            // Recomputed every frame from z and mRainLevel. Level 1 gives draw_z = z - 100 and
            // draw_scale 0.5; level 0 leaves z unchanged and gives 0.27.
            draw_z = z - 100 * mRainLevel;
            float draw_scale = 0.27f + mRainLevel * 0.23f;

            draw_line_scale_x = line_scale_x * draw_scale;
            draw_line_scale_y = line_scale_y * draw_scale;

            // Once the line's top passes the wrap point, the line moves up by the screen height
            // plus its own height, both divided by COS_X. It also gets a new speed of 20 to 25 px
            // per 60 Hz frame, which ignores mRainLevel.
            if (y - height > sScreenHeight / COS_X) {
                y -= (sScreenHeight + height) / COS_X;
                speed = (float) (20 + Math.random() * 5) * 60f / sRefreshRate;
            }
            //rain down
            y += speed;
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // With a null bitmap, width and height stay 0, and such lines are skipped when
            // drawing.
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }
    }
}
