/*
 * Shows a clickable, toast-like view in its own overlay window through WindowManager. The static
 * isShowing flag is shared by every instance, and dismissPopup removes the view only while that
 * flag is set.
 */
package com.miui.personalassistant.picker.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miui.maml.elements.lottie.DispatchRunnable;
import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.imagetext.share.ShareToastClickListener;
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroItemClickListener;
import com.miui.personalassistant.utils.DebugLog;

public final class WindowToast {
    /**
     * Volatile so a write on one thread is seen by others; it is cleared only after removeView
     * succeeds.
     */
    public static volatile boolean isShowing;
    public final DispatchRunnable animationListener = new DispatchRunnable(this, 3);
    public final SpecifyColorTextView contentView;
    public final WindowManager.LayoutParams layoutParams;
    public final View view;
    public final WindowManager windowManager;

    public interface OnClickListener {
    }

    public WindowToast(Context context, ShareToastClickListener onClickListener) {
        this.windowManager = (WindowManager) context.getSystemService("window");
        // Inflated with no parent, so its size comes from layoutParams when it is added to the
        // window.
        this.view = LayoutInflater.from(context).inflate(R.layout.pa_picker_goto_allow_theme_cta_clickable, null);
        this.contentView = this.view.findViewById(R.id.sct_content);
        // Clicks on the content text go to a MetroItemClickListener of type 1, which receives both
        // this toast and the caller's listener.
        this.contentView.setOnClickListener(new MetroItemClickListener(1, this, onClickListener));
        // Full width and content height. The overlay type needs the overlay permission, the
        // not-focusable flag leaves key input to the window behind, and the translucent format
        // allows alpha.
        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
    }

    public final void dismissPopup() {
        if (isShowing) {
            try {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("WindowToast", "dismissPopup:");
                // If the view is not attached, removeView throws; the catch logs the error and
                // isShowing stays true because the reset below is skipped.
                this.windowManager.removeView(this.view);
                isShowing = false;
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("WindowToast", "dismissPopup: ", e);
            }
        }
    }
}
