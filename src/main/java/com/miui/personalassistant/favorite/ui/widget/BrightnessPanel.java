/*
 * Hosts a screen-brightness control made of a follow-system switch and a 0–255 slider, wired up
 * once the layout is inflated. The switch state and the last manually dragged value are kept in
 * FavoritePrefs under two keys. When the switch is on, the slider is disabled and shows the system
 * brightness. When it is off, the slider shows the saved value. Every slider change, including
 * programmatic ones, goes to the optional BrightnessChangedListener, and switch changes are
 * reported through onBrightnessModeChanged.
 */
package com.miui.personalassistant.favorite.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.util.BrightnessUtil;

import miui.widget.SlidingButton;

/**
 * 亮度调节
 */
public class BrightnessPanel extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag used for the slider callbacks.
     */
    private static final String TAG = "BrightnessPanel";
    /**
     * 跟随系统
     */
    private SlidingButton mSlidingButtonOpen;
    /**
     * 亮度拖动条
     */
    private SeekBar mSlider;
    /**
     * 亮度小图标
     */
    private ImageView mBrightnessMin;
    /**
     * 亮度大图标
     */
    private ImageView mBrightnessMax;
    /**
     * 其他地方用到了亮度变化
     */
    private BrightnessChangedListener mBrightnessChangedListener;

    /**
     * 设置亮度变化监听
     */
    public void setBrightnessChangedListener(BrightnessChangedListener notifier) {
        this.mBrightnessChangedListener = notifier;
    }

    public BrightnessPanel(Context context) {
        this(context, null);
    }

    public BrightnessPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The views are looked up here, so setMax, setValue, refreshBrightness and getSeekBar only
        // work after inflation finishes; before that mSlider is null and the first three throw.
        mSlidingButtonOpen = (SlidingButton) findViewById(R.id.brightness_sliding_open);
        mSlidingButtonOpen.setOnCheckedChangeListener(this);

        mSlider = (SeekBar) findViewById(R.id.slider);
        mSlider.setOnSeekBarChangeListener(mSeekListener);
        mBrightnessMin = (ImageView) findViewById(R.id.brightness_min);
        mBrightnessMax = (ImageView) findViewById(R.id.brightness_max);
        // The range must be set before any progress is applied, or values above the default
        // maximum would be clamped.
        setMax(255);
        refreshBrightness();

        // The preference defaults to true, so a fresh install starts in follow-system mode.
        mSlidingButtonOpen.setChecked(FavoritePrefs.getBoolean(getContext(), "key_font_open_system_brightness", true));
        // The progress is set here explicitly, rather than relying on the switch callback, so the
        // slider is correct whatever SlidingButton does when setChecked does not change its state.
        if (mSlidingButtonOpen.isChecked()) {
            mSlider.setProgress(BrightnessUtil.getScreenBrightness(getContext()));
        } else {
            // If no manual value was ever saved, the current system brightness is used as the
            // starting point.
            int progress = FavoritePrefs.getInt(getContext(), "key_detail_brightness_progress", BrightnessUtil.getScreenBrightness(getContext()));
            mSlider.setProgress(progress);
        }

        //modify background color by local resource
        mBrightnessMin.getDrawable().setColorFilter(getResources().getColor(R.color.detail_font_brightness_color), PorterDuff.Mode.SRC_IN);
        mBrightnessMax.getDrawable().setColorFilter(getResources().getColor(R.color.detail_font_brightness_color), PorterDuff.Mode.SRC_IN);
        Drawable d = mSlider.getProgressDrawable();
        if (d instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) d;
            // Only the second layer of the progress drawable is tinted; the other layers keep
            // their own colours.
            layerDrawable.getDrawable(1).setColorFilter(getResources().getColor(R.color.detail_font_brightness_color), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * onProgressChanged ignores fromUser, so the listener also hears values set by code, such as
     * refreshBrightness or a mode switch. The value is saved only once a drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PALog.i(TAG, "onProgressChanged..." + progress + "," + fromUser);
            if (mBrightnessChangedListener != null) {
                mBrightnessChangedListener.onBrightnessChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PALog.i(TAG, "onStopTrackingTouch");

            // The value is saved only when a drag ends, not on every step, and it is read back
            // when follow-system mode is turned off.
            FavoritePrefs.setInt(getContext(), "key_detail_brightness_progress", seekBar.getProgress());

        }
    };


    /**
     * 获取 SeekBar
     */
    public SeekBar getSeekBar() {
        return mSlider;
    }

    /**
     * @param max 设置最大亮度
     */
    public void setMax(int max) {
        mSlider.setMax(max);
    }

    /**
     * @param value 设置亮度
     */
    public void setValue(int value) {
        mSlider.setProgress(value);
    }

    /**
     * 刷新亮度UI
     */
    public void refreshBrightness() {
        mSlider.setProgress(BrightnessUtil.getScreenBrightness(getContext()));
    }

    /**
     * 切换 跟随模式
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The slider is editable only in manual mode.
        mSlider.setEnabled(!isChecked);
        if (isChecked) {
            // The progress is updated before the mode is saved and reported. A listener may
            // therefore receive onBrightnessChanged before onBrightnessModeChanged.
            mSlider.setProgress(BrightnessUtil.getScreenBrightness(getContext()));
        } else {
            // Restores the last dragged value, for example 120, falling back to the live system
            // brightness if none was saved.
            int progress = FavoritePrefs.getInt(getContext(), "key_detail_brightness_progress", BrightnessUtil.getScreenBrightness(getContext()));
            mSlider.setProgress(progress);
        }

        FavoritePrefs.setBoolean(getContext(), "key_font_open_system_brightness", isChecked);

        if (mBrightnessChangedListener != null) {
            mBrightnessChangedListener.onBrightnessModeChanged(isChecked);
        }
    }

    /**
     * 亮度切换监听
     */
    public interface BrightnessChangedListener {
        /**
         * 拖动条变化
         */
        void onBrightnessChanged(int progress);

        /**
         * 模式切换： 跟随系统 与 自己
         */
        void onBrightnessModeChanged(boolean checked);
    }

}
