/*
 * Chooses between BT2020 and P3 display mode from the wide-gamut bitmaps it is shown, and reports
 * each choice to a listener. Detection runs only while a listener is set. setViewSize must be
 * called first, because with no positive view size no bitmap qualifies for BT2020. The first
 * wide-gamut bitmap fixes the mode. Any later bitmap that is not a full-size BT2020 image drops
 * the mode to P3 for good.
 */
package com.miui.maml.util;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

/**
 * 广色域检测器
 *
 * 设计原则：
 * 1. 视为整体，不做混合模式
 * 2. 完全符合条件才用 BT2020，否则用 P3
 */
public class WideGamutDetector {

    private static final String LOG_TAG = "WideGamutDetector";

    public interface OnWideGamutDetectedListener {
        void onWideGamutDetected(boolean isBt2020Mode);
    }

    private volatile OnWideGamutDetectedListener mListener;
    private double mViewWidth;
    private double mViewHeight;

    private volatile boolean mDetected = false;
    private volatile boolean mLockedToP3 = false;
    private volatile boolean mIsBt2020Mode = false;

    /**
     * 检测Bitmap是否为广色域图片并触发回调
     *
     * - synchronized 保证原子性，避免竞态条件
     */
    public void detect(Bitmap bitmap, String filePath) {
        if (!isEnabled() || bitmap == null) {
            return;
        }

        final ColorSpace colorSpace = bitmap.getColorSpace();
        if (colorSpace == null || !colorSpace.isWideGamut()) {
            return;
        }

        // BT2020 is recognised only by the colour space's name containing "2020".
        final boolean is2020 = colorSpace.toString().contains("2020");
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Flags are read and changed only under this lock, so two threads cannot both take the
        // first-detection branch.
        synchronized (this) {
            if (!mDetected) {
                mDetected = true;
                if (is2020 && isSizeMatch(width, height)) {
                    mIsBt2020Mode = true;
                    MamlLog.w(LOG_TAG, "First wide-gamut resource is BT2020 full-size: " + filePath);
                } else {
                    mLockedToP3 = true;
                    mIsBt2020Mode = false;
                    MamlLog.w(LOG_TAG, "First wide-gamut resource, use P3: "
                            + filePath + ", is2020=" + is2020 + ", sizeMatch=" + isSizeMatch(width, height));
                }
                notifyListener(mIsBt2020Mode);
            } else if (!mLockedToP3) {
                // For example, a 1080x1920 BT2020 bitmap on a 1080x1920 view picks BT2020, and a
                // later smaller bitmap or a P3 bitmap downgrades the mode here.
                if (mIsBt2020Mode && (!is2020 || !isSizeMatch(width, height))) {
                    mLockedToP3 = true;
                    mIsBt2020Mode = false;
                    MamlLog.w(LOG_TAG, "Downgrade to P3 due to: "
                            + filePath + ", is2020=" + is2020 + ", sizeMatch=" + isSizeMatch(width, height));
                    notifyListener(false);
                }
            }
        }
    }

    /**
     * 是否已检测到广色域资源
     */
    public boolean hasWideGamutResource() {
        return mDetected;
    }

    /**
     * 检查资源尺寸是否与View尺寸匹配（>= View尺寸）
     */
    private boolean isSizeMatch(int bitmapWidth, int bitmapHeight) {
        if (mViewWidth <= 0 || mViewHeight <= 0) {
            return false;
        }
        // Both sides must reach the view size, so a 1080x1919 bitmap on a 1080x1920 view fails.
        return bitmapWidth >= mViewWidth && bitmapHeight >= mViewHeight;
    }

    /**
     * 通知监听器
     */
    private void notifyListener(boolean isBt2020Mode) {
        // The listener is copied to a local so that a concurrent release cannot null it between
        // the check and the call.
        OnWideGamutDetectedListener listener = mListener;
        if (listener != null) {
            listener.onWideGamutDetected(isBt2020Mode);
        }
    }

    public boolean isEnabled() {
        return mListener != null;
    }

    public void release() {
        mListener = null;
    }

    public void setListener(OnWideGamutDetectedListener listener) {
        mListener = listener;
    }

    /**
     * 设置View尺寸，用于判断广色域资源是否需要切换为BT2020
     * 当广色域资源的尺寸 >= View尺寸时，使用BT2020
     */
    public void setViewSize(double width, double height) {
        mViewWidth = width;
        mViewHeight = height;
    }
}
