/*
 * Draws each frame of a rain effect from the Rain list that LightMajesticRainRes builds. After
 * onAllPrepared the list is read from mRes. Each draw call then advances every rain line with
 * move() and paints its bitmap through a camera-built matrix, which adds a per-line depth and a
 * shared tilt about the X axis. stopView clears that same list, so nothing is drawn after it.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.rain;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.assistant.transition.core.utils.PictureDecoder;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticBaseRes;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.base.LightMajesticWeatherBase;

import java.util.List;

public class LightMajesticRain extends LightMajesticWeatherBase<LightMajesticRainRes> {
    private static final String TAG = "LightMajesticRain";

    //矩阵对象
    private Matrix mMatrix = new Matrix();
    //用于延X轴弧形过渡的x轴矩阵对象
    private Matrix mMatrix1 = new Matrix();

    //雨点集合
    private List<LightMajesticRainRes.Rain> mRainList;
    //照相机对象，与3D效果相关
    private Camera mCamera;

    //画笔对象
    private Paint mPaint;

    public LightMajesticRain(Context context, int weatherType, Drawable res) {
        super(context, weatherType, res);
        mCamera = new Camera();
        // The camera position is set only once, here; the per-line rotations and translations
        // below are wrapped in save/restore so they do not build up across lines or frames.
        mCamera.setLocation(0, 0, -12);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected LightMajesticRainRes getRes() {
        return new LightMajesticRainRes(mContext, mWeatherType);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!needDraw()) {
            return;
        }
        if (mRainList != null) {
            drawRain(canvas);
        }
    }

    private void drawRain(Canvas canvas) {
        for (LightMajesticRainRes.Rain rain : mRainList) {
            // Lines whose bitmap PictureDecoder reports as null are skipped, so drawBitmap never
            // gets a missing bitmap.
            if (rain == null || PictureDecoder.isBitmapNull(rain.bitmap)) {
                continue;
            }
            // The line moves before the matrices are built, so this frame draws the updated y and
            // the freshly computed draw_z and scales.
            rain.move();
            canvas.save();
            //在Camera中设置对Bitmap进行处理的参数，然后通过getMatrix()将Camera中的设置应用到画布中
            //此处会将绘制的雨点进行侧面旋转，X轴旋转了LightMajesticRainRes.ROTATION_X度
            mCamera.save();
            mCamera.rotateX(LightMajesticRainRes.ROTATION_X);
            mCamera.getMatrix(mMatrix1);
            mCamera.restore();
            //这里的目的是将通过X轴旋转后得到的视图放在屏幕中间位置显示
            mMatrix1.postTranslate(LightMajesticBaseRes.sScreenWidth / 2f, 0);
            mMatrix1.preTranslate(-LightMajesticBaseRes.sScreenWidth / 2f, 0);

            //通过移动Z轴的方式区分不同深度的雨点
            mCamera.save();
            mCamera.translate(0, 0, rain.draw_z);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();

            // The same pivot trick is used around the screen centre for the depth translation, and
            // postConcat applies the shared tilt after the per-line depth.
            mMatrix.postTranslate(LightMajesticBaseRes.sScreenWidth / 2f, LightMajesticBaseRes.sScreenHeight / 2f);
            mMatrix.preTranslate(-LightMajesticBaseRes.sScreenWidth / 2f, -LightMajesticBaseRes.sScreenHeight / 2f);
            mMatrix.postConcat(mMatrix1);

            //设置画布矩阵，将会作用于drawBitmap的第二个参数Matrix对象
            canvas.setMatrix(mMatrix);

            //drawBitmap()第二个参数对象也会作用于要绘制的Bitmap
            mMatrix.setTranslate(rain.x + LightMajesticBaseRes.sScreenWidth / 2f - rain.width / 2, rain.y - rain.height);
            // Scaling about that bottom-centre point keeps the lower end of the line fixed while
            // it shrinks.
            mMatrix.postScale(rain.draw_line_scale_x, rain.draw_line_scale_y, rain.x + LightMajesticBaseRes.sScreenWidth / 2f, rain.y);

            // For example, init_alpha 0.75 with an mAlpha of 1 gives 191.
            mPaint.setAlpha((int) (255 * rain.init_alpha * mAlpha));
            canvas.drawBitmap(rain.bitmap, mMatrix, mPaint);

            canvas.restore();
        }
    }

    @Override
    public void onAllPrepared() {
        super.onAllPrepared();
        // Until this runs, mRainList is null and draw() paints nothing.
        mRainList = mRes.getRainList();
    }

    @Override
    public void stopView() {
        super.stopView();
        if (mRainList != null) {
            // getRainList returns the resource's own field, so this empties the list the resource
            // holds as well.
            mRainList.clear();
        }
    }

}
