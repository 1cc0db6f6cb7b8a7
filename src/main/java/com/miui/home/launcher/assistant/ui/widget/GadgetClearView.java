/*
 * A circular memory-cleaning button whose ring shows used memory in megabytes against total
 * memory. Binding an item chooses the foreground drawable from the item's id and sets the ring to
 * current usage. Releasing a touch starts a clean, which is either a broadcast or a process kill
 * with a white list, depending on the id. The ring then animates to zero and back up to the newly
 * measured usage, and a toast shows the drop before the listener's onClick is called. The
 * isCleaning flag blocks repeat clicks until that toast is shown.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.process.ProcessConfig;
import miui.process.ProcessManager;
import miui.util.HardwareInfo;
import miui.widget.CircleProgressBar;

public class GadgetClearView extends FrameLayout implements
        CircleProgressBar.OnProgressChangedListener {
    private static final String TAG = "GadgetClearView";

    private CircleProgressBar mClearProgressBar;
    private ImageView mBackground;

    /**
     * One-element drawable arrays handed to the progress bar as level sets; both ids share the
     * middle ring, and only the foreground differs.
     */
    private Drawable[] mClearMiddles;
    private Drawable[] mClearFores;
    private Drawable[] mForceClearFores;
    /**
     * Packages excluded from the power clean; it holds only this app's package.
     */
    private List<String> mProcessWhiteList;

    private int mPosition;
    private String mItemId;
    /**
     * A weak reference, so this view does not keep the bound item reachable.
     */
    private WeakReference<FunctionLaunch> mItem;


    /**
     * Both values are in megabytes: total is rounded up, and used is total minus the current free
     * memory.
     */
    private int mTotalMemory;
    private int mUsedMemory;

    /**
     * The two item ids that choose the plain clean or the power clean, in bindClearView and
     * onClearBarClick.
     */
    public static final String GADGET_CLEAR_ID = "131";
    public static final String GADGET_POWER_CLEAR_ID = "132";

    private OnGadgetClearListener mOnGadgetClearListener;
    private Context mContext;

    private String mCleanResult;
    private String mCleanNothing;

    /**
     * Set when a clean starts and cleared only in showTipToast, after the second animation ends.
     */
    private boolean isCleaning = false;

    public GadgetClearView(Context context) {
        this(context, null);
    }

    public GadgetClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GadgetClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        inflate(context, R.layout.gadget_clear_button, this);

        mClearMiddles = new Drawable[1];
        Drawable clearing = mContext.getResources().
                getDrawable(R.drawable.gadget_clear_button_circle_pa);
        // Bounds are set to the intrinsic size, because a drawable's bounds are empty until they
        // are set.
        clearing.setBounds(0, 0, clearing.getIntrinsicWidth(), clearing.getIntrinsicHeight());
        mClearMiddles[0] = clearing;

        mClearFores = new Drawable[1];
        Drawable clearNormal = mContext.getResources().
                getDrawable(R.drawable.gadget_clear_button_fore_normal_pa);
        clearNormal.setBounds(0, 0, clearNormal.getIntrinsicWidth(), clearNormal.getIntrinsicHeight());
        mClearFores[0] = clearNormal;

        mForceClearFores = new Drawable[1];
        Drawable forcePowerClear = mContext.getResources().
                getDrawable(R.drawable.gadget_power_clear_fore_normal_pa);
        forcePowerClear.setBounds(0, 0, forcePowerClear.getIntrinsicWidth(),
                forcePowerClear.getIntrinsicHeight());
        mForceClearFores[0] = forcePowerClear;

        mProcessWhiteList = new ArrayList<String>();
        mProcessWhiteList.add("com.miui.personalassistant");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCleanNothing = mContext.getResources().getString(
                R.string.memory_clear_nothing_result);
        mCleanResult = mContext.getResources().getString(
                R.string.memory_clear_result);

        mBackground = (ImageView) findViewById(R.id.background);
        mBackground.setImageDrawable(Util.getIconWithThemeStyle(mContext,
                R.drawable.gadget_clear_button_bg_pa));

        mClearProgressBar = (CircleProgressBar) findViewById(R.id.progerssBar);

        // Divided by 1024*1024 and rounded up, in the same unit as getFreeMemory; for example,
        // 3,500,000,000 / 1,048,576 ≈ 3337.9 gives 3338, which becomes the ring's max.
        mTotalMemory = (int) Math.ceil(Device.getTotalMemory() / (1024 * 1024f));
        mClearProgressBar.setMax(mTotalMemory);
        mClearProgressBar.setRotateVelocity(600);
    }

    /**
     * Must run after inflation, since it uses the progress bar. Ids other than the two gadget ids
     * leave the drawables unchanged but still set the listener and the usage.
     */
    public void bindClearView(FunctionLaunch item, int position) {
        mPosition = position;
        mItem = new WeakReference<FunctionLaunch>(item);
        mItemId = item.getId();

        if (GADGET_CLEAR_ID.equals(mItemId)) {
            mClearProgressBar.setDrawablesForLevels(null, mClearMiddles, mClearFores);
        } else if (GADGET_POWER_CLEAR_ID.equals(mItemId)) {
            mClearProgressBar.setDrawablesForLevels(null, mClearMiddles, mForceClearFores);
        }
        mClearProgressBar.setOnProgressChangedListener(this);

        int free = getFreeMemory();
        mUsedMemory = mTotalMemory - free;
        // For example, a total of 4000 with 1500 free sets the ring to 2500.
        mClearProgressBar.setProgress(mUsedMemory);
    }

    /**
     * Reports usage as an integer percent of the max, with truncation; for example, progress 2500
     * of max 4000 gives 62.
     */
    public void onProgressChanged() {
        int percent = (mClearProgressBar.getProgress() * 100 / mClearProgressBar
                .getMax());
        if (mOnGadgetClearListener != null) {
            mOnGadgetClearListener.onProgressChanged(percent);
        }
    }

    /**
     * Ignored while a clean is running. The progress read here is passed on as the usage before
     * the clean, and the animation starts whichever id is bound.
     */
    public void onClearBarClick() {
        PALog.i(TAG, "onClearBarClick isCleaning=" + isCleaning);
        if (!isCleaning) {
            isCleaning = true;
            PALog.i(TAG, "onClick mItemId=" + mItemId);
            if (GADGET_CLEAR_ID.equals(mItemId)) {
                execClear();
            } else if (GADGET_POWER_CLEAR_ID.equals(mItemId)) {
                execPowerClear();
            }
            startProgressAnim(mClearProgressBar.getProgress());
        }
    }

    /**
     * Two chained animations: the ring first goes to 0, and only when that ends is free memory
     * read again and the ring animated to the new usage. The freed amount is the old usage minus
     * the new one, and it can be zero or negative.
     */
    private void startProgressAnim(final int preUsedMemory) {
        mClearProgressBar.setProgressByAnimator(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PALog.d(TAG, "onAnimationEnd");
                int freeMemory = getFreeMemory();
                final int curUsedMemory = mTotalMemory - freeMemory;
                mClearProgressBar.setProgressByAnimator(curUsedMemory,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showTipToast(preUsedMemory - curUsedMemory);
                                if (mOnGadgetClearListener != null) {
                                    mOnGadgetClearListener.onClick();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Always returns true, so this view gets the whole gesture. Down darkens the background, up
     * triggers a click, and up, cancel or outside remove the tint.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setFilter(mBackground);
                break;
            }
            case MotionEvent.ACTION_UP:
                onClearBarClick();
                // falls through to clear the pressed filter
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                removeFilter(mBackground);
                break;
            }
        }
        return true;
    }

    /**
     * Multiplies the view's background by gray, or its image drawable when there is no background,
     * which darkens it while pressed.
     */
    private void setFilter(ImageView iv) {
        Drawable d = iv.getBackground();
        if (d == null) {
            d = iv.getDrawable();
        }
        if (d != null) {
            d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Clears the tint from the same drawable that setFilter picks.
     */
    private void removeFilter(ImageView iv) {
        Drawable d = iv.getBackground();
        if (d == null) {
            d = iv.getDrawable();
        }
        if (d != null) {
            d.clearColorFilter();
        }
    }

    /**
     * A positive amount is formatted into the result string; zero or less shows the
     * nothing-cleaned text. Resetting isCleaning here ends the click lock.
     */
    private void showTipToast(int memory) {
        String text;
        if (memory > 0) {
            text = String.format(mCleanResult, getFormatedMemory(memory, false));
        } else {
            text = mCleanNothing;
        }
        PALog.i(TAG, "clear showToast" + text);
        ToastUtil.show(mContext, text);
        isCleaning = false;
    }

    /**
     * Any exception from sending the broadcast is only logged, and the ring animation still runs.
     */
    private void execClear() {
        PALog.i(TAG, "execClear");
        try {
            Intent intent = new Intent("com.android.systemui.taskmanager.Clear");
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "execClear", e);
        }
    }

    private void execPowerClear() {
        PALog.i(TAG, "execPowerClear");
        try {
            // Builds a kill config from the constructor argument and the white list; failures are
            // only logged.
            ProcessConfig config = new ProcessConfig(2);
            config.setWhiteList(mProcessWhiteList);
            ProcessManager.kill(config);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    private int getFreeMemory() {
        // Free memory divided by 1048576 and truncated, matching the megabyte unit of
        // mTotalMemory.
        final int freeMemory = (int) (HardwareInfo.getFreeMemory() / 1048576L);
        return freeMemory;
    }

    /**
     * Values of 1024 or more become gigabytes, with no decimal when whole and one decimal
     * otherwise: 2048 gives 2G and 1536 gives 1.5G. Smaller values, or any value when
     * canNotShowZero is true, print as megabytes, such as 512M.
     */
    private String getFormatedMemory(long num, boolean canNotShowZero) {
        String result = null;
        if (!canNotShowZero && num >= 1024) {
            float numInG = num / 1024f;
            if (numInG == (int) numInG) {
                result = String.format("%.0fG", numInG);
            } else {
                result = String.format("%.1fG", numInG);
            }
        } else {
            result = String.format("%sM", num);
        }
        return result;
    }

    public void setOnGadgetClearListener(
            OnGadgetClearListener onGadgetClearListener) {
        mOnGadgetClearListener = onGadgetClearListener;
    }

    public interface OnGadgetClearListener {
        public void onClick();

        public void onProgressChanged(int progress);
    }

    /**
     * A null id gives false, because TextUtils.equals compares against the non-null constants.
     */
    public static boolean isGadget(String id) {
        return TextUtils.equals(GADGET_CLEAR_ID, id) ||
                TextUtils.equals(GADGET_POWER_CLEAR_ID, id);
    }

    /**
     * Does nothing until inflation has found the progress bar.
     */
    public void setProgressBarScale(float scaleX, float scaleY) {
        if (mClearProgressBar != null) {
            mClearProgressBar.setScaleX(scaleX);
            mClearProgressBar.setScaleY(scaleY);
        }
    }
}
