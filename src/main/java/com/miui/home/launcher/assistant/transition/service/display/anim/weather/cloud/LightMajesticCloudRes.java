/*
 * Holds the bitmaps and layout of the clouds and lightning bolts for one weather animation. init
 * decodes four cloud bitmaps and then builds a list of Cloud entries whose bitmap, offset, scale
 * and alpha depend on the weather type. Only type 8 also decodes four lightning bitmaps and builds
 * Thunder entries at random positions. Callers read these through getClouds and getThunders, and
 * they move each Cloud with a LightWeather from LightWeatherManager. recycleRes releases the
 * decoded bitmaps.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticBaseRes;
import com.miui.internal.R;

import java.util.ArrayList;

public class LightMajesticCloudRes extends LightMajesticBaseRes {

    private static final String TAG = "LightMajesticCloudRes";

    /**
     * Size of mCloudBitmaps. initCloudBitmap fills these four slots one by one, so changing the
     * count also needs matching decode lines there.
     */
    public static final int CLOUD_BITMAP_COUNT = 4;

    private Bitmap[] mCloudBitmaps;

    /**
     * Stays null unless init ran with weather type 8, and getThunders then returns null.
     */
    private Thunder[] mThunders;

    private Bitmap[] mThunderBitmaps;

    /**
     * Cleared and refilled on each init. getClouds hands out this same list, so callers holding it
     * see later rebuilds.
     */
    private ArrayList<Cloud> mClouds = new ArrayList<>();

    /**
     * init reads mWeatherType and mContext, which come from the base class.
     */
    public LightMajesticCloudRes(Context context, int weatherType) {
        super(context, weatherType);
    }

    @Override
    protected void init() {
        // Bitmaps must be decoded first, because the layout methods read bitmap widths and heights
        // through Cloud.setBitmap.
        initCloudBitmap();
        initCloudParams();
        // Only type 8 gets lightning, on top of the big-rain cloud layout it shares with type 7.
        if (mWeatherType == 8) {
            initThunderBitmap();
            initThunderParams();
        }
    }

    private void initCloudBitmap() {
        if (mCloudBitmaps == null) {
            mCloudBitmaps = new Bitmap[CLOUD_BITMAP_COUNT];
        }
        // If any one of the four slots is null according to PictureDecoder, all four are decoded
        // again, passing each old slot value along. When all four are present, repeated init calls
        // reuse them.
        if (PictureDecoder.isBitmapNull(mCloudBitmaps[0]) || PictureDecoder.isBitmapNull(mCloudBitmaps[1])
                || PictureDecoder.isBitmapNull(mCloudBitmaps[2]) || PictureDecoder.isBitmapNull(mCloudBitmaps[3])) {
            mCloudBitmaps[0] = PictureDecoder.decodeBitmap(mContext
                    , mCloudBitmaps[0], R.drawable.yun3);
            mCloudBitmaps[1] = PictureDecoder.decodeBitmap(mContext
                    , mCloudBitmaps[1], R.drawable.yun4);
            mCloudBitmaps[2] = PictureDecoder.decodeBitmap(mContext
                    , mCloudBitmaps[2], R.drawable.yun6);
            mCloudBitmaps[3] = PictureDecoder.decodeBitmap(mContext
                    , mCloudBitmaps[3], R.drawable.yun7);
        }
    }

    private void initCloudParams() {
        if (mCloudBitmaps == null) return;
        // Clearing first keeps a repeated init from appending a second set of clouds.
        mClouds.clear();
        switch (mWeatherType) {
            case 3:
            case 4:
            case 12:
                initSandy();
                break;
            case 5:
                initSmallRain();
                break;
            case 6:
                initMiddleRain();
                break;
            case 7:
            case 8:
                initBigRain();
                break;
            case 9:
            case 10:
            case 11:
                initSnow();
                break;
            // For any other type the list stays empty.
            default:
                break;
        }
    }

    public ArrayList<Cloud> getClouds() {
        return mClouds;
    }

    //小雨
    private void initSmallRain() {
        Cloud cloud = new Cloud();
        cloud.setBitmap(mContext, mCloudBitmaps[0]);
        cloud.initScale = 0.6f;
        cloud.drawX = 400f;
        cloud.drawY = -170f;

        Cloud cloud1 = new Cloud();
        cloud1.setBitmap(mContext, mCloudBitmaps[0]);
        cloud1.initScale = 0.6f;
        // Unary minus binds before the shift, so this computes (-width) >> 1, which rounds toward
        // negative infinity. A 301-pixel bitmap gives -151.
        cloud1.drawX = -cloud1.width >> 1;
        cloud1.drawY = -150f;

        Cloud cloud2 = new Cloud();
        cloud2.setBitmap(mContext, mCloudBitmaps[1]);
        cloud2.drawX = 0f;
        cloud2.drawY = 80f;

        mClouds.add(cloud);
        mClouds.add(cloud1);
        mClouds.add(cloud2);
    }

    //中雨
    private void initMiddleRain() {
        // Same layout as small rain, except that every cloud starts at 0.6 alpha.
        Cloud cloud = new Cloud();
        cloud.setBitmap(mContext, mCloudBitmaps[0]);
        cloud.initScale = 0.6f;
        cloud.drawX = 400f;
        cloud.drawY = -170f;
        cloud.initAlpha = 0.6f;

        Cloud cloud1 = new Cloud();
        cloud1.setBitmap(mContext, mCloudBitmaps[0]);
        cloud1.initScale = 0.6f;
        cloud1.drawX = -cloud1.width >> 1;
        cloud1.drawY = -150f;
        cloud1.initAlpha = 0.6f;

        Cloud cloud2 = new Cloud();
        cloud2.setBitmap(mContext, mCloudBitmaps[1]);
        cloud2.drawX = 0f;
        cloud2.drawY = 80f;
        cloud2.initAlpha = 0.6f;

        mClouds.add(cloud);
        mClouds.add(cloud1);
        mClouds.add(cloud2);
    }

    //大雨
    private void initBigRain() {
        // Five clouds at 0.6 alpha. Three use bitmap 0 at full scale: one at x 400, one at half
        // its width to the right and one at half its width to the left. Two use bitmap 1 at y 80.
        Cloud cloud = new Cloud();
        cloud.setBitmap(mContext, mCloudBitmaps[0]);
        cloud.initScale = 1f;
        cloud.drawX = 400;
        cloud.drawY = -450;
        cloud.initAlpha = 0.6f;

        Cloud cloud1 = new Cloud();
        cloud1.setBitmap(mContext, mCloudBitmaps[0]);
        cloud1.initScale = 1f;
        cloud1.drawX = cloud1.width >> 1;
        cloud1.drawY = -430f;
        cloud1.initAlpha = 0.6f;

        Cloud cloud2 = new Cloud();
        cloud2.setBitmap(mContext, mCloudBitmaps[1]);
        cloud2.drawX = 0;
        cloud2.drawY = 80;
        cloud2.initAlpha = 0.6f;

        Cloud cloud3 = new Cloud();
        cloud3.setBitmap(mContext, mCloudBitmaps[1]);
        // The offset uses cloud1's width, which is bitmap 0's width, not the width of cloud3's own
        // bitmap 1.
        cloud3.drawX = cloud1.width >> 1;
        cloud3.drawY = 80;
        cloud3.initAlpha = 0.6f;

        Cloud cloud4 = new Cloud();
        cloud4.setBitmap(mContext, mCloudBitmaps[0]);
        cloud4.initScale = 1f;
        cloud4.drawX = -cloud4.width >> 1;
        cloud4.drawY = -430f;
        cloud4.initAlpha = 0.6f;

        mClouds.add(cloud);
        mClouds.add(cloud1);
        mClouds.add(cloud2);
        mClouds.add(cloud3);
        mClouds.add(cloud4);
    }

    //雪
    private void initSnow() {
        Cloud cloud = new Cloud();
        cloud.setBitmap(mContext, mCloudBitmaps[3]);
        cloud.initScale = 0.45f;
        // The vertical offset scales with the cloud: -500 * 0.45 = -225. drawX keeps its default
        // 0.
        cloud.drawY = -500f * cloud.initScale;
        cloud.initAlpha = 0.65f;

        Cloud cloud1 = new Cloud();
        cloud1.setBitmap(mContext, mCloudBitmaps[2]);
        cloud1.initScale = 0.6f;
        // Multiplies this bitmap's width by the first cloud's 0.45 scale, so a 400-pixel bitmap
        // gives -180.
        cloud1.drawX = -cloud1.width * cloud.initScale;
        cloud1.drawY = -200f * cloud1.initScale;

        mClouds.add(cloud);
        mClouds.add(cloud1);
    }

    //沙尘暴
    private void initSandy() {
        Cloud cloud = new Cloud();
        cloud.setBitmap(mContext, mCloudBitmaps[3]);
        cloud.initScale = 0.8f;
        cloud.drawX = 0;
        // This takes (-height) >> 1, and the next line subtracts 20. A 400-pixel-high bitmap ends
        // at -220.
        cloud.drawY = -cloud.height >> 1;
        cloud.drawY = cloud.drawY - 20f;
        cloud.initAlpha = 0.5f;

        Cloud cloud1 = new Cloud();
        cloud1.setBitmap(mContext, mCloudBitmaps[3]);
        cloud1.initScale = 0.8f;
        // The offsets are thirds of the first cloud's scaled width. With width 900 and scale 0.8
        // that width is 720, so cloud1 sits at -240, cloud2 at 240 and cloud3 at -480.
        cloud1.drawX = -cloud.width * cloud.initScale / 3;
        cloud1.drawY = -cloud1.height >> 1;
        cloud1.drawY = cloud1.drawY - 20f;
        cloud1.initAlpha = 0.5f;

        Cloud cloud2 = new Cloud();
        cloud2.setBitmap(mContext, mCloudBitmaps[2]);
        cloud2.drawX = cloud.width * cloud.initScale / 3;
        cloud2.drawY = -cloud2.height >> 1;
        cloud2.initAlpha = 0.5f;

        Cloud cloud3 = new Cloud();
        cloud3.setBitmap(mContext, mCloudBitmaps[2]);
        cloud3.drawX = -cloud.width * cloud.initScale * 2 / 3;
        // Uses cloud2's height, which comes from the same bitmap 2, so the result matches cloud2's
        // own offset.
        cloud3.drawY = -cloud2.height >> 1;
        cloud3.initAlpha = 0.5f;

        // Insertion order is cloud, cloud2, cloud1, cloud3 rather than creation order. Callers of
        // getClouds iterate in this order.
        mClouds.add(cloud);
        mClouds.add(cloud2);
        mClouds.add(cloud1);
        mClouds.add(cloud3);
    }

    private void initThunderBitmap() {
        if (mThunderBitmaps == null) {
            mThunderBitmaps = new Bitmap[4];
        }
        // Same all-or-nothing redecode as the cloud bitmaps.
        if (PictureDecoder.isBitmapNull(mThunderBitmaps[0]) || PictureDecoder.isBitmapNull(mThunderBitmaps[1])
                || PictureDecoder.isBitmapNull(mThunderBitmaps[2]) || PictureDecoder.isBitmapNull(mThunderBitmaps[3])) {
            mThunderBitmaps[0] = PictureDecoder.decodeBitmap(mContext
                    , mThunderBitmaps[0], R.drawable.dla_15);
            mThunderBitmaps[1] = PictureDecoder.decodeBitmap(mContext
                    , mThunderBitmaps[1], R.drawable.dlb_07);
            mThunderBitmaps[2] = PictureDecoder.decodeBitmap(mContext
                    , mThunderBitmaps[2], R.drawable.xla_06);
            mThunderBitmaps[3] = PictureDecoder.decodeBitmap(mContext
                    , mThunderBitmaps[3], R.drawable.xlb_07);
        }
    }

    private void initThunderParams() {
        if (mThunders == null) {
            mThunders = new Thunder[4];
        }
        // Each index selects a placement rule in Thunder.reset. A null bitmap still yields a
        // Thunder, with zero size.
        mThunders[0] = new Thunder(mThunderBitmaps[0], 0);
        mThunders[1] = new Thunder(mThunderBitmaps[1], 1);
        mThunders[2] = new Thunder(mThunderBitmaps[2], 2);
        mThunders[3] = new Thunder(mThunderBitmaps[3], 3);
    }

    public Thunder[] getThunders() {
        return mThunders;
    }

    @Override
    protected void recycleRes() {
        // mThunderBitmaps is still null here when init never ran with type 8.
        PictureDecoder.recycleBitmapSafely(mCloudBitmaps);
        PictureDecoder.recycleBitmapSafely(mThunderBitmaps);
    }

    /**
     * Per-cloud state: offset, bitmap, bitmap size and a tintable drawable, plus starting alpha
     * and scale. Both start at 1, and the layout methods override them.
     */
    public class Cloud {
        float drawX;
        float drawY;
        Bitmap bitmap;
        int width;
        int height;
        BitmapDrawable drawable;
        float initAlpha = 1;
        float initScale = 1;

        public void setBitmap(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
            // A null bitmap gives zero width and height, so the drawable gets empty bounds.
            this.height = bitmap == null ? 0 : bitmap.getHeight();
            this.width = bitmap == null ? 0 : bitmap.getWidth();
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // SRC_ATOP draws a tint only over the bitmap's opaque pixels, so a tint recolors the
            // cloud shape without filling its transparent surroundings.
            drawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
            drawable.setBounds(0, 0, width, height);
        }


        /**
         * Drifts right by weather.speed on each call and wraps at limitWidth. With a limit of
         * 1620, a cloud that reaches 1620.1 jumps to -1620 and re-enters from the far left.
         */
        public void move(LightWeatherManager.LightWeather weather) {
            drawX += weather.speed;
            if (drawX >= weather.limitWidth) {
                drawX = -weather.limitWidth;
            }
        }
    }

    public class Thunder {
        float x;
        float y;
        Bitmap bitmap;
        int index;
        float scale;
        float alpha;
        int width;
        int height;

        Thunder(Bitmap bitmap, int index) {
            this.index = index;
            this.bitmap = bitmap;
            // floor(random * 5) is 0 to 4, so scale is one of 0.0, 0.1, 0.2, 0.3 or 0.4.
            scale = (float) (Math.floor(Math.random() * 5) / 10);
            alpha = 0f;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            // reset needs width, so it runs only after the size has been read.
            reset();
        }

        void reset() {
            if (index == 1) {
                // For index 1, x falls between -(0.75 * screen width) and 0. With a 1080 screen,
                // floor(random * 810) is 0 to 809, which is then negated.
                x = sScreenWidth * 3f / 4f;
                x = -(float) Math.floor(Math.random() * x);
                y = 0f;
            } else if (index == 2) {
                // Indexes 2 and 3 use the screen width minus half the bitmap width, with y random
                // in [0, 100). Index 2 shifts right by 20 and index 3 left by 40, so index 3 can
                // start at -40.
                x = sScreenWidth - width * 0.5f;
                x = (float) Math.floor(Math.random() * x + 20);
                y = (float) (Math.random() * 100);
            } else if (index == 3) {
                x = sScreenWidth - width * 0.5f;
                x = (float) Math.floor(Math.random() * x - 40);
                y = (float) (Math.random() * 100);
            } else {
                // Index 0, and any other index, ranges over the screen width minus 30% of the
                // bitmap width, shifted right by 20, at y 0.
                x = sScreenWidth - width * 0.3f;
                x = (float) Math.floor(Math.random() * x + 20);
                y = 0f;
            }
        }
    }
}
