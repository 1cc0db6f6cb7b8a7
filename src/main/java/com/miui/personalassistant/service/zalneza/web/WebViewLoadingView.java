/*
 * A vertical, centered overlay for web page loading, made from an inflated layout with a progress
 * bar, status text, retry button and error image. The constructor inflates the layout into this
 * view and then finds its children, so the setters can style the retry button and error image
 * right away. The other setters store the timeout, timeout listener, failure text and click
 * listener for the hosting code, and a Handler bound to the main looper is created for posting
 * work to the UI thread.
 */
package com.miui.personalassistant.service.zalneza.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

import miuix.androidbasewidget.widget.ProgressBar;

public class WebViewLoadingView extends LinearLayout {

    public final ProgressBar loadingProgressBar;
    public final TextView loadingText;
    public final Button retryButton;
    public final ImageView failedImage;
    public String loadFailedTip;
    /**
     * Stays -1 until setLoadTimeOut is called.
     */
    public int loadTimeOut = -1;
    public boolean retried;
    public boolean failed;
    /** True from the start of a page load until it succeeds or fails; set by the hosting activity. */
    public boolean loading;
    public LoadTimeOutListener timeOutListener;
    public OnClickListener buttonClickListener;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    public final Handler mainHandler;

    public WebViewLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public WebViewLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before the findViewById calls below, which look up the children this layout
        // adds.
        LayoutInflater.from(context).inflate(R.layout.pa_web_loading, this);
        retried = false;
        failed = false;
        mainHandler = new Handler(Looper.getMainLooper());
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // A null listener still makes the view clickable, so taps on the overlay are consumed
        // instead of reaching views beneath it.
        setOnClickListener(null);

        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        loadingText = findViewById(R.id.loading_text);
        retryButton = findViewById(R.id.loading_capsule_button);
        failedImage = findViewById(R.id.loading_img_error);
    }

    public void setLoadTimeOut(int timeOut) {
        loadTimeOut = timeOut;
    }

    public void setLoadTimeOutListener(LoadTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public void setLoadFailedTip(String text) {
        loadFailedTip = text;
    }

    public void setRetryButtonTextColor(int color) {
        retryButton.setTextColor(color);
    }

    public void setRetryButtonBackground(Drawable drawable) {
        retryButton.setBackground(drawable);
    }

    public void setLoadFailedImage(int iconId) {
        failedImage.setBackgroundResource(iconId);
    }

    /**
     * Takes the nested no-argument OnClickListener, which within this class shadows
     * View.OnClickListener.
     */
    public void setButtonOnClickListener(OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public interface OnClickListener{
        void onClick();
    }

    public interface LoadTimeOutListener {
        void onLoadTimeOut();
    }
}
