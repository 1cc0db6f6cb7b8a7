/*
 * Draws each frame of a snow effect from the Snow list built by LightMajesticSnowRes. After
 * onAllPrepared the list is read from mRes. Every draw call moves each flake and paints its bitmap
 * at its own depth and alpha, and stopView clears that shared list.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.snow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticWeatherBase;

import java.util.List;

public class LightMajesticSnow extends LightMajesticWeatherBase<LightMajesticSnowRes> {
    private static final String TAG = "LightMajesticSnow";

    //雪点集合
    private List<LightMajesticSnowRes.Snow> mSnowList;

    //画笔
    private Paint mPaint;
    //相机
    private Camera mCamera;

    public LightMajesticSnow(Context context, int weatherType, Drawable res) {
        super(context, weatherType, res);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCamera = new Camera();
    }

    @Override
    protected LightMajesticSnowRes getRes() {
        return new LightMajesticSnowRes(mContext, mWeatherType);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!needDraw()) {
            return;
        }
        if (mSnowList != null) {
            for (LightMajesticSnowRes.Snow snow : mSnowList) {
                if (snow == null || PictureDecoder.isBitmapNull(snow.bitmap)) {
                    continue;
                }
                drawSnow(canvas, snow);
            }
        }
    }

    private void drawSnow(Canvas canvas, LightMajesticSnowRes.Snow snow) {
        snow.move();
        canvas.save();
        mCamera.save();
        // The flake's z becomes a camera translation on the canvas, so its depth changes the drawn
        // size. save/restore on both the camera and the canvas keeps one flake's transform from
        // affecting the next.
        mCamera.translate(0, 0, snow.z);
        mCamera.applyToCanvas(canvas);
        mCamera.restore();

        // The flake's edge fade, computed in move(), is multiplied by the base's mAlpha.
        mPaint.setAlpha((int) (255 * snow.alpha * mAlpha));
        canvas.drawBitmap(snow.bitmap, snow.x, snow.y, mPaint);
        canvas.restore();
    }

    @Override
    public void onAllPrepared() {
        super.onAllPrepared();
        // Until this runs, mSnowList is null and draw() paints nothing.
        mSnowList = mRes.getSnows();
    }

    @Override
    public void stopView() {
        super.stopView();
        if (mSnowList != null) {
            // getSnows returns the resource's own field, so this empties the list the resource
            // holds as well.
            mSnowList.clear();
        }
    }

}
