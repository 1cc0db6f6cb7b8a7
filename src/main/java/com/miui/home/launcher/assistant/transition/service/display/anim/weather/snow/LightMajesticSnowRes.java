/*
 * Builds the bitmaps and per-flake state for the snow effect that LightMajesticSnow draws. init()
 * decodes three snow bitmaps. For the supported weather types it then creates flakes with a random
 * position, depth, drift speeds and sway phase, each using one of the three bitmaps picked at
 * random. Each flake's move() advances it, wraps it at the screen edges, adds a sine sway and
 * computes an alpha that fades near the edges.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.snow;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticBaseRes;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LightMajesticSnowRes extends LightMajesticBaseRes {
    private static final String TAG = "LightMajesticSnowRes";

    //三种不同大小的雪
    private Bitmap[] mSnowBitmap = new Bitmap[3];

    //雪花集合
    private List<Snow> mSnows;

    public LightMajesticSnowRes(Context mContext, int mWeatherType) {
        super(mContext, mWeatherType);
    }

    @Override
    protected void init() {
        initSnowBitmap();
        initSnowParams();
    }

    //初始化snow资源
    private void initSnowBitmap() {
        // If any one of the three bitmaps is missing, all three are decoded again.
        if (PictureDecoder.isBitmapNull(mSnowBitmap[0]) || PictureDecoder.isBitmapNull(mSnowBitmap[1])
                || PictureDecoder.isBitmapNull(mSnowBitmap[2])) {
            mSnowBitmap[0] = PictureDecoder.decodeBitmap(mContext, mSnowBitmap[0], R.drawable.snow1);
            mSnowBitmap[1] = PictureDecoder.decodeBitmap(mContext, mSnowBitmap[1], R.drawable.snow2);
            mSnowBitmap[2] = PictureDecoder.decodeBitmap(mContext, mSnowBitmap[2], R.drawable.snow3);
        }
    }

    private void initSnowParams() {
        int count;
        //根据雪大小分别设定密度
        if (mWeatherType == 9) {
            count = 30;
        } else if (mWeatherType == 10) {
            count = 60;
        } else if (mWeatherType == 11) {
            count = 100;
        } else {
            // Other types leave mSnows null, so nothing is drawn.
            return;
        }
        //初始化雪集合
        mSnows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Snow snow = new Snow();
            // Any value of rand * 1.2 below 0.8 is raised to 0.8. About two thirds of flakes
            // therefore get exactly 0.8, and the rest fall in [0.8, 1.2).
            snow.init_scale = Math.max(0.8f, (float) (((Math.random() * 1.2f))));
            // xx is the drifting base position, and move() adds the sway to it to get x.
            snow.x = snow.xx = (float) (sScreenWidth * Math.random());
            // Flakes start at least a tenth of the screen height down from the top.
            snow.y = (float) (sScreenHeight * Math.max(0.1f, Math.random()));

            snow.z = (float) ((Math.random() - 0.5f) * 500);
            snow.wind_x = (float) (0.5 + Math.random() * 0.5);
            snow.wind_y = (float) (3 + Math.random() * 0.5);

            // A phase in degrees, so the flakes do not all sway in step.
            snow.sinSeed = (int) (Math.random() * 360);

            snow.setBitmap(mSnowBitmap[new Random().nextInt(mSnowBitmap.length)]);
            mSnows.add(snow);
        }

    }

    public List<Snow> getSnows() {
        return mSnows;
    }

    @Override
    protected void recycleRes() {
        PictureDecoder.recycleBitmapSafely(mSnowBitmap);
    }

    public class Snow {

        float x, xx, y, z;
        float init_scale;

        int sinSeed;
        float wind_x, wind_y;

        float alpha;

        Bitmap bitmap;

        float width, height;


        void move() {
            if (y < sScreenHeight) {
                // The step is scaled by 60 / refresh rate, so wind_y 3 with init_scale 1 at 60 Hz
                // moves 3 px. Past the bottom, the flake jumps to y = 0 and does not move that
                // frame.
                y += wind_y * init_scale * 60f / sRefreshRate;
            } else {
                y = 0;
            }
            // The horizontal drift wraps from the right edge back to 0 in the same way.
            if (xx < sScreenWidth) {
                xx += wind_x * init_scale * 60f / sRefreshRate;
            } else {
                xx = 0;
            }
            //use sin to sway horizontally
            x = (float) (xx + 10 * Math.sin((y + sinSeed) * Math.PI / 180));

            // Fades toward the side edges and toward the top and bottom. For example, y at 0.75 H
            // gives (1 - 0.75) / (1 - 0.5) = 0.5, so with x mid-screen the alpha is 0.5.
            alpha = 1.0f * rangeCount(x * 1.0f / sScreenWidth, 0.1f, 0.9f)
                    * rangeCount(y * 1.0f / sScreenHeight, 0.1f, 0.5f);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }

        /**
         * 在[min,max)之间返回1，小于min或不小于max时线性渐变
         *
         * @param percent percent
         * @param min min
         * @param max max
         */
        private float rangeCount(float percent, float min, float max) {
            if (percent < min) {
                // For example, percent 0.05 with min 0.1 returns 0.5.
                return percent / min;
            } else if (percent >= max) {
                return (1f - percent) / (1f - max);
            } else {
                return 1.0f;
            }
        }
    }
}
