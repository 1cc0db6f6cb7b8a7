/*
 * Wraps one weather layer: the constructor asks its resource object to load, and the layer draws
 * only once it is both admitted and ready. admiss fades the public mAlpha from 0 to 1 through
 * Folme. If loading is unfinished, the fade waits until onAllPrepared. dismiss fades mAlpha back
 * to 0 and then stops the view.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

/**
 * des 天气动画处理封装类
 */
public abstract class LightMajesticWeatherBase<T extends LightMajesticBaseRes> implements MajesticBaseImpl, LightMajesticBaseRes.PrepareListener {
    public float mAlpha;
    protected Context mContext;
    protected boolean mIsAdmiss;//入场状态
    protected T mRes;
    protected boolean mIsResReady;

    protected int mWeatherType;//传入的气象类型
    protected Drawable mParentDrawable;//父Drawable，确定绘制时可以动态更新

    public LightMajesticWeatherBase(Context context, int weatherType, Drawable parentDrawable){
        mContext = context;
        mWeatherType = weatherType;
        mParentDrawable = parentDrawable;
        // getRes() runs inside this constructor, before subclass field initializers and
        // constructor bodies, so it may use only the fields set above; a null result skips
        // loading.
        mRes = getRes();
        if (mRes != null) {
            mRes.prepare(this);
        }
    }

    /**
     * 入场
     */
    @Override
    public void admiss() {
        mIsAdmiss = true;
        if (mIsResReady) {
            //淡入动画，"mAlpha" 为按名称驱动的属性
            Folme.useValue(this).setTo("mAlpha",0f)
                    .to("mAlpha",1f,new AnimConfig().setEase(1, 1000));
        }
    }

    /**
     * 退场
     */
    @Override
    public void dismiss(){
        // Without a prior admiss there is nothing to fade out, so this path never reaches
        // stopView.
        if (!mIsAdmiss){
            return;
        }
        Folme.useValue(this).to("mAlpha", 0f,new AnimConfig().setEase(1, 1000).addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag, UpdateInfo update) {
                mIsAdmiss = false;
                // This is a virtual call, so subclass overrides of stopView run as well.
                stopView();
            }
        }));
    }

    /** 停止界面绘制 */
    @Override
    public void stopView() {
        if (mRes != null){
            mRes.stopView();
        }
        mIsResReady = false;
    }


    /**
     * 更新父Drawable，确定绘制时可以动态更新
     */
    @Override
    public void invalidateSelf(){
        if (mParentDrawable !=null) {
            mParentDrawable.invalidateSelf();
        }
    }

    @Override
    public void onAllPrepared() {
        mIsResReady = true;
        if (mIsAdmiss){
            admiss();
        }
    }

    /**
     * 获取资源类
     */
    protected abstract T getRes();

    protected boolean needDraw() {
        return mIsAdmiss && mIsResReady;
    }
}
