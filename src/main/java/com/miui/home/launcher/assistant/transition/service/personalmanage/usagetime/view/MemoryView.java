/*
 * Shows free memory against total memory as a level and a line of text. The inflated layout must
 * provide memory_water_container and memory_info, and onFinishInflate adds one of two level views
 * depending on DeviceFilter.filter(). refreshView reads the free memory, sets the level to the
 * used fraction and formats the text. A click, accepted at most once every two seconds, broadcasts
 * a clear request and animates the level up from zero, and then refreshView shows the new
 * readings. onStart and onStop forward to the level view's register and unregister.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.miui.internal.R;
import com.miui.personalassistant.utils.DeviceFilter;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.util.SysInfo;

import miui.util.HardwareInfo;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MemoryView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MemoryView";

    private TextView mMemoryInfo;

    private ValueAnimator mAnimator;
    private CleanView mCleanView;

    /**
     * 总内存 单位 G
     */
    private int mTotalMemory;
    /**
     * 总空闲内存 单位 G
     */
    private float mCurrentFreeMemory;

    public MemoryView(Context context) {
        this(context, null);
    }

    public MemoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1G = 1024^3
        long totalMemory = Device.getTotalMemory();
        // The byte count is rounded up to whole GiB. For example, 6,000,000,000 bytes /
        // 1,073,741,824 ≈ 5.59, which becomes 6.
        mTotalMemory = (int) Math.ceil((float) totalMemory / (float) (1024 * 1024 * 1024));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        FrameLayout container = findViewById(R.id.memory_water_container);
        // refreshView, startAnimation, onStart and onStop all use mCleanView unchecked, so this
        // view must come from inflation, which calls this method first.
        if (DeviceFilter.filter()) {
            mCleanView = new LiteWaterBox(context);
        } else {
            mCleanView = new WaterBox(context);
        }

        container.addView(mCleanView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMemoryInfo = findViewById(R.id.memory_info);
    }

    /**
     * This starts at 0, so the first click always passes the two-second check.
     */
    private long mLastClickTimeMillis;

    /**
     * 执行清理工作
     */
    private void execClear() {
        PALog.i(TAG, "start clean memory");
        try {
            // A failed broadcast is only logged, and onClick still runs the animation afterwards.
            Intent intent = new Intent("com.android.systemui.taskmanager.Clear");
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "clean memory error", e);
        }
    }

    public void refreshView() {
        PALog.d(TAG, "product = " + SysInfo.getProduct());
        PALog.i(TAG, "totalMemory = " + Device.getTotalMemory());
        PALog.i(TAG, "totalPhysicalMemory = " + HardwareInfo.getTotalPhysicalMemory());
        mCurrentFreeMemory = format(HardwareInfo.getFreeMemory());
        // Float division gives the used fraction. For example, 2.5 GiB free of 6 gives 1 - 0.4167
        // ≈ 0.58.
        mCleanView.setValue(1 - (mCurrentFreeMemory / mTotalMemory));
        mMemoryInfo.setText(String.format(getResources().getString(R.string.app_memory_info),
                mCurrentFreeMemory, mTotalMemory));
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Clicks less than 2000 ms after the last accepted click are dropped without updating the
        // timestamp.
        if (now - mLastClickTimeMillis < 2000) {
            return;
        }
        mLastClickTimeMillis = now;
        execClear();
        startAnimation();
    }

    private void startAnimation() {
        // This animates the used amount in GiB, based on the free value from the last refreshView.
        mAnimator = ValueAnimator.ofFloat(0, mTotalMemory - mCurrentFreeMemory);
        mAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mCleanView.setValue(value / mTotalMemory);
            //文字不超过开始时的内存值
            if (value <= mCurrentFreeMemory) {
                mMemoryInfo.setText(String.format(getResources().getString(R.string.app_memory_info),
                        value, mTotalMemory));
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refreshView();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The level is emptied before the first frame so that the animation visibly rises
                // from zero.
                mCleanView.end();
                mCleanView.reset();
            }
        });
        mAnimator.setDuration(1500);
        mAnimator.start();
    }

    public void onStart() {
        mCleanView.register();
    }

    public void onStop() {
        mCleanView.unregister();
    }

    public String getItemSequence() {
        return getResources().getString(R.string.app_memory_title) + "_" + mMemoryInfo.getText();
    }

    private float format(float valueInBytes) {
        // This converts bytes to GiB, so 2,684,354,560 becomes 2.5.
        return valueInBytes / (1024f * 1024 * 1024);
    }

    public String getItemSequenceP() {
        return "NATIVE";
    }
}
